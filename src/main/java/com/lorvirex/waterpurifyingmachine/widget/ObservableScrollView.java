/*
 * A ScrollView that lets its first child be dragged past the top or bottom edge with resistance
 * and returns it when the finger lifts, and also reports every scroll change to registered
 * listeners. Touch events go to a GestureDetector whose onScroll moves the child by re-laying it
 * at an offset from the rectangle recorded in onLayout. On ACTION_UP or ACTION_CANCEL, relearPull
 * puts the child back and clears the shared offset and flags. onScrollChanged forwards each scroll
 * position to the listeners added through setCallbacks.
 */
package com.lorvirex.waterpurifyingmachine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ObservableScrollView extends ScrollView {

   public GestureDetector detector;

   public List<ScrollCallbacks> mCallbacks = new ArrayList<>(10);
   /**
    * Resistance factor: the content moves by this fraction of the finger's travel, so 20 px of
    * drag shifts it 10 px.
    */
   public float delyt = 0.5f;
   /**
    * Content bounds captured at the last layout; drags are offsets from it, and the release lays
    * the content back into it.
    */
   public Rect originalRect = new Rect();
   // 跟随手指的滑动距离
   public float oldMoveOffset = 0;
   // 手指抬起到原点的时间
   public final static int ANIM_TIME = 300;
   // 是否需要到原点的标志
   public boolean needPull;
   public View contentView;
   /**
    * Set when the stretch began at the bottom edge; on release the content then jumps back without
    * the animation.
    */
   public boolean hsScorllToBottom = false;
   /**
    * When false the gesture listener ignores scrolls, so the edge stretch is off while the
    * ScrollView still gets every event for its own scrolling.
    */
   public boolean isScroll = true;



   public ObservableScrollView() {
      super(null);
   }


   public ObservableScrollView(Context context, AttributeSet attrs) {
      super(context, attrs);
      init(context);
   }

   private void init(Context context) {
      detector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
         @Override
         public boolean onDown(MotionEvent e) {
            return false;
         }

         @Override
         public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                float velocityY) {
            return false;
         }

         @Override
         public void onLongPress(MotionEvent e) {

         }

         @Override
         public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                 float distanceY) {
            if(isScroll == false){
               return false;
            }
            // The content is fully scrolled down when its measured height fits within the scroll
            // offset plus the view height; the flags reset only once no offset remains, so a
            // stretch in progress keeps its state.
            if (contentView.getMeasuredHeight() <= getScrollY() + getHeight()) {
               needPull = true;
               hsScorllToBottom = true;
            } else if (oldMoveOffset == 0) {
               needPull = false;
               hsScorllToBottom = false;
            }
            // 滚动时
            if (distanceY > 0) {
               // A positive distance is upward finger motion; at the bottom it drives the offset
               // negative and lifts the content, e.g. distanceY 20 takes the offset from 0 to -10.
               if (needPull) {
                  oldMoveOffset = oldMoveOffset - distanceY * delyt;
                  contentView.layout(originalRect.left,
                            (int) (originalRect.top + oldMoveOffset),
                            originalRect.right,
                            (int) (originalRect.bottom + oldMoveOffset));
               }
            } else if (distanceY < 0) {
               // 滚到顶部时
               if (getScrollY() == 0) {
                  // Downward motion at the top pulls the content down: distanceY -20 adds 10 to
                  // the offset and lays the content 10 px below its rectangle.
                  float offset = -distanceY * delyt;
                  oldMoveOffset += offset;
                  contentView.layout(originalRect.left,
                            (int) (originalRect.top + oldMoveOffset),
                            originalRect.right,
                            (int) (originalRect.bottom + oldMoveOffset));
                  needPull = true;
               }
            }
            // Returning false leaves the event unconsumed here; the ScrollView still handles it in
            // onTouchEvent.
            return false;
         }

         @Override
         public void onShowPress(MotionEvent e) {
         }

         @Override
         public boolean onSingleTapUp(MotionEvent e) {
            return false;
         }
      }, getHandler());
   }

   public boolean isScroll() {
      return isScroll;
   }

   public void setScroll(boolean x) {
      isScroll = x;
   }

   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
      if (getChildCount() > 0) {
         // The first child is the view that gets stretched and restored.
         contentView = getChildAt(0);
      }
   }

   @Override
   public void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      // Read after the super layout so the rectangle holds the settled position that drags are
      // measured from.
      if (contentView != null) {
         // 初始化时内容视图的位置（即初始状态时，我们拉拖的允许范围边界）
         originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
      }
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {

      switch (ev.getAction()) {
         // ACTION_UP is not given to the detector and only triggers the return; ACTION_CANCEL goes
         // to the detector first and then also triggers it.
         case MotionEvent.ACTION_UP:
            relearPull();
            break;
         case MotionEvent.ACTION_CANCEL:
            detector.onTouchEvent(ev);
            relearPull();
            break;
         default:
            detector.onTouchEvent(ev);
            break;
      }
      // The ScrollView's normal handling runs for every action, so ordinary scrolling and flinging
      // go on alongside the stretch.
      return super.onTouchEvent(ev);
   }
   @Override
   public void draw(Canvas canvas) {
      super.draw(canvas);
   }

   /**
    * Restore the content view from the position it is dragged to its original position.
    * <p>
    * 从移动的地方回到原处
    */
   private void relearPull() {
      // Restores only after a stretch, and only while the content sits below the top or its bottom
      // is above the recorded bottom; otherwise the offset and flags are kept.
      if (needPull && (contentView.getTop() > 0 || contentView.getBottom() < originalRect.bottom)) {
         TranslateAnimation anim = new TranslateAnimation(0, 0,
                 contentView.getTop(),
                 originalRect.top);
         anim.setDuration(ANIM_TIME);
         // A stretch at the top is animated back; a stretch at the bottom just jumps back and
         // clears the bottom flag.
         if (!hsScorllToBottom) {
            contentView.startAnimation(anim);
            contentView.layout(originalRect.left,
                    originalRect.top,
                    originalRect.right,
                    originalRect.bottom);
         } else {
            hsScorllToBottom = false;
            contentView.layout(originalRect.left,
                    originalRect.top,
                    originalRect.right,
                    originalRect.bottom);
         }

         // Clearing both lets the next gesture start a fresh stretch from the recorded rectangle.
         needPull = false;
         oldMoveOffset = 0;
      }
   }

   @Override
   public int computeVerticalScrollRange() {
      return super.computeVerticalScrollRange();
   }

   @Override
   public void onScrollChanged(int l, int t, int oldl, int oldt) {
      super.onScrollChanged(l, t, oldl, oldt);
      if (mCallbacks != null) {
         // Each listener gets every change, in the order it was added.
         for (ScrollCallbacks callbacks : mCallbacks) {
            callbacks.onScrollChanged(l, t, oldl, oldt);
         }
      }
   }

   /**
    * Adds a new {@link ScrollCallbacks} listener. Listeners are addedd to a list. More than one listener
    * may be added.
    *
    * @param callbacks the new listener to add
    */
   public void setCallbacks(ScrollCallbacks callbacks) {
      // Appends without checking for duplicates, so a listener added twice is called twice.
      mCallbacks.add(callbacks);
   }

   public interface ScrollCallbacks {
      /**
       * Called on every scroll change of this view.
       *
       * @param dx   the current horizontal scroll origin
       * @param dy   the current vertical scroll origin
       * @param oldx the x before scrolling
       * @param oldy the y before scrolling
       */
      void onScrollChanged(int dx, int dy, int oldx, int oldy);
   }
}
