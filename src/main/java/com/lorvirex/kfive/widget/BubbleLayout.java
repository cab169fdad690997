/*
 * Animates rising bubbles on a view. A pooled background task adds a Bubble at random intervals
 * until MAX_COUNT exist, while onDraw moves each one, drops those at the edges, draws the rest and
 * calls invalidate so drawing repeats. The bubbles list is shared by both threads and guarded by
 * synchronizing on it. The first onDraw starts the task; startBubble bumps the generation so older
 * tasks exit and the next draw starts a new one.
 */
package com.lorvirex.kfive.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorvirex.bribenex.R;
import com.ixvatia.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 气泡UI 显示气泡效果
 */
public class BubbleLayout extends View {

	/** 气泡最大个数 */
	public static int MAX_COUNT = 8;

	/** 气泡集合 */
	public List<Bubble> bubbles = new ArrayList<Bubble>();

	/** 随机数 */
	public Random random = new Random();

	/** 视图宽度 */
	public int width;

	/** 视图高度 */
	public int height;

	/** 气泡图片 */
	public Bitmap mBubblebg = BitmapFactory.decodeResource(getResources(), R.drawable.kfive_bubble);

	/** 是否正在启动气泡效果 */
	public volatile boolean starting = false;

	/** 是否运行 */
	public volatile boolean running = true;

	/** 当前气泡生成任务的代号 */
	private volatile int generation = 0;

	public int count = 0;

	public BubbleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BubbleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BubbleLayout(Context context) {
		super(context);
	}

	/**
	 * 清除气泡并停止生成
	 */
	public void clearBubble() {
		// Locked because the background task adds to this same list.
		synchronized (bubbles) {
			bubbles.clear();
		}
		// Ends the adding loop at its next check; no new task starts until startBubble resets the
		// starting flag.
		running = false;
	}

	/**
	 * 绘制气泡(主要是位置变化) 此方法禁止写任何耗时方法
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Refreshed every frame because the background task reads these sizes to place new
		// bubbles.
		width = getWidth();
		height = getHeight();
		// Launches at most one task until startBubble clears this flag.
		if (!starting) {
			starting = true;
			ThreadPoolUtil.getProxy().execute(new BubbleRunable());
		}
		Paint paint = new Paint();
		// 0x91 is 145 of 255, so bubbles draw partly see-through.
		paint.setAlpha(0x91);
		synchronized (bubbles) {
		// Loops over a copy so bubbles can be removed from the real list inside the loop.
		List<Bubble> cloneBubbles = new ArrayList<Bubble>(bubbles);
		for (Bubble bubble : cloneBubbles) {
			if (bubble.getY() - bubble.getSpeedY() <= 0) {
				if (bubbles != null) {
					bubbles.remove(bubble);
				}
				continue;
			} else if (bubble.getX() - bubble.getRadius() <= 0) {
				if (bubbles != null) {
					bubbles.remove(bubble);
				}
				continue;
			} else if (bubble.getX() + bubble.getRadius() >= width) {
				if (bubbles != null) {
					bubbles.remove(bubble);
				}
				continue;
			}
			int index = bubbles.indexOf(bubble);
			// Keeps x a radius away from each side; e.g. width 300, radius 1, x 298.5, speedX 0.8
			// gives 299.
			if (bubble.getX() + bubble.getSpeedX() <= bubble.getRadius()) {
				bubble.setX(bubble.getRadius());
			} else if (bubble.getX() + bubble.getSpeedX() >= width - bubble.getRadius()) {
				bubble.setX(width - bubble.getRadius());
			} else {
				bubble.setX(bubble.getX() + bubble.getSpeedX());
			}
			bubble.setY(bubble.getY() - bubble.getSpeedY());
			bubbles.set(index, bubble);
			bubble.drawBubble(canvas, paint);
		}
		}
		// Asks for the next frame at once, which keeps the animation going without a timer.
		invalidate();
	}

	/**
	 * 重新启动气泡效果
	 */
	public void startBubble() {
		// Running tasks compare this with the value they captured and stop once it differs.
		generation++;
		running = true;
		starting = false;
	}

