/*
 * Plain holder for a device's Bluetooth type, address, identity, status, naming, hardware and
 * software versions, description and connect time. Every field is public, so callers can set
 * values directly as well as through the setters, and nothing here checks or converts them.
 */
package lorvirex.com.commonlib.data;

public class AkDeviceBean {
    public int blueType;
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
     * Boxed so it can be null; getConnectTime returns null until a time is set, and unboxing that
     * null into a long would throw a NullPointerException.
     */
    public Long connectTime;

    public String getAddress() {
        return address;
    }

    public String getAlias() {
        return alias;
    }

    public int getBlueType() {
        return blueType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setHardVersion(String hardVersion) {
        this.hardVersion = hardVersion;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHardVersion() {
        return hardVersion;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        // Each string field is single-quoted, so an empty name prints as name='' while a null one
        // prints as name='null'. blueType and connectTime are not quoted, and a null connectTime
        // prints as connectTime=null.
        return "AkDeviceBean{" +
                "blueType=" + blueType +
                ", address='" + address + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", status='" + status + '\'' +
                ", name='" + name + '\'' +
                ", alias='" + alias + '\'' +
                ", type='" + type + '\'' +
                ", hardVersion='" + hardVersion + '\'' +
                ", softVersion='" + softVersion + '\'' +
                ", desc='" + desc + '\'' +
                ", connectTime=" + connectTime +
                '}';
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public void setSoftVersion(String softVersion) {
        this.softVersion = softVersion;
    }

    public String getName() {
        return name;
    }

    public String getSoftVersion() {
        return softVersion;
    }

    public void setBlueType(int blueType) {
        this.blueType = blueType;
    }

    public void setConnectTime(Long connectTime) {
        this.connectTime = connectTime;
    }
}
