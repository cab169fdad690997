// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): no speech engine is here; an error with its code.
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mErrorCode;
    private final String mDescription;

    public SpeechError(int errorCode) {
        this(errorCode, errorCode == ErrorCode.ERROR_ENGINE_INIT_FAIL ? "引擎初始化失败" : "未知错误");
    }

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
        mDescription = description;
    }

    public int getErrorCode() { return mErrorCode; }

    public String getErrorDescription() { return mDescription; }

    public String getPlainDescription(boolean withCode) {
        return withCode ? mDescription + ".(错误码:" + mErrorCode + ")" : mDescription;
    }
}
