package com.veltelix.alienhunt3d;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the game in Robolectric, its host here: builds AlienHunt3D from the manifest, waits out
 * the splash, taps it, prints the screen shown and saves the window as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class Launcher {
	static final String[] SCREENS = {"mainLayout", "exitLayout", "settingsLayout", "aboutLayout", "instructionsLayout", "mainInterface"};

	/** The host's part: a device would decode the sounds, Robolectric's MediaPlayer needs their info. */
	static void registerMedia() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Runs the main looper's frames for the given time. */
	static void frames(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The name of the screen that setView shows, or gameLayout when none of them is visible. */
	static String screen(AlienHunt3D game) {
		for (String name : SCREENS) {
			if (game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName())).getVisibility() == View.VISIBLE) {
				return name;
			}
		}
		return "gameLayout";
	}

	/** Builds the game and waits out the splash, which arms itself after a real 4 s. */
	static AlienHunt3D start() throws InterruptedException {
		registerMedia();
		AlienHunt3D game = Robolectric.buildActivity(AlienHunt3D.class).create().start().resume().visible().get();
		frames(200);
		Thread.sleep(4300);
		frames(100);
		return game;
	}

	@Test
	public void launch() throws Exception {
		AlienHunt3D game = start();
		System.out.println("Screen: " + screen(game) + ", text: " + ((TextView) game.findViewById(R.id.maintext)).getText());
		game.findViewById(R.id.startupmain).performClick();
		frames(100);
		System.out.println("After a tap: " + screen(game));
		View window = game.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/screen.png");
	}
}
