/*
 * Weex image loader that draws local or remote image URLs into ImageViews with Glide, doing all
 * view work on the UI thread.
 */
package com.ixvatia.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvirex.bribenex.R;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public class ImageAdapter implements IWXImgLoaderAdapter {
    @Override
    public void setImage(final String url, final ImageView view,
                         WXImageQuality quality, final WXImageStrategy strategy) {
        // The load is posted with zero delay through WXSDKManager, so the view is touched on the
        // UI thread even when setImage is called from elsewhere.
        WXSDKManager.getInstance().postOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Null views, views with no layout params yet, and empty URLs are skipped without
                // starting any load.
                if (view == null || view.getLayoutParams() == null) {
                    return;
                }
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // Local file URLs load without placeholder or error drawables.
                if(url.startsWith("file://")){
                    Glide.with(WXEnvironment.getApplication()).load(url).into(view);
                }else{
                    String temp = url;
                    // Protocol-relative URLs starting with // get an http: scheme; any other URL
                    // passes through unchanged and shows posts_default while loading or on error.
                    if (url.startsWith("//")) {
                        temp = "http:" + url;
                    }
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.drawable.posts_default)
                            .error(R.drawable.posts_default)
                            ;
                    Glide.with(WXEnvironment.getApplication())
                            .load(temp)
                            .apply(options)
                            .into(view);
                }
            }
        }, 0);
    }
}
