// Stand-in for the Flutter embedding (io.flutter): calls io.flutter.plugins.GeneratedPluginRegistrant.registerWith(engine) when such a class exists, as the real one does.
package io.flutter.embedding.engine.plugins.util;

import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;

public class GeneratedPluginRegister {
    public static void registerGeneratedPlugins(FlutterEngine flutterEngine) {
        try {
            Class.forName("io.flutter.plugins.GeneratedPluginRegistrant")
                    .getDeclaredMethod("registerWith", FlutterEngine.class).invoke(null, flutterEngine);
        } catch (ClassNotFoundException e) {
            Log.w("GeneratedPluginRegister", "No GeneratedPluginRegistrant: no plugins registered");
        } catch (Exception e) {
            Log.e("GeneratedPluginRegister", "Tried to register plugins but failed", e);
        }
    }
}
