package com.solrivan.movetheball;

import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** MainActivity started under Robolectric and played by touches on its panel, as a player does. */
class Game {
	static final int TOP = 100;
	static final int MIDDLE = 950;
	static final int BOTTOM = 1800;
	static final int PLAY_X = 540;
	static final int PLAY_Y = 1100;
	static final int CONTINUE_Y = 1450;
	/** A point inside the Play button's black circle, beside its word, once the menu is in place. */
	static final int PLAY_CIRCLE_X = 440;
	static final int PLAY_CIRCLE_Y = 1130;
	private static final long TIMEOUT_MILLIS = 30000;

	final ActivityController<MainActivity> controller;
	final MainPanel panel;
	final ShadowScreen screen;
	private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
	private boolean fingerAtBottom;

	Game() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		panel = controller.get().mainPanel;
		screen = Shadow.extract(panel);
		waitFor("the menu", () -> screen.shows("Play"));
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	void waitForText(String text) {
		waitFor("\"" + text + "\" on screen", () -> screen.shows(text));
	}

	/** Waits for a frame drawn after now, so that the touches before it are on screen. */
	void waitForFrame() {
		int posted = screen.posted();
		waitFor("a new frame", () -> screen.posted() > posted + 1);
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		panel.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Whether a player of this raw resource is playing. */
	boolean playing(int rawId) {
		DataSource source = DataSource.toDataSource("android.resource://com.solrivan.movetheball/" + rawId);
		for (ShadowMediaPlayer player : players) {
			if (source.equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.STARTED) {
				return true;
			}
		}
		return false;
	}

	/** Taps Play, then the tutorial. */
	void toGame() {
		tap(PLAY_X, PLAY_Y);
		waitForText("Touch screen to start");
		tap(PLAY_X, MIDDLE);
		waitForText("Start Here");
	}

	/** Puts the finger down in the bottom bar, which starts the game. */
	void start() {
		touch(MotionEvent.ACTION_DOWN, PLAY_X, BOTTOM);
		fingerAtBottom = true;
		waitFor("the game to start", () -> !screen.shows("Start Here"));
	}

	/** Moves the finger to the other bar through a point in the middle that no ball covers. */
	void swipe() {
		touch(MotionEvent.ACTION_MOVE, freeX(), MIDDLE);
		fingerAtBottom = !fingerAtBottom;
		touch(MotionEvent.ACTION_MOVE, PLAY_X, fingerAtBottom ? BOTTOM : TOP);
	}

	private float freeX() {
		List<EnemyBall> balls = new ArrayList<>(panel.enemyBalls);
		for (int x = 60; x < 1080; x += 20) {
			boolean free = true;
			for (EnemyBall e : balls) {
				if (Math.abs(x - e.getX()) < e.getRadius() + 60 && Math.abs(MIDDLE - e.getY()) < e.getRadius() + 10) {
					free = false;
				}
			}
			if (free) {
				return x;
			}
		}
		throw new AssertionError("no free way through the balls");
	}

	/** Taps Continue and waits for the menu to slide back in, with its Play button black. */
	void continueToMenu() {
		tap(PLAY_X, CONTINUE_Y);
		waitFor("the menu to slide back", () -> screen.shows("Play") && screen.pixel(PLAY_CIRCLE_X, PLAY_CIRCLE_Y) == Color.BLACK);
		waitForFrame();
	}

	void pause() {
		controller.pause();
	}
}
