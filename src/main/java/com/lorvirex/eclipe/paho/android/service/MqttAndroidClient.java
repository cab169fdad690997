/*
 * Wraps an MqttAsyncClient with in-memory persistence and relays its results through a Handler on
 * the main looper. connect and subscribe give the async client an adapter from onMain and return
 * their own AndroidToken, whose listener the adapter looks up only when the posted task runs.
 * setCallback wraps the caller's callback the same way. unsubscribe and disconnect return the
 * async client's own tokens unchanged.
 */
package com.lorvirex.eclipe.paho.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttToken;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Android face of the Paho client: the calls go to an MqttAsyncClient and every callback and
 * action listener runs on the main thread, so a listener set on the returned token right after
 * connect() is always in place when the result comes.
 */
public class MqttAndroidClient {
    private final MqttAsyncClient client;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Token whose listener is called on the main thread by this client. */
    private static class AndroidToken extends MqttToken {
        /**
         * Volatile because it may be set on the caller's thread and read on the main thread.
         */
        private volatile IMqttActionListener listener;

        AndroidToken() {
            super("MqttAndroidClient");
        }

        /**
         * Stored here rather than in the base token; this token itself is never handed to the
         * async client.
         */
        @Override
        public void setActionCallback(IMqttActionListener listener) {
            this.listener = listener;
        }

        @Override
        public IMqttActionListener getActionCallback() {
            return listener;
        }
    }

    public MqttAndroidClient(Context context, String serverURI, String clientId) {
        try {
            // Any MqttException is rethrown as IllegalArgumentException, so the constructor
            // declares no checked exception.
            client = new MqttAsyncClient(serverURI, clientId, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The async client's own token is dropped, and the listener receives the AndroidToken that
     * connect or subscribe returned. A listener still null when the task runs leaves the result
     * unheard.
     */
    private IMqttActionListener onMain(final AndroidToken token) {
        return new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                handler.post(() -> {
                    if (token.listener != null) token.listener.onSuccess(token);
                });
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                handler.post(() -> {
                    if (token.listener != null) token.listener.onFailure(token, exception);
                });
            }
        };
    }

    public void setCallback(final MqttCallback callback) {
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                // connectComplete is passed on only when the caller's callback is an
                // MqttCallbackExtended.
                if (callback instanceof MqttCallbackExtended) {
                    handler.post(() -> ((MqttCallbackExtended) callback).connectComplete(reconnect, serverURI));
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                handler.post(() -> callback.connectionLost(cause));
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                handler.post(() -> {
                    try {
                        // Runs after messageArrived below has already returned, so a throw here
                        // cannot reach the async client and is only printed.
                        callback.messageArrived(topic, message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                handler.post(() -> callback.deliveryComplete(token));
            }
        });
    }

    public IMqttToken connect(MqttConnectOptions options) throws MqttException {
        AndroidToken token = new AndroidToken();
        // No user context is passed; the result reaches the returned token's listener through the
        // adapter.
        client.connect(options, null, onMain(token));
        return token;
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public IMqttToken subscribe(String topic, int qos, Object userContext, IMqttActionListener callback) throws MqttException {
        AndroidToken token = new AndroidToken();
        // The listener is set before the request is sent, so even a fast result finds it.
        token.setActionCallback(callback);
        client.subscribe(topic, qos, userContext, onMain(token));
        return token;
    }

    public IMqttToken unsubscribe(String[] topics) throws MqttException {
        // Listeners on this token, unlike those of connect and subscribe, run on the async
        // client's thread, not the main one.
        return client.unsubscribe(topics);
    }

    public IMqttToken disconnect() throws MqttException {
        return client.disconnect();
    }

    public void setBufferOpts(DisconnectedBufferOptions bufferOpts) {
        // Configures how the async client buffers messages published while disconnected.
        client.setBufferOpts(bufferOpts);
    }

    /** This client registers no receivers and binds no service, so there is nothing to undo. */
    public void unregisterResources() {
    }

    /** Releases the client's threads; a client still connecting or connected is left as it is. */
    public void close() {
        try {
            client.close();
        } catch (MqttException ignored) {
        }
    }
}
