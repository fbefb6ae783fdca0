/*
 * Drives the game end to end in Robolectric, one test per job, acting only through real clicks,
 * long clicks, back presses and touch events. Each test builds the activity with Launcher's start,
 * menu or play, or with the local stage helper. It then advances the main looper with frames so
 * the game's 33 ms frame loop runs before checking views, preferences, media players and scene
 * positions. Preferences live in the "pref" file, and a value put there before a tap is what that
 * tap reads. The static helpers here are shared with RulesTest through a static import.
 */
package com.veltelix.alienhunt3d;

import static com.veltelix.alienhunt3d.Launcher.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import min3d.core.Object3d;

/** One test a job of the game, each through the game as it joins itself. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	static String text(AlienHunt3D game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the key is absent, which lets a test check that a stored snapshot was
	 * removed.
	 */
	static String pref(AlienHunt3D game, String key) {
		return game.getSharedPreferences("pref", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * commit() writes synchronously, so the value is in place before the next click reads it.
	 */
	static void putPref(AlienHunt3D game, String key, String value) {
		game.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * Stands the alien 14 units ahead of the man, then makes nine presses on stop-all with no
	 * frames between them; nine hits are what kill an alien in shootingHitsAndTheNinthHitKills.
	 */
	static void kill(AlienHunt3D game, Object3d alien) {
		lineUp(game, alien, 14);
		for (int hit = 0; hit < 9; hit++) {
			press(game, R.id.stopall);
		}
	}

	@Test
	public void launchShowsTheSplashThenTheMenu() throws Exception {
		AlienHunt3D game = start();
		assertEquals("mainLayout", screen(game));
		assertEquals("轻触继续", text(game, R.id.maintext));
		// The splash tap, with no stored game, opens the main menu.
		game.findViewById(R.id.startupmain).performClick();
		assertEquals("mainInterface", screen(game));
	}

	@Test
	public void newGameLoadsTheStageAndPlays() throws Exception {
		AlienHunt3D game = menu();
		// The cover for stage 1 shows first, and the stage only runs once the cover is tapped.
		game.findViewById(R.id.newgame).performClick();
		assertEquals("gameLayout", screen(game));
		assertEquals(R.drawable.housestart1, image(game, R.id.gameStart));
		game.findViewById(R.id.gameStart).performClick();
		assertEquals(View.INVISIBLE, game.findViewById(R.id.gameStart).getVisibility());
		assertTrue(game.mp.isLooping() && game.mp.isPlaying());
		assertTrue(game.house1.isVisible());
		assertFalse(game.house2.isVisible());
		assertEquals(R.drawable.normal11, image(game, R.id.xhealth12));
		// Stage 1 aliens start in the normal state, in a ring between 40 and 50 units from the
		// origin, measured in the x-z plane.
		Object3d alien = game.aliens1[0];
		assertEquals("normal", game.state[game.getCharactersIndex(alien)]);
		float x = alien.position().x, z = alien.position().z;
		assertTrue(Math.hypot(x, z) > 40 && Math.hypot(x, z) < 50);
		// 300 ms is about nine frames of 33 ms; a change in either x or z is enough to count as
		// movement.
		frames(300);
		assertFalse(game.gamePaused);
		assertTrue(x != alien.position().x || z != alien.position().z);
	}

	@Test
	public void continueOpensTheStoredStageAndOffersTheSnapshot() throws Exception {
		AlienHunt3D first = play();
		// A kill stores a snapshot under savedData_, which the continue dialog later offers.
		kill(first, first.aliens1[0]);
		assertNotNull(pref(first, "savedData_"));
		// Progress is stored as "stage:points"; "2:120" opens stage 2 with the score 120, whose
		// tens digit 2 shows on x34 (x31 to x35 hold five digits, with x35 holding the ones).
		putPref(first, "savedData3", "2:120");
		AlienHunt3D game = menu();
		assertEquals(View.VISIBLE, game.findViewById(R.id.continu).getVisibility());
		game.findViewById(R.id.continu).performClick();
		assertEquals(2, game.stage_number);
		assertEquals(R.drawable.housestart2, image(game, R.id.gameStart));
		assertEquals(R.drawable.x2, image(game, R.id.x34));
		game.findViewById(R.id.gameStart).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你要继续游戏吗？", shadowOf(dialog).getMessage().toString());
		// Accepting brings back the snapshot taken on stage 1 with one alien shot, in place of the
		// stored stage 2.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(10);
		assertEquals(1, game.stage_number);
		assertEquals(1, game.getNumberShot());
	}

	@Test
	public void movementIsBlockedAndCreepsAfterThreePresses() throws Exception {
		AlienHunt3D game = play();
		// Holding up for 200 ms moves the man forward along x from the origin.
		touch(game.findViewById(R.id.up), MotionEvent.ACTION_DOWN, 1, 1);
		frames(200);
		touch(game.findViewById(R.id.up), MotionEvent.ACTION_UP, 1, 1);
		assertTrue(game.man.position().x > 1);
		// At x 9.8, z 13 the man is against a box; two presses are fewer than the three needed to
		// creep past, so x stays exactly 9.8.
		game.man.position().setAll(9.8f, 0, 13);
		press(game, R.id.up);
		press(game, R.id.up);
		frames(100);
		assertEquals(9.8f, game.man.position().x, 0);
		// The third press, held, creeps past the block and costs the man health, so xhealth12 no
		// longer shows normal11.
		touch(game.findViewById(R.id.up), MotionEvent.ACTION_DOWN, 1, 1);
		frames(200);
		assertTrue(game.man.position().x > 9.8f);
		assertNotEquals(R.drawable.normal11, image(game, R.id.xhealth12));
		touch(game.findViewById(R.id.up), MotionEvent.ACTION_UP, 1, 1);
		// At z 16.2 a single held left press is blocked and does not creep, so z stays put.
		game.man.position().setAll(13, 0, 16.2f);
		touch(game.findViewById(R.id.left), MotionEvent.ACTION_DOWN, 1, 1);
		frames(100);
		assertEquals(16.2f, game.man.position().z, 0);
	}

	@Test
	public void draggingTurnsTheManAndRaisesTheCamera() throws Exception {
		AlienHunt3D game = play();
		View view = game.findViewById(R.id.scene1Holder);
		float height = game.scene.camera().position.y;
		// A 100 px drag in x turns the man by 7 * 100 / -75, about -9.33 degrees, at the default
		// sensitivity 75. The 50 px in y raises the camera.
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 200, 150);
		frames(50);
		assertEquals(7 * 100 / -75f, game.mainAngle, 0.01);
		assertTrue(game.scene.camera().position.y > height);
	}

	@Test
	public void shootingHitsAndTheNinthHitKills() throws Exception {
		AlienHunt3D game = play();
		Object3d alien = game.aliens1[0];
		// At 14 units straight ahead the alien is under the crosshair, so every press of stop-all
		// is a hit.
		lineUp(game, alien, 14);
		float houseZ = game.house1.position().z;
		touch(game.findViewById(R.id.stopall), MotionEvent.ACTION_DOWN, 1, 1);
		assertTrue(game.mp2.isPlaying());
		// Holds on to the first shot's player; by the eighth hit it has reached the END state.
		MediaPlayer shot = game.mp2;
		assertEquals("midshot", game.man.playing);
		assertEquals(houseZ + 1, game.house1.position().z, 0.001);
		assertEquals(R.drawable.normal2, image(game, R.id.health4));
		touch(game.findViewById(R.id.stopall), MotionEvent.ACTION_UP, 1, 1);
		// Hits 2 to 8; after them xhealth12 shows normal33, and it goes back to normal11 once the
		// kill lands.
		for (int hit = 2; hit <= 8; hit++) {
			press(game, R.id.stopall);
		}
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(shot).getState());
		assertEquals(R.drawable.normal33, image(game, R.id.xhealth12));
		int index = game.getCharactersIndex(alien);
		// The ninth hit marks the alien shot and drops it to y = -20. The score then passes 9,
		// while x31, the leading digit, stays blank (xx).
		press(game, R.id.stopall);
		assertTrue(game.shot[index]);
		assertEquals(-20f, alien.position().y, 0);
		int points = game.getPoints();
		assertTrue(points > 9);
		assertEquals(R.drawable.xx, image(game, R.id.x31));
		// Compares x35 with the ones-digit drawable x0 + points % 10, so it holds only while x0 to
		// x9 have consecutive ids.
		assertEquals(R.drawable.x0 + points % 10 + 1, image(game, R.id.x35) + 1);
		assertEquals(R.drawable.normal11, image(game, R.id.xhealth12));
		assertNotNull(pref(game, "savedData_"));
	}

	@Test
	public void theCrosshairChangesWhenAnAlienIsLinedUp() throws Exception {
		AlienHunt3D game = play();
		// After 100 ms with nothing lined up, the plain crosshair shows.
		frames(100);
		assertEquals(R.drawable.crosshair, image(game, R.id.crosshaired));
		Object3d alien = game.aliens1[0];
		lineUp(game, alien, 30);
		game.tracked[game.getCharactersIndex(alien)] = false;
		frames(40);
		assertEquals(R.drawable.crosshair2, image(game, R.id.crosshaired));
		assertEquals(View.VISIBLE, game.findViewById(R.id.healthpanel).getVisibility());
	}

	/** A stage from the continue button, started from its cover. */
	static AlienHunt3D stage(String saved) throws InterruptedException {
		AlienHunt3D game = start();
		// Written before the splash tap, so the continue button opens this stage.
		putPref(game, "savedData3", saved);
		game.findViewById(R.id.startupmain).performClick();
		game.findViewById(R.id.continu).performClick();
		game.findViewById(R.id.gameStart).performClick();
		return game;
	}

	/** Puts the alien at (5, 2, -5) beside the man at the origin, where it sees him. */
	static void beside(AlienHunt3D game, Object3d alien) {
		// (5, 2, -5) is about 7.07 units from the man in x-z, the distance that the stage 2 check
		// compares against.
		alien.position().setAll(5, 2, -5);
		frames(100);
	}

	@Test
	public void aliensWalkTheirPathsAndTurnAlertOnSeeingTheMan() throws Exception {
		AlienHunt3D game = play();
		Object3d walker = game.aliens1[1];
		float x = walker.position().x;
		// On stage 1 an alien placed beside the man turns alert and becomes the locked index. The
		// first light's ambient also stops summing to 765, which is pure white.
		beside(game, game.aliens1[0]);
		assertNotEquals(x, walker.position().x, 0);
		int index = game.getCharactersIndex(game.aliens1[0]);
		assertEquals("alert", game.state[index]);
		assertEquals(index, game.locked);
		assertNotEquals(255 * 3, game.scene.lights().get(0).ambient.r + game.scene.lights().get(0).ambient.g + game.scene.lights().get(0).ambient.b);
		// A stage 2 alien ends closer than where it was placed, and on stage 7 the man's x no
		// longer equals 0.
		game = stage("2:0");
		beside(game, game.aliens2[0]);
		assertTrue(game.getDistanceBetween(game.man, game.aliens2[0]) < Math.hypot(5, 5));
		game = stage("7:0");
		beside(game, game.aliens3[0]);
		assertNotEquals(0, game.man.position().x, 0);
	}

	@Test
	public void emptyHealthShowsTheFailScreenAndTheVideoReappliesTheSnapshot() throws Exception {
		AlienHunt3D game = play();
		// Kills alien 8 first, so there is a snapshot and a nonzero score to restore.
		kill(game, game.aliens1[8]);
		int points = game.getPoints();
		// Crowds the other eight aliens within about 2 to 3 units of the origin; 1500 ms, about 45
		// frames, lets them empty the man's health.
		for (int i = 0; i < 8; i++) {
			game.aliens1[i].position().setAll(2 + i * 0.1f, 2, -2 - i * 0.1f);
		}
		frames(1500);
		assertEquals(R.drawable.fail, image(game, R.id.gameStart));
		assertEquals(View.VISIBLE, game.findViewById(R.id.gameStart).getVisibility());
		game.findViewById(R.id.gameStart).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重启关卡", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals("观看视频以继续", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		// The ad SDK's rewardedVideoAd reports the video complete at once, so the snapshot is
		// reapplied: one alien shot and the score as before.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		frames(10);
		assertEquals(1, game.getNumberShot());
		assertEquals(points, game.getPoints());
	}

	/** The aliens on the field: children that are not the man or a house, and not "invisible". */
	static int active(AlienHunt3D game) {
		int active = 0;
		for (int i = 0; i < game.scene.numChildren(); i++) {
			// isAlienIndex leaves out the man and the houses; state is indexed by scene child, so
			// it needs at least numChildren entries.
			if (game.isAlienIndex(i) && !game.state[i].equals("invisible")) {
				active++;
			}
		}
		return active;
	}

	/** Kills every alien of the three groups. */
	static void clear(AlienHunt3D game) {
		for (Object3d[] aliens : new Object3d[][] {game.aliens1, game.aliens2, game.aliens3}) {
			for (Object3d alien : aliens) {
				kill(game, alien);
			}
		}
		// Lets the frame loop run after the last kill, before the end screen is checked.
		frames(40);
	}

	@Test
	public void clearingAStageShowsTheEndScreenAndStartsTheNext() throws Exception {
		// Stage 7 is cleared to reach stage 8. After its end screen, progress is stored as
		// "8:points" and the thanks cover shows before play.
		AlienHunt3D game = stage("7:0");
		clear(game);
		assertEquals(R.drawable.endstage, image(game, R.id.gameStart));
		assertTrue(game.gamePaused);
		game.findViewById(R.id.gameStart).performClick();
		assertEquals(8, game.stage_number);
		assertEquals("8:" + game.getPoints(), pref(game, "savedData3"));
		assertEquals(R.drawable.thanks, image(game, R.id.gameStart));
		game.findViewById(R.id.gameStart).performClick();
		frames(40);
		// Stage 8 puts 25 aliens on the field, the same count that RulesTest finds in
		// no_allotted[7].
		assertEquals(25, active(game));
		clear(game);
		// Clearing stage 8 leaves the thanks cover, and tapping it goes to the exit screen instead
		// of another stage.
		assertEquals(R.drawable.thanks, image(game, R.id.gameStart));
		game.findViewById(R.id.gameStart).performClick();
		assertEquals("exitLayout", screen(game));
	}

	@Test
	public void pauseButtonPausesAndResumesAndItsLongPressOpensTheMenu() throws Exception {
		AlienHunt3D game = play();
		game.findViewById(R.id.paused).performClick();
		assertTrue(game.gamePaused);
		assertEquals(View.VISIBLE, game.findViewById(R.id.countdown).getVisibility());
		assertEquals("游戏暂停", text(game, R.id.countdown));
		game.findViewById(R.id.paused).performClick();
		assertFalse(game.gamePaused);
		assertEquals(View.INVISIBLE, game.findViewById(R.id.countdown).getVisibility());
		// A long press pauses as well and returns to the main menu.
		game.findViewById(R.id.paused).performLongClick();
		assertTrue(game.gamePaused);
		assertEquals("mainInterface", screen(game));
	}

	@Test
	public void leavingStoresTheSnapshotAndThePauseTextResumesIt() throws Exception {
		AlienHunt3D game = play();
		touch(game.findViewById(R.id.up), MotionEvent.ACTION_DOWN, 1, 1);
		frames(100);
		float x = game.man.position().x;
		MediaPlayer music = game.mp;
		// Stopping the activity stores a snapshot under _savedData and releases the music player.
		controller.pause().stop();
		assertNotNull(pref(game, "_savedData"));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		// After restart the game is paused and the man is away from his saved x. Tapping the pause
		// text applies the snapshot, which puts him back and removes _savedData.
		controller.restart().resume();
		frames(40);
		assertTrue(game.gamePaused);
		assertNotEquals(x, game.man.position().x, 0);
		assertEquals("游戏暂停", text(game, R.id.countdown));
		game.findViewById(R.id.countdown).performClick();
		assertFalse(game.gamePaused);
		assertEquals(x, game.man.position().x, 0);
		assertNull(pref(game, "_savedData"));
	}

	/** Records what the minimap draws. */
	static class MapCanvas extends android.graphics.Canvas {
		/**
		 * pivotX starts at -1, so only the first translate is recorded.
		 */
		float degrees, pivotX = -1, pivotY;
		int rects, lines, circles;
		float lastX, lastY;

		/**
		 * A fixed 500 by 300 canvas makes the expected map coordinates known.
		 */
		@Override public int getWidth() { return 500; }
		@Override public int getHeight() { return 300; }
		@Override public void rotate(float degrees) { this.degrees += degrees; }
		@Override public void translate(float dx, float dy) { if (pivotX < 0) { pivotX = dx; pivotY = dy; } }
		@Override public void drawRect(float l, float t, float r, float b, android.graphics.Paint p) { rects++; }
		@Override public void drawLine(float x1, float y1, float x2, float y2, android.graphics.Paint p) { lines++; }
		@Override public void drawCircle(float x, float y, float radius, android.graphics.Paint p) { circles++; lastX = x; lastY = y; }
	}

	@Test
	public void minimapDrawsObstaclesBoundaryAliensAndTheManTurned() throws Exception {
		AlienHunt3D game = play();
		// With mainAngle 30 the rotations total 300 degrees and the first translate is (400, 200).
		// The last circle drawn sits at 400 + 100 * x / 114 and 200 + 100 * z / 114; for example,
		// x = 11.4 gives 410.
		game.mainAngle = 30;
		frames(40);
		android.widget.LinearLayout holder = game.findViewById(R.id.map);
		MapCanvas canvas = new MapCanvas();
		holder.getChildAt(0).draw(canvas);
		assertEquals(300, canvas.degrees, 0.01);
		assertEquals(400, canvas.pivotX, 0.01);
		assertEquals(200, canvas.pivotY, 0.01);
		assertEquals(4, canvas.rects);
		assertEquals(4, canvas.lines);
		assertEquals(10, canvas.circles);
		assertEquals(400 + 100 * game.man.position().x / 114, canvas.lastX, 0.01);
		assertEquals(200 + 100 * game.man.position().z / 114, canvas.lastY, 0.01);
		// With no active network the map draws just one circle.
		shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		frames(40);
		canvas = new MapCanvas();
		holder.getChildAt(0).draw(canvas);
		assertEquals(1, canvas.circles);
	}

	@Test
	public void settingsSaveVolumeAndSensitivity() throws Exception {
		AlienHunt3D game = menu();
		game.findViewById(R.id.settings).performClick();
		assertEquals("settingsLayout", screen(game));
		SeekBar volume = game.findViewById(R.id.seekBar1);
		// Defaults are volume 50 and sensitivity 75.
		assertEquals(50, volume.getProgress());
		assertEquals(75, ((SeekBar) game.findViewById(R.id.seekBar2)).getProgress());
		volume.setProgress(40);
		// Saving writes "volume>value" as "40>150" for the bars 40 and 75. The new game then plays
		// music at 0.4, and a 100 px drag turns 7 * 100 / -50 = -14 degrees.
		game.findViewById(R.id.sbutton1).performClick();
		assertEquals("40>150", pref(game, "savedData"));
		assertEquals("mainInterface", screen(game));
		game.findViewById(R.id.newgame).performClick();
		game.findViewById(R.id.gameStart).performClick();
		assertEquals(0.4f, shadowOf(game.mp).getLeftVolume(), 0.001);
		View view = game.findViewById(R.id.scene1Holder);
		touch(view, MotionEvent.ACTION_DOWN, 100, 100);
		touch(view, MotionEvent.ACTION_MOVE, 200, 100);
		frames(50);
		assertEquals(7 * 100 / -50f, game.mainAngle, 0.01);
	}

	@Test
	public void instructionsScreenAndItsBackButton() throws Exception {
		AlienHunt3D game = menu();
		game.findViewById(R.id.instructions).performClick();
		assertEquals("instructionsLayout", screen(game));
		game.findViewById(R.id.ibutton2).performClick();
		assertEquals("mainInterface", screen(game));
	}

	@Test
	public void aboutScreenAndItsBackButton() throws Exception {
		AlienHunt3D game = menu();
		game.findViewById(R.id.about).performClick();
		assertEquals("aboutLayout", screen(game));
		game.findViewById(R.id.ibuttonn).performClick();
		assertEquals("mainInterface", screen(game));
	}

	@Test
	public void exitPanelAndTheBackKey() throws Exception {
		AlienHunt3D game = menu();
		game.findViewById(R.id.exxit).performClick();
		assertEquals("exitLayout", screen(game));
		game.findViewById(R.id.endmain).performClick();
		assertTrue(game.isFinishing());
		game = menu();
		game.findViewById(R.id.settings).performClick();
		// Back from settings returns to the menu, back from the menu opens the exit screen, and
		// back there finishes the activity.
		game.onBackPressed();
		assertEquals("mainInterface", screen(game));
		game.onBackPressed();
		assertEquals("exitLayout", screen(game));
		game.onBackPressed();
		assertTrue(game.isFinishing());
	}

	@Test
	public void optionsMenuInflates() throws Exception {
		AlienHunt3D game = start();
		// A PopupMenu supplies an empty Menu, which onCreatePanelMenu fills with the options,
		// including action_settings.
		Menu menu = new PopupMenu(game, game.findViewById(R.id.gameLayout)).getMenu();
		assertTrue(game.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		assertNotNull(menu.findItem(R.id.action_settings));
	}
}
