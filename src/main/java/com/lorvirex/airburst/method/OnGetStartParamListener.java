/*
 * Single-method callback interface that is handed one String parameter value.
 */
package com.lorvirex.airburst.method;

public interface OnGetStartParamListener {
    void onGetStartParam(String param);
}
