package com.lorvirex.ricecooker.timepicker.scroll;

//单个滚动步长,  滚动的距离和时长

public class Step {

	/**
	 * In milliseconds. It is also the delay before the next queued step runs.
	 */
	public static final int DEFAULT_DURATION = 250;

	// distance x
	public int distanceX;

	// distance y
	public int distanceY;

	// final x
	public int finalX = Integer.MAX_VALUE;

	// final y
	public int finalY;

	// scroll duration
	public int duration = DEFAULT_DURATION;

	public static Step ofDistance(int x, int y) {
		Step step = new Step();
		step.setDistanceX(x);
		step.setDistanceY(y);
		return step;
	}

	public static Step ofDistanceDuration(int x, int y, int duration) {
		Step step = new Step();
		step.setDistanceX(x);
		step.setDistanceY(y);
		step.setDuration(duration);
		return step;
	}

	/**
	 * Passing x = Integer.MAX_VALUE makes hasFinal false, so the step is treated as a
	 * zero-distance scroll instead.
	 */
	public static Step ofFinal(int x, int y) {
		Step step = new Step();
		step.setFinalX(x);
		step.setFinalY(y);
		return step;
	}

	public static Step ofFinalDuration(int x, int y, int duration) {
		Step step = new Step();
		step.setFinalX(x);
		step.setFinalY(y);
		step.setDuration(duration);
		return step;
	}

	/**
	 * @return the distanceX
	 */
	public int getDistanceX() {
		return distanceX;
	}

	/**
	 * @param distanceX
	 *            the distanceX to set
	 */
	public void setDistanceX(int distanceX) {
		this.distanceX = distanceX;
	}

	/**
	 * @return the distanceY
	 */
	public int getDistanceY() {
		return distanceY;
	}

	/**
	 * @param distanceY
	 *            the distanceY to set
	 */
	public void setDistanceY(int distanceY) {
		this.distanceY = distanceY;
	}

	/**
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * @return the finalX
	 */
	public int getFinalX() {
		return finalX;
	}

	/**
	 * @return the finalY
	 */
	public int getFinalY() {
		return finalY;
	}

	/**
	 * Only finalX is checked. finalY defaults to 0 and cannot mark a step on its own.
	 */
	public boolean hasFinal() {
		return this.finalX != Integer.MAX_VALUE;
	}

	/**
	 * @param duration
	 *            the duration to set
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setFinalX(int finalX) {
		this.finalX = finalX;
	}

	public void setFinalY(int finalY) {
		this.finalY = finalY;
	}

	@Override
	public String toString() {
		return "Step [distanceX=" + distanceX + ", distanceY=" + distanceY
				+ ", finalX=" + finalX + ", finalY=" + finalY + ", duration="
				+ duration + "]";
	}
}
