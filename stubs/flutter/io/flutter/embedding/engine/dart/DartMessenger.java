// Stand-in for the Flutter embedding (io.flutter): an engine's messenger. No Dart runs, so a test acts as the Dart side: it calls the app's channel handlers and reads what the app sent.
package io.flutter.embedding.engine.dart;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartMessenger implements BinaryMessenger {
    /** Recorded when the app ends an event stream. */
    public static final Object END_OF_STREAM = "<endOfStream>";

    /** Recorded when the app reports an error on an event stream. */
    public static final class ErrorEvent {
        public final String code, message;
        public final Object details;

        ErrorEvent(String code, String message, Object details) {
            this.code = code; this.message = message; this.details = details;
        }

        @Override public String toString() { return "ErrorEvent(" + code + ", " + message + ", " + details + ")"; }
    }

    private final Map<String, Object> handlers = new HashMap<>();
    private final Map<String, List<Object>> sent = new HashMap<>();
    private final Map<String, BasicMessageChannel.MessageHandler<Object>> receivers = new HashMap<>();
    private final Map<String, Object> activeSinks = new HashMap<>();
    private boolean destroyed;

    /** The stand-in messenger behind any messenger the engine hands out. */
    public static DartMessenger of(BinaryMessenger messenger) {
        if (messenger instanceof DartExecutor) messenger = ((DartExecutor) messenger).getBinaryMessenger();
        return (DartMessenger) messenger;
    }

    // ---- used by the channel stand-ins (app side) ----

    /** Registers (or with null removes) the app's handler for a channel. */
    public synchronized void setHandler(String channel, Object handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    /** A message from the app to Dart: recorded, then given to the Dart-side receiver if one is set (else the reply gets null). */
    public void sendToDart(String channel, Object message, BasicMessageChannel.Reply<Object> reply) {
        BasicMessageChannel.MessageHandler<Object> receiver;
        synchronized (this) {
            if (destroyed) return;
            record(channel, message);
            receiver = receivers.get(channel);
        }
        if (receiver != null) {
            receiver.onMessage(message, reply != null ? reply : r -> { });
        } else if (reply != null) {
            reply.reply(null);
        }
    }

    private void record(String channel, Object message) {
        List<Object> list = sent.get(channel);
        if (list == null) sent.put(channel, list = new ArrayList<>());
        list.add(message);
    }

    /** Called by FlutterEngine.destroy(): handlers are dropped and later sends are ignored. */
    public synchronized void destroy() {
        destroyed = true;
        handlers.clear();
        activeSinks.clear();
    }

    // ---- test-facing: the Dart side ----

    /** The handler the app registered on a channel (MethodCallHandler, MessageHandler or StreamHandler), or null. */
    public synchronized Object handlerFor(String channel) {
        return handlers.get(channel);
    }

    /** Dart calls a method on a MethodChannel; false (and notImplemented) when no handler is set. */
    public boolean invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        Object h = handlerFor(channel);
        MethodChannel.Result r = result != null ? result : new MethodChannel.Result() {
            public void success(Object o) { }
            public void error(String c, String m, Object d) { }
            public void notImplemented() { }
        };
        if (!(h instanceof MethodChannel.MethodCallHandler)) {
            r.notImplemented();
            return false;
        }
        try {
            ((MethodChannel.MethodCallHandler) h).onMethodCall(new MethodCall(method, arguments), r);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            r.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
        return true;
    }

    /** Dart sends a message on a BasicMessageChannel; false (and a null reply) when no handler is set. */
    @SuppressWarnings("unchecked")
    public boolean deliverMessage(String channel, Object message, BasicMessageChannel.Reply<Object> reply) {
        Object h = handlerFor(channel);
        BasicMessageChannel.Reply<Object> r = reply != null ? reply : o -> { };
        if (!(h instanceof BasicMessageChannel.MessageHandler)) {
            r.reply(null);
            return false;
        }
        ((BasicMessageChannel.MessageHandler<Object>) h).onMessage(message, r);
        return true;
    }

    /** Dart listens on an EventChannel: the app's StreamHandler.onListen gets a sink whose events are recorded under the channel. */
    public boolean listen(final String channel, Object arguments) {
        Object h = handlerFor(channel);
        if (!(h instanceof EventChannel.StreamHandler)) return false;
        EventChannel.StreamHandler handler = (EventChannel.StreamHandler) h;
        Object old;
        synchronized (this) { old = activeSinks.remove(channel); }
        if (old != null) handler.onCancel(null);
        final Object token = new Object();
        synchronized (this) { activeSinks.put(channel, token); }
        handler.onListen(arguments, new EventChannel.EventSink() {
            private void emit(Object event) {
                synchronized (DartMessenger.this) {
                    if (activeSinks.get(channel) != token) return;
                }
                sendToDart(channel, event, null);
            }
            public void success(Object event) { emit(event); }
            public void error(String code, String message, Object details) { emit(new ErrorEvent(code, message, details)); }
            public void endOfStream() { emit(END_OF_STREAM); synchronized (DartMessenger.this) { activeSinks.remove(channel); } }
        });
        return true;
    }

    /** Dart cancels its subscription: onCancel is called and the sink stops delivering. */
    public boolean cancel(String channel, Object arguments) {
        Object h = handlerFor(channel);
        synchronized (this) { activeSinks.remove(channel); }
        if (!(h instanceof EventChannel.StreamHandler)) return false;
        ((EventChannel.StreamHandler) h).onCancel(arguments);
        return true;
    }

    /** What the app sent to Dart on a channel, oldest first: BasicMessageChannel messages, MethodCalls, EventSink events. */
    public synchronized List<Object> lastMessages(String channel) {
        List<Object> list = sent.get(channel);
        return list == null ? Collections.emptyList() : new ArrayList<>(list);
    }

    public synchronized void clearMessages() {
        sent.clear();
    }

    /** Sets the Dart side of a channel: it receives what the app sends there, and its reply goes back to the app. */
    public synchronized void setDartReceiver(String channel, BasicMessageChannel.MessageHandler<Object> receiver) {
        if (receiver == null) receivers.remove(channel); else receivers.put(channel, receiver);
    }
}
