/*
 * Checks the rules that JobsTest's jobs rest on by calling the game's methods directly on a
 * running stage, rather than only through taps. It covers collision, score digits, health
 * segments, the snapshot, stored settings and stage loading. It reuses Launcher's play, start,
 * menu, frames and lineUp, and JobsTest's putPref, stage and active, through static imports.
 */
package com.veltelix.alienhunt3d;

import static com.veltelix.alienhunt3d.JobsTest.*;
import static com.veltelix.alienhunt3d.Launcher.*;
import static org.junit.Assert.*;

import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import min3d.core.Object3d;

/** The rules that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	@Test
	public void boxesAndTheBoundaryBlockMovement() throws Exception {
		AlienHunt3D game = play();
		// At z 13, moving in direction 1 is blocked at x 9.6 but clear at 9.75. At x 16.3,
		// direction 2 is clear and direction 1 is blocked.
		game.man.position().setAll(9.6f, 0, 13);
		assertTrue(game.check_for_collision(game.man, 0, 1));
		game.man.position().x = 9.75f;
		assertFalse(game.check_for_collision(game.man, 0, 1));
		game.man.position().x = 16.3f;
		assertFalse(game.check_for_collision(game.man, 0, 2));
		assertTrue(game.check_for_collision(game.man, 0, 1));
		// At x 54.6, with pass_count at 3, the move goes through and pass_count resets to 0; a
		// check at angle 180 then reports a collision.
		game.man.position().setAll(54.6f, 0, 0);
		game.pass_count = 3;
		assertFalse(game.check_for_collision(game.man, 0, 1));
		assertEquals(0, game.pass_count);
		assertTrue(game.check_for_collision(game.man, 180, 1));
	}

	@Test
	public void scoreDigitsCarryAndLeadingZeroesAreBlank() throws Exception {
		AlienHunt3D game = play();
		assertEquals(R.drawable.xx, image(game, R.id.x35));
		// 999 + 1 carries into four digits, so x32 shows 1, x35 shows 0 and x31 stays blank; 10000
		// then fills x31 with 1.
		game.setPoints(999);
		game.addPoints(1);
		assertEquals(1000, game.getPoints());
		assertEquals(R.drawable.x1, image(game, R.id.x32));
		assertEquals(R.drawable.x0, image(game, R.id.x35));
		assertEquals(R.drawable.xx, image(game, R.id.x31));
		game.setPoints(9999);
		game.addPoints(1);
		assertEquals(10000, game.getPoints());
		assertEquals(R.drawable.x1, image(game, R.id.x31));
		game.setPoints(42);
		game.blankOutZeroes();
		assertEquals(R.drawable.x4, image(game, R.id.x34));
		assertEquals(R.drawable.xx, image(game, R.id.x33));
	}

	@Test
	public void healthSegmentsFillInOrderAndEmptyHealthFails() throws Exception {
		AlienHunt3D game = play();
		// The first hit turns xhealth12 to normal22 and leaves xhealth11 at normal11. After 24
		// hits xhealth1 shows normal33 with health still true, and the 25th hit empties health.
		game.reduceMyHealth();
		assertEquals(R.drawable.normal22, image(game, R.id.xhealth12));
		assertEquals(R.drawable.normal11, image(game, R.id.xhealth11));
		for (int i = 1; i < 24; i++) {
			game.reduceMyHealth();
		}
		assertEquals(R.drawable.normal33, image(game, R.id.xhealth1));
		assertTrue(game.health);
		game.reduceMyHealth();
		assertFalse(game.health);
		Object3d alien = game.aliens1[0];
		int index = game.getCharactersIndex(alien);
		// Three hits on an alien set health4 to normal3, health3 to normal2, health2 to normal1,
		// and getHealthValue to 3.
		for (int i = 0; i < 3; i++) {
			game.reducealienHealth(index);
		}
		assertEquals(R.drawable.normal3, image(game, R.id.health4));
		assertEquals(R.drawable.normal2, image(game, R.id.health3));
		assertEquals(R.drawable.normal1, image(game, R.id.health2));
		assertEquals(3, game.getHealthValue(index));
	}

	@Test
	public void theSnapshotRestoresEveryAlienHealthSegment() throws Exception {
		AlienHunt3D game = play();
		Object3d alien = game.aliens1[0];
		lineUp(game, alien, 14);
		// Seven hits, two short of the nine that kill.
		for (int hit = 0; hit < 7; hit++) {
			press(game, R.id.stopall);
		}
		int index = game.getCharactersIndex(alien);
		// After the round trip the health value reads 0 until the pause text is tapped. The
		// restored alien_health is {2, 2, 2, 1}, and two more hits kill, making nine in all.
		controller.pause().stop().restart().resume();
		frames(40);
		assertEquals(0, game.getHealthValue(index));
		game.findViewById(R.id.countdown).performClick();
		assertArrayEquals(new int[] {2, 2, 2, 1}, game.alien_health[index]);
		lineUp(game, alien, 14);
		index = game.getCharactersIndex(alien);
		press(game, R.id.stopall);
		press(game, R.id.stopall);
		assertTrue(game.shot[index]);
	}

	@Test
	public void theSplashTapResumesAStoredGame() throws Exception {
		AlienHunt3D first = play();
		first.man.position().setAll(3, 0, 4);
		// Stopping stores the snapshot, so in the new activity the splash tap goes straight into a
		// running game, with the man back at (3, 4).
		controller.pause().stop();
		AlienHunt3D game = menu();
		assertEquals("gameLayout", screen(game));
		assertFalse(game.gamePaused);
		assertEquals(3, game.man.position().x, 0);
		assertEquals(4, game.man.position().z, 0);
	}

	@Test
	public void storedSettingsSetTheirBars() throws Exception {
		AlienHunt3D game = start();
		// "30>0" gives volume 30, and the 0 sensitivity falls back to 75. "0>60" gives volume 50
		// and sensitivity 30, half the stored value, as 75 was saved as 150. Reopening settings
		// rereads the stored value.
		putPref(game, "savedData", "30>0");
		game.findViewById(R.id.startupmain).performClick();
		game.findViewById(R.id.settings).performClick();
		SeekBar volume = game.findViewById(R.id.seekBar1);
		SeekBar sensitivity = game.findViewById(R.id.seekBar2);
		assertEquals(30, volume.getProgress());
		assertEquals(75, sensitivity.getProgress());
		putPref(game, "savedData", "0>60");
		game.findViewById(R.id.settings).performClick();
		assertEquals(50, volume.getProgress());
		assertEquals(30, sensitivity.getProgress());
	}

	@Test
	public void everyStageLoadsAndCanBeCleared() throws Exception {
		AlienHunt3D game = play();
		for (int stage = 1; stage <= 8; stage++) {
			// Loads each stage directly. Its last obstacle is the boundary, which must reach past
			// 2.5 on every side of the origin, and one moveAliens must put at least
			// no_allotted[stage - 1] aliens on the field.
			game.stage_number = stage;
			game.loadUpAll(stage, false);
			float[] boundary = game.obstacles[game.obstacles.length - 1];
			assertTrue(boundary[0] < -2.5f && boundary[1] > 2.5f && boundary[2] < -2.5f && boundary[3] > 2.5f);
			assertTrue(game.check_for_collision(game.man, 0, 1));
			assertEquals(3, game.noOfPoints);
			game.moveAliens();
			assertTrue("stage " + stage, active(game) >= game.no_allotted[stage - 1]);
		}
		// Reached through continue, stage 8's boundary reaches 57 and 25 aliens are active.
		game = stage("8:50");
		frames(40);
		assertEquals(57, game.obstacles[game.obstacles.length - 1][1], 0);
		assertEquals(25, game.no_allotted[7]);
		assertEquals(25, active(game));
		try {
			game.loadObstacles("house8.txt");
			fail();
		} catch (NullPointerException missing) {
		}
	}
}