	/**
	 * 表示气泡(气泡内部类)
	 */
	public class Bubble {

		/** 矩阵 */
		public Matrix matrix;

		/** 位图 */
		public Bitmap gbBitmap;

		/** x轴方向速度 */
		public float speedX;

		/** y轴方向速度 */
		public float speedY;

		/** 半径 */
		public float radius;

		/** 半径速度 */
		public float speedC;

		/** x坐标 */
		public float x;

		/** y坐标 */
		public float y;

		/** 宽度 */
		public int width;

		/** 高度 */
		public int height;

		/** 初始化气泡 */
		public Bubble(int windowWidth, int windowHeight, Bitmap gb) {
			if (gb == null) {
				return;
			}
			gbBitmap = gb;
			matrix = new Matrix();
			reset(windowWidth, windowHeight, gb);
		}

		/**
		 * 重置气泡
		 * 
		 * @param windowWidth
		 * @param windowHeight
		 * @param gb
		 */
		private void reset(int windowWidth, int windowHeight, Bitmap gb) {
			// A bubble starts at the bottom edge with scale 1, growing by 1/200 per draw.
			radius = 1;
			speedC = (float) 1 / 200;
			width = gb.getWidth() / 1000;
			height = gb.getHeight() / 1000;
			// Drawn again until at least 1, so the upward speed lies in [1, 5).
			speedY = random.nextFloat() * 5;
			while (speedY < 1) {
				speedY = random.nextFloat() * 5;
			}
			// Random.nextInt throws unless the view width is above 0.
			x = random.nextInt(windowWidth);
			y = windowHeight;
			// Drawn from [-0.5, 0.5) with zero rejected, then doubled into [-1, 1).
			speedX = random.nextFloat() - 0.5f;
			while (speedX == 0.0f) {
				speedX = random.nextFloat() - 0.5f;
			}
			speedX = speedX * 2;
		}

		/**
		 * 绘制气泡
		 */
		public void drawBubble(Canvas canvas, Paint paint) {
			int windowWidth = canvas.getWidth();
			int windowHeight = canvas.getHeight();
			// A bubble about to pass the top starts over at the bottom.
			if (y - speedY <= 0) {
				reset(windowWidth, windowHeight, gbBitmap);
			} else {
				if (x + speedX <= 0) {
					x = 0;
				} else if (x + speedX >= windowWidth - width) {
					x = windowWidth - width;
				} else {
					x = x + speedX;
				}
				y = y - speedY;
			}
			// After 200 draws the scale reaches 2, so the bitmap draws at twice its size.
			radius = radius + speedC;
			matrix.setTranslate(x, y);
			// Scales about the bitmap's top-left corner, then places that corner at (x, y).
			matrix.preScale(radius, radius);
			canvas.drawBitmap(gbBitmap, matrix, paint);
		}

		public float getSpeedX() {
			return speedX;
		}

		public float getSpeedY() {
			return speedY;
		}

		public float getRadius() {
			return radius;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public void setX(float paramFloat) {
			this.x = paramFloat;
		}

		public void setY(float paramFloat) {
			this.y = paramFloat;
		}
	}

	public class BubbleRunable implements Runnable {
		/**
		 * Captured when the task is created, tying it to one startBubble call.
		 */
		private final int myGeneration = generation;

		private BubbleRunable() {
		}

		@Override
		public void run() {
			while (running && myGeneration == generation) {
				try {
					// Waits 0, 300 or 600 ms between tries.
					Thread.sleep(random.nextInt(3) * 300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				synchronized (bubbles) {
					// Checked again under the lock so a task from an older generation adds
					// nothing.
					if (myGeneration == generation && bubbles.size() < MAX_COUNT) {
						Bubble bubble = new Bubble(width, height, mBubblebg);
						bubbles.add(bubble);
					}
				}
			}
		}
	}

}
