/*
 * Plays whole games through Game's touches and checks what the last shown frame says and draws,
 * how many balls there are, which music plays, the saved high score and how pausing ends a game.
 * Each test gets a fresh MainActivity from start() and pauses it in stop().
 */
package com.solrivan.movetheball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GameTest {
	private Game game;

	@Before
	public void start() {
		game = new Game();
	}

	@After
	public void stop() {
		game.pause();
	}

	private void gameOver(String reason) {
		game.waitForText("GAME OVER");
		assertTrue(game.screen.shows(reason));
	}

	/** Plays a game of this many swipes, then lifts the finger. */
	private void liftAfter(int swipes) {
		game.toGame();
		game.start();
		for (int i = 0; i < swipes; i++) {
			game.swipe();
		}
		// The finger is lifted on the middle line, away from both bars, and the tests expect that
		// to end the game with this reason.
		game.touch(MotionEvent.ACTION_UP, Game.PLAY_X, Game.MIDDLE);
		gameOver("Your finger left the screen");
	}

	@Test
	public void swipesToTheOtherBarScoreAndAddBalls() {
		game.toGame();
		game.start();
		// One ball after each of the first three swipes, two from the fourth and three at the
		// seventh, so one more every third swipe counting from the first.
		int[] ballsAfterSwipe = {1, 1, 1, 2, 2, 2, 3};
		for (int swipe = 1; swipe <= ballsAfterSwipe.length; swipe++) {
			game.swipe();
			game.waitForText("Points: " + swipe);
			assertEquals(ballsAfterSwipe[swipe - 1], game.panel.enemyBalls.size());
			if (swipe == 1) {
				EnemyBall first = game.panel.enemyBalls.get(0);
				// The first ball starts left of the screen; x above minus its radius means its
				// right edge, x plus radius, has passed 0 and it is in view.
				assertTrue(first.getX() < 0);
				Game.waitFor("the first ball to come in", () -> first.getX() > -first.getRadius());
			}
		}
	}

	@Test
	public void theNextTargetBarIsGreen() {
		game.toGame();
		game.start();
		game.waitForFrame();
		// The finger starts in the bottom bar, so the top bar at y 50 is the green target and the
		// bottom one at y 1900 is white; after one swipe they swap.
		assertEquals(Color.GREEN, game.screen.pixel(1000, 50));
		assertEquals(Color.WHITE, game.screen.pixel(1000, 1900));

		game.swipe();
		game.waitForText("Points: 1");
		game.waitForFrame();
		assertEquals(Color.WHITE, game.screen.pixel(1000, 50));
		assertEquals(Color.GREEN, game.screen.pixel(1000, 1900));
	}

	@Test
	public void aScoreWhileTheGameThreadMovesTheBallsKeepsTheGameRunning() throws Exception {
		CountDownLatch moving = new CountDownLatch(1);
		CountDownLatch scored = new CountDownLatch(1);
		// Its move() blocks on scored, so the thread moving the balls is held inside a move while
		// the swipe is handled; the ball keeps position 0,0 and radius 0, so freeX never has to
		// step around it.
		EnemyBall held = new EnemyBall(1080) {
			@Override
			public void move() {
				moving.countDown();
				try {
					scored.await();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		};
		game.toGame();
		game.start();
		game.panel.enemyBalls.add(held);
		// The swipe is made only once a move is under way, and the move is released only after it.
		assertTrue(moving.await(30, TimeUnit.SECONDS));
		game.swipe();
		scored.countDown();
		game.waitForText("Points: 1");
	}

	@Test
	public void runningOutOfTimeEndsTheGameAndTheNextStartsFull() {
		game.toGame();
		game.start();
		gameOver("You ran out of time");
		game.continueToMenu();
		game.toGame();
		game.start();
		// A new game after running out of time starts its timer again from all eight bars.
		assertEquals(8, game.panel.swipeTimer.getCount());
	}

	@Test
	public void gameOverSaysWhyAndShowsTheScores() {
		liftAfter(1);
		assertTrue(game.screen.shows("1"));
		assertTrue(game.screen.shows("NEW HIGH SCORE"));
		game.continueToMenu();

		game.toGame();
		game.start();
		// 1800 - 961 puts the finger at y 839; this move alone is expected to end the game with a
		// score of 0, with the best of 1 still shown.
		game.touch(MotionEvent.ACTION_MOVE, Game.PLAY_X, Game.BOTTOM - 961);
		gameOver("Your finger left the screen");
		assertTrue(game.screen.shows("0"));
		assertTrue(game.screen.shows("1"));
		game.continueToMenu();

		game.toGame();
		game.start();
		game.swipe();
		EnemyBall ball = game.panel.enemyBalls.get(0);
		game.swipe();
		// The ball may still be left of the screen, so x is clamped to 0; the finger goes along
		// the middle line first, then onto the ball's height.
		game.touch(MotionEvent.ACTION_MOVE, Math.max(0, ball.getX()), Game.MIDDLE);
		game.touch(MotionEvent.ACTION_MOVE, Math.max(0, ball.getX()), ball.getY());
		gameOver("You touched a ball");
		assertTrue(game.screen.shows("2"));
		assertTrue(game.screen.shows("NEW HIGH SCORE"));
		game.continueToMenu();

		// Scoring 2 again only ties the best, so no NEW HIGH SCORE shows.
		liftAfter(2);
		assertFalse(game.screen.shows("NEW HIGH SCORE"));
	}

	@Test
	public void aNewHighScoreIsKeptForTheNextStart() throws Exception {
		liftAfter(2);
		// The best score is kept in the app file highScore as a decimal line.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(game.controller.get().openFileInput("highScore")))) {
			assertEquals("2", reader.readLine());
		}
		game.pause();
		game = new Game();
		assertTrue(game.screen.shows("High Score: 2"));

		// Mode 0 opens the file empty; an empty file is expected to give a best of 0.
		game.controller.get().openFileOutput("highScore", 0).close();
		game.pause();
		game = new Game();
		assertTrue(game.screen.shows("High Score: 0"));
	}

	@Test
	public void continueBringsTheMenuBackAndShowsAnAdOnTheFirstAndThirdTime() {
		// Log counts add up across the loop: an ad after the first and third continue, none after
		// the second.
		int[] adsAfterContinue = {1, 1, 2};
		for (int ads : adsAfterContinue) {
			liftAfter(0);
			game.continueToMenu();
			assertEquals(40, game.panel.enemyBalls.size());
			assertTrue(game.playing(R.raw.black_hole));
			assertEquals(ads, ShadowLog.getLogsForTag("InterstitialAd").size());
		}
	}

	@Test
	public void pausingMidSwipeEndsTheGameAndResumingDrawsAgain() {
		game.toGame();
		game.start();
		game.touch(MotionEvent.ACTION_MOVE, Game.PLAY_X, Game.MIDDLE);
		game.pause();
		assertFalse(game.playing(R.raw.game_face));
		// The count is taken before resuming, so the wait needs a frame drawn after the resume.
		int posted = game.screen.posted();
		game.controller.resume();
		Game.waitFor("a frame after resuming", () -> game.screen.posted() > posted);
		gameOver("Your finger left the screen");
	}
}
