package com.lorvirex.sweeper.bean;

/**
 * Firmware upgrade report (frame ff20) as SweeperCMDResolve reads it: hex fields of bytes 14-24 and
 * the progress byte 25. status is the update state byte as a number; 0 means the upgrade is over.
 */
public class UpdateFirmwareBean {
    private String firmwareType, currentVersion, targetVersion, hardwareVersion, softwareVersion, updateState;
    private int progress;

    public String getFirmwareType() { return firmwareType; }
    public void setFirmwareType(String firmwareType) { this.firmwareType = firmwareType; }
    public String getCurrentVersion() { return currentVersion; }
    public void setCurrentVersion(String currentVersion) { this.currentVersion = currentVersion; }
    public String getTargetVersion() { return targetVersion; }
    public void setTargetVersion(String targetVersion) { this.targetVersion = targetVersion; }
    public String getHardwareVersion() { return hardwareVersion; }
    public void setHardwareVersion(String hardwareVersion) { this.hardwareVersion = hardwareVersion; }
    public String getSoftwareVersion() { return softwareVersion; }
    public void setSoftwareVersion(String softwareVersion) { this.softwareVersion = softwareVersion; }
    public String getUpdateState() { return updateState; }
    public void setUpdateState(String updateState) { this.updateState = updateState; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }

    public int getStatus() {
        return updateState == null ? -1 : Integer.parseInt(updateState, 16);
    }
}
