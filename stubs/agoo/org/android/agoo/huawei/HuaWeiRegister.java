// Stand-in for the Umeng/Agoo Huawei push channel (org.android.agoo.huawei): no HMS push here, registering does nothing.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    public static void register(Application context) {
    }
}
