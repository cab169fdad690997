/*
 * FrameLayout that stacks one MyListView per list and shows only the page at currentItem, with a
 * centred empty-text view behind them. setData builds or refreshes the pages. setCurrentItem
 * switches the page and notifies the listener. showCurrentPage sets which page is visible and
 * whether the empty text shows.
 */
package com.lorvirex.cookingmachine.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorvirex.cookingmachine.adapter.MyAdapter;
import com.ixvatia.smart.MenuModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of the "我的" lists (recent, favourites, uploads, drafts), one MyListView page each, shown
 * one at a time. A MyListView flings to the page above or below; the listener hears each change.
 */
public class VerticalViewPager extends FrameLayout {

    public interface OnPageChangeListener {
        void onPageSelected(int index);
    }

    public List<MyListView> pages = new ArrayList<>();
    public int currentItem;
    public TextView emptyView;
    public OnPageChangeListener pageChangeListener;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyView = new TextView(context);
        emptyView.setText("暂无食谱");
        emptyView.setGravity(Gravity.CENTER);
        // Added before any page, so the pages draw over it; showCurrentPage toggles it.
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * One page per list, in array order; later calls refresh the pages already built.
     */
    public void setData(List<MenuModule>[] lists) {
        for (int i = 0; i < lists.length; i++) {
            // Refreshing casts the existing adapter to MyAdapter; an array shorter than before
            // leaves the extra pages as they are.
            if (i < pages.size()) {
                ((MyAdapter) pages.get(i).getAdapter()).updateMenus(lists[i]);
            } else {
                MyListView page = new MyListView(getContext());
                page.setViewPager(this);
                page.setAdapter(new MyAdapter(getContext(), lists[i]));
                addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                pages.add(page);
            }
        }
        showCurrentPage();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int item) {
        // Negative, out-of-range and unchanged indexes are ignored; with 4 pages, item 4 is
        // dropped. Before any page exists, any non-negative index is kept.
        if (item < 0 || (pages.size() > 0 && item >= pages.size()) || item == currentItem) {
            return;
        }
        currentItem = item;
        showCurrentPage();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(item);
        }
    }

    private void showCurrentPage() {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == currentItem ? View.VISIBLE : View.GONE);
        }
        // Also empty when currentItem has no page yet; the size check runs first, so get() is
        // never out of range.
        boolean empty = currentItem >= pages.size() || pages.get(currentItem).getAdapter().getCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}
