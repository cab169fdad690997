package com.lorvirex.sdk.config;

/**
 * Marker of the SDK's MQTT service.
 */
public interface Config {
}
