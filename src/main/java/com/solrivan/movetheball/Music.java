package com.solrivan.movetheball;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

public class Music {
	int id;
	Context context;
	MediaPlayer mediaPlayer;
	boolean loop;

	public Music(int id, Context context, boolean loop) {
		this.context = context;
		this.id = id;
		this.loop = loop;
	}

	/**
	 * Does nothing while a player exists, so repeated calls never start a second stream; failures
	 * are only logged.
	 */
	public void startPlaying() {
		if (mediaPlayer == null) {
			try {

				mediaPlayer = MediaPlayer.create(context, id);
				mediaPlayer.setLooping(loop);
				Log.d("TAG", "CONST");
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("TAG", "error");
			}
		}
	}
	public void stopPlaying() {
		// A playing player is stopped; any player is released, and nulling it lets startPlaying
		// create a new one.
		if(mediaPlayer != null){
          if (mediaPlayer.isPlaying()) {
              mediaPlayer.stop();
          }
          mediaPlayer.release();
          mediaPlayer = null;
		}
      }
}
