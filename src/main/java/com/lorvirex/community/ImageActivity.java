/*
 * Full-screen image viewer. start() puts one URL and a URL array into the intent. onCreate builds,
 * in code, a black FrameLayout that holds a ViewPager and a page counter at the bottom. Each page
 * is an ImageView created on demand and filled by Glide, and tapping a page finishes the activity.
 * The pager opens at the given URL's place in the array, and the counter updates on every page
 * change.
 */
package com.lorvirex.community;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.Arrays;

/**
 * H5 页面的大图浏览：左右滑动查看 pictureArray 中的图片，从 imageUrl 所在的那一张开始，点击图片关闭。
 */
public class ImageActivity extends AppCompatActivity {
    public static final String EXTRA_IMAGE_URL = "imageUrl";
    public static final String EXTRA_PICTURES = "pictureArray";

    public static void start(Context context, String imageUrl, String[] pictureArray) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        intent.putExtra(EXTRA_PICTURES, pictureArray);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
        String[] pictures = getIntent().getStringArrayExtra(EXTRA_PICTURES);
        // With no array, the single imageUrl becomes the only page; with neither, the pager has
        // zero pages.
        if (pictures == null || pictures.length == 0) {
            pictures = imageUrl == null ? new String[0] : new String[]{imageUrl};
        }
        // Final copy so the adapter and listener classes below can capture it.
        final String[] urls = pictures;
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        root.addView(pager);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 24 dp converted to pixels; at density 3 this is 72 px.
        lp.bottomMargin = (int) (24 * getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        setContentView(root);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(ImageActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(v -> finish());
                Glide.with(ImageActivity.this).load(urls[position]).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the same ImageView that instantiateItem added, when the pager drops a
                // page.
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + urls.length);
            }
        });
        // indexOf gives -1 when imageUrl is null and absent, or not in the array, so the first
        // page is used. For urls {a, b, c} and imageUrl b, start is 1 and the counter reads 2/3.
        int start = Math.max(0, Arrays.asList(urls).indexOf(imageUrl));
        pager.setCurrentItem(start);
        // Set here because the pager does not report selecting the page it is already on (start
        // 0). An empty array shows no text instead of 1/0.
        indicator.setText(urls.length == 0 ? "" : (start + 1) + "/" + urls.length);
    }
}
