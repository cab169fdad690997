/*
 * Single-method callback that passes a StepBean to its implementer.
 */
package com.lorvirex.cookingmachine.method;

import com.lorvirex.cookingmachine.bean.StepBean;

public interface OnSaveClickListener {
    void onSaveClick(StepBean stepBean);
}
