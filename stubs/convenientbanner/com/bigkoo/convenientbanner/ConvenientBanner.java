// Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner): only the members this app calls.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import java.util.ArrayList;
import java.util.List;

/** A ViewPager of pages built by Holder objects, with optional looping and timed auto turning. */
public class ConvenientBanner<T> extends RelativeLayout {
    private static final int LOOP_FACTOR = 300;
    private final ViewPager mViewPager;
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator mHolderCreator;
    private OnItemClickListener mOnItemClickListener;
    private boolean mCanLoop = true, mTurning;
    private long mTurningTime;
    private final Runnable mTurnTask = new Runnable() {
        @Override
        public void run() {
            if (!mTurning || mDatas.size() < 2) return;
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mAdapter.getCount()) next = 0;
            mViewPager.setCurrentItem(next, true);
            postDelayed(this, mTurningTime);
        }
    };
    private final PagerAdapter mAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return mCanLoop && mDatas.size() > 1 ? mDatas.size() * LOOP_FACTOR : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = position % mDatas.size();
            Holder<T> holder = (Holder<T>) mHolderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), real, mDatas.get(real));
            view.setOnClickListener(v -> {
                if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(real);
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the ViewPager is added: unlike the library, this stub draws no page indicator, and
        // touches do not pause auto turning.
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        mHolderCreator = holderCreator;
        mDatas = datas == null ? new ArrayList<T>() : datas;
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mAdapter.getCount() > mDatas.size() ? mDatas.size() * (LOOP_FACTOR / 2) : 0, false);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public void setCanLoop(boolean canLoop) {
        if (mCanLoop == canLoop) return;
        int real = mDatas.isEmpty() ? 0 : mViewPager.getCurrentItem() % mDatas.size();
        mCanLoop = canLoop;
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(mAdapter.getCount() > mDatas.size() ? mDatas.size() * (LOOP_FACTOR / 2) + real : real, false);
    }

    public ConvenientBanner startTurning(long autoTurningTime) {
        if (mTurning) stopTurning();
        mTurning = true;
        mTurningTime = autoTurningTime;
        postDelayed(mTurnTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        mTurning = false;
        removeCallbacks(mTurnTask);
    }
}
