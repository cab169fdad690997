/*
 * Callback through which a list adapter reports a delete tap for a row position.
 */
package com.ixvatia.shareControl.other;

public interface IAdapterListener {
     void onDeleteClick(int position);
}
