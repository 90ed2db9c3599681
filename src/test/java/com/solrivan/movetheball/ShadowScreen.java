// Stands in for the device's screen. Robolectric's SurfaceView has no surface, so this shadow gives
// every SurfaceView a surface that is valid once the view has a size, and canvases over a bitmap the
// size of the view, handed out about 16 ms apart as a display paces its frames. The frame last posted
// stays, with the texts drawn on it, for the tests and Play to read.
package com.solrivan.movetheball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

@Implements(SurfaceView.class)
public class ShadowScreen extends ShadowSurfaceView {
	private static final long FRAME_MILLIS = 16;

	@RealObject
	private SurfaceView view;
	private final Object lock = new Object();
	private Bitmap back;
	private Bitmap shown;
	private List<String> drawing = new ArrayList<>();
	private List<String> shownTexts = new ArrayList<>();
	private long lastFrame;
	private volatile int posted;

	private final Surface surface = new Surface() {
		@Override
		public boolean isValid() {
			synchronized (lock) {
				return view.getWidth() > 0 && view.getHeight() > 0;
			}
		}
	};

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			long wait = lastFrame + FRAME_MILLIS - System.currentTimeMillis();
			try {
				if (wait > 0) {
					Thread.sleep(wait);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			synchronized (lock) {
				if (back == null || back.getWidth() != view.getWidth() || back.getHeight() != view.getHeight()) {
					back = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
				}
			}
			List<String> texts = new ArrayList<>();
			drawing = texts;
			return new Canvas(back) {
				@Override
				public void drawText(String text, float x, float y, Paint paint) {
					texts.add(text);
					super.drawText(text, x, y, paint);
				}
			};
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (lock) {
				Bitmap posted = back;
				back = shown;
				shown = posted;
				shownTexts = drawing;
			}
			lastFrame = System.currentTimeMillis();
			posted++;
		}
	};

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** A copy of the frame last shown, or null before the first. */
	public Bitmap frame() {
		synchronized (lock) {
			return shown == null ? null : shown.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	/** The colour of a pixel in the frame last shown. */
	public int pixel(int x, int y) {
		synchronized (lock) {
			return shown.getPixel(x, y);
		}
	}

	/** How many frames have been shown. */
	public int posted() {
		return posted;
	}

	/** Whether the frame last shown has this text on it. */
	public boolean shows(String text) {
		synchronized (lock) {
			return shownTexts.contains(text);
		}
	}
}
