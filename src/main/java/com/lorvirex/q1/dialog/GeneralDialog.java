/*
 * Builds the recipe start dialog and the cleaning dialog, and keeps the open one in the static
 * currentDialog, which dismissDialog closes and clears. A start tap turns the cookbook into a
 * device command in one of two ways: it appends param1 to a template, or it writes cookbookCode
 * and the temperature flag into a cloned template. It sends the command through ControlEquiUtlis,
 * hands the cookbook to the OnStartDeviceTouchListener in a Bundle and closes the dialog. The
 * reserve link opens ReserveDialog and closes this dialog 500 ms later. setCookbookHint writes
 * hint text whose tail is a link to the recipe details.
 */
package com.lorvirex.q1.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirex.bribenex.R;
import com.lorvirex.q1.bean.Q1Cookbook;
import com.lorvirex.widget.DilogTitle;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommUtils;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.Cons;
import com.ixvatia.util.JYUmOnlineStatistics;

/**
 * 
 * 创建通用dialog
 *
 */
public class GeneralDialog {
	/**
	 * Holds one dialog at a time; each builder overwrites it, and dismissDialog sets it back to
	 * null.
	 */
	public static Dialog currentDialog;

	/**
	 * 创建预览dialog
	 */
	public static Dialog createMainDialog(final Context context, final Q1Cookbook q1CookbookBean,
			final ControlEquiUtlis ctrl, final OnStartDeviceTouchListener listener) {
		// Returns null while a previous dialog is still showing, so callers must check for null
		// before calling show().
		if (currentDialog != null && currentDialog.isShowing()) {
			return null;
		}
		final View view = View.inflate(context, R.layout.dialog_main_q1, null);
		currentDialog = new Dialog(context, R.style.my_dialog);
		TextView menuNameText = (TextView) view.findViewById(lorvirex.com.akdevice.R.id.dialog_title);
		menuNameText.setText(q1CookbookBean.getMenuname());
		// Shows the extra hint only when the menu name is exactly this string.
		if ("干湿豆".equals(q1CookbookBean.getMenuname())) {
			((TextView) view.findViewById(R.id.tv_hint)).setVisibility(View.VISIBLE);
		}
		final ImageView menuBackView = (ImageView) view.findViewById(R.id.dialog_back);
		final TextView deviceStartHintText = (TextView) view.findViewById(R.id.jump_reserve_q1);

		final LinearLayout mPrompt = (LinearLayout) view.findViewById(R.id.ll_hint);
		if (q1CookbookBean.isSubscribe()) { // 预约的给出提示
			mPrompt.setVisibility(View.VISIBLE);
		}
		final TextView cookingHintText = (TextView) view.findViewById(R.id.info_dialog);
		int q1CookbookBeanType = q1CookbookBean.getType();
		// Type 1 recipes get the hint with a details link, passing an empty order so no extra
		// words come before the ingredients mention. Other types get plain text.
		if (q1CookbookBeanType == 1) {
			setCookbookHint(q1CookbookBean.getId(), q1CookbookBean.getMenuname(), context, cookingHintText, "");
		} else {
			cookingHintText.setText("亲！您将要制作" + q1CookbookBean.getMenuname() + "食谱，请准备好相关食材。");
		}
		final ImageView startCookingBtn = (ImageView) view.findViewById(R.id.q1_porridgestart);
		menuBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDialog();
			}
		});

		// to switch reserve page
		deviceStartHintText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				JYUmOnlineStatistics.logEventWithParam(context, "Q1", "Order", "Orderlink");

				Dialog reserveDial = ReserveDialog.createReserveDialog(context, q1CookbookBean, ctrl, listener);
				if (reserveDial != null) {
					reserveDial.show();
				}
				// The delay lets the reserve dialog appear before this one closes. dismissDialog
				// closes whatever currentDialog holds when the runnable runs.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissDialog();
					}
				}, 500);

			}
		});
		// to start dialog cooking
		startCookingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				switch (q1CookbookBean.getType()) {

				case 1:
					// Type 1 sends the recipe's own param1 payload appended to the shared
					// template.
					byte[] parameter1 = CommandUtils.appendPayload(CommandConst.byteTemplatePutFieldAt0Seven,
							q1CookbookBean.getParam1());
					// For any product type other than "7", byte index 9 is overwritten with 9, so
					// the command must be at least 10 bytes long.
					if (!Cons.getModuleInfo().getProductType().equals("7")) {
						System.arraycopy(new byte[] { 9 }, 0, parameter1, 9, 1);
					}
					// 启动q1
					ctrl.sendCmd(parameter1);

					break;
				case 0:
				case 2:
				case 5:

					// Cloned so that the writes below do not change the shared template constant.
					byte[] parameter = (byte[]) CommandConst.byteTemplateReturnIntAt0Seven.clone();
					// Places the code at indices 14 to 17. For example, the type 5 code {0, 0, 0,
					// 8} leaves 8 at index 17.
					System.arraycopy(q1CookbookBean.getCookbookCode(), 0, parameter, 14, 4);
					int temperatureType = q1CookbookBean.getTemperatureType();
					// Only 1 or 2 is written to index 20. Any other value, such as the 0 left by
					// the type 5 constructor, keeps the template byte.
					switch (temperatureType) {
					case 1:
						System.arraycopy(new byte[] { 1 }, 0, parameter, 20, 1);
						break;
					case 2:
						System.arraycopy(new byte[] { 2 }, 0, parameter, 20, 1);
						break;
					}

					if (parameter != null) {
						if (!Cons.getModuleInfo().getProductType().equals("7")) {
							System.arraycopy(new byte[] { 9 }, 0, parameter, 9, 1);
						}
						ctrl.sendCmd(parameter);
					}
					break;
				}

				// The launch event is logged only for subscribed cookbooks.
				if (q1CookbookBean.isSubscribe()) {
					JYUmOnlineStatistics.logEventWithParam(context, "Q1", "Launch",
							"Launch_" + q1CookbookBean.getMenuname());
				}

				Bundle bundle = new Bundle();
				// Always false here, whatever the cookbook's own isSubscribe flag holds.
				bundle.putBoolean("isSubscribe", false);
				bundle.putSerializable("Q1Cookbook", q1CookbookBean);
				// The listener must be non-null. It is called before the dialog closes.
				listener.onStartDevice(bundle);
				dismissDialog();

			}
		});
		// The dialog is only built here; the caller must call show().
		currentDialog.setContentView(view);
		return currentDialog;
	}

	/**
	 * 创建清洗dialog
	 */

	public static Dialog createClearDialog(Context context, Q1Cookbook q1CookbookBean, ControlEquiUtlis ctrl,
			OnStartDeviceTouchListener listener) {

		// Has no isShowing guard, so it replaces currentDialog even when another dialog is open.
		View clearView = LayoutInflater.from(context).inflate(R.layout.k5_new_dilog_clear, null);
		currentDialog = new Dialog(context, R.style.my_dialog);
		currentDialog.setContentView(clearView);
		DilogTitle mTitleLayout = (DilogTitle) clearView.findViewById(R.id.mDTitle);
		mTitleLayout.settvTitleText(q1CookbookBean.getMenuname());
		mTitleLayout.setIcBackOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Dismisses without setting currentDialog to null, so the reference stays until
				// dismissDialog or the next builder call.
				currentDialog.dismiss();
			}
		});
		TextView description = (TextView) clearView.findViewById(R.id.description);
		String string = description.getText().toString();
		SpannableString msp = new SpannableString(string);
		// Colours the first two characters, so the layout's description text must have at least
		// two characters or setSpan throws.
		msp.setSpan(new ForegroundColorSpan(0xFFFF5828), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		description.setText(msp, TextView.BufferType.SPANNABLE);

		ImageView cookboxStart = (ImageView) clearView.findViewById(R.id.mCookStart_img);
		cookboxStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same payload path as a type 1 start.
				byte[] parameter1 = CommandUtils.appendPayload(CommandConst.byteTemplatePutFieldAt0Seven,
						q1CookbookBean.getParam1());
				if (!Cons.getModuleInfo().getProductType().equals("7")) {
					System.arraycopy(new byte[] { 9 }, 0, parameter1, 9, 1);
				}
				ctrl.sendCmd(parameter1);

				Bundle bundle = new Bundle();
				bundle.putBoolean("isSubscribe", false);
				bundle.putSerializable("Q1Cookbook", q1CookbookBean);
				listener.onStartDevice(bundle);
				dismissDialog();

			}
		});

		return currentDialog;
	}

	/**
	 * 
	 * dialog消失
	 */
	public static void dismissDialog() {
		// Does nothing when no dialog is held, so repeated calls have no effect.
		if (currentDialog != null) {
			if (currentDialog.isShowing()) {
				currentDialog.dismiss();
			}
			currentDialog = null;
		}
	}

	/**
	 * 设置菜谱提示
	 */
	public static void setCookbookHint(final String menuId, final String menuName, final Context context,
			TextView infoDialog, String order) {
		// With an empty order, info ends right before the link. start is info.length(), and end is
		// three characters later, covering exactly the appended link text.
		String info = "亲，您将要烹饪的是" + menuName + "，请准备好" + order + "食材，更多内容点击";
		final String infoAll = info + "详情!";
		int start = info.length();
		int end = infoAll.length();
		SpannableString spanStr = new SpannableString(infoAll);
		// Without LinkMovementMethod, the ClickableSpan below would not receive taps.
		infoDialog.setMovementMethod(LinkMovementMethod.getInstance());
		ClickableSpan clickableSpan = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				JYUmOnlineStatistics.logEventWithParam(context, "Q1", "CookBookcooking", "InformationLink_" + menuName);
				CommUtils.openRecipeDetail(context, menuId);
				// Closes the start dialog after opening the recipe details.
				GeneralDialog.dismissDialog();

			}
		};
		spanStr.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spanStr.setSpan(new ForegroundColorSpan(0xFFFD703B), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		infoDialog.setText(spanStr, TextView.BufferType.SPANNABLE);
	}
}
