package com.lorvirex.cookingmachine.method;

import android.os.Message;

/**
 * As used in CloudMenuUtils, what 0 carries a byte[] reply frame in obj, and what 1 closes the
 * session.
 */
public interface OnCmdCallBack {
    /**
     * 返回操作
     * @param message 信息
     */
    public void onCmdCallBack(Message message);
}
