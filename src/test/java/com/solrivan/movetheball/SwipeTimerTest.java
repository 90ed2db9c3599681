/*
 * Checks SwipeTimer's countdown from eight bars, its stop, and where the ends of its bars lie on a
 * circle.
 */
package com.solrivan.movetheball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SwipeTimerTest {

	@Test
	public void aBarDropsEachEighthOfFifteenSecondsAndTurnsRedAtThree() {
		SwipeTimer timer = new SwipeTimer(300, 1600, 90);
		long start = System.currentTimeMillis();
		timer.startTimer();
		// Fifteen seconds over eight bars is 1875 ms a bar, so the first drop is allowed from 1850
		// ms and the second from 3700.
		Game.waitFor("a bar to drop", () -> timer.getCount() == 7);
		long elapsed = System.currentTimeMillis() - start;
		assertTrue("dropped after " + elapsed + " ms", elapsed >= 1850 && elapsed < 2500);
		assertEquals("#000000", timer.getTimerColor());
		Game.waitFor("a second bar to drop", () -> timer.getCount() == 6);
		assertTrue(System.currentTimeMillis() - start >= 3700);

		timer.setCount(3);
		Game.waitFor("the timer to turn red at three", () -> "#FF0000".equals(timer.getTimerColor()));
		timer.stopTimer();
		// Stopping refills the timer to eight bars.
		assertEquals(8, timer.getCount());
	}

	@Test(timeout = 10000)
	public void aStopRightAfterTheStartEndsTheTimer() {
		SwipeTimer timer = new SwipeTimer(300, 1600, 90);
		timer.startTimer();
		// stopTimer is expected to return only once the timer's thread has ended.
		timer.stopTimer();
		assertFalse(timer.thread.isAlive());
	}

	@Test
	public void barEndsLieOnTheCircleFromTheRightThenTheLeft() {
		SwipeTimer timer = new SwipeTimer(300, 1600, 90);
		timer.setTimerRadius(60);
		for (int bar = 1; bar <= 8; bar++) {
			// The test takes 90 and 300 as the circle's centre x and y; each bar end must lie 60
			// from it.
			float dx = timer.findBarEndXPosition(bar) - 90;
			float dy = timer.findBarEndYPosition(bar) - 300;
			assertEquals(60, Math.sqrt(dx * dx + dy * dy), 0.01);
			if (bar > 1 && bar < 5) {
				assertTrue("bar " + bar + " is on the right", dx > 0);
			} else if (bar > 5) {
				assertTrue("bar " + bar + " is on the left", dx < 0);
			}
		}
	}
}
