// Stand-in for the Umeng/Agoo Xiaomi push channel (org.android.agoo.xiaomi): no Mi push here, registering does nothing.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    public static void register(Context context, String xiaomiId, String xiaomiKey, boolean checkProcess) {
    }
}
