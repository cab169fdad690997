/*
 * Builds the start dialog for one P3Cookbook. It shows the recipe name and a hint, can open the
 * reservation dialog, or starts cooking by sending command bytes through ControlEquiUtlis. The
 * start path is chosen by cookbook type, and the caller learns of it through
 * OnStartDeviceTouchListener with a Bundle that holds the cookbook and some flags. The most
 * recently built dialog is kept in a static field so that dismissCurrentDialog, also called by the
 * recipe-details link, can close it. The caller must show the returned dialog itself.
 */
package com.lorvirex.p3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.lorvirex.p3.bean.P3Cookbook;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.JYUmOnlineStatistics;

public class GeneralDialog {
    public static Dialog dialog;

    /**
     * Builds the dialog without showing it. cookbookItem is dereferenced at once, and
     * controlEquiUtlis and the listener are used without checks when the buttons are clicked.
     */
    public static Dialog createMainDialog(final Context context, final P3Cookbook cookbookItem, final ControlEquiUtlis controlEquiUtlis, final OnStartDeviceTouchListener startDeviceTouchListener) {
        View view = View.inflate(context, R.layout.dialog_main_p3, null);
        final Dialog dialog = new Dialog(context, R.style.my_dialog);

        TextView mTitle = (TextView) view.findViewById(lorvirex.com.akdevice.R.id.dialog_title);
        mTitle.setText(cookbookItem.getMenuname());
        // Only this exact menu name makes the extra hint line visible.
        if ("干湿豆".equals(cookbookItem.getMenuname())) {
            TextView hintView = view.findViewById(R.id.tv_hint);
            hintView.setVisibility(View.VISIBLE);
        }
        ImageView back = (ImageView) view.findViewById(R.id.dialog_back);
        final TextView reserve = (TextView) view.findViewById(R.id.jump_reserve_p3);
        LinearLayout hintLayoutLL = view.findViewById(R.id.ll_hint);
        // Subscribed cookbooks also show the hint layout.
        if (cookbookItem.isSubscribe()) {
            hintLayoutLL.setVisibility(View.VISIBLE);
        }
        TextView info = view.findViewById(R.id.info_dialog);
        // Type 1 gets text with a tappable details link; every other type gets plain text.
        if (cookbookItem.getType() != 1) {
            info.setText("亲！您将要制作" + cookbookItem.getMenuname() + "食谱，请准备好相关食材。");
        } else {
            setCookbookHint(cookbookItem.getId(), cookbookItem.getMenuname(), context, info, "");
        }
        ImageView start = view.findViewById(R.id.p3_porridgestart);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideDialog(dialog);
            }
        });
        final Dialog finalDialog = dialog;
        reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JYUmOnlineStatistics.logEventWithParam(context, "P3", "Order", "Orderlink");
                // ReserveDialog may return null, in which case only the delayed close below takes
                // place.
                Dialog reserveDialog = ReserveDialog.createDialog(context, cookbookItem, controlEquiUtlis, startDeviceTouchListener);
                if (null != reserveDialog) {
                    reserveDialog.show();
                }
                // Closes this dialog half a second later instead of at once, so the reservation
                // dialog is already showing when this one goes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog(finalDialog);
                    }
                }, 500L);
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                boolean sendPutF3 = true;
                switch (cookbookItem.getType()) {
                    case 2:
                    case 0:
                        // Works on a clone so that writing the cookbook code doesn't change the
                        // shared template used by later sends.
                        byte[] sendCookBook = CommandConst.byteTemplateReturnIntAt0Five.clone();
                        // Bytes 0 to 3 of cookbookCode land at offsets 14 to 17. A code shorter
                        // than four bytes, or a template shorter than 18 bytes, throws here.
                        System.arraycopy(cookbookItem.getCookbookCode(), 0, sendCookBook, 14, 4);
                        // A temperature type of 1 or 2 writes that value at offset 20. Any other
                        // value leaves the template's byte unchanged.
                        switch (cookbookItem.getTemperatureType()) {
                            case 1:
                                System.arraycopy(new byte[]{0x01}, 0, sendCookBook, 20, 1);
                                break;
                            case 2:
                                System.arraycopy(new byte[]{0x02}, 0, sendCookBook, 20, 1);
                                break;
                        }
                        controlEquiUtlis.sendCmd(sendCookBook);
                        // Types 0 and 2 send a single command and report 00b3 as false.
                        sendPutF3 = false;
                        break;
                    case -1:
                    case 1:
                        // Types -1 and 1 first send the LDC template and notify the listener with
                        // 00b3 true. They then send the put-field template with param1 appended.
                        controlEquiUtlis.sendCmd(CommandConst.byteTemplateLdcAt0Five);
                        bundle.putBoolean("00b3", true);
                        bundle.putSerializable("P3Cookbook", cookbookItem);
                        startDeviceTouchListener.onStartTouch(bundle);
                        byte[] sendF3 = CommandUtils.appendPayload(CommandConst.byteTemplatePutFieldAt0Five, cookbookItem.getParam1());
                        // If appendPayload returns null, the click ends here: there is no second
                        // notification, no analytics event, and the dialog stays open.
                        if (sendF3 == null) {
                            return;
                        }
                        controlEquiUtlis.sendCmd(sendF3);
                        break;
                    // Any other type sends nothing but still notifies the listener with 00b3
                    // false.
                    default:
                        sendPutF3 = false;
                        break;
                }
                if (cookbookItem.isSubscribe()) {
                    JYUmOnlineStatistics.logEventWithParam(context, "P3", "Launch", "Launch_" + cookbookItem.getMenuname());
                }
                // For types -1 and 1 this is the second onStartTouch call, and this time the
                // Bundle also carries isSubscribe false.
                bundle.putBoolean("00b3", sendPutF3);
                bundle.putBoolean("isSubscribe", false);
                bundle.putSerializable("P3Cookbook", cookbookItem);
                startDeviceTouchListener.onStartTouch(bundle);
                hideDialog(finalDialog);
            }
        });
        dialog.setContentView(view);
        // Overwrites any earlier reference without dismissing that earlier dialog.
        GeneralDialog.dialog = dialog;
        return dialog;
    }

    /**
     * 显示dialog
     */
    public static void showDialog(Dialog dialog) {
        // Shows the dialog only when it is non-null and not already visible.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void hideDialog(Dialog dialog) {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 关闭dialog
     */
    public static void dismissCurrentDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

    /**
     * 食谱需要准备啥食材
     */
    public static void setCookbookHint(final String ids, final String name, final Context context, final TextView view, final String content) {
        // The clickable range runs from the end of str to the end of hint, so it always covers
        // only the trailing 详情! (three characters), whatever name and content are.
        String str = "亲，您将要制作的是" + name + "，请准备好" + content + "食材，更多内容点击";
        String hint = str + "详情!";
        final int start = str.length();
        int end = hint.length();
        SpannableString spannableString = new SpannableString(hint);

        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JYUmOnlineStatistics.logEventWithParam(context, "P3", "CookBookcooking", "InformationLink_" + name);
                CommUtils.openRecipeDetail(context, ids);
                // Closes whatever dialog the static field holds, normally the one built by
                // createMainDialog.
                dismissCurrentDialog();
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Colors the same range as the link with the ARGB value 0xFFFD703B.
        spannableString.setSpan(new ForegroundColorSpan(0xFFFD703B), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
}
