/*
 * Callback for a share action, told of completion, cancellation or error along with the
 * SHARE_MEDIA target.
 */
package com.ixvatia.application;

import com.ixvatia.umenum.SHARE_MEDIA;

public interface UmShareListener {
    /**
     * platform
     */
    void onComplete(SHARE_MEDIA sharemedia);

    void onCancel(SHARE_MEDIA sharemedia);

    void onError(SHARE_MEDIA sharemedia);
}
