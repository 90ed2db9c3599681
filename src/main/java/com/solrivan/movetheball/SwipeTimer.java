package com.solrivan.movetheball;

/**
 * Countdown shown as bars around a circle; a background thread lowers count by one per bar
 * interval.
 */
public class SwipeTimer implements Runnable {
	Thread thread = null;
	private volatile boolean running = false;
	private float y;
	private float x;
	private float timerRadius = 20;
	private String timerColor = "#000000";
	private String timerNormalColor = "#000000";
	private String timerLowColor = "#FF0000";
	private int bars = 8;
	private float timerBarLineThickness = 10;
	private float topY;
	private float bottomY;
	private int count = bars;
	private int timerLength = 15;
	private long initialTime;

	public SwipeTimer(float topY, float bottomY, float x) {

		this.y = topY;
		this.topY = topY;
		this.bottomY = bottomY;
		this.x = x;
	}

	@Override
	public void run() {
		while (running) {

			if (count <= 3) {
				timerColor = timerLowColor;
			} else
				timerColor = timerNormalColor;

			// drop one bar each time another bar's share of the timer length has passed
			synchronized (this) {
				if (System.currentTimeMillis() > initialTime
						+ (1000 * (bars - count + 1) * timerLength / bars)) {
					// With 8 bars and length 15, one bar drops every 1875 ms: 7 left after 1.875 s,
					// 0 after 15 s, then it keeps going negative until moveTimer or stopTimer.
					count--;
				}
			}
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

	public void startTimer() {
		running = true;
		initialTime = System.currentTimeMillis();
		thread = new Thread(this);
		thread.start();
	}

	/**
	 * Refills all bars and restarts timing on the existing thread.
	 */
	public synchronized void moveTimer() {

		initialTime = System.currentTimeMillis();
		count = bars;

	}

	/**
	 * Needs startTimer first, as thread is null until then; the join is retried after each
	 * interrupt. All bars are full again afterwards, ready for the next game.
	 */
	public void stopTimer() {

		running = false;
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		count = bars;
	}

	/**
	 * Bars 1–4 land on the right half, 5–8 on the left. For radius 20, bar 2 has Y = y − 10 and X
	 * = x + √(400 − 100) ≈ x + 17.3.
	 */
	public float findBarEndXPosition(int barNumber) {

		float endYPos = findBarEndYPosition(barNumber);

		// bars in the first half lie on the right side of the circle, the rest on the left
		if(barNumber < (bars/2)+1)
			return (float) (x + Math.sqrt(Math.pow(timerRadius, 2) - Math.pow(endYPos - y, 2)));
		else
			return (float) (x - Math.sqrt(Math.pow(timerRadius, 2) - Math.pow(endYPos - y, 2)));
	}

	/**
	 * Fixed positions for bars 1–8 only, clockwise from the top; any other number gives 0.
	 */
	public float findBarEndYPosition(int barNumber) {

		float endYPos = 0;

		if (barNumber == 1)
			endYPos = y - timerRadius;
		else if (barNumber == 2)
			endYPos = y - timerRadius / 2;
		else if (barNumber == 3)
			endYPos = y;
		else if (barNumber == 4)
			endYPos = y + timerRadius / 2;
		else if (barNumber == 5)
			endYPos = y + timerRadius;
		else if (barNumber == 6)
			endYPos = y + timerRadius / 2;
		else if (barNumber == 7)
			endYPos = y;
		else if (barNumber == 8)
			endYPos = y - timerRadius / 2;
		return endYPos;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getTimerRadius() {
		return timerRadius;
	}

	public void setTimerRadius(float timerRadius) {
		this.timerRadius = timerRadius;
	}

	public String getTimerColor() {
		return timerColor;
	}

	public void setTimerColor(String timerColor) {
		this.timerColor = timerColor;
	}

	public String getTimerNormalColor() {
		return timerNormalColor;
	}

	public void setTimerNormalColor(String timerNormalColor) {
		this.timerNormalColor = timerNormalColor;
	}

	public String getTimerLowColor() {
		return timerLowColor;
	}

	public void setTimerLowColor(String timerLowColor) {
		this.timerLowColor = timerLowColor;
	}

	public int getBars() {
		return bars;
	}

	public void setBars(int bars) {
		this.bars = bars;
	}

	public float getTimerBarLineThickness() {
		return timerBarLineThickness;
	}

	public void setTimerBarLineThickness(float timerBarLineThickness) {
		this.timerBarLineThickness = timerBarLineThickness;
	}

	public float getTopY() {
		return topY;
	}

	public void setTopY(float topY) {
		this.topY = topY;
	}

	public float getBottomY() {
		return bottomY;
	}

	public void setBottomY(float bottomY) {
		this.bottomY = bottomY;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
