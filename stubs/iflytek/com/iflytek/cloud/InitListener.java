// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): no speech engine is here; engine init result.
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
