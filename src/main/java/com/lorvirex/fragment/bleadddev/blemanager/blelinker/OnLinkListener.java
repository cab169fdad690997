package com.lorvirex.fragment.bleadddev.blemanager.blelinker;

/**
 * Callbacks for one linking run; stages come as LinkingProgress values and failures as
 * LinkingError values.
 */
public interface OnLinkListener {
    /**
     * 连接进度
     *
     * @param progress 进度
     */
    void onProgress(LinkingProgress progress);

    /**
     * 成功 或者 失败
     */
    void onResult(boolean result);

    /**
     * 错误
     *
     * @param error 错误
     */
    void onError(LinkingError error);

    void onDeviceFound(String mac);

    void onDeviceConnected(String cloudId);

    /**
     * 超时
     */
    void onTimeOut();
}
