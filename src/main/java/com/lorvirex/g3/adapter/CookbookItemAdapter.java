/*
 * Renders a list of cookbook entries in one of two row layouts and turns taps on them into device
 * actions. getItemViewType puts types 3 and 4 into view type 1 (item2_main_g3 with ViewHolder2)
 * and every other type into view type 0 (item_main_g3 with ViewHolder1), and getView depends on
 * this so a recycled view always carries the holder it casts to. Image and time taps go to
 * onCookbookClick, which reads static device state from G3MainFragment to open a dialog, send a
 * command, show a fragment or show a toast. The typeface is loaded once in the constructor and
 * applied by each holder.
 */
package com.lorvirex.g3.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.qualania.ImageLoader;
import com.lorvirex.g3.bean.G3Cookbook;
import com.lorvirex.g3.dialog.GeneralDialog;
import com.lorvirex.g3.dialog.OnStartDeviceTouchListener;
import com.lorvirex.g3.dialog.ReserveDialog;
import com.lorvirex.g3.fragment.G3MainFragment;
import com.lorvirex.g3.fragment.G3WashingFragment;
import com.lorvirex.g3.fragment.G3WorkAndFinishFragment;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.MainActivity;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.ssm.ControlEquiUtlis;
import com.ixvatia.util.CommandConst;
import com.ixvatia.util.CommandUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.FUtils;
import com.ixvatia.util.JYUmOnlineStatistics;
import com.ixvatia.util.T;
import com.ixvatia.util.UIUtil;
import com.ixvatia.webapi.WebAPIConstant;

import java.util.List;

/**
 * 菜单项适配器
 */
public class CookbookItemAdapter extends BaseAdapter {
	public final int TYPE_NORMAL = 0;
	public final int TYPE_ONE = 1;
	public final int TYPE_NETWORK = 2;
	public final int TYPE_WARM = 3;
	public final int TYPE_WASH = 4;

	public FragmentManager fragmentManager;
	public Context context;
	public List<G3Cookbook> cookbooks;
	public ControlEquiUtlis controlEquiUtils;
	public OnStartDeviceTouchListener touchListener;

	public CookbookItemAdapter(Context context, List<G3Cookbook> cookbooks, FragmentManager fragmentManager,
			ControlEquiUtlis controlEquiUtils, OnStartDeviceTouchListener touchListener) {
		super();
		this.context = context;
		this.cookbooks = cookbooks;
		this.fragmentManager = fragmentManager;
		this.controlEquiUtils = controlEquiUtils;
		this.touchListener = touchListener;
		// Loaded before any getView call so every holder built later gets a non-null typeface.
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/FZLTHJW.TTF");
	}

	@Override
	public int getCount() {
		return cookbooks.size();
	}

