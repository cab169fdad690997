/*
 * A RelativeLayout that shows today's month and day and pages through a list of TodaylistBean
 * entries, each page holding a title, a description and a grid of images. setImageResources copies
 * the caller's list into bannerData, rebuilds the dot row and refreshes the adapter, which reads
 * bannerData directly. currentItem is shared by the page-change listener, the dot builder and the
 * auto-play task. The task advances currentItem on a background thread and posts to the handler,
 * which moves the pager on the thread that created the view. Taps on images and titles go to the
 * two listener fields.
 */
package com.ixvatia.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.qualania.ImageLoader;
import com.lorvirex.bribenex.R;
import com.ixvatia.adapter.base.CommonAdapter;
import com.ixvatia.adapter.base.ViewHolder;
import com.ixvatia.data.ListBean;
import com.ixvatia.data.TodaylistBean;
import com.ixvatia.util.AppUtils;
import com.ixvatia.util.ConverUtils;
import com.ixvatia.util.JYUmOnlineStatistics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MultipleItemBannerView extends RelativeLayout {
	public Context mContext;
	public ViewPager mViewPager;
	public ViewPagerAdapter mViewPagerAdapter;
	public LinearLayout pointGroup;
    public List<TodaylistBean> bannerData = null;
    public TextView month_now,day_now;

    public OnBanItemClickListener onBanItemClickListener;
	public OnBanTitleClickListener onBanTitleClickListener;

    /**
     * Starting page comes from ConverUtils.getTimeSlot(); setPoints selects it both in the dots
     * and in the pager.
     */
    public int currentItem = ConverUtils.getTimeSlot();  //获取当前时间的时间段
    /**
     * Still false when initView runs from the constructor, so auto-play only starts through
     * setAutoPlay(true).
     */
    public boolean isAutoPlay = false;
	
	/**
	 * 图片轮播线程池容器
	 */
	public ScheduledExecutorService scheduledExecutorService;

	/**
	 * Every constructor runs initView before initData, because initData writes to month_now and
	 * day_now, which initView assigns.
	 */
	public MultipleItemBannerView(Context context) {
		super(context);
		this.mContext = context;
		initView(context);
		initData();
	}
	
	public MultipleItemBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView(context);
		initData();
	}

	public MultipleItemBannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView(context);
		initData();
	}
	
	/**
	 * 设置数据
	 */
	private void initData(){
		Calendar calendar = Calendar.getInstance();//日历对象
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; for example, March gives 2,
		// then 3, then "三月".
		int month = calendar.get(Calendar.MONTH) + 1;//获取月份
		int day = calendar.get(Calendar.DAY_OF_MONTH);//获取日
		month_now.setText(getCH(month));
		day_now.setText(String.valueOf(day));
	}

	/**
	 * 数字+“月”转汉字+“月”
	 * @param month
	 * @return
	 */
	public String getCH(int month){
		// Any value outside 1 to 12 leaves this empty, and the empty string is returned.
		String chMonth = "";
		switch (month){
			case 1:
				chMonth = "一月";
				break;
			case 2:
				chMonth = "二月";
				break;
			case 3:
				chMonth = "三月";
				break;
			case 4:
				chMonth = "四月";
				break;
			case 5:
				chMonth = "五月";
				break;
			case 6:
				chMonth = "六月";
				break;
			case 7:
				chMonth = "七月";
				break;
			case 8:
				chMonth = "八月";
				break;
			case 9:
				chMonth = "九月";
				break;
			case 10:
				chMonth = "十月";
				break;
			case 11:
				chMonth = "十一月";
				break;
			case 12:
				chMonth = "十二月";
				break;
		}
		return chMonth;
	}

    public void setLimit(int limit) {
    }
	
	private void initView(Context context){
		// The layout is inflated unattached and only added to this view at the end of initView,
		// after it is wired up.
		View view = LayoutInflater.from(context).inflate(R.layout.multipleitembanner, this,false);
		mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
		pointGroup = (LinearLayout) view.findViewById(R.id.point_group);
		month_now = (TextView) view.findViewById(R.id.month_now);
		day_now = (TextView) view.findViewById(R.id.day_now);

		bannerData = new ArrayList<TodaylistBean>();
		
		mViewPagerAdapter = new ViewPagerAdapter();
		mViewPager.setAdapter(mViewPagerAdapter);
        // Keeps up to five pages on each side of the current one alive instead of recreating them.
        mViewPager.setOffscreenPageLimit(5);

        //给ViewPager添加事件监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Set when a drag ends in a settling phase; if it is still false at idle, the drag did
            // not change the page.
            private boolean isScrolled = false;

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					isScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					isScrolled = true;
					break;
				// Wrap-around: with 5 pages, an idle state on index 4 that did not settle jumps to
				// 0, and one on index 0 jumps to 4.
				case ViewPager.SCROLL_STATE_IDLE:
					//当前下标等于适配器的个数 - 1，且当前界面没有划过时执行
					if (mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount() - 1 && !isScrolled) {
						//跳转到第一张
						mViewPager.setCurrentItem(0); 
					//当前下标为0时，且当前界面没有划过时执行
					} else if (mViewPager.getCurrentItem() == 0 && !isScrolled) {
						//滑动时跳转的下标值适配器的个数-1，是指已经加载好的数组中的最后一张图片
						mViewPager.setCurrentItem(mViewPager.getAdapter().getCount() - 1);
					}
					break;
				default:
					break;
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageSelected(int position) {
			    // Storing the position lets auto-play continue from the page the user chose;
			    // exactly one dot, the one at this index, stays enabled.
			    currentItem=position;
			    for (int i = 0; i < pointGroup.getChildCount(); i++) {
					if(i==position ){
						pointGroup.getChildAt(i).setEnabled(true);
					}else{
						pointGroup.getChildAt(i).setEnabled(false);
					}
				}

                //友盟统计 今日推荐滑动
                String slideName = "";
                // Positions 0 to 3 map to their own labels, and any higher position, for example
                // 4, gets the last label; the label is sent as the Impression parameter of the
                // DailyRecipe event.
                if (currentItem == 0){
                	slideName = "早";
				} else if (currentItem == 1){
                	slideName = "午";
				} else if (currentItem == 2){
                	slideName = "下";
				}else if (currentItem == 3){
                	slideName = "晚";
				}else {
                	slideName = "夜";
				}

                JYUmOnlineStatistics.logEventWithParam(mContext, "DailyRecipe", "Impression", slideName);
			}
		});
        mViewPager.setFocusable(true);

        if (isAutoPlay) startPlay(); //启动轮播图切换
        addView(view);
	}


	/**
	 * 下方加载点状
	 * @param size(循环次数)
	 */
	private void setPoints(int size){
		// One ImageView is made per page. Its background is looked up by the name "point_" plus
		// the index, so each index needs its own drawable. Margins are raw pixels, while the size
		// is converted from dp.
		pointGroup.removeAllViews();
		for (int i = 0; i < size; i++) {
			ImageView point = new ImageView(mContext);
			LinearLayout.LayoutParams linearParams= new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			linearParams.rightMargin=16;
			linearParams.weight = 1.0F;
			linearParams.width = (int) AppUtils.dp2px(mContext, 16);
			linearParams.height = (int) AppUtils.dp2px(mContext, 16);
			linearParams.leftMargin = 16;
			point.setLayoutParams(linearParams);
			int resId = mContext.getResources().getIdentifier("point_"+i, "drawable", mContext.getPackageName());
			point.setBackgroundResource(resId);
			if (i==currentItem) {
				point.setEnabled(true);
			}else {
				point.setEnabled(false);
			}
			// This runs after bannerData has been filled, so the adapter already reports the new
			// count when the pager selects currentItem.
			mViewPagerAdapter.notifyDataSetChanged(); //刷新数据
			mViewPager.setCurrentItem(currentItem);
			pointGroup.addView(point);
		}
	}
	
	
	
	/**
	 * 执行轮播图切换任务
	 */
	private void startPlay(){
		// First tick after 1 second, then every 5 seconds. setAutoPlay only calls this when there
		// is no executor or it has been shut down.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		//将轮播图切换任务加入线程池并执行，本轮播图是5秒钟切换一次
		scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 5, TimeUnit.SECONDS);
	}
	
	/**
	 * 停止轮播图切换任务
	 */
	private void stopPlay(){
		//停止线程池中的所有任务，并关闭轮播图切换任务所在的线程
		scheduledExecutorService.shutdown();
	}
	
	/**
	 * 切换轮播图切换任务
	 */
	public class SlideShowTask implements Runnable{
		private SlideShowTask() {
		}

		@Override
		public void run() {
			synchronized (mViewPager) {
				int count = mViewPager.getAdapter().getCount();
				// With an empty adapter it returns early, avoiding a modulo by zero; with 5 pages,
				// currentItem 4 becomes 0.
				if (count == 0) return;
				currentItem = (currentItem + 1) % count;
				// The message carries no data; the handler reads the updated currentItem.
				handler.obtainMessage().sendToTarget();
			}
		}
	}
	
	// 自定义处理轮播的Handler
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Changing the page fires onPageSelected, which writes the same index back and
			// refreshes the dots.
			mViewPager.setCurrentItem(currentItem);
		}
	};
	
	/**
	 * @param isAutoPlay 设置轮播是否自动播放
	 * 
	 */
	public void setAutoPlay(boolean isAutoPlay){
		this.isAutoPlay = isAutoPlay;
		// Passing false only records the flag; an already running schedule keeps going.
		if (isAutoPlay && (scheduledExecutorService == null || scheduledExecutorService.isShutdown())) startPlay();
	}
	
	/**
	 * 设置相关参数(包括点击事件)
	 * imageData 图片数据
	 * onBanItemClickListener 点击事件接口
	 */
	public void setImageResources(List<TodaylistBean> imageData, OnBanItemClickListener onBanItemClickListener){
        // Copying into the view's own list keeps the adapter count equal to the dot count, even if
        // the caller later changes its list.
        bannerData.clear();
        bannerData.addAll(imageData);
        setImageUrl(imageData);
        // Setting this after the pages are built still works, because the image click handler
        // reads the field at click time.
        setOnBanItemClickListener(onBanItemClickListener);
	}
	
	/**
	 * @param imageData 数据集合
	 */
	public void setImageUrl(List<TodaylistBean> imageData){
		//加载点状
        setPoints(imageData.size());
        //刷新适配器
		mViewPagerAdapter.notifyDataSetChanged();

	}
	
	/**
	 * 轮播图片点击接口
	 *
	 */
	public interface OnBanItemClickListener{
		void onclick(ListBean listBean);
	}
	
	/**
	 * title点击事件接口
	 *
	 */
	public interface OnBanTitleClickListener{
		void onClick(TodaylistBean todaylistBean);
	}

	public void setOnBanItemClickListener(OnBanItemClickListener onBanItemClickListener){
		this.onBanItemClickListener = onBanItemClickListener;
	}
	
	public void setOnBanTitleClickListener(OnBanTitleClickListener onBanTitleClickListener){
        this.onBanTitleClickListener = onBanTitleClickListener;
	}
	
	public class ViewPagerAdapter extends PagerAdapter{

		private ViewPagerAdapter() {
		}

		@Override
		public int getCount() {
			return bannerData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page,
            // so new data and listeners appear.
            return POSITION_NONE;
        }
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(mContext).inflate(R.layout.multipleitem_banner_layout,container, false);
			TextView title = (TextView) view.findViewById(R.id.tv_recommendTitle);
			TextView desc = (TextView) view.findViewById(R.id.tv_recommendDesc);
			final TodaylistBean todaylistBean = bannerData.get(position);

			// The title listener is only attached if it was set before this page is created.
			if (onBanTitleClickListener != null) {
				OnClickListener onClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						onBanTitleClickListener.onClick(todaylistBean);
					}
				};

				title.setOnClickListener(onClickListener);
				desc.setOnClickListener(onClickListener);
			}

			String titleText = todaylistBean.getName();
			String descText = todaylistBean.getRemarks();

			// A null or empty name or remarks value keeps the text from the layout.
			if (titleText != null && !"".equals(titleText)) {
				title.setText(titleText);
			}

			if (descText != null && !"".equals(descText)) {
				desc.setText(descText);
			}

			GridView gridView = (GridView) view.findViewById(R.id.banner_gridView);

			// The grid lists the entry's ListBean items, and each cell loads its image with
			// posts_default as the placeholder.
			gridView.setAdapter(new CommonAdapter<ListBean>(mContext, bannerData.get(position).getList(), R.layout.item_multipleitem_banner) {
				@Override
				public void convert(ViewHolder holder, final ListBean pos) {
                ImageView img = (ImageView) holder.findView(lorvirex.com.akdevice.R.id.iv_img);
                ImageLoader.getInstance().loadImageWithSize(mContext, pos.getImgurl(), img, R.drawable.posts_default, 6);
                // 回调具体商品
                img.setOnClickListener(v -> {
					// A null listener makes image taps do nothing.
					if (onBanItemClickListener != null)
						onBanItemClickListener.onclick(pos);
				});

				}
			});

			// The inflated view itself is the page key, matching the identity check in
			// isViewFromObject and the removal in destroyItem.
			container.addView(view);

			return view;
		}
		
	}
}
