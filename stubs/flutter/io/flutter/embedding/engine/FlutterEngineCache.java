// Stand-in for the Flutter embedding (io.flutter): the process-wide map of engines by id, as in the real library.
package io.flutter.embedding.engine;

import java.util.HashMap;
import java.util.Map;

public class FlutterEngineCache {
    private static final FlutterEngineCache INSTANCE = new FlutterEngineCache();
    private final Map<String, FlutterEngine> cachedEngines = new HashMap<>();

    public static FlutterEngineCache getInstance() {
        return INSTANCE;
    }

    public synchronized boolean contains(String engineId) {
        return cachedEngines.containsKey(engineId);
    }

    public synchronized FlutterEngine get(String engineId) {
        return cachedEngines.get(engineId);
    }

    public synchronized void put(String engineId, FlutterEngine engine) {
        if (engine != null) cachedEngines.put(engineId, engine);
        else cachedEngines.remove(engineId);
    }

    public synchronized void remove(String engineId) {
        put(engineId, null);
    }

    public synchronized void clear() {
        cachedEngines.clear();
    }
}
