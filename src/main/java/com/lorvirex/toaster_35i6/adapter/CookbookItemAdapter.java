/*
 * Binds a list of MenuModule entries to recipe cells, all inflated from one layout. getView reuses
 * a recycled cell through the ViewHolder stored in its tag. It then sets the cover image, badge,
 * appointment and info controls, the title or function row, and the hot/cold tag, using the
 * module's fields and the product type from Cons.getModuleInfo(). Taps on the appointment area and
 * the info icon go to the AdapterSelectCallBack given at construction.
 */
package com.lorvirex.toaster_35i6.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;

import java.util.List;

public class CookbookItemAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Held by reference, not copied. getCount treats null as empty, but getItem and getView index
	 * it directly.
	 */
	public List<MenuModule> menus;
	public AdapterSelectCallBack callBack;

	public CookbookItemAdapter(Context context, List<MenuModule> menus, AdapterSelectCallBack callBack) {
		this.context = context;
		this.menus = menus;
		this.callBack = callBack;
	}

	/**
	 * Replaces the list reference and notifies the attached view, so getCount and getView read the
	 * new list on the next layout pass.
	 */
	public void setMenus(List<MenuModule> menus) {
		this.menus = menus;
		this.notifyDataSetChanged();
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
		// With no recycled cell, inflate one and cache its child views in a ViewHolder stored as
		// the tag, so later binds skip findViewById.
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

		// Cells are recycled, so the info icon is reset to visible before the branch below may
		// hide it. Without this reset, a cell reused from a row with a hidden icon would stay
		// hidden.
		holder.infoIcon.setVisibility(View.VISIBLE);
		// For location modules, mtype "2" shows the badge and loads imgurl, and any other mtype
		// loads iconpath. For example, isLocation true with mtype "2" gives a visible badge and
		// the imgurl image, with home_content1 as the placeholder.
		if (module.getIsLocation()) {
			if (module.getMtype() != null && module.getMtype().equals("2")) {
				holder.superscriptIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().loadImageWithSize(context, module.getImgurl(), holder.coverImage,
						R.drawable.home_content1, 10);
			} else {
				holder.superscriptIcon.setVisibility(View.GONE);
				ImageLoader.getInstance().loadImageWithSize(context, module.getIconpath(), holder.coverImage,
						R.drawable.home_content1, 10);
			}
			if(Cons.getModuleInfo().getProductType().equals("8")){
				holder.infoIcon.setVisibility(View.GONE);
			}
		} else {
			// Non-location modules show the badge only when optype is "owner". A null iconpath
			// sets home_content1 directly instead of calling the loader.
			if (module.getOptype() != null&&module.getOptype().equals("owner")) {
				 holder.superscriptIcon.setVisibility(View.VISIBLE);
			}
			else {
				holder.superscriptIcon.setVisibility(View.GONE);
			}
			if (module.getIconpath()!=null) {
				ImageLoader.getInstance().loadImageWithSize(context, module.getIconpath(),
						holder.coverImage, R.drawable.home_content1, 10);
			} else {
				holder.coverImage.setImageResource(R.drawable.home_content1);
			}
		}

		// INVISIBLE keeps the slot's space. Drink type 2 below replaces this with GONE, so this
		// step must run first.
		if(module.getSubscribe()==0){
			holder.appointmentLayout.setVisibility(View.INVISIBLE);
		}else{
			holder.appointmentLayout.setVisibility(View.VISIBLE);
		}
		// For product types "15361" and "15363", menu codes "8" and "9" replace the title and time
		// row with the function row and a code-specific icon. Every other case shows the title and
		// time row. getMuneCode() must be non-null here and below.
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
		// Type 0 hides the tag, and 1 and 2 show it with different text. Type 2 also removes the
		// appointment area.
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

		// Runs after the product-type and drink-type steps, so for product type "8" with menu code
		// "13" this function-row layout overrides their choices.
		if(module.getMuneCode().equals("13") && Cons.getModuleInfo().getProductType().equals("8")) {
			holder.titleText.setVisibility(View.GONE);
			holder.hotColdText.setVisibility(View.GONE);
			holder.timeInfoLayout.setVisibility(View.INVISIBLE);
			holder.functionLayout.setVisibility(View.VISIBLE);
			holder.functionIcon.setImageResource(R.drawable.sic_easy_wash);
		}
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
		
		// Each bind sets fresh listeners that capture this row's module, so a recycled cell
		// reports the module it currently shows.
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
		
		return convertView;
	}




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

		private ViewHolder() {
		}
	}

	/**
	 * Implemented by the host. The code here calls selectAppointment and selectDetail but not
	 * onSelect.
	 */
	public interface AdapterSelectCallBack {

		public void onSelect(MenuModule module);

		public void selectAppointment(MenuModule module);

		public void selectDetail(MenuModule module);

	}
}
