/*
 * Shows a bottom popup with either a device picture or a generic NFC scan picture and a cancel
 * button, dimming the host window while it is open. The constructor builds and shows it at once,
 * anchored to the Activity's decor view. Closing by the cancel button, by popDismiss or in any
 * other way restores full alpha and then calls DisnissScene.dismissScene. The context must be an
 * Activity.
 */
package com.ixvatia.widget.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.lorvirex.bribenex.R;

public class NfcPopupWindow {
    public final Context context;
    public PopupWindow popupWindow;
    public String dcode;
    /**
     * Picture mode: any nonzero value shows the scan image and ignores dcode, and 0 picks a device
     * picture from dcode.
     */
    public int type = 0;
    public NfcPopupWindow(Context context, int type, String dcode, DisnissScene disnissScene){
        this.context = context;
        this.type = type;
        this.dcode = dcode;
        this.disnissScene = disnissScene;

        initView();
    }
    /**
     * Must be non-null, since the dismiss listener calls it without a check.
     */
    public DisnissScene disnissScene;
    private void changeBg(float n){
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = n;
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        ((Activity) context).getWindow().setAttributes(layoutParams);
    }
    private void initView(){
        popupWindow = new PopupWindow(context);
        View view = View.inflate(context, R.layout.pop_device_nfc_info, null);
        ImageView imageView = view.findViewById(R.id.iv_pic);
        if(type!=0){
            imageView.setBackgroundResource(R.drawable.bg_nfc_scan_info);
        }
        else {
            // Reached only when type is 0, so dcode must then be non-null: "41929" selects the
            // k518 picture and anything else the k530 one.
            if(dcode.equals("41929")){
                imageView.setBackgroundResource(R.drawable.icon_device_nfc_k518);
            }
            else {
                imageView.setBackgroundResource(R.drawable.icon_device_nfc_k530);
            }
        }
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Not focusable, so key events such as back still go to the Activity while the popup is
        // open.
        popupWindow.setFocusable(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(view);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);

        popupWindow.setBackgroundDrawable(colorDrawable);

        changeBg(0.6f);
        popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM,0,60);
        view.findViewById(lorvirex.com.akdevice.R.id.tv_cancel).setOnClickListener(v -> popupWindow.dismiss());
        popupWindow.setOnDismissListener(() -> {
            changeBg(1.0f);
            disnissScene.dismissScene();
        });
    }

    /**
     * The field is kept after dismissing; the dismiss listener restores the window alpha and
     * notifies disnissScene.
     */
    public void popDismiss(){
        if(popupWindow!=null)
            popupWindow.dismiss();
    }
    public static interface DisnissScene{
        void dismissScene();
    }
}
