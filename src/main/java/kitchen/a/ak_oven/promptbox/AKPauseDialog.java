/*
 * Shows a pause prompt that plays a short local tip video chosen by device type. A still frame
 * taken from the same file serves as the player's thumbnail, and there is an optional left button.
 * The builder stores the device type and the listener. create resolves the video from the
 * kitchen's cache path, starts playback, extracts the frame, wires the button and sizes the window
 * to 85% of the display width. Outside touches are ignored and the first back-key event is
 * consumed.
 */
package kitchen.a.ak_oven.promptbox;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;

import kitchen.a.ak_oven.AKitchenFactory;
import kitchen.a.ak_oven.R;
import kitchen.a.ak_oven.base.AKitchen;
import kitchen.a.ak_oven.util.AKConfig;
import kitchen.a.ak_oven.util.JCVideoPlayerAK;

public class AKPauseDialog extends Dialog {

    public AKPauseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public AKPauseDialog(Context context) {
        super(context);
    }

    public static class Builder {

        public Context context;
        public LinearLayout llLeftBtn;
        public RelativeLayout rlPauseImg;
        public JCVideoPlayerAK jcVideo;
        public MediaMetadataRetriever retriever;
        public DialogInterface.OnClickListener leftLayoutClickListener;
        public AKPauseDialog dialog;
        public String imgUrl;
        public int type;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDialogImg(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public Builder setDeviceType(int type) {
            this.type = type;
            return this;
        }

        public Builder setLeftLayoutClickListener(DialogInterface.OnClickListener clickListener) {
            this.leftLayoutClickListener = clickListener;
            return this;
        }

        public DialogInterface.OnKeyListener keylistener = (dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            } else {
                return false;
            }
        };

        /**
         * The device type picks the file: a type equal to AKConfig's LORVIREX_CCJ value plays
         * step/oven_pause_tip_cj.mp4 under the kitchen cache path, and any other value plays
         * step/oven_pause_tip_ic.mp4. Callers must catch or propagate the declared IOException.
         */
        public AKPauseDialog create() throws IOException {
            AKitchen initKitchen = AKitchenFactory.Companion.getInitKitchen();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            dialog = new AKPauseDialog(context, R.style.AKScanDialogTheme);
            dialog.setCanceledOnTouchOutside(false);
            View layout = inflater.inflate(R.layout.ak_pause_dialog, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            llLeftBtn = (LinearLayout) layout.findViewById(R.id.ll_left_btn);
            rlPauseImg = (RelativeLayout) layout.findViewById(R.id.rl_pause_img);
            jcVideo = (JCVideoPlayerAK) layout.findViewById(R.id.jc_video);
            jcVideo.widthRatio = 15;
            jcVideo.heightRatio = 13;
            // The same path expression is built again for the frame extraction below, so a change
            // to the file choice has to be made in both places.
            jcVideo.setUp(initKitchen.cachePath + (type == AKConfig.INSTANCE.getLORVIREX_CCJ() ? "step/oven_pause_tip_cj.mp4" : "step/oven_pause_tip_ic.mp4"), 0, "");
            jcVideo.performClick();
            jcVideo.loop = false;
            jcVideo.startVideo();

            //视频其他帧的获取
            Bitmap bitmap = null;
            // Asks for the sync frame closest to 2,000,000 microseconds, i.e. 2 seconds into the
            // video. If the source is rejected with IllegalArgumentException, the trace is printed
            // and bitmap stays null, so the thumbnail below is set to null.
            try {
                //实例化MediaMetadataRetriever对象
                retriever = new MediaMetadataRetriever();
                //根据视频文件的地址来获取相关信息
                retriever.setDataSource(context, Uri.parse(initKitchen.cachePath + (type == AKConfig.INSTANCE.getLORVIREX_CCJ() ? "step/oven_pause_tip_cj.mp4" : "step/oven_pause_tip_ic.mp4")));
                //获取某一帧
                bitmap = retriever.getFrameAtTime(2000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();

            } finally {
                // The retriever is released on every path, including after a failed setDataSource.
                if (retriever != null) {
                    retriever.release();
                }
            }
            jcVideo.thumbImageView.setImageBitmap(bitmap);
            // Without a listener the left button is hidden. With one, a click passes the built
            // dialog and BUTTON_POSITIVE, and closing the dialog is left to the listener.
            if (leftLayoutClickListener != null) {
                llLeftBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        leftLayoutClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            } else {
                llLeftBtn.setVisibility(View.GONE);
            }


            Display defaultDisplay = dialog.getWindow().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
            // E.g. a 1080 px wide display gives (int)(1080 * 0.85) = 918 px.
            layoutParams.width = (int) (defaultDisplay.getWidth() * 0.85);

            dialog.getWindow().setAttributes(layoutParams);
            dialog.setContentView(layout);
            // Here the back-key block is set on every create, with no flag to turn it off.
            dialog.setOnKeyListener(keylistener);
            return dialog;
        }

        /**
         * Valid only after create; before it, dialog is null.
         */
        public void dismiss() {
            dialog.dismiss();
        }
    }
}
