// Stand-in for Tencent Bugly upgrade (com.tencent.bugly.beta): no upgrade service here, so no upgrade is known.
package com.tencent.bugly.beta;

public class Beta {
    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
