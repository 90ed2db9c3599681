/*
 * Checks that MainActivity puts the panel up with the menu, and that pausing the panel before it
 * has a screen to draw on does not hang.
 */
package com.solrivan.movetheball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {
	private Game game;

	@After
	public void stop() {
		if (game != null) {
			game.pause();
		}
	}

	@Test
	public void mainActivityShowsTheMenu() {
		game = new Game();
		ViewGroup content = game.controller.get().findViewById(android.R.id.content);
		assertSame(game.panel, content.getChildAt(0));
		assertTrue(game.screen.shows("RED BALLS"));
		assertTrue(game.screen.shows("High Score: 0"));
		assertEquals(Color.BLACK, game.screen.pixel(Game.PLAY_CIRCLE_X, Game.PLAY_CIRCLE_Y));
	}

	@Test
	public void pausingBeforeTheScreenIsReadyStopsTheGameThread() throws Exception {
		// Unlike setup(), this stops before visible(), so the panel has no size and ShadowScreen's
		// surface stays invalid.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
		// The pause runs on its own thread so that a hang shows as a live thread after the 10 s
		// join instead of blocking the test.
		Thread pausing = new Thread(controller.get().mainPanel::onPauseSurfaceView);
		pausing.start();
		pausing.join(10000);
		assertFalse("the pause is stuck waiting for the game thread", pausing.isAlive());
		controller.pause();
	}
}
