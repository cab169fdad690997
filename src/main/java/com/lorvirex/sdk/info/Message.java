package com.lorvirex.sdk.info;

/**
 * LiveEventBus payload of the SDK: a state token ("100" connected, "subscription", an error text)
 * or a decrypted MQTT message with its topic.
 */
public class Message {
    public String token;
    public String topic;
    public String msg;

    public Message(String token) {
        this.token = token;
        this.msg = token;
    }

    public Message(String topic, String msg) {
        this.topic = topic;
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public String getTopic() {
        return topic;
    }

    public String getMsg() {
        return msg;
    }
}
