// Stand-in for the Flutter embedding (io.flutter): the handler is kept by the engine's DartMessenger per channel name; messages the app sends are recorded there.
package io.flutter.plugin.common;

import io.flutter.embedding.engine.dart.DartMessenger;

public final class BasicMessageChannel<T> {
    private final BinaryMessenger messenger;
    private final String name;
    private final MessageCodec<T> codec;

    public BasicMessageChannel(BinaryMessenger messenger, String name, MessageCodec<T> codec) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
    }

    public void send(T message) {
        send(message, null);
    }

    @SuppressWarnings("unchecked")
    public void send(T message, final Reply<T> callback) {
        DartMessenger.of(messenger).sendToDart(name, message, callback == null ? null : reply -> callback.reply((T) reply));
    }

    public void setMessageHandler(MessageHandler<T> handler) {
        DartMessenger.of(messenger).setHandler(name, handler);
    }

    public interface MessageHandler<T> {
        void onMessage(T message, Reply<T> reply);
    }

    public interface Reply<T> {
        void reply(T reply);
    }
}
