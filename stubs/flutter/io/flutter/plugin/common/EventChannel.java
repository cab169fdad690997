// Stand-in for the Flutter embedding (io.flutter): the stream handler is kept by the engine's DartMessenger; onListen is called when the Dart side (a test) listens.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartMessenger;

public final class EventChannel {
    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void setStreamHandler(StreamHandler handler) {
        DartMessenger.of(messenger).setHandler(name, handler);
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }
}
