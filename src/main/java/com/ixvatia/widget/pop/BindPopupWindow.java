/*
 * Shows a bottom popup where the user picks one of four scenes for a device, and reports the pick
 * through BindScene. The constructor builds and shows the popup at once. It chooses the device
 * picture from dcode, wires the four scene labels to set position and restyle through
 * changePosition, and dims the host window to 0.6 alpha. Tapping the bind button reports position
 * and then dismisses. Every dismissal restores full alpha and reports -1, so after a bind the
 * callback gets the chosen index followed by -1. The context must be an Activity, because changeBg
 * casts it to reach the window.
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
import android.widget.TextView;

import com.lorvirex.bribenex.R;

public class BindPopupWindow {
    public final Context context;
    public PopupWindow popupWindow;
    public View view;
    public TextView mTvKitchen;
    public TextView mTvRoom;
    public TextView mTvOffice;
    public TextView mTvLiving;
    /**
     * Index of the chosen scene: 0 kitchen, 1 room, 2 living, 3 office. It starts at 0, so binding
     * without tapping a label reports 0.
     */
    public int position=0;
    public final BindScene bindScene;
    public final String dcode;
    public BindPopupWindow(Context context,String dcode, BindScene bindScene){
        this.context = context;
        this.bindScene = bindScene;
        this.dcode = dcode;

        initView();
    }

    /**
     * Sets the alpha of the whole host window, dimming it behind the popup (0.6) or restoring it
     * (1.0), and clears FLAG_BLUR_BEHIND so no blur is added.
     */
    private void changeBg(float n){
        WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();
        layoutParams.alpha = n;
        ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

        ((Activity) context).getWindow().setAttributes(layoutParams);
    }
    private void initView(){
        popupWindow = new PopupWindow(context);
        view = View.inflate(context, R.layout.pop_device_bind_info, null);
        ImageView imageView = view.findViewById(R.id.iv_pic);

        // A dcode of "41929" shows the k518 picture and any other code shows the k530 one; dcode
        // must be non-null, since equals is called on it.
        if(dcode.equals("41929")){
            imageView.setBackgroundResource(R.drawable.icon_device_nfc_k518);
        }
        else {
            imageView.setBackgroundResource(R.drawable.icon_device_nfc_k530);
        }
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Focusable, so the popup rather than the Activity receives key events such as back.
        popupWindow.setFocusable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setContentView(view);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // A fully transparent background, so only the inflated layout is drawn over the dimmed
        // window.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);

        popupWindow.setBackgroundDrawable(colorDrawable);
        mTvKitchen = view.findViewById(R.id.tv_kitchen);
        mTvKitchen.setOnClickListener(v -> {
            position = 0;
            changePosition();
        });
        mTvRoom = view.findViewById(R.id.tv_room);
        mTvRoom.setOnClickListener(v -> {
            position = 1;
            changePosition();
        });
        mTvLiving = view.findViewById(R.id.tv_living);
        mTvLiving.setOnClickListener(v -> {
            position = 2;
            changePosition();
        });
        mTvOffice
                = view.findViewById(R.id.tv_office);
        mTvOffice.setOnClickListener(v -> {
            position = 3;
            changePosition();
        });
        view.findViewById(R.id.tv_bind).setOnClickListener(v -> {
           // The order matters: the chosen index has to reach the callback before dismiss, whose
           // listener then sends -1.
           bindScene.selectScene(position);
           popupWindow.dismiss();
        });
        // Dimmed before showing; the dismiss listener set below undoes it.
        changeBg(0.6f);
        popupWindow.showAtLocation(view, Gravity.BOTTOM,0,60);
        popupWindow.setOnDismissListener(() -> {
            changeBg(1.0f);
            bindScene.selectScene(-1);
        });
    }
    /**
     * Restyles all four labels. The one at position gets the orange background and white text, and
     * the rest get the gray box and black3 text. For example, position 2 highlights the living
     * label, and any value other than 0, 1 or 2 highlights the office label.
     */
    private void changePosition(){
        if(position==0){
            mTvKitchen.setBackgroundResource(R.drawable.shape_corner_orange);
            mTvRoom.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvLiving.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvOffice.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvKitchen.setTextColor(context.getColor(R.color.White));
            mTvRoom.setTextColor(context.getColor(R.color.black3));
            mTvLiving.setTextColor(context.getColor(R.color.black3));
            mTvOffice.setTextColor(context.getColor(R.color.black3));
        }
        else if(position == 1){
            mTvKitchen.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvRoom.setBackgroundResource(R.drawable.shape_corner_orange);
            mTvLiving.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvOffice.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvKitchen.setTextColor(context.getColor(R.color.black3));
            mTvRoom.setTextColor(context.getColor(R.color.White));
            mTvLiving.setTextColor(context.getColor(R.color.black3));
            mTvOffice.setTextColor(context.getColor(R.color.black3));
        }
        else if(position==2){
            mTvKitchen.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvRoom.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvLiving.setBackgroundResource(R.drawable.shape_corner_orange);
            mTvOffice.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvKitchen.setTextColor(context.getColor(R.color.black3));
            mTvRoom.setTextColor(context.getColor(R.color.black3));
            mTvLiving.setTextColor(context.getColor(R.color.White));
            mTvOffice.setTextColor(context.getColor(R.color.black3));
        }
        else {
            mTvKitchen.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvRoom.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvLiving.setBackgroundResource(R.drawable.shape_corner_box_gray);
            mTvOffice.setBackgroundResource(R.drawable.shape_corner_orange);
            mTvKitchen.setTextColor(context.getColor(R.color.black3));
            mTvRoom.setTextColor(context.getColor(R.color.black3));
            mTvLiving.setTextColor(context.getColor(R.color.black3));
            mTvOffice.setTextColor(context.getColor(R.color.White));
        }
    }
    /**
     * Nulls the field after dismissing, so later calls do nothing. The dismiss listener still runs
     * once, restoring alpha and reporting -1.
     */
    public void dismiss(){
        if(popupWindow !=null){
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    /**
     * Receives 0 to 3 when the user binds a scene, and -1 each time the popup closes.
     */
    public interface BindScene{
        void selectScene(int pos);
    }
}
