/*
 * Feeds a list view with recipe entries (MenuModule). getView reuses row views through a
 * ViewHolder stored in each view's tag. It picks the image source from the item's local flag and
 * shows a hot or cold label from its drink type. For non-local items, an info icon opens
 * WebBarActivity on the item's recipe path and then finishes the host screen, which requires the
 * context to be an Activity.
 */
package com.lorvirex.healthpot.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.ixvatia.activity.WebBarActivity;
import com.ixvatia.smart.MenuModule;

import java.util.List;

public class CookBookAdapter extends BaseAdapter { 

    public LayoutInflater inflater;
    /**
     * The caller's list is stored by reference, not copied, so later changes to it show after the
     * adapter is told the data changed.
     */
    public List<MenuModule> menuModules;
    /**
     * Used both for image loading and for starting WebBarActivity; the click handler casts it to
     * Activity.
     */
    public Context context;
    
    public CookBookAdapter(Context context,List<MenuModule> list) {
        this.context = context;
        menuModules = list;
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return menuModules.size();
    }
    
    @Override
    public Object getItem(int position) {
        return menuModules.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable if the list is reordered.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views are looked up only once; a recycled row reuses the
        // holder kept in its tag.
        if(convertView== null){
            convertView = inflater.inflate(R.layout.toaster35i6_layout_cookbook_items, parent,false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        MenuModule menuModule = menuModules.get(position);
        // Local items load a drawable by its positive image id, then fall back to a non-empty icon
        // path, then to the placeholder; non-local items always load imgurl.
        if(menuModule.getIsLocation()){
        	if(menuModule.getImageId()>0){	
        		ImageLoader.getInstance().loadImageWithSize(context, "drawable://"+menuModule.getImageId(), viewHolder.coverImage, R.drawable.home_content1, 10);
        	}else{
        		if(menuModule.getIconpath()!=null&&!menuModule.getIconpath().equals("")){
        			
        		ImageLoader.getInstance().loadImageWithSize(context, menuModule.getIconpath(), viewHolder.coverImage, R.drawable.home_content1, 10);
        		}else
        			viewHolder.coverImage.setImageResource(R.drawable.home_content1);
        	}
        }else{
            ImageLoader.getInstance().loadImageWithSize(context, menuModule.getImgurl(), viewHolder.coverImage, R.drawable.home_content1, 10);
        }
        viewHolder.titleText.setText(menuModule.getName());
        // Drink type 0 hides the label, 1 shows hot and 2 shows cold; any other value leaves the
        // state a recycled row already had.
        if(menuModule.getDrinktype()==0){
            viewHolder.hotColdText.setVisibility(View.GONE);
        }else{
            if(menuModule.getDrinktype()==1){
                viewHolder.hotColdText.setVisibility(View.VISIBLE);
                viewHolder.hotColdText.setText("热饮");
            }else if(menuModule.getDrinktype()==2){
                viewHolder.hotColdText.setVisibility(View.VISIBLE);
                viewHolder.hotColdText.setText("冷饮");
            }
        }
        // Hidden on every bind, whatever the item.
        viewHolder.mappoLayout.setVisibility(View.INVISIBLE);
        // Local items hide the info icon; others get a new listener on each bind, so a recycled
        // row never opens a previous item's target.
        if(menuModule.getIsLocation()){
            viewHolder.infoIcon.setVisibility(View.GONE);
        }else{
            viewHolder.infoIcon.setVisibility(View.VISIBLE);
            viewHolder.infoIcon.setOnClickListener(new MyOnClickListener(menuModule.getTargeturl()));
        }
        return convertView;
    }
    
    private Context getContext(){
        return context;
    }
    
    public class ViewHolder{
        public ImageView coverImage;
        public ImageView superscriptIcon;
        public TextView titleText;
        public TextView hotColdText;
        public LinearLayout mappoLayout;
        public ImageView timeIcon;
        public TextView timeText;
        public ImageView infoIcon;
        public LinearLayout functionLayout;
        public LinearLayout timeInfoLayout;
        /**
         * Looks up the views once per inflated row; the function layout is hidden here and never
         * shown by this adapter.
         */
        public ViewHolder(View view){
            coverImage    = (ImageView) view.findViewById(R.id.cookbook_iv);
            titleText     = (TextView) view.findViewById(R.id.title_tv);
            functionLayout = (LinearLayout) view.findViewById(R.id.function_ll);
            hotColdText      = (TextView) view.findViewById(R.id.hot_cool_menu_tv);
            mappoLayout   = (LinearLayout) view.findViewById(R.id.mappo_lay);
            timeIcon      = (ImageView) view.findViewById(R.id.time_iv);
            timeText      = (TextView) view.findViewById(R.id.time_tv);
            infoIcon      = (ImageView) view.findViewById(R.id.info_iv);
            superscriptIcon = (ImageView) view.findViewById(R.id.superscript_iv);
            timeInfoLayout  = (LinearLayout) view.findViewById(R.id.time_info_ll);
            functionLayout.setVisibility(View.GONE);
        }
    }
    
    
    public class MyOnClickListener implements View.OnClickListener{
    	public String targetUrl;
    	
    	public MyOnClickListener(String targetUrl){
    		this.targetUrl = targetUrl;
    	}
    	
		@Override
		public void onClick(View v) {
				Intent intent = new Intent(getContext(), WebBarActivity.class);
				intent.putExtra("from", "CookerFragment");
				// The page path is the recipes list prefix followed by the item's target url,
				// passed to WebBarActivity as the url extra.
				intent.putExtra("WebBarActivity.url", "/api/recipes/list/"+targetUrl);
                getContext().startActivity(intent);
                ((Activity)getContext()).finish();
			}
    }
}
