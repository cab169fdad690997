package com.ixvatia.util;

/**
 * Public dialog dismiss listener
 */
public interface OnDialogDismissListener {
  /**
   * Callback with no arguments, for reacting to a dialog closing.
   */
  void onDismiss();
}
