package com.solrivan.movetheball;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the game: MainActivity on a 1080x1920 screen, played by the touch script named by
 * -Dplay=FILE, one step a line: down X Y, move X Y, up X Y, wait MS, shot NAME (the frame last
 * shown, to target/NAME.png). With no script it waits two seconds and writes target/screen.png.
 * Run it with: mvn -q test -Dtest=Play -Dplay=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Play {

	@Test
	public void play() throws Exception {
		String script = System.getProperty("play");
		List<String> steps = script == null ? Arrays.asList("wait 2000", "shot screen") : Files.readAllLines(Paths.get(script));
		Game game = new Game();
		try {
			for (String line : steps) {
				String[] step = line.trim().split("\\s+");
				switch (step[0]) {
					case "down":
						game.touch(MotionEvent.ACTION_DOWN, Float.parseFloat(step[1]), Float.parseFloat(step[2]));
						break;
					case "move":
						game.touch(MotionEvent.ACTION_MOVE, Float.parseFloat(step[1]), Float.parseFloat(step[2]));
						break;
					case "up":
						game.touch(MotionEvent.ACTION_UP, Float.parseFloat(step[1]), Float.parseFloat(step[2]));
						break;
					case "wait":
						Thread.sleep(Long.parseLong(step[1]));
						break;
					case "shot":
						try (FileOutputStream out = new FileOutputStream("target/" + step[1] + ".png")) {
							game.screen.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
						}
						System.out.println("wrote target/" + step[1] + ".png");
						break;
					case "":
						break;
					default:
						throw new IllegalArgumentException("unknown step: " + line);
				}
			}
		} finally {
			game.pause();
		}
	}
}
