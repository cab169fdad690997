/*
 * Callback contract whose single method hands one JyUser to the implementer.
 */
package com.ixvatia.activity.callback;

import com.ixvatia.model.JyUser;

public interface UserListener {
    public void onUserReceived(JyUser users);
}