	@Override
	public Object getItem(int position) {
		return cookbooks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so the list keeps separate recycle
		// pools and a ViewHolder2 row is never handed to a type-0 position.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		int type = cookbooks.get(position).getType();
		// For example, type 3 or 4 gives 1, while types 2, 1, 0 and -1 all give 0.
		return (type == 3 || type == 4) ? 1 : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2 = null;
		final G3Cookbook cookbook = cookbooks.get(position);
		final int type = cookbook.getType();
		if (convertView == null) {
			if (type == 3 || type == 4) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item2_main_g3, null);
				holder2 = new ViewHolder2(convertView, typeface);
				convertView.setTag(holder2);
			} else {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_main_g3, null);
				holder1 = new ViewHolder1(convertView, typeface);
				convertView.setTag(holder1);
			}
		} else {
			// The cast holds only because getItemViewType gave this position the same view type as
			// the recycled view.
			if (type == 3 || type == 4) {
				holder2 = (ViewHolder2) convertView.getTag();
			} else {
				holder1 = (ViewHolder1) convertView.getTag();
			}
		}
		// Warm and easy-wash rows use fixed images and labels and ignore the cookbook's own image,
		// name and temperature fields.
		if (type == 3) {
			holder2.cookbookIv.setImageResource(R.drawable.ic_warm);
			holder2.functionIv.setImageResource(R.drawable.icon_wenre);
			holder2.functionTv.setText("温热");
			holder2.cookbookIv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onCookbookClick(cookbook, false);
				}
			});
		} else if (type == 4) {
			holder2.cookbookIv.setImageResource(R.drawable.ic_easy_wash);
			holder2.functionIv.setImageResource(R.drawable.sic_easy_wash);
			holder2.functionTv.setText("轻松洗");
			// 单个item的点击事件
			holder2.cookbookIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCookbookClick(cookbook, false);
				}
			});
		} else {
			// Type 2 shows the network label with a fixed title, while type -1 shows the same
			// label but keeps the cookbook's menu name.
			if (type == 2) {
				UIUtil.setLabelImage(context, "网络菜单", holder1.superscriptIv);
				holder1.superscriptIv.setVisibility(View.VISIBLE);
				holder1.titleTv.setText("网络菜单");
			} else if (type == -1) {
				UIUtil.setLabelImage(context, "网络菜单", holder1.superscriptIv);
				holder1.superscriptIv.setVisibility(View.VISIBLE);
				holder1.titleTv.setText(cookbook.getMenuname());
			} else {
				holder1.superscriptIv.setVisibility(View.GONE);
				holder1.titleTv.setText(cookbook.getMenuname());
			}
			// Reset to visible first because a recycled view may have hidden them; the temperature
			// and subscription checks below hide them again where needed.
			holder1.timeIv.setVisibility(View.VISIBLE);
			holder1.timeTv.setVisibility(View.VISIBLE);
			// Temperature types 0 and 1 are cold drinks and hide the time views, type 2 is hot,
			// and any other value leaves describeTv's text as it was.
			switch (cookbook.getTemperatureType()) {
				case 0:
				case 1:
					holder1.describeTv.setText("冷饮");
					holder1.timeIv.setVisibility(View.GONE);
					holder1.timeTv.setVisibility(View.GONE);
					break;
				case 2:
					holder1.describeTv.setText("热饮");
					break;
			}
	
			// 加载图片
			if (cookbook.getImgRes() != null && cookbook.getImgRes() != 0)
				ImageLoader.getInstance().loadImageWithSize(context, "drawable://" + cookbook.getImgRes(), holder1.cookbookIv, R.drawable.home_content1,
						10);
			else if (cookbook.getImgUrl() != null && !"".equals(cookbook.getImgUrl()))
				ImageLoader.getInstance().loadImageWithSize(context, cookbook.getImgUrl(), holder1.cookbookIv, R.drawable.home_content1, 10);
			else
				holder1.cookbookIv.setImageResource(R.drawable.home_content1);
	
			// 单个item的点击事件
			holder1.cookbookIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCookbookClick(cookbook, false);
				}
			});
	
			// Checks isSubscribe again at click time and passes hasTime as true, so
			// onCookbookClick opens the reserve dialog instead of the general one.
			View.OnClickListener timeOnClick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (cookbook.isSubscribe()) {
						onCookbookClick(cookbook, true);
					}
				}
			};
			// time监听
			if (cookbook.isSubscribe()) {
				holder1.timeIv.setOnClickListener(timeOnClick);
				holder1.timeTv.setOnClickListener(timeOnClick);
				// Without a subscription the time views are hidden even for a hot drink, so a
				// visible time icon always has this listener.
				holder1.timeIv.setImageResource(cookbook.getTimeIconRes());
			} else {
				holder1.timeIv.setVisibility(View.GONE);
				holder1.timeTv.setVisibility(View.GONE);
			}
	
			// In this branch every type other than 0 gets the info icon; its click opens the
			// recipe page by id and finishes the hosting activity, so context must be a
			// MainActivity or the cast throws.
			if (cookbook.getType() != 0) {
				// 显示菜谱说明
				holder1.cookbookInfoIv.setVisibility(View.VISIBLE);
				holder1.cookbookInfoIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
							JYUmOnlineStatistics.logEventWithParam(context, "G3",
									"CookbookClick", "Information_" + cookbook.getMenuname());
							Intent intent = new Intent(context, WebBarActivity.class);
							intent.putExtra("from", "CookerFragment");
							intent.putExtra("WebBarActivity.url",
									WebAPIConstant.RECIPESDETAILURL + "?id=" + cookbook.getId());
							context.startActivity(intent);
							((MainActivity) context).finish();
					}
				});
			} else {
				holder1.cookbookInfoIv.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private void onCookbookClick(G3Cookbook cookbook, boolean hasTime) {
		// The two static flags select one of four outcomes: ready with no error runs the cookbook,
		// not ready with no error means the device is busy, ready with an error reports a fault,
		// and the remaining combination reports the device as unavailable.
		if (G3MainFragment.deviceReady && !G3MainFragment.hasError) {
			// 机器可用
			if (hasTime) {
				// The result is null-checked because the dialog factory can return null, in which
				// case nothing is shown but the event is still logged.
				Dialog reserveDialog = ReserveDialog.showReserveDialog(context, cookbook, controlEquiUtils,
						touchListener);
				if (reserveDialog != null) {
					reserveDialog.show();
				}
				JYUmOnlineStatistics.logEventWithParam(context, "G3",
						"CookbookClick", "Order_" + cookbook.getMenuname());
			} else {
				switch (cookbook.getType()) {
				case 2:
				case 0:
				case 1:
				case -1:
					// Types 2, 0, 1 and -1 all open the general start dialog.
					Dialog hotDialog = GeneralDialog.createDialog(context, cookbook, controlEquiUtils,
							touchListener);
					if (hotDialog != null) {
						hotDialog.show();
					}
					JYUmOnlineStatistics.logEventWithParam(context, "G3",
							"CookbookClick", cookbook.getMenuname());
					break;
				// 温热
				case 3:
					// Warm mode skips any dialog: it sends the command built from the template and
					// param1 right away, then tells the listener the device started.
					controlEquiUtils.sendCmd(CommandUtils.appendPayload(CommandConst.byteTemplatePutFieldAt0Six, cookbook.getParam1()));
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("G3Cookbook", cookbook);
					touchListener.onStartDevice(bundle1);
					break;
				// 清洗菜谱
				case 4:
					Bundle bundle = new Bundle();
					bundle.putSerializable("G3Cookbook", cookbook);
					FUtils.showFragmentWithArgs(G3WashingFragment.class, fragmentManager,
							bundle);
				// Case 4 has no break and falls into default, which only breaks, so the washing
				// fragment is still the only effect.
				default:
					break;
				}
			}
		} else if (!G3MainFragment.deviceReady && !G3MainFragment.hasError) {
			// 机器正在工作
			if (ConverUtils.bytesToLongHex(cookbook.getCookbookCode(), cookbook.getCookbookCode().length)
					.equalsIgnoreCase(G3MainFragment.currentCookbookCode)) {
				// The cookbook's code converted to hex matched the running code, ignoring case, so
				// this opens the progress screen for the running job: the washing screen for type
				// 4, or otherwise the work screen with the keep-warm and appointment state.
				Bundle bundle = new Bundle();
				if (cookbook.getType() == 4) {
					// 清洗
					bundle.putSerializable("G3Cookbook", cookbook);
					FUtils.showFragmentWithArgs(G3WashingFragment.class, fragmentManager,
							bundle);
				} else {
					bundle.putInt("isKeepWram", G3MainFragment.keepWarmState);
					bundle.putBoolean("isSubscribe", G3MainFragment.hasAppointment);
					bundle.putSerializable("G3Cookbook", cookbook);
					FUtils.showFragmentWithArgs(G3WorkAndFinishFragment.class, fragmentManager,
							bundle);
				}
			} else {
				// A different cookbook is running; if its code resolves, the washing and warming
				// codes get their own messages and any other code names the running recipe, and an
				// unresolved code gets a generic busy message.
				G3Cookbook g3Cookbook = G3MainFragment.resolveCookbook(
						G3MainFragment.currentCookbookCode, 3);
				if (g3Cookbook != null) {
					switch (G3MainFragment.currentCookbookCode) {
					case "0000000a":// 清洗中
						T.showToast(context, "正在清洗机器!");
						break;
					case "00000009":// 温热中
						T.showToast(context, "机器正在温热阶段!");
						break;
					default:
						T.showToast(context, g3Cookbook.getMenuname() + "正在制作中...");
						break;
					}
				} else {
					T.showToast(context, "机器正在工作中!");
				}
			}
		} else if (G3MainFragment.deviceReady && G3MainFragment.hasError) {
			// 机器异常
			T.showToast(context, "机器故障,请检查!");
		} else {
			// Reached only when the device is not ready and an error is set.
			T.showToast(context, "机器暂不能使用!");
		}
	}

	/**
	 * Caches the views of the normal row layout so getView does not search for them again when a
	 * row is recycled; the three text views get the shared typeface.
	 */
	public static class ViewHolder1 {
		public ImageView superscriptIv;
		public ImageView cookbookIv;
		public TextView titleTv;
		public TextView describeTv;
		public ImageView timeIv;
		public TextView timeTv;
		public ImageView cookbookInfoIv;

		public ViewHolder1(View tv, Typeface typeface) {
			superscriptIv = (ImageView) tv.findViewById(R.id.superscript_iv);
			cookbookIv = (ImageView) tv.findViewById(R.id.cookbook_iv);
			titleTv = (TextView) tv.findViewById(R.id.title_tv);
			describeTv = (TextView) tv.findViewById(R.id.cookbook_describe);
			timeIv = (ImageView) tv.findViewById(R.id.time_iv);
			timeTv = (TextView) tv.findViewById(R.id.time_tv);
			cookbookInfoIv = (ImageView) tv.findViewById(R.id.cookbook_info);
			titleTv.setTypeface(typeface);
			describeTv.setTypeface(typeface);
			timeTv.setTypeface(typeface);
		}
	}
	
	/**
	 * Caches the views of the warm and wash row layout, where only the function label uses the
	 * shared typeface.
	 */
	public static class ViewHolder2 {
		public ImageView cookbookIv;
		public ImageView functionIv;
		public TextView functionTv;

		public ViewHolder2(View tv, Typeface typeface) {
			cookbookIv = (ImageView) tv.findViewById(R.id.cookbook_iv);
			functionIv = (ImageView) tv.findViewById(R.id.function_iv);
			functionTv = (TextView) tv.findViewById(R.id.function_tv);
			functionTv.setTypeface(typeface);
		}
	}

	/**
	 * Set once in the constructor and passed to each holder as it is built.
	 */
	public Typeface typeface;
}
