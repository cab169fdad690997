package com.lorvirex.kfive.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorvirex.bribenex.R;
import com.lorvirex.kfive.cache.LunBoImages;
import com.lorvirex.kfive.util.SceneAnimation;
import com.ixvatia.util.JYUmOnlineStatistics;

public class LunBoDialogUtil {
    //创建一个单例模式
    public static LunBoDialogUtil instance = null;
    /**
     * Static dialog shared with the instance; it is null until getInstance runs and becomes null
     * again after dismissal.
     */
    public static Dialog builder = null;

    public LunBoImages lunBoImages = new LunBoImages();
    public SceneAnimation exceptionAnim = null;

    /**
     * 获取单例引用
     */
    public static synchronized LunBoDialogUtil getInstance(Context mContext) {
        if (instance == null) {
            instance = new LunBoDialogUtil();
            //这里的builder为AlertDialog
            builder = new AlertDialog.Builder(mContext).create();
            builder.setOnDismissListener(d -> {
                // The identity check clears the statics only if the dismissed dialog is still the
                // current one, so a late dismissal of an older dialog cannot wipe a newer
                // singleton.
                if (builder == d) {
                    instance = null;
                    builder = null;
                }
            });
        }
        return instance;
    }

    /**
     * 主动的故障上报，只有我知道了
     */
    public void showIKnowDialog(View view, Context mContext, int errorStatu) {
        builder.setCanceledOnTouchOutside(false);
        ImageView imgIV = (ImageView) view.findViewById(R.id.kfive_dialog_img);
        LinearLayout cancelOkLayout = (LinearLayout) view.findViewById(R.id.cancel_ok_box);
        LinearLayout iKownLayout = (LinearLayout) view.findViewById(R.id.i_kown_box);

        Button iKnow = (Button) view.findViewById(R.id.i_kown);
        TextView description1 = (TextView) view.findViewById(R.id.description1);

        cancelOkLayout.setVisibility(View.GONE);
        iKownLayout.setVisibility(View.VISIBLE);

        //显示dialog
        if (!builder.isShowing()) {

            // Codes 0, 1, 2, 4 and 6 each have their own text. Codes 1, 2, 4 and 6 also log an
            // analytics event and start a frame animation from LunBoImages. Code 0 and any other
            // code, such as 3 or 5, show the static warning image.
            if (errorStatu==0) {
                imgIV.setBackgroundResource(R.drawable.kfive_dialog_warning);
                description1.setText("网络故障，暂时无法连接设备，请检查网络！");
            } else if (errorStatu == 1) {
                JYUmOnlineStatistics.logEventWithParam(mContext, "K5", "Error", "未放置浆杯");
                exceptionAnim = new SceneAnimation(mContext, imgIV, lunBoImages.weifangbeis, 100, false);
                description1.setText("未放置浆杯，请将浆杯放置在正确位置！");
            } else if (errorStatu == 2) {
                JYUmOnlineStatistics.logEventWithParam(mContext, "K5", "Error", "水箱水量过少");
                exceptionAnim = new SceneAnimation(mContext,imgIV,lunBoImages.shuibuzus,100,false);
                description1.setText("水箱水量过少，请往水箱加更多水吧！");
            } else if (errorStatu == 4) {
                JYUmOnlineStatistics.logEventWithParam(mContext, "K5", "Error", "物料放置过多");
                exceptionAnim = new SceneAnimation(mContext, imgIV, lunBoImages.chaoliangs, 100, false);
                description1.setText("请检查物料是否放置过多！");
            } else if (errorStatu == 6) {
                JYUmOnlineStatistics.logEventWithParam(mContext, "K5", "Error", "原浆机盖子未合上");
                exceptionAnim = new SceneAnimation(mContext, imgIV, lunBoImages.gaiziweihes, 100, false);
                description1.setText("原浆机盖子未合上，请检查盖子！");
            } else {
                imgIV.setBackgroundResource(R.drawable.kfive_dialog_warning);
                description1.setText("机器故障，请检查！");
            }

            iKnow.setText("我知道了");
            builder.show();

            Window window = builder.getWindow();
            window.setGravity(Gravity.CENTER);
            // The context must be an Activity, since it is cast to read the display size.
            Activity activity = (Activity) mContext;
            Display display = activity.getWindowManager().getDefaultDisplay();


            WindowManager.LayoutParams lp = window.getAttributes();
            // Width is 85 percent of the display width; on a 1080-pixel-wide screen, (int) 918.0
            // gives 918.
            lp.width = (int) (display.getWidth() * 0.85);
            lp.alpha = 1.0f;
            window.setAttributes(lp);
            window.setContentView(view);
        }


        //设置button事件
        //我知道了
        iKnow.setOnClickListener(v -> {
            // Resetting both statics here, as the dismiss listener also does, lets the next
            // getInstance build a new dialog.
            if(exceptionAnim!=null){
                exceptionAnim.stop();
            }
            builder.dismiss();
            instance = null;
            builder = null;
        });
    }
}
