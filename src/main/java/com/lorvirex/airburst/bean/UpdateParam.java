/*
 * Holds one parameter change as raw bytes: stir, a single temperature byte and a time array.
 * UpdateParamDialog fills stir with 0 or 1 and time with two bytes, high byte first.
 */
package com.lorvirex.airburst.bean;

public class UpdateParam {

    public byte stir;
    public byte temperature;
    public byte[] time;

    public byte getStir() {
        return stir;
    }

    public byte getTemperature() {
        return temperature;
    }

    public byte[] getTime() {
        return time;
    }

    public void setStir(byte stir) {
        this.stir = stir;
    }

    public void setTemperature(byte temperature) {
        this.temperature = temperature;
    }

    public void setTime(byte[] time) {
        this.time = time;
    }
}
