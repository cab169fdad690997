/*
 * Declares no members, so all of its behaviour comes from the inherited WXCallbackActivity.
 */
package com.lorvirex.bribenex.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
