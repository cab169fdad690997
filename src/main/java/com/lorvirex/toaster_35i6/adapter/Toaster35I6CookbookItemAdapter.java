/*
 * Binds MenuModule entries to recipe cells in a GridView, with its per-row rules in bindView.
 * getView recycles cells through a tagged ViewHolder and then calls bindView. refreshItem lets a
 * caller redraw only the time icon of one visible cell, without a full rebind; the holder reads
 * the module for that position from the adapter's current list. The GridView passed in must be the
 * one backed by this adapter, because refreshItem maps positions onto its children.
 */
package com.lorvirex.toaster_35i6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;

import java.util.List;

public class Toaster35I6CookbookItemAdapter extends BaseAdapter {

	public Context context;
	public List<MenuModule> menus;
	public AdapterSelectCallBack callBack;
	/**
	 * Used only by refreshItem, to turn an adapter position into a visible child view.
	 */
	public GridView gridView;

	public Toaster35I6CookbookItemAdapter(Context context, GridView gridView, List<MenuModule> menus, AdapterSelectCallBack callBack) {
		this.context = context;
		this.gridView = gridView;
		this.menus = menus;
		this.callBack = callBack;
	}

	/**
	 * Returns the raw list reference. ViewHolder.updateTimeIcon casts each element back to
	 * MenuModule.
	 */
	public static List getMenus(Toaster35I6CookbookItemAdapter adapter) {
		return adapter.menus;
	}

	@Override
	public int getCount() {
		return menus != null ? menus.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MenuModule module = menus.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.toaster35i6_layout_cookbook_items, parent, false);
			holder = new ViewHolder();
			holder.coverImage = (ImageView) convertView.findViewById(R.id.cookbook_iv);
			holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
			holder.functionLayout = (LinearLayout) convertView.findViewById(R.id.function_ll);
			holder.functionIcon = (ImageView) convertView.findViewById(R.id.function_iv);
			holder.functionText = (TextView) convertView.findViewById(R.id.function_tv);
			holder.hotColdText = (TextView) convertView.findViewById(R.id.hot_cool_menu_tv);
			holder.timeInfoLayout = (LinearLayout) convertView.findViewById(R.id.time_info_ll);
			holder.appointmentLayout = (LinearLayout) convertView.findViewById(R.id.mappo_lay);
			holder.timeIcon = (ImageView) convertView.findViewById(R.id.time_iv);
			holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
			holder.infoIcon = (ImageView) convertView.findViewById(R.id.info_iv);
			holder.superscriptIcon = (ImageView) convertView.findViewById(R.id.superscript_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// All per-row state is applied in bindView, which must set every view it relies on because
		// the holder may carry a different row's state.
		bindView(position,holder,module);
		return convertView;
	}
	/**
	 * Only swaps the reference and does not notify the view. Callers must call
	 * notifyDataSetChanged or refreshItem afterwards, or the grid keeps showing cells bound to the
	 * old list.
	 */
	public void setMenus(List<MenuModule> menus){
		this.menus = menus;
	}

	public void refreshItem(final int position) {
		//得到第一个可见的位置
		int visiblePosition = gridView.getFirstVisiblePosition();
		//如果点击的position小于第一个可见的位置或者大于最后一个可见的位置，那就说明
		//要更新的Item不在当前显示的页面上，不可见，所以不需要更新
		if (position - visiblePosition >= 0 && position <= gridView.getLastVisiblePosition()) {
			//得到要更新的item的view
			View view = gridView.getChildAt(position - visiblePosition);
			// The child index is the position minus the first visible position. With positions 12
			// to 23 on screen, position 15 maps to child 3, while 10 or 30 is skipped. The
			// instanceof check skips a child whose tag is not this adapter's ViewHolder.
			Object tag = view.getTag();
			if(tag instanceof ViewHolder) {
				ViewHolder holder = (ViewHolder) tag;
				// Only the time icon changes; every other view keeps what bindView last set.
				holder.updateTimeIcon(position);
			}
		}
	}

