/*
 * Binds each MenuListBean into a BaseQuickAdapter item by loading its image and showing its name.
 */
package com.ixvatia.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualania.ImageLoader;
import com.ixvatia.data.MenuListBean;
import com.umeng.airec.R;

import java.util.List;

public class V4HomeBaseAdapter extends BaseQuickAdapter<MenuListBean, BaseViewHolder> {

    public V4HomeBaseAdapter(Context mContext, int layoutResId, @Nullable List<MenuListBean> data) {
        super(layoutResId, data);
        // mContext is inherited from BaseQuickAdapter and is set here from the constructor
        // argument, so image loading in convert uses the caller's context.
        this.mContext = mContext;
    }

    @Override
    public void convert(BaseViewHolder helper, MenuListBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.image);
        // The image view is disabled on every bind, so the view itself does not perform clicks.
        imageView.setEnabled(false);
        TextView textView = (TextView) helper.getView(androidx.media.R.id.text);
        // The image is loaded from the item's URL with normal_bg passed as the drawable argument.
        ImageLoader.getInstance().loadImageWithSize(mContext, item.getImageUrl(), imageView, com.lorvirex.bribenex.R.drawable.normal_bg, 6);
        textView.setText(item.getName());
    }
}
