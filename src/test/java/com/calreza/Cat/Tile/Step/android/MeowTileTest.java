/*
 * Checks MeowTile's start-up and lifecycle. Preloaded preferences reach GameShared, the music
 * loops, two GL frames give the elapsed time, and pausing saves state and stops the music. The
 * texture atlas width depends on the display size.
 */
package com.calreza.Cat.Tile.Step.android;

import android.content.SharedPreferences;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowSystemClock.advanceBy;

@RunWith(RobolectricTestRunner.class)
public class MeowTileTest {
	SharedPreferences prefs(){
		// This is the preferences file GameShared is expected to load and save, with numbered
		// keys.
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.calreza.Cat.Tile.Step.settings", 0);
	}

	@Test
	public void startsWithSavedSettingsMusicTexturesAndFrames(){
		prefs().edit().putFloat("0", 0.6f).putFloat("1", 0.4f).putInt("4", 77).putInt("5", 12).commit();
		ActivityController<MeowTile> controller=TestGame.start();
		GameShared shared=controller.get().gameShared;
		assertEquals(0.6f, shared.soundVolume, 0);
		assertEquals(77, shared.frameSettings[GameShared.SOUND_COUNT+GameShared.FRAME_RECORD1]);
		assertEquals(12, shared.earnedCoins);
		assertTrue(shared.soundLoaded);
		assertTrue(TestGame.playing(shared.audioPlayer));
		assertTrue(shared.audioPlayer.isLooping());

		TestGame game=new TestGame();
		controller.get().onSurfaceCreated(game.gl, null);
		controller.get().onSurfaceChanged(game.gl, 640, 960);
		controller.get().onDrawFrame(game.gl);
		// Robolectric's clock moves only when advanced, so the first frame sees 0 s and the second
		// sees 0.05 s.
		advanceBy(Duration.ofMillis(50));
		// Changing the record slot here checks that pause saves the latest slot value under key 4.
		shared.frameSettings[GameShared.SOUND_COUNT+GameShared.FRAME_RECORD1]=90;
		controller.get().onDrawFrame(game.gl);
		// TestGame hands out names from 1, so the main texture took the first name generated.
		assertEquals(1, shared.mainTexture.name);
		assertEquals(0.05, shared.timer, 1e-6);

		controller.pause();
		assertEquals(90, prefs().getInt("4", 0));
		assertEquals(0.4f, prefs().getFloat("1", 0), 0);
		assertFalse(TestGame.playing(shared.audioPlayer));
		controller.resume();
		assertTrue(TestGame.playing(shared.audioPlayer));
	}

	@Test
	public void fontConfigHasTheShippedNumbers(){
		float[] config=TestGame.start().get().gameShared.gameFontConfig;
		assertEquals(72, config.length);
		assertEquals(1f, config[0], 0);
		assertEquals(72f, config[71], 0);
	}

	@Test
	public void smallDisplayTakesTheSmallAtlas(){
		assertAtlas(64, 1f);
	}
	@Test
	@Config(qualifiers="w480dp-h800dp")
	public void displayUpTo480TakesThe480AtlasScaled(){
		assertAtlas(128, 0.75f);
	}
	/**
	 * A new GL context keeps the mainTexture object and gives it the new texture name.
	 */
	@Test
	@Config(qualifiers="w720dp-h1280dp")
	public void wideDisplayTakesTheFullAtlasAndKeepsItOnANewContext(){
		GameShared shared=assertAtlas(256, 1f);
		Texture2D first=shared.mainTexture;
		// The double-brace initializer sets nextName after the proxy is built; the proxy reads the
		// field at call time, so the next name generated is 5.
		shared.loadTextures(new TestGame(){{ nextName=5; }}.gl);
		assertSame(first, shared.mainTexture);
		assertEquals(5, first.name);
	}
	/**
	 * Starts a fresh activity, creates its surface on a fresh TestGame, and checks that exactly
	 * one texture, of the given width, was uploaded.
	 */
	GameShared assertAtlas(int width, float scale){
		TestGame game=new TestGame();
		MeowTile activity=TestGame.start().get();
		activity.onSurfaceCreated(game.gl, null);
		assertEquals(Arrays.asList(width), game.uploadedWidths);
		assertEquals(scale, activity.gameShared.mainTexture.textureMatrixScale, 0);
		return activity.gameShared;
	}
}
