// Stand-in for the Tencent QQ SDK (com.tencent.tauth): only the privacy-consent flag the app sets; no QQ login here.
package com.tencent.tauth;

public class Tencent {
    private static volatile boolean permissionGranted;

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public static boolean isPermissionNotGranted() {
        return !permissionGranted;
    }
}
