/*
 * Checks Music over Robolectric's media player: repeated starts reuse one player, stop releases
 * it, and a track that has finished plays again after a stop.
 */
package com.solrivan.movetheball;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	@Test
	public void startKeepsOnePlayerAndStopReleasesIt() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// The third argument makes the player loop, as the next assertion shows.
		Music music = new Music(R.raw.game_face, RuntimeEnvironment.getApplication(), true);
		music.startPlaying();
		MediaPlayer player = music.mediaPlayer;
		assertTrue(player.isPlaying() && player.isLooping());
		music.startPlaying();
		assertSame(player, music.mediaPlayer);

		music.stopPlaying();
		assertNull(music.mediaPlayer);
		assertSame(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		music.startPlaying();
		assertTrue(music.mediaPlayer.isPlaying());
	}

	@Test
	public void aTrackThatEndedPlaysAgainAfterStop() {
		// A 1000 ms track with no preparation delay; idling the main looper two seconds lets it
		// play to its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Music music = new Music(R.raw.game_face, RuntimeEnvironment.getApplication(), false);
		music.startPlaying();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(music.mediaPlayer.isPlaying());

		music.stopPlaying();
		music.startPlaying();
		assertTrue(music.mediaPlayer.isPlaying());
	}
}
