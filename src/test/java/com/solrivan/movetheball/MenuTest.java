/*
 * Checks the menu: its balls bounce inside the screen, Play leads through the tutorial to a game
 * started in the bottom bar, pausing keeps the menu, and the top-left button mutes and restores
 * the music and swaps its image.
 */
package com.solrivan.movetheball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MenuTest {
	/**
	 * The pixel colours expected at 10,10 for the sound-on and the muted button image.
	 */
	private static final int SOUND_COLOUR = 0xFF2E7D32;
	private static final int MUTE_COLOUR = 0xFF424242;
	private Game game;

	@Before
	public void start() {
		game = new Game();
	}

	@After
	public void stop() {
		game.pause();
	}

	@Test
	public void menuBallsMoveAndStayOnScreen() {
		// A copy, so the loop checks the same balls throughout.
		List<EnemyBall> balls = new ArrayList<>(game.panel.enemyBalls);
		EnemyBall fast = balls.get(0);
		// Placed at x 900 heading right by 8 px a move, this ball must reach the right edge at
		// 1080 and turn back within 120 frames, about two seconds at 16 ms a frame.
		fast.setX(900);
		fast.setDirection(1);
		fast.setAcceleration(8);
		int end = game.screen.posted() + 120;
		float farthest = 0;
		while (game.screen.posted() < end) {
			for (EnemyBall e : balls) {
				assertTrue("ball left the screen", e.getX() + e.getRadius() > 0 && e.getX() - e.getRadius() < 1080);
			}
			farthest = Math.max(farthest, fast.getX());
		}
		assertTrue(farthest + fast.getRadius() >= 1080);
		assertTrue(fast.getX() < 900);
	}

	@Test
	public void playLeavesTheMenuForTheTutorialAndTheGameStartsInTheBottomBar() {
		assertTrue(game.playing(R.raw.black_hole));
		game.tap(Game.PLAY_X, Game.PLAY_Y);
		assertFalse(game.playing(R.raw.black_hole));
		assertTrue(game.panel.interstitialAd.isLoaded());
		game.waitForText("Swipe up and down");
		assertTrue(game.panel.enemyBalls.isEmpty());

		game.tap(Game.PLAY_X, Game.MIDDLE);
		game.waitForText("Start Here");
		// A second tap on the middle does not start the game; only the touch in the bottom bar
		// does.
		game.tap(Game.PLAY_X, Game.MIDDLE);
		game.waitForFrame();
		assertTrue(game.screen.shows("Start Here"));
		assertFalse(game.playing(R.raw.game_face));

		game.start();
		assertTrue(game.playing(R.raw.game_face));
		assertTrue(game.panel.swipeTimer.thread.isAlive());
	}

	@Test
	public void pausingOnTheMenuKeepsItsBallsAndPlayStillLeadsToTheTutorial() {
		game.pause();
		game.controller.resume();
		game.waitForFrame();
		assertEquals(40, game.panel.enemyBalls.size());

		game.tap(Game.PLAY_X, Game.PLAY_Y);
		game.pause();
		game.controller.resume();
		game.waitForText("Swipe up and down");
	}

	@Test
	public void muteButtonSwapsImageAndMusic() {
		assertEquals(SOUND_COLOUR, game.screen.pixel(10, 10));
		// 50,50 falls on the mute button; muting stops the menu music at once and holds for the
		// game and the menu after it.
		game.tap(50, 50);
		assertFalse(game.playing(R.raw.black_hole));
		game.waitForFrame();
		assertEquals(MUTE_COLOUR, game.screen.pixel(10, 10));

		game.toGame();
		game.start();
		assertFalse(game.playing(R.raw.game_face));
		game.touch(android.view.MotionEvent.ACTION_UP, Game.PLAY_X, Game.BOTTOM);
		game.continueToMenu();
		assertFalse(game.playing(R.raw.black_hole));

		game.tap(50, 50);
		assertTrue(game.playing(R.raw.black_hole));
		game.waitForFrame();
		assertEquals(SOUND_COLOUR, game.screen.pixel(10, 10));
	}
}
