/*
 * Holds the broker address, port, user name and password as plain strings; the port is text, not a
 * number.
 */
package com.lorvirex.sdk.info;

/**
 * MQTT broker hand-out of /cms/v1/app/getPush.
 */
public class Device {
    public String addr;
    public String port;
    public String user;
    public String pass;

    public String getAddr() {
        return addr;
    }

    public String getPort() {
        return port;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }
}
