/*
 * Holds one device record as a plain mutable bean: twelve public fields that can be filled in one
 * step through the full constructor or one at a time through the setters, and read either directly
 * or through the getters. None of the methods check or convert anything, so a reader gets back
 * exactly what the last writer stored.
 */
package com.ixvatia.data;

public class AKBean {

    public Long id;
    public String address;
    public String deviceId;
    public String status;
    public String name;
    public String alias;
    public String type;
    public String hardVersion;
    public String softVersion;
    public String desc;
    /**
     * Boxed Long, like id, so it is null when unset; blueType below is a primitive int and reads
     * as 0 instead.
     */
    public Long connectTime;
    public int blueType;

    /**
     * Assigns each argument to the field of the same name with no checks; the nine String
     * parameters from address to desc sit in a row, so two swapped arguments still compile and
     * land in the wrong fields.
     */
    public AKBean(Long id, String address, String deviceId, String status, String name, String alias, String type,
                  String hardVersion, String softVersion, String desc, Long connectTime,int blueType) {
        this.id = id;
        this.address = address;
        this.deviceId = deviceId;
        this.status = status;
        this.name = name;
        this.alias = alias;
        this.type = type;
        this.hardVersion = hardVersion;
        this.softVersion = softVersion;
        this.desc = desc;
        this.connectTime = connectTime;
        this.blueType = blueType;
    }

    /**
     * Leaves every reference field null and blueType 0, for code that fills the bean through
     * setters or direct field access.
     */
    public AKBean() {
    }

    public String getAddress() {
        return address;
    }

    public String getAlias() {
        return alias;
    }

    public int getBlueType() {
        return blueType;
    }

    public Long getConnectTime() {
        return connectTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setBlueType(int blueType) {
        this.blueType = blueType;
    }

    public void setConnectTime(Long connectTime) {
        this.connectTime = connectTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }
}
