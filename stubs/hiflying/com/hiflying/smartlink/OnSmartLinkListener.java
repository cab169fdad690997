// Stand-in for the HiFlying SmartLink SDK (com.hiflying.smartlink): provisioning callbacks.
package com.hiflying.smartlink;

public interface OnSmartLinkListener {
    void onLinked(SmartLinkedModule module);

    void onCompleted();

    void onTimeOut();
}
