// Stand-in for the Flutter embedding (io.flutter): the handler is kept by the engine's DartMessenger per channel name; calls the app makes are recorded there.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartMessenger;

public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        DartMessenger.of(messenger).setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        invokeMethod(method, arguments, null);
    }

    public void invokeMethod(String method, Object arguments, final Result callback) {
        // Any non-null reply goes straight to success, whereas the real channel decodes the reply
        // envelope and calls error for a Dart-side error, which this stub never does.
        DartMessenger.of(messenger).sendToDart(name, new MethodCall(method, arguments), callback == null ? null : reply -> {
            if (reply == null) callback.notImplemented(); else callback.success(reply);
        });
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }
}
