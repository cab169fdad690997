package com.lorvirex.sdk.config;

/**
 * Device control over the CMS cloud and the MQTT status channel.
 */
public interface ILorvirexSDK {
    void newSendCMD(String cmd) throws Exception;

    void oldSendCMD(byte[] cmdByte) throws Exception;

    void unSubscription();

    void subscription(String subtopic, String ownerOpenId);

    void onDestroy();

    void resetMqtt() throws Exception;
}
