/*
 * Single-method callback interface that is handed one AirburstStep object.
 */
package com.lorvirex.airburst.method;

import com.lorvirex.airburst.bean.AirburstStep;

public interface OnAddStepListener {
    void onAddStep(AirburstStep airburstStep);
}
