/*
 * Builds a dialog title bar by inflating a layout into this RelativeLayout and exposing its back
 * icon, title text and right icon as public fields. Every constructor calls initView, so the child
 * views are looked up before any setter can run. The setters then only change images, text,
 * visibility or click listeners on those children.
 */
package com.lorvirex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirex.bribenex.R;

public class DilogTitle extends RelativeLayout {

    public ImageView mIcBack;
    public TextView mTvTitle;
    public ImageView d_right_icon;

    public DilogTitle(Context context) {
        super(context);
        initView(context);
    }

    public DilogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DilogTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children directly to this view and
        // returns this view, so the lookups below search its own subtree.
        View view = LayoutInflater.from(context).inflate(R.layout.dilog_title_layout, this);
         mIcBack = view.findViewById(R.id.d_back);
        mTvTitle =    view.findViewById(R.id.d_title);
        d_right_icon  =view.findViewById(R.id.d_right_icon);
    }

    /**
     * 设置退出时的点击事件
     * @param resource 返回按钮图片
     * @param listener 点击事件
     */
    public void setIcBackImgOnClickListener(int resource,OnClickListener listener) {
        // Replaces the back icon image with the given drawable resource before attaching the
        // listener.
        mIcBack.setImageResource(resource);
        mIcBack.setOnClickListener(listener);
    }


    public void setIcBackOnClickListener(OnClickListener listener) {
        mIcBack.setOnClickListener(listener);
    }

    public void setRightICOnClickListener(OnClickListener listener) {
        d_right_icon.setOnClickListener(listener);
    }
    public void setRightIconIsVisible(boolean isVisible){

        // The background drawable is set again on every call, whichever visibility is chosen.
        d_right_icon.setBackgroundResource(R.drawable.d_right_icon);
        if (isVisible){
            d_right_icon.setVisibility(VISIBLE);
        }else {
            // GONE also removes the icon from layout, unlike INVISIBLE.
            d_right_icon.setVisibility(GONE);
        }

    }

    /**
     * 设置标题的名字
     * @param text  文本框内容
     */
    public void settvTitleText(String text){
        mTvTitle.setText(text);
    }
}
