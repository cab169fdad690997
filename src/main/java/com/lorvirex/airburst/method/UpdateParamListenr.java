/*
 * Single-method callback interface that is handed one UpdateParam object to process.
 */
package com.lorvirex.airburst.method;

import com.lorvirex.airburst.bean.UpdateParam;

public interface UpdateParamListenr {
    void onUpdateParam(UpdateParam param);
}
