/*
 * Launches MeowTile through Robolectric and replaces GL10 with a dynamic proxy that records
 * texture work. It also reads playback state from the SoundPool and MediaPlayer shadows.
 */
package com.calreza.Cat.Tile.Step.android;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MeowTile as the launcher does, and stands in for the GPU: texture names 1, 2, ... and the
 * width of each uploaded texture.
 */
class TestGame {
	int nextName=1;
	final List<Integer> uploadedWidths=new ArrayList<Integer>();
	final GL10 gl=(GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
			(proxy, method, args) -> {
				switch(method.getName()){
					// Writes one name at the given offset and counts up, whatever number of names
					// was asked for.
					case "glGenTextures": ((int[])args[1])[(Integer)args[2]]=nextName++; break;
					// Argument 3 of glTexImage2D is the width.
					case "glTexImage2D": uploadedWidths.add((Integer)args[3]); break;
					// Object methods also go through the handler, so they are answered here rather
					// than returning null.
					case "hashCode": return System.identityHashCode(proxy);
					case "equals": return proxy==args[0];
					case "toString": return "TestGame GL";
				}
				return null;
			});

	static ActivityController<MeowTile> start(){
		// Gives every media source a 1000 ms length and no prepare delay, so the shadow
		// MediaPlayer accepts the music.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		return Robolectric.buildActivity(MeowTile.class).setup();
	}
	static List<ShadowSoundPool.Playback> played(SoundPool pool){
		// Reads the shadow's private list of playbacks; the live list is returned, so clearing it
		// clears the record.
		return ReflectionHelpers.getField(shadowOf(pool), "playedSounds");
	}
	static boolean playing(MediaPlayer player){
		return player!=null && player.isPlaying();
	}
}
