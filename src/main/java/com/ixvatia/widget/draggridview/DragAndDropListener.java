/*
 * Callbacks from the drag grid: refused drags and drops, and drops onto the delete or menu view.
 */
package com.ixvatia.widget.draggridview;

import android.view.View;

public interface DragAndDropListener {

    // 当item长按之后，拖动，当移动到不能移动的item时，抛出的事件
    void refuseDrop(int startPosition, int endPosition);

    // 当不能点击长按移动的item时，抛出的事件
    void refuseStartDrag(int dragPostion);

    void onDropOutView(View view, int dragPostion);
}
