/*
 * Mutable holder that pairs a share-control fragment with a boolean flag. The shown code only
 * stores and returns the two values and gives the flag no meaning of its own.
 */
package com.ixvatia.shareControl.other;

import com.ixvatia.shareControl.fragment.ShareControlBase;

public class MessageEvent {
    public ShareControlBase fragment;
    public boolean flag = false;

    public MessageEvent(ShareControlBase fragment,boolean flag){
        this.fragment = fragment;
        this.flag = flag;
    }

    public ShareControlBase getFragment() {
        return fragment;
    }

    public boolean getFlag() {
        return flag;
    }

    public void setFragment(ShareControlBase fragment) {
        this.fragment = fragment;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