	private void bindView(final int position, ViewHolder holder, final MenuModule module) {
		// Reset because a recycled cell may have had the icon hidden by the product-type "8"
		// branch below.
		holder.infoIcon.setVisibility(View.VISIBLE);
		if (module.getIsLocation()) {
			// mtype "2" loads imgurl. Other location modules load iconpath, and a null or empty
			// iconpath sets home_content1 directly. Location images pass 6 as the loader's last
			// argument; non-location images pass 10.
			if (module.getMtype() != null && module.getMtype().equals("2")) {
				holder.superscriptIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImageWithSize(context, module.getImgurl(), holder.coverImage,
						R.drawable.home_content1, 6);
			} else {
				holder.superscriptIcon.setVisibility(View.GONE);
				if (module.getIconpath() == null || module.getIconpath().equals("")) {
					holder.coverImage.setImageResource(R.drawable.home_content1);
				} else {
					ImageLoader.getInstance().loadImageWithSize(context, module.getIconpath(), holder.coverImage,
							R.drawable.home_content1, 6);
				}
			}
			if(Cons.getModuleInfo().getProductType().equals("8")){
				holder.infoIcon.setVisibility(View.GONE);
			}
		} else {
			// The badge shows only when optype is "owner". Both branches set it, so recycled cells
			// never keep a stale badge.
			if (module.getOptype() != null&&module.getOptype().equals("owner")) {
				holder.superscriptIcon.setVisibility(View.VISIBLE);
			}
			else {
				holder.superscriptIcon.setVisibility(View.GONE);
			}
			if (module.getIconpath()!=null&& !module.getIconpath().equals("")) {
				ImageLoader.getInstance().loadImageWithSize(context, module.getIconpath(),
						holder.coverImage, R.drawable.home_content1, 10);
			}else {
				holder.coverImage.setImageResource(R.drawable.home_content1);
			}
		}

		// INVISIBLE keeps layout space. Drink type 2 below replaces it with GONE, so this order
		// matters.
		if(module.getSubscribe()==0){
			holder.appointmentLayout.setVisibility(View.INVISIBLE);
		}else{
			holder.appointmentLayout.setVisibility(View.VISIBLE);
		}
		// Menu codes "8" and "9" under product types "15361" and "15363" swap the title and time
		// row for the function row. getMuneCode() must be non-null, here and at the code "13"
		// check.
		if (Cons.getModuleInfo().getProductType().equals("15361")
				|| Cons.getModuleInfo().getProductType().equals("15363")) {
			if (module.getMuneCode().equals("8")
					|| module.getMuneCode().equals("9")) {
				holder.titleText.setVisibility(View.GONE);
				holder.timeInfoLayout.setVisibility(View.INVISIBLE);
				holder.functionLayout.setVisibility(View.VISIBLE);
				if (module.getMuneCode().equals("8")) {
					holder.functionIcon.setImageResource(R.drawable.user_make_icon);
				} else {
					holder.functionIcon.setImageResource(R.drawable.fermentation_make_icon);
				}
			} else {
				holder.titleText.setVisibility(View.VISIBLE);
				holder.timeInfoLayout.setVisibility(View.VISIBLE);
				holder.functionLayout.setVisibility(View.GONE);
			}
		} else {
			holder.titleText.setVisibility(View.VISIBLE);
			holder.timeInfoLayout.setVisibility(View.VISIBLE);
			holder.functionLayout.setVisibility(View.GONE);
		}
		// Type 2 also hides the appointment area, overriding the subscribe step above.
		if (module.getDrinktype() == 0) {
			holder.hotColdText.setVisibility(View.GONE);
		} else if (module.getDrinktype() == 1) {
			holder.hotColdText.setVisibility(View.VISIBLE);
			holder.hotColdText.setText("热饮");
		} else if (module.getDrinktype() == 2) {
			holder.hotColdText.setVisibility(View.VISIBLE);
			holder.hotColdText.setText("冷饮");
			holder.appointmentLayout.setVisibility(View.GONE);
		}

		// Placed last among the visibility steps, so for product type "8" with menu code "13" it
		// overrides the title, tag and time choices made above.
		if(module.getMuneCode().equals("13") && Cons.getModuleInfo().getProductType().equals("8")) {
			holder.titleText.setVisibility(View.GONE);
			holder.hotColdText.setVisibility(View.GONE);
			holder.timeInfoLayout.setVisibility(View.INVISIBLE);
			holder.functionLayout.setVisibility(View.VISIBLE);
			holder.functionIcon.setImageResource(R.drawable.sic_easy_wash);
		}
		// Same rule as updateTimeIcon, so a full bind and a partial refresh show the same icon for
		// a module.
		if(module.isRunningAppointment()){
			holder.timeIcon.setImageResource(R.drawable.icon_time_on);
		}else{
			holder.timeIcon.setImageResource(R.drawable.icon_time);
		}

		if (module.isLookedInfo()) {
			holder.infoIcon.setImageResource(R.drawable.icon_info_on);
		}else{
			holder.infoIcon.setImageResource(R.drawable.icon_info);
		}
		holder.titleText.setText(module.getName());
		holder.functionText.setText(module.getName());

		// New listeners capture this row's module on every bind, replacing those from the cell's
		// previous row.
		holder.appointmentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.selectAppointment(module);
			}
		});

		holder.infoIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.selectDetail(module);
			}
		});
	}


	/**
	 * An inner, non-static class: updateTimeIcon reads the enclosing adapter's list, so a holder
	 * works only with the adapter that created it.
	 */
	public final class ViewHolder {

		public ImageView coverImage;
		public TextView titleText;
		public LinearLayout functionLayout;
		public ImageView functionIcon;
		public TextView functionText;
		public TextView hotColdText;
		public LinearLayout timeInfoLayout;
		public LinearLayout appointmentLayout;
		public ImageView timeIcon;
		public TextView timeText;
		public ImageView infoIcon;
		public ImageView superscriptIcon;

		/**
		 * Reads the module at position from the adapter's current list. After setMenus shortens
		 * the list, a position past its end makes get throw.
		 */
		public void updateTimeIcon(int position) {
			MenuModule menuModule = (MenuModule) getMenus(Toaster35I6CookbookItemAdapter.this).get(position);
			if(menuModule.isRunningAppointment()){
                timeIcon.setImageResource(R.drawable.icon_time_on);
            }else{
                timeIcon.setImageResource(R.drawable.icon_time);
            }
		}

	}

	/**
	 * Implemented by the host. bindView calls selectAppointment and selectDetail; onSelect is not
	 * called here.
	 */
	public interface AdapterSelectCallBack {

		public void onSelect(MenuModule module);

		public void selectAppointment(MenuModule module);

		public void selectDetail(MenuModule module);

	}
}
