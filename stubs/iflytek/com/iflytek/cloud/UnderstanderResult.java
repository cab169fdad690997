// Stand-in for the iFlytek MSC SDK (com.iflytek.cloud): no speech engine is here; an understanding result (never produced here).
package com.iflytek.cloud;

public class UnderstanderResult {
    private final String mResult;

    public UnderstanderResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
