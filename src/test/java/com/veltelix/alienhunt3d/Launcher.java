package com.veltelix.alienhunt3d;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import min3d.core.Object3d;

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

	static ActivityController<AlienHunt3D> controller;

	/** Builds the game and waits out the splash, which arms itself after a real 4 s. */
	static AlienHunt3D start() throws InterruptedException {
		registerMedia();
		controller = Robolectric.buildActivity(AlienHunt3D.class).create().start().resume().visible();
		frames(200);
		Thread.sleep(4300);
		frames(100);
		return controller.get();
	}

	/** The splash tap: the main menu, or the stored game. */
	static AlienHunt3D menu() throws InterruptedException {
		AlienHunt3D game = start();
		game.findViewById(R.id.startupmain).performClick();
		return game;
	}

	/** New game from the menu, then a tap on the stage cover: stage 1 runs. */
	static AlienHunt3D play() throws InterruptedException {
		AlienHunt3D game = menu();
		game.findViewById(R.id.newgame).performClick();
		game.findViewById(R.id.gameStart).performClick();
		return game;
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	static void press(AlienHunt3D game, int id) {
		touch(game.findViewById(id), MotionEvent.ACTION_DOWN, 1, 1);
		touch(game.findViewById(id), MotionEvent.ACTION_UP, 1, 1);
	}

	/** Stands the alien the given distance ahead of the man, at the crosshair's height. */
	static void lineUp(AlienHunt3D game, Object3d alien, float distance) {
		double heading = Math.toRadians(game.mainAngle);
		alien.position().x = game.man.position().x + (float) (distance * Math.cos(heading));
		alien.position().z = game.man.position().z - (float) (distance * Math.sin(heading));
		alien.position().y = game.getZDisp(alien) - 1.5f;
	}

	/** The drawable resource that an ImageView shows. */
	static int image(AlienHunt3D game, int id) {
		return shadowOf(((ImageView) game.findViewById(id)).getDrawable()).getCreatedFromResId();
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
