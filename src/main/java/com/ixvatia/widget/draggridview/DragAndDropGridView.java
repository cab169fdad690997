/*
 * Grid view that reorders cells by long-press drag. A long press on a movable cell starts a
 * platform drag with the cell as its shadow. Each drag location event feeds the auto-scroll
 * runnable, and once the finger rests 300 ms over another movable cell, doDragItem asks the
 * adapter to move the item there, hides the new cell and animates the shifted neighbours on the
 * next draw. The optional delete and menu views report drops outside the grid to the listener, and
 * the end of the drag restores the hidden cell and cancels pending callbacks.
 */
package com.ixvatia.widget.draggridview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

public class DragAndDropGridView extends GridView implements AdapterView.OnItemLongClickListener, View.OnDragListener {
    public static final String TAG = "DragAndDropGridView";
    /**
     * Set by setAdapter. Every drag step calls it, so an adapter must be set before a long press.
     */
    public DragAndDropGridAdapter adapter;
    public DragAndDropListener dragAndDropListener;
    public View deleteView;
    public View netmenuView;
    public Vibrator mVibrator;
    /**
     * False while a reorder animation runs.
     */
    public boolean mAnimationEnd = true;

    /**
     * Current grid position of the dragged item, updated after each reorder once its animation has
     * started.
     */
    public int dragPosition;
    public int startPosition;
    /**
     * Cell the finger is resting over and waiting to swap with, or -1 when there is none.
     */
    public int preparePosition = -1;
    /**
     * True while mChangeItemRunnable is posted for preparePosition.
     */
    public boolean prepareChange;
    public Handler mHandler = new Handler();
    /**
     * Last drag y in grid coordinates, read by the scroll runnable.
     */
    public int yCoord;
    public int mColumnWidth;
    public boolean mNumColumnsSet;
    /**
     * Concrete column count used by the reorder animation; it stays AUTO_FIT until onMeasure
     * resolves it.
     */
    public int mNumColumns;
    public int mHorizontalSpacing;
    /**
     * Reads preparePosition only when it runs, so it swaps with the last cell the finger settled
     * on.
     */
    public Runnable mChangeItemRunnable = () -> doDragItem(preparePosition);
    public static final int speed = 20;
    public Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls 20 px toward the edge and reposts itself every 25 ms while the finger is
            // within 30 px of the bottom or 60 px of the top. Anywhere else it stops and scrolls
            // by zero.
            int scrollY = 0;
            if (getFirstVisiblePosition() == 0 && getLastVisiblePosition() == getCount() - 1) {
                mHandler.removeCallbacks(mScrollRunnable);
            }
            if (yCoord > getHeight() - 30) {
                scrollY = speed;
                mHandler.postDelayed(mScrollRunnable, 25);
            } else if (yCoord < 60) {
                scrollY = -speed;
                mHandler.postDelayed(mScrollRunnable, 25);
            } else {
                mHandler.removeCallbacks(mScrollRunnable);
            }
            smoothScrollBy(scrollY, 10);
        }
    };

    public DragAndDropGridView(Context context) {
        this(context, null);
    }

    public DragAndDropGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragAndDropGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // setNumColumns may already have run from the superclass constructor. This flag has no
        // initializer, so that count is kept, and AUTO_FIT is used only otherwise.
        if (!mNumColumnsSet) {
            mNumColumns = AUTO_FIT;
        }
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragPosition = position;
        preparePosition = -1;     // 初始化为-1
        mVibrator.vibrate(50);
        // Fixed items are refused, and the long press is consumed without starting a drag.
        if (!adapter.canMove(dragPosition)) {
            if (dragAndDropListener != null)
                dragAndDropListener.refuseStartDrag(dragPosition);
            return true;
        }
        if (deleteView != null) {
            deleteView.setVisibility(View.VISIBLE);
            // Entering the delete area hides it, redraws the grid and hands the current
            // dragPosition to the listener.
            deleteView.setOnDragListener((v, event) -> {
                if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                    if (deleteView != null)
                        deleteView.setVisibility(GONE);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    if (dragAndDropListener != null)
                        dragAndDropListener.onDropOutView(v, dragPosition);
                }
                return true;
            });
        }
        if (netmenuView != null) {
            // Same as the delete view, except that the listener is told first.
            netmenuView.setOnDragListener((v, event) -> {
                if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                    if (dragAndDropListener != null)
                        dragAndDropListener.onDropOutView(v, dragPosition);
                    if (deleteView != null)
                        deleteView.setVisibility(GONE);
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                return true;
            });
        }
        View.DragShadowBuilder builder = new View.DragShadowBuilder(view);
        setOnDragListener(this);
        // No clip data is attached, so drop targets learn the item only from dragPosition.
        startDrag(null, builder, null, 0);
        // Hides the pressed cell so only the shadow is visible.
        view.setVisibility(View.INVISIBLE);
        return false;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true for every action keeps this view receiving the rest of the drag's events.
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;
            case DragEvent.ACTION_DRAG_LOCATION:
                int x = (int) event.getX();
                int y = (int) event.getY();
                yCoord = y;
                prepareDragItem(x, y);
                break;
            case DragEvent.ACTION_DROP:
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                // Ending the drag restores the hidden cell and cancels scrolling and any swap
                // still waiting.
                onStopDrag();
                if (deleteView != null)
                    deleteView.setVisibility(GONE);
                mHandler.removeCallbacks(mScrollRunnable);
                mHandler.removeCallbacks(mChangeItemRunnable);
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                //  在拖动时，如果手指移出当前view的边界，就会触发ACTION_DRAG_EXITED事件
                break;
        }
        return true;
    }

    private void onStopDrag() {
        // Children are indexed from the first visible position, so a cell scrolled off screen
        // gives null and is skipped.
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        adapter.setHideItem(-1);
    }

    // 检测准备拖动元素
    private void prepareDragItem(int x, int y) {
        // pointToPosition gives -1 over gaps, and canMove decides whether that counts as movable.
        int position = pointToPosition(x, y);
        if (!adapter.canMove(position)) {
            if (dragAndDropListener != null)
                dragAndDropListener.refuseDrop(dragPosition, position);
            return;
        }
        // Example: dragging item 2 over item 5 posts a swap for 300 ms later. Further events over
        // 5 do not restart the timer, moving to 6 restarts it, and returning to 2 or to a gap
        // cancels it.
        if (position != dragPosition && position != -1) {
            if (position != preparePosition) {
                if (prepareChange) {
                    mHandler.removeCallbacks(mChangeItemRunnable);
                    prepareChange = true;
                    mHandler.postDelayed(mChangeItemRunnable, 300);
                } else {
                    prepareChange = true;
                    mHandler.postDelayed(mChangeItemRunnable, 300);
                }
                preparePosition = position;
            }
        } else if (prepareChange) {
            mHandler.removeCallbacks(mChangeItemRunnable);
            preparePosition = -1;
            prepareChange = false;
        }
        // Auto-scroll is restarted only when not every item is on screen.
        if (!(getFirstVisiblePosition() == 0 && getLastVisiblePosition() == getCount() - 1)) {
            mHandler.removeCallbacks(mScrollRunnable);
            mHandler.post(mScrollRunnable);
        }
    }

    /**
     * Returns the int extra named like this class from the first clip item's intent, or -1 when
     * the intent lacks it.
     */
    public int recodingMenu(DragEvent event) {
        ClipData data = event.getClipData();
        ClipData.Item menu = data.getItemAt(0);
        Intent item = menu.getIntent();
        return item.getIntExtra("DragAndDropGridView", -1);
    }

    public boolean delete(DragEvent event) {
        ClipData data = event.getClipData();
        ClipData.Item menu = data.getItemAt(0);
        Intent item = menu.getIntent();
        item.getIntExtra("DragAndDropGridView", -1);

        return true;
    }

    /**
     * Returns the status bar height in pixels, taken from the top of the window's visible frame.
     * When that is 0, the height is read through reflection from the platform's internal dimension
     * resource, and 0 is returned if that fails. The context must be an Activity.
     */
    public static int getStatusHeight(Context context) {

        int statusHeight = 0;
        Rect localRect = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int height = Integer.parseInt(localClass.getField("status_bar_height")
                        .get(localObject).toString());
                statusHeight = context.getResources().getDimensionPixelSize(height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    // 处理拖动效果
    private void animateReorder(final int oldPosition, final int newPosition) {
        // 后面的往前移还是前面的往后移，前者如果从上往下移，就变成了前面的往后移
        // oldPosition < newPosition这个属于后面的往前移
        boolean isForward = newPosition > oldPosition;  //判断是往前移动还是往后移动
        // Runs after the adapter has moved the item, so each cell between the old and new
        // positions now shows its neighbour's item and animates from that neighbour's cell back to
        // its own. Example with 4 columns, moving 1 to 6: cells 1 to 5 start one width to the
        // right, except cell 3. As the last cell in its row, it starts 3 widths left and one
        // height down, which is the place of cell 4.
        List<Animator> resultList = new LinkedList<>();
        if (isForward) {
            for (int pos = oldPosition; pos < newPosition; pos++) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                System.out.println(pos);
                if (view == null) {
                    continue;
                }
                // 往后移的时候，到结尾时需要换行往前移动，这是判断是否需要换行
                if ((pos + 1) % mNumColumns == 0) {
                    // 换行时往左侧反方向移动(每行的个数-1)*view的宽度，然后再向下移动一个view的高度到下一行
                    resultList.add(createTranslationAnimations(view,
                            -view.getWidth() * (mNumColumns - 1), 0, view.getHeight(), 0));
                } else {
                    resultList.add(createTranslationAnimations(view,
                            view.getWidth(), 0, 0, 0));
                }
            }
        } else {
            for (int pos = oldPosition; pos > newPosition; pos--) {
                View view = getChildAt(pos - getFirstVisiblePosition());
                if (view == null) {
                    continue;
                }
                // Backwards, each cell comes from the cell to its left, and a first-column cell
                // comes from the end of the row above.
                if ((pos + mNumColumns) % mNumColumns == 0) {
                    resultList.add(createTranslationAnimations(view,
                            view.getWidth() * (mNumColumns - 1), 0, -view.getHeight(), 0));
                } else {
                    resultList.add(createTranslationAnimations(view,
                            -view.getWidth(), 0, 0, 0));
                }
            }
        }
        AnimatorSet resultSet = new AnimatorSet();
        resultSet.playTogether(resultList);
        // All moves run together for 150 ms.
        resultSet.setDuration(150);
        resultSet.setInterpolator(new AccelerateDecelerateInterpolator());
        resultSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                mAnimationEnd = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimationEnd = true;
            }
        });
        resultSet.start();
    }

    private AnimatorSet createTranslationAnimations(View view, float startX,
                                                    float endX, float startY, float endY) {
        // Each animation ends at translation 0, the cell's laid-out spot; its duration comes from
        // the enclosing set.
        ObjectAnimator animX = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        ObjectAnimator animY = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(animX, animY);
        return animSetXY;
    }

    // 开始拖动元素
    private void doDragItem(int doDragPosition) {
        // Ignored when the target is the dragged cell itself or no cell.
        if (doDragPosition != dragPosition && doDragPosition != -1) {
            adapter.exchange(dragPosition, doDragPosition);
            // 让position位置的view隐藏
            adapter.setHideItem(doDragPosition);
            // setHideItem has triggered a refresh, so the animation waits for the next pre-draw,
            // when the cells already show the new order. dragPosition changes only there, after
            // animateReorder has read the old value.
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    observer.removeOnPreDrawListener(this);
                    animateReorder(dragPosition, doDragPosition);
                    dragPosition = doDragPosition;
                    return true;
                }
            });
            // Clears the pending swap, so the next hover must wait the full 300 ms again.
            preparePosition = -1;
            prepareChange = false;
            mHandler.removeCallbacks(mChangeItemRunnable);
        }
    }

    // 判断手指是否在删除view内
    private void inDelete(int x, int y) {
        if (deleteView == null || deleteView.getVisibility() != VISIBLE) {
            return;
        }
        int deleteX = (int) deleteView.getX();
        int deleteY = (int) deleteView.getY();
        if (x > deleteX && x < deleteX + deleteView.getWidth() && y > deleteY && y < deleteY + deleteView.getHeight()) {
            Toast.makeText(getContext(), "shan chu shijian", Toast.LENGTH_LONG).show();// 删除操作
        }

    }

    // 判断是否有item被点击
    private boolean isTouchInItem(View dragView, int x, int y) {
        if (dragView == null) {
            return false;
        }
        int leftOffset = dragView.getLeft();
        int topOffset = dragView.getTop();
        if (x < leftOffset || x > leftOffset + dragView.getWidth()) {
            return false;
        }
        if (y < topOffset || y > topOffset + dragView.getHeight()) {
            return false;
        }
        return true;
    }

    public DragAndDropListener getDragAndDropListener() {
        return dragAndDropListener;
    }

    public void setDragAndDropListener(DragAndDropListener dragAndDropListener) {
        this.dragAndDropListener = dragAndDropListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter set here must extend DragAndDropGridAdapter, or the cast throws
        // ClassCastException.
        this.adapter = (DragAndDropGridAdapter) adapter;
    }

    public void setDeleteView(View deleteView) {
        this.deleteView = deleteView;
    }

    public void setNetMenuView(View netmenuView) {
        this.netmenuView = netmenuView;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        mNumColumnsSet = true;
        this.mNumColumns = numColumns;
    }

    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
        mColumnWidth = columnWidth;
    }

    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);
        mHorizontalSpacing = horizontalSpacing;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Resolves AUTO_FIT into a concrete count for the animation. Example: grid width 1000,
        // column width 200 and spacing 20 give 5 columns, but (200+20)*5-20 = 1080 exceeds 1000,
        // so the count drops to 4. Without a column width, 2 is assumed.
        if (mNumColumns == AUTO_FIT) {
            if (mColumnWidth > 0) {
                int gridWidth = Math.max(MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                        - getPaddingRight(), 0);
                mNumColumns = gridWidth / (mColumnWidth);
                if (mNumColumns <= 0) {
                    mNumColumns = 1;
                }
                while (mNumColumns != 1 && (mColumnWidth + mHorizontalSpacing)
                        * mNumColumns - mHorizontalSpacing > gridWidth) {
                    mNumColumns--;
                }
            } else {
                mNumColumns = 2;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
