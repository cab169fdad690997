/*
 * Builds the single start dialog for a G3Cookbook, shows its description, and turns the start tap
 * into device commands plus a Bundle for the host's OnStartDeviceTouchListener. The static
 * currentDialog holds that dialog, so only one can exist at a time. The back, start, reserve and
 * detail-link taps all close it through dismissDialog, which also clears the reference. The
 * reserve link passes the same cookbook, controller and listener on to ReserveDialog.
 */
package com.lorvirex.g3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirex.g3.bean.G3Cookbook;
import com.lorvirex.bribenex.R;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.JYUmOnlineStatistics;

public class GeneralDialog {

  /**
   * Shared by all callers. It stays set after an outside dismiss, but createDialog refuses only
   * while it is showing, so a stale dialog is simply replaced.
   */
  public static Dialog currentDialog;

  public static Dialog createDialog(final Context context, final G3Cookbook cookbook,
      final ControlEquiUtlis utlis, final OnStartDeviceTouchListener listener) {

    // Returns null while a dialog is on screen, so callers must check the result before calling
    // show.
    if (currentDialog != null && currentDialog.isShowing()) {
      return null;
    }

    View mainView = View.inflate(context, R.layout.dialog_main_g3, null);

    currentDialog = new Dialog(context, R.style.my_dialog);

    final TextView currentOrPreResultDialogTitle =
        mainView.findViewById(lorvirex.com.akdevice.R.id.dialog_title);
    currentOrPreResultDialogTitle.setText(((G3Cookbook) cookbook).getMenuname());

    ImageView tvStart;
    ImageView tvDialogBack;
    TextView jumpReserve;
    LinearLayout llHint = mainView.findViewById(R.id.ll_hint);
    if ("干湿豆".equals(cookbook.getMenuname())) {
      TextView tvHint = mainView.findViewById(R.id.tv_hint);
      tvHint.setVisibility(View.VISIBLE);
    }
    tvDialogBack = mainView.findViewById(R.id.dialog_back);
    jumpReserve = mainView.findViewById(R.id.jump_reserve_g3);

    if (cookbook.isSubscribe()) {
      llHint.setVisibility(View.VISIBLE);
    }

    final TextView currentOrPreResultDialogInfo = mainView.findViewById(R.id.info_dialog);
    // Type 1 gets a hint that ends in a tappable details link; every other type gets plain text.
    if(cookbook.getType()!=1){
      currentOrPreResultDialogInfo.setText(
          "亲！您将要制作" + cookbook.getMenuname() + "食谱，请准备好相关食材。");
    }else {
      GeneralDialog
          .setInfoHint(((G3Cookbook) cookbook).getId(), ((G3Cookbook) cookbook).getMenuname(),
              context, currentOrPreResultDialogInfo, "");
    }

    tvStart = mainView.findViewById(R.id.g3_porridgestart);
    tvDialogBack.setOnClickListener(v -> dismissDialog());
    jumpReserve.setOnClickListener(v -> {
      //预约统计
      JYUmOnlineStatistics.logEventWithParam(context, "G3", "Order", "Orderlink");
      Dialog dialog = ReserveDialog.showReserveDialog(context, cookbook, utlis, listener);
      if (dialog != null) {
        dialog.show();
      }
      // Closes this dialog half a second after the reserve dialog is shown, on the handler of the
      // thread that ran the click.
      new Handler().postDelayed(GeneralDialog::dismissDialog, 500);
    });

    tvStart.setOnClickListener(v -> {
      //开始启动设备的响应
      Bundle toActBundle = new Bundle();
      boolean isSubscribe = false;
      // For 1 and -1 the order is: send one fixed command, notify the listener with 00b3 set to
      // true, then send param1 appended to another template. The listener is notified again after
      // the switch.
      switch (cookbook.getType()) {
        case -1:
        case 1:
          isSubscribe = true;
          utlis.sendCmd(CommandConst.byteTemplateLdcAt0Six);
          toActBundle.putBoolean("00b3", true);
          toActBundle.putSerializable("G3Cookbook", cookbook);
          listener.onStartDevice(toActBundle);
          utlis.sendCmd(CommandUtils
              .appendPayload(CommandConst.byteTemplatePutFieldAt0Six, cookbook.getParam1()));
          break;
        case 0:
        case 2:
          byte[] b =
              CommandConst.byteTemplateReturnIntAt0Six.clone();
          System.arraycopy(cookbook.getCookbookCode(), 0, b, 14, 4);
          switch (cookbook.getTemperatureType()) {
            case 1:
              System.arraycopy(new byte[] { 0x01 }, 0, b, 20, 1);
              break;
            case 2:
              System.arraycopy(new byte[] { 0x02 }, 0, b, 20, 1);
              break;
            default:
              break;
          }
          utlis.sendCmd(b);
          break;
        default:
          break;
      }

      if (cookbook.isSubscribe()) {
        JYUmOnlineStatistics.logEventWithParam(context, "G3",
            "Launch", "Launch_" + cookbook.getMenuname());
      }
      // Overwrites any earlier 00b3 value, which ends up true only for types 1 and -1. isSubscribe
      // is always put as false.
      toActBundle.putBoolean("00b3", isSubscribe);
      toActBundle.putBoolean("isSubscribe", false);
      toActBundle.putSerializable("G3Cookbook", cookbook);
      listener.onStartDevice(toActBundle);
      dismissDialog();
    });
    currentDialog.setContentView(mainView);
    return currentDialog;
  }

  /**
   * Clears the reference even when the dialog is not showing, so the next createDialog builds a
   * fresh one.
   */
  public static void dismissDialog() {
    if (currentDialog != null) {
      if (currentDialog.isShowing()) {
        currentDialog.dismiss();
      }
      currentDialog = null;
    }
  }

  public static void setInfoHint(String id, String menuName, Context context,
      TextView currentOrPreResultDialogInfo, String ingdent) {
    String hintPrefix =
        "亲，您将要制作的是" + menuName + "，请准备好" + ingdent + "食材，更多内容点击";
    String mDetailed = "详情!";

    final String tag_str = hintPrefix + mDetailed; // 要传入的字符串

    int bcolor = 0xFFFD703B;

    // The link span covers only the trailing text. For a 30-character prefix, the span runs from
    // 30 to 33, over the three-character link.
    int startOfString1 = hintPrefix.length();
    int endOfString1 = tag_str.length();
    SpannableString spanStr = new SpannableString(tag_str);
    // Without LinkMovementMethod, the TextView would not deliver taps to the ClickableSpan.
    currentOrPreResultDialogInfo.setMovementMethod(LinkMovementMethod.getInstance());
    spanStr.setSpan(new ClickableSpan() {
      @Override
      public void onClick(View widget) {
        //详情统计
        JYUmOnlineStatistics.logEventWithParam(context,
            "G3", "CookBookcooking",
            "InformationLink_" + menuName);
        CommUtils.openRecipeDetail(context, id);
        dismissDialog();
      }

    }, startOfString1, endOfString1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    spanStr.setSpan(
        new ForegroundColorSpan(bcolor),
        startOfString1,
        endOfString1,
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    currentOrPreResultDialogInfo.setText(spanStr, TextView.BufferType.SPANNABLE);
  }
}
