/*
 * Drives GameShared through its frameSettings array as the screens do, then checks the effects:
 * playbacks on the SoundPool shadow, volumes, music, the screen-on flag, the banner edge, started
 * intents, scores, ads and saved values. Sound slots fill the first SOUND_COUNT entries and are
 * set directly; frame slots follow them and are set through frame.
 */
package com.calreza.Cat.Tile.Step.android;

import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSoundPool.Playback;

import java.util.Arrays;
import java.util.List;

import static com.calreza.Cat.Tile.Step.android.GameShared.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writes the frame slots as the game's screens do, then runs GameShared.update.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameSettingsTest {
	MeowTile activity;
	GameShared shared;
	List<Playback> played;

	@Before
	public void start(){
		activity=TestGame.start().get();
		shared=activity.gameShared;
		// played is the shadow's own list, so clearing it empties the record of playbacks.
		played=TestGame.played(shared.soundPool);
		// a real SoundPool gives each loaded sound its own id
		for(int i=0; i<SOUND_COUNT; ++i) shared.soundRefs[i]=i+100;
	}
	void frame(int slot, int value){
		// Frame slot numbers count from the end of the sound slots, so slot 0 is index
		// SOUND_COUNT.
		shared.frameSettings[SOUND_COUNT+slot]=value;
	}
	Playback onlySound(int slot, int value){
		played.clear();
		// All sound slots are zeroed first, so the one playback checked belongs to the given slot.
		Arrays.fill(shared.frameSettings, 0, SOUND_COUNT, 0);
		shared.frameSettings[slot]=value;
		shared.update(1f);
		assertEquals(1, played.size());
		return played.get(0);
	}

	@Test
	public void soundSlotsPlayAtTheirPitch(){
		Playback p=onlySound(SOUND_BLOCK, 1);
		// Sound ids are 100 plus the slot, as set in start, so the id names the slot that played.
		assertEquals(100+SOUND_BLOCK, p.soundId);
		assertEquals(1.0f, p.rate, 1e-6);
		assertEquals(1.05f, onlySound(SOUND_BLOCK, 5).rate, 1e-6);
		assertEquals(1.4f, onlySound(SOUND_BLOCK, 13).rate, 1e-6);
		p=onlySound(SOUND_COLLECTION, 5);
		assertEquals(1.15f, p.rate, 1e-6);
		// Either of two sounds may answer a collection, so both ids are accepted.
		assertTrue(p.soundId==100+SOUND_COLLECTION || p.soundId==100+SOUND_COLLECTION_ALT);
		p=onlySound(SOUND_COLLECTION, 12);
		assertEquals(1.0f, p.rate, 1e-6);
		assertTrue(p.soundId==100+SOUND_COLLECTION_HIGH || p.soundId==100+SOUND_COLLECTION_HIGH_ALT);
		assertEquals(0.8f, p.leftVolume, 1e-6);
	}

	@Test
	public void slotWheelLoopsUntilItsSlotIsZero(){
		shared.frameSettings[SOUND_SLOTWHEEL]=1;
		shared.update(0.1f);
		shared.update(0.1f);
		assertEquals(1, played.size());
		// A loop of -1 makes SoundPool repeat until the stream is stopped; the second update, with
		// the slot still 1, starts no second stream.
		assertEquals(-1, played.get(0).loop);
		shared.frameSettings[SOUND_SLOTWHEEL]=0;
		shared.update(0.1f);
		// Clearing the slot is expected to zero the stored stream reference.
		assertEquals(0, shared.stopRefs[SOUND_SLOTWHEEL]);
	}

	@Test
	public void bounceWaitsAndSomeSlotsStaySilent(){
		shared.frameSettings[SOUND_BOUNCE]=1;
		shared.update(0.05f);
		shared.update(0.04f);
		// A held bounce plays at 0.05 s, not again by 0.09 s, and again by 0.11 s, so it repeats
		// only after a wait.
		assertEquals(1, played.size());
		shared.update(0.02f);
		assertEquals(2, played.size());
		shared.frameSettings[SOUND_BOUNCE]=0;
		shared.frameSettings[SOUND_COLLECTION2]=3;
		shared.update(1f);
		shared.frameSettings[SOUND_BLOCK]=1;
		shared.setSoundOn(false);
		shared.update(1f);
		// Neither COLLECTION2 nor a block with sound switched off adds a playback, so the count
		// stays at 2.
		assertEquals(2, played.size());
	}

	@Test
	public void volumeSlotsSetVolumesAndMusicZeroStopsIt(){
		frame(FRAME_VOLUME, 2000);
		shared.update(0.1f);
		assertEquals(0.8f, shared.soundVolume, 1e-6);
		frame(FRAME_VOLUME, 300);
		frame(FRAME_MUSIC_VOLUME, 0);
		shared.update(0.1f);
		assertEquals(0.3f, shared.soundVolume, 1e-6);
		assertFalse(shared.audioPlayer.isPlaying());
		frame(FRAME_MUSIC_VOLUME, 400);
		shared.update(0.1f);
		assertTrue(shared.audioPlayer.isPlaying());
	}

	/**
	 * Music switched off and on again plays, because it should still play.
	 */
	@Test
	public void menuSwitchesSoundAndMusicAndTheyAreSaved(){
		Menu menu=new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertTrue(menu.getItem(0).isChecked());
		activity.onOptionsItemSelected(menu.getItem(0));
		activity.onOptionsItemSelected(menu.getItem(1));
		assertFalse(shared.soundOn());
		assertFalse(shared.audioPlayer.isPlaying());
		shared.saveState();
		GameShared restarted=new GameShared(activity);
		assertFalse(restarted.soundOn());
		assertFalse(restarted.musicOn());
		activity.onOptionsItemSelected(menu.getItem(1));
		assertTrue(menu.getItem(1).isChecked());
		assertTrue(shared.audioPlayer.isPlaying());
	}

	@Test
	public void idleSlotKeepsScreenOnAndMovesBannerUp(){
		frame(FRAME_IDLE, 1);
		shared.update(0.1f);
		assertNotEquals(0, activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams)activity.banner.getLayoutParams()).gravity);
		frame(FRAME_IDLE, 0);
		shared.update(0.1f);
		assertEquals(0, activity.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams)activity.banner.getLayoutParams()).gravity);
	}

	@Test
	public void commandsRunOnce(){
		frame(FRAME_COMMAND, 1);
		shared.update(0.1f);
		// The slot stays at 1 over two updates, yet only one activity is started.
		shared.update(0.1f);
		Intent intent=shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("http://market.android.com/search"));
		assertNull(shadowOf(activity).getNextStartedActivity());
		frame(FRAME_COMMAND, 8);
		shared.update(0.1f);
		assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("http://m.facebook.com/"));
		frame(FRAME_COMMAND, 3);
		frame(FRAME_COMMANDDATA, 42);
		// The score is submitted once, though the command and its data stay set for two updates.
		shared.update(0.1f);
		shared.update(0.1f);
		assertEquals(Arrays.asList(42), activity.gameService.scores);
		frame(FRAME_COMMAND, 5);
		shared.update(0.1f);
		// The first command 5 shows no interstitial and the second does; the count can be read at
		// once because the test runs on the UI thread, where runOnUiThread runs its Runnable
		// immediately.
		assertEquals(0, activity.interstitial.shows);
		frame(FRAME_COMMAND, 5);
		shared.update(0.1f);
		assertEquals(1, activity.interstitial.shows);
	}

	@Test
	public void recordAndCoinsAreMirroredAndSaved(){
		frame(FRAME_RECORD1, 120);
		frame(FRAME_EARNEDCOINS, 7);
		frame(FRAME_COINBONUS, 3);
		shared.update(0.1f);
		shared.update(0.1f);
		assertEquals(-6, shared.coinsToAdd);
		shared.saveState();
		// A new GameShared reads back what saveState stored, as after a restart.
		GameShared restarted=new GameShared(activity);
		assertEquals(120, restarted.records[0]);
		assertEquals(7, restarted.earnedCoins);
	}
}
