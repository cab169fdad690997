/*
 * Shows a four-page swipeable intro with a row of dots that tracks the current page. Before
 * building the pages, onCreate compares the app's signing certificate digest with a fixed value.
 * On a mismatch it sets the "firstFlag" preference to false and finishes the activity. The page
 * list is then filled, given to a ViewPager adapter, and a page listener keeps the checked dot in
 * step.
 */
package com.ixvatia.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.viewpager.widget.ViewPager;

import com.lorvirex.bribenex.R;
import com.lorvirex.ricecooker.timepicker.timepickutil.TextUtil;
import com.ixvatia.adapter.ViewPagerAdapter2;
import com.ixvatia.util.KotlinUtilKt;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends JyActivity {
	public List<View> pageViews;
	public RadioGroup dotGroup;


	/**
	 * Every page inflates the same guide4 layout and only changes the background image. Pages are
	 * added in order 0 to 3, matching the positions handled in onPageSelected.
	 */
	private void initPageViews() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.guide4, null);
		ImageView imageView = (ImageView)view.findViewById(R.id.iv_background);
		imageView.setImageResource(R.drawable.guide_01);
		pageViews.add(view);

		View view2 = inflater.inflate(R.layout.guide4, null);
		ImageView imageView2 = (ImageView)view2.findViewById(R.id.iv_background);
		imageView2.setImageResource(R.drawable.guide_02);
		pageViews.add(view2);

		View view3 = inflater.inflate(R.layout.guide4, null);
		ImageView imageView3 = (ImageView)view3.findViewById(R.id.iv_background);
		imageView3.setImageResource(R.drawable.guide_03);
		pageViews.add(view3);

		View view4 = inflater.inflate(R.layout.guide4, null);
		ImageView imageView4 = (ImageView)view4.findViewById(R.id.iv_background);
		imageView4.setImageResource(R.drawable.guide_04);
		pageViews.add(view4);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消标题
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏（可选）
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guideactivity);
		String shapreMd5 = KotlinUtilKt.getAppSignatureMd5(this);
		// If the digest cannot be read and comes back null, the comparison is skipped and the
		// intro runs normally.
		if (shapreMd5!=null){
			if(!TextUtil.isEqual(shapreMd5, "c7c71dd1327572b20c262e54669c5b4f")){
				SharedPreferences preferences = GuideActivity.this.getSharedPreferences("share_data", Context.MODE_PRIVATE);
				// commit writes the preference synchronously before finish is requested.
				preferences.edit().putBoolean("firstFlag", false).commit();
				finish();
			}
		}

		// The list must exist before initPageViews, which appends to it.
		pageViews = new ArrayList<View>();
		initPageViews();
		dotGroup = (RadioGroup) findViewById(R.id.rg_dot);
		// The pager starts at position 0, so the first dot is checked up front. onPageSelected
		// only fires on later changes.
		dotGroup.check(R.id.rb_dot1);

		ViewPager swipePage = (ViewPager) findViewById(R.id.viewpager);
		swipePage.setAdapter(new ViewPagerAdapter2(GuideActivity.this,pageViews));
		swipePage.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Positions above 3 leave the dots unchanged. A fifth page would need its own case
				// and radio button.
				switch (position) {
					case 0:
						dotGroup.check(R.id.rb_dot1);
						break;
					case 1:
						dotGroup.check(R.id.rb_dot2);
						break;
					case 2:
						dotGroup.check(R.id.rb_dot3);
						break;
					case 3:
						dotGroup.check(R.id.rb_dot4);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
}
