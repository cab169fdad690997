// Stand-in for Tencent Bugly upgrade (com.tencent.bugly.beta): an upgrade strategy (never produced here).
package com.tencent.bugly.beta;

public class UpgradeInfo {
    public String id, title, newFeature, versionName, apkUrl, apkMd5;
    public int versionCode, upgradeType;
    public long publishTime, fileSize;
}
