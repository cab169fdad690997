/*
 * Callback through which GeneralDialog hands its host the start Bundle holding the cookbook and
 * flags.
 */
package com.lorvirex.g3.dialog;

import android.os.Bundle;

public interface OnStartDeviceTouchListener {

  void onStartDevice(Bundle data);
}
