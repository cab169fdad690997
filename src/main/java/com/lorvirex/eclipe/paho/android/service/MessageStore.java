/*
 * Per-client-handle MQTT message store. addMessage returns an id, which discardMessage takes to
 * remove that message. getMessages iterates the messages still held.
 */
package com.lorvirex.eclipe.paho.android.service;

import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.MqttMessage;

public interface MessageStore {

    String addMessage(String clientHandle, String topicName, MqttMessage message);
    boolean discardMessage(String clientHandle, String id);
    void discardClient(String clientHandle);
    Iterator<StoredMessage> getMessages(String clientHandle);
    void close();

    /**
     * Gives the stored id together with the handle, topic and message it was added with.
     */
    interface StoredMessage {
        String getClientHandle();
        String getMessageId();
        String getTopicName();
        MqttMessage getMessage();

    }
}
