/*
 * Binds a list of MenuModule recipes into grid cells, filling each cell's image, title, badge,
 * counters and reservation button. getView reuses a cell's ViewHolder through the view tag and
 * calls updateData. updateData ends with the holder's updataVisibility, which applies the
 * edit-mode selection look. datas, isEdit and isInternetCookList are shared state, replaced
 * through setList or setListreface. updateView repaints only the selection look of one visible
 * cell, without rebinding the grid.
 */
package com.lorvirex.y18.adapter;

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
import com.lorvirex.cookingmachine.dialog.ReservationDialog;
import com.lorvirex.bribenex.R;
import com.ixvatia.smart.MenuModule;
import com.ixvatia.util.Cons;

import java.util.List;

public class Y18GridviewAdapter extends BaseAdapter {

	public Context context;
	public List<MenuModule> datas;
	public LayoutInflater inflater;
	public boolean isEdit;
	/**
	 * Grid fed by this adapter; updateView uses its visible range to map a data index to an
	 * on-screen child view.
	 */
	public GridView mListView;
	/**
	 * Per-position selection flags, read by updataVisibility only when the list has the same size
	 * as datas; otherwise no cell is drawn as selected.
	 */
	public List<Boolean> isInternetCookList;

	public Y18GridviewAdapter(Context context, GridView mListView,List<MenuModule> datas,boolean isEdit,List<Boolean> isInternetCookList) {
		this.context = context;
		this.datas = datas;
		this.isEdit=isEdit;
		this.isInternetCookList = isInternetCookList;
		this.mListView=mListView;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Replaces data, edit flag and selection list, but asks for a redraw only outside edit mode;
	 * in edit mode the grid keeps its current cells until something else refreshes them, such as
	 * updateView for one position.
	 */
	public void setList(List<MenuModule> datas,boolean isEdit,List<Boolean> isInternetCookList) {
		this.datas = datas;
		this.isEdit=isEdit;
		this.isInternetCookList = isInternetCookList;
		if(!isEdit){
			notifyDataSetChanged();
		}
	}
	/**
	 * Same replacement as setList, but it always calls notifyDataSetChanged, in edit mode too.
	 */
	public void setListreface(List<MenuModule> datas,boolean isEdit,List<Boolean> isInternetCookList) {
		this.datas = datas;
		this.isEdit=isEdit;
		this.isInternetCookList = isInternetCookList;
			notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	public List<MenuModule> getDatas(){
		return datas;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// Inflates only when there is no recycled view and stores the holder as the tag, so the
		// child lookups run once per cell rather than on every bind.
		if (v == null) {
			v = inflater.inflate(R.layout.mycook_layout_cookbook_items, parent,false);
			holder = new ViewHolder(v);
			v.setTag(holder);
		}else {
			holder = (ViewHolder) v.getTag();
		}
		updateData(position, holder, datas.get(position));
		return v;
	}

	public void updateView(int index){
		// offset is the child index inside the visible window; for example, first visible 10 and
		// index 12 give child 2. Positions outside the window are skipped, since getView paints
		// them when they scroll in.
		int offset = index - mListView.getFirstVisiblePosition();

		if(offset >= 0 && index <= mListView.getLastVisiblePosition()){
			View view = mListView.getChildAt(offset);
			// Only children carrying a ViewHolder tag are updated; any other tag leaves the view
			// untouched.
			if(view.getTag() instanceof ViewHolder){
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				viewHolder.updataVisibility(index);
			}

		}
	}

	/**
	 * The cup text, label, badge and like count are reset first, since the branches below set
	 * them only for some recipes and a recycled holder would keep the previous recipe's.
	 */
	private void updateData(int position, ViewHolder holder, final MenuModule model) {
		holder.scyphus_tv.setText("");
		// Drink type 1 shows the hot-cup text and 2 the cold-cup text; 0 or any other value leaves
		// the reset empty text.
		if(model.getDrinktype()!=0){;
			if(model.getDrinktype()==1){
				holder.scyphus_tv.setText("热杯");
			}else if(model.getDrinktype()==2){
				holder.scyphus_tv.setText("冷杯");
			}
		}

		// Image source priority: a non-empty icon URL, then img1url, then imgurl. imgurl is
		// prefixed with Cons.IMAGE_BASE_URL only when it lacks it, e.g. "a.jpg" becomes
		// IMAGE_BASE_URL + "a.jpg". If all three are null, no image is requested.
		if (model.getIconurl()!=null&&!model.getIconurl().equals("")) {
			ImageLoader.getInstance().loadImageWithSize(context, model.getIconurl(), holder.cookbook_iv,R.drawable.home_content1,6);
		} else if (model.getImg1url() != null) {
			ImageLoader.getInstance().loadImageWithSize(context, model.getImg1url(), holder.cookbook_iv,R.drawable.home_content1,6);
		} else if (model.getImgurl() != null && model.getImgurl().contains(Cons.IMAGE_BASE_URL)) {
			ImageLoader.getInstance().loadImageWithSize(context, model.getImgurl(), holder.cookbook_iv,R.drawable.home_content1,6);
		}else if (model.getImgurl()!=null&&!model.getImgurl().contains(Cons.IMAGE_BASE_URL)){
			ImageLoader.getInstance().loadImageWithSize(context, Cons.IMAGE_BASE_URL + model.getImgurl(), holder.cookbook_iv,R.drawable.home_content1,6);
		}
		holder.hot_cool_menu_tv.setVisibility(View.VISIBLE);
		holder.hot_cool_menu_tv.setText("");
		// For product type "12291" and a menucode of 65537 or more, the cloud tag replaces the
		// hot/cool text. The cdtime check further down can make that text visible again.
		if (model.getMenucode()!=null&&Cons.getModuleInfo().getProductType().equals("12291")&&Integer.parseInt(model.getMenucode())>=65537) {
			holder.tv_cloud.setVisibility(View.VISIBLE);
			holder.hot_cool_menu_tv.setVisibility(View.GONE);
		}else{
			holder.tv_cloud.setVisibility(View.GONE);
		}

		// Several later steps write this same text view, so the last write wins: cdtime beats the
		// drink-type text, which beats this view count.
		if (model.getLookcount()!=null&&!model.getLookcount().equals("")) {
				holder.hot_cool_menu_tv.setText("浏览："+model.getLookcount());
		}
		// The badge checks run in order and each overwrites the last, so draft (mtype "4") beats
		// hot, and hot beats new.
		holder.superscript_iv.setVisibility(View.GONE);
		if (model.getIsnew()!=null&&model.getIsnew().equals("1")) {
			holder.superscript_iv.setVisibility(View.VISIBLE);
			holder.superscript_iv.setImageResource(R.drawable.icon_new);
		}
		//1是热门
		if (model.getIshot()==1) {
			holder.superscript_iv.setVisibility(View.VISIBLE);
			holder.superscript_iv.setImageResource(R.drawable.icon_hot);
		}
		if (model.getMtype()!=null&&model.getMtype().equals("4")) {
			holder.superscript_iv.setVisibility(View.VISIBLE);
			holder.superscript_iv.setImageResource(R.drawable.y18caogao);
		}
		// The title falls back to mname when menuname is null.
		if (model.getMenuname()!=null) {
			holder.title_tv.setText(model.getMenuname());
		}else{
			holder.title_tv.setText(model.getMname());
		}

		// The reservation layout is shown and tappable only for subscribe 1; INVISIBLE rather than
		// GONE keeps its space, so cells keep the same layout.
		if(model.getSubscribe()!=0 && model.getSubscribe()==1){
			holder.mappo_lay.setVisibility(View.VISIBLE);
			holder.mappo_lay.setOnClickListener(view -> ReservationDialog.show(context));
		}else{
			holder.mappo_lay.setVisibility(View.INVISIBLE);
		}

		holder.info_iv.setVisibility(View.GONE);
		// The drink-type text overwrites the view-count text set above when the type is 1 or 2.
		if (model.getDrinktype()==1) {//热饮
			holder.hot_cool_menu_tv.setText("热饮");
		} else if(model.getDrinktype()==2){//冷饮
			holder.hot_cool_menu_tv.setText("冷饮");
		}
		// A non-empty cdtime replaces both earlier texts and re-shows the view, even after the
		// cloud branch hid it.
		if (model.getCdtime()!=null&&!model.getCdtime().equals("")) {
			holder.hot_cool_menu_tv.setVisibility(View.VISIBLE);
			holder.hot_cool_menu_tv.setText(model.getCdtime());
		}
		//type为1时显示点赞
		if (model.getType() != null && model.getType().equals("1")&&model.getPcount()!=null&&!model.getPcount().equals("")) {
			holder.pcout_tv.setVisibility(View.VISIBLE);
			holder.hot_cool_menu_tv.setVisibility(View.GONE);
			holder.pcout_tv.setText("赞：" + model.getPcount());
		}else{
			holder.pcout_tv.setVisibility(View.GONE);
		}
		// Runs last so the edit-mode dimming is applied on top of the freshly bound content.
		holder.updataVisibility(position);
	}

	/**
	 * Caches one cell's child views. The constructor hides the time icon, time text and function
	 * row, and nothing in this adapter shows them again.
	 */
	public class ViewHolder {

		public ImageView  cookbook_iv,info_iv,superscript_iv,time_iv;
		public LinearLayout function_ll,mappo_lay,time_info_ll;
		public TextView title_tv,time_tv,hot_cool_menu_tv,scyphus_tv,pcout_tv,tv_cloud;
		public LinearLayout recipesmanager_ll_alpha;
		public ImageView recipesmanager_iv_selected;
		public ViewHolder(View v) {
			cookbook_iv = (ImageView) v.findViewById(R.id.cookbook_iv);
			title_tv=(TextView) v.findViewById(R.id.title_tv);
			title_tv.setMaxLines(5);
			function_ll=(LinearLayout) v.findViewById(R.id.function_ll);
			hot_cool_menu_tv=(TextView) v.findViewById(R.id.hot_cool_menu_tv);
			mappo_lay=(LinearLayout) v.findViewById(R.id.mappo_lay);
			time_iv=(ImageView) v.findViewById(R.id.time_iv);
			time_tv=(TextView) v.findViewById(R.id.time_tv);
			info_iv=(ImageView) v.findViewById(R.id.info_iv);
			superscript_iv=(ImageView) v.findViewById(R.id.superscript_iv);
			time_info_ll=(LinearLayout) v.findViewById(R.id.time_info_ll);
			scyphus_tv=(TextView) v.findViewById(R.id.scyphus_tv);
			tv_cloud=(TextView) v.findViewById(R.id.tv_cloud);
			pcout_tv=(TextView) v.findViewById(R.id.pcout_tv);
			recipesmanager_ll_alpha=(LinearLayout) v.findViewById(R.id.recipesmanager_ll_alpha);
			recipesmanager_iv_selected=(ImageView) v.findViewById(R.id.recipesmanager_iv_selected);
			time_iv.setVisibility(View.GONE);
			time_tv.setVisibility(View.GONE);
			function_ll.setVisibility(View.GONE);
		}

		/**
		 * In edit mode, with a size-matched selection list, a selected position is dimmed to 0.5
		 * alpha with its check icon shown. Every other case restores full alpha and hides the
		 * icon, so a recycled cell never keeps a stale selection.
		 */
		private void updataVisibility( int position){
			if(isEdit){
				if(isInternetCookList.size()==datas.size()){
					if(isInternetCookList.get(position)){
						recipesmanager_ll_alpha.setAlpha(0.5f);
						recipesmanager_iv_selected.setVisibility(View.VISIBLE);
					}else{
						recipesmanager_ll_alpha.setAlpha(1.0f);
						recipesmanager_iv_selected.setVisibility(View.GONE);
					}
				}else{
					recipesmanager_ll_alpha.setAlpha(1.0f);
					recipesmanager_iv_selected.setVisibility(View.GONE);
				}
			}else{
				recipesmanager_ll_alpha.setAlpha(1.0f);
				recipesmanager_iv_selected.setVisibility(View.GONE);
			}

		}
	}
}
