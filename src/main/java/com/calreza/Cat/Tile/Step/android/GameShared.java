/*
 * Central audio, settings and texture state, exchanged with the rest of the program through the
 * int array frameSettings. Construction reads saved settings, loads sound effects into a SoundPool
 * when sound is on, and reads the font config. loadTextures later binds the atlas to a GL10
 * handle. initFrameSettings copies volumes, record and coins into the frame slots, and each update
 * reads them back: nonzero per-sound slots trigger sounds, volume slots retune audio, the idle
 * slot toggles keep-screen-on and the command slot runs one action. saveState persists the
 * settings under the same preference keys the constructor reads.
 */
package com.calreza.Cat.Tile.Step.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.calreza.Cat.Tile.Step.android.free.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.microedition.khronos.opengles.GL10;

public class GameShared {
	SoundPool soundPool;
	MediaPlayer audioPlayer;
	/**
	 * Pool sample ids returned by SoundPool.load, indexed by SOUND_* constant; an entry stays 0
	 * until its sound has been loaded.
	 */
	public int[] soundRefs;
	/**
	 * Stream id from the latest SoundPool.play of each sound. loopSound treats 0 as not looping,
	 * and stopSound resets the entry to 0.
	 */
	public int[] stopRefs;
	/**
	 * Value of timer when each sound last played. playSound skips a sound until timer has moved on
	 * by that sound's entry in minRepeatTimes.
	 */
	double[] soundTimers;
	double[] minRepeatTimes;
	boolean soundLoaded;
	boolean musicLoaded;
	boolean musicStarted;
	/**
	 * Records that music was requested, kept apart from musicOn so that setMusicOn can resume
	 * music that was wanted while the switch was off.
	 */
	boolean musicShouldPlay;
	boolean cantStartMusic;
	float volumeLevel;
	public Texture2D mainTexture;
	public Texture2D storeTexture;
	public float screenMaxX;
    public float screenMaxY;
    public float screenLeft;
    public float screenBottom;
    public float screenFactor;
    /**
     * Ad pacing divisor used by command 5 in update; with the default 2, every request after the
     * first asks for an ad.
     */
    public int interstitial;
    public GL10 openGL;
    /**
     * Only index 0 is read or written here: it is persisted under key "4" and exchanged with frame
     * slot FRAME_RECORD1.
     */
    public int[] records;
    /**
     * Holds up to 72 floats from the font config asset, or null if the asset could not be opened.
     */
    public float[] gameFontConfig;
    // frame values are stored after the per-sound slots, at SOUND_COUNT + FRAME_*
    public int[] frameSettings;
    /**
     * Offsets of the frame slots, each added to SOUND_COUNT. FRAME_SETTINGS is the slot count, so
     * the array holds 39 + 9 = 48 ints.
     */
    public static final int FRAME_IDLE=0;
    public static final int FRAME_RECORD1=1;
    public static final int FRAME_COMMAND=2;
    public static final int FRAME_COMMANDDATA=3;
    public static final int FRAME_COMMANDDATA2=4;
    public static final int FRAME_COINBONUS=5; //bonus added
    public static final int FRAME_EARNEDCOINS=6; //how many earned coins to sync
    public static final int FRAME_VOLUME=7;
    public static final int FRAME_MUSIC_VOLUME=8;
    public static final int FRAME_SETTINGS=9;
    /**
     * Sound ids double as indexes into soundRefs, stopRefs, the timers and the first SOUND_COUNT
     * frame slots. COLLECTION, COLLECTION_HIGH, COLLECTION_ALT and COLLECTION_HIGH_ALT must stay
     * consecutive in this order, because update picks a variant by adding 1 and 2 to
     * SOUND_COLLECTION.
     */
    public static final int SOUND_BASIC=0;
    public static final int SOUND_BIGDOG=1;
    public static final int SOUND_BLOCK=2;
    public static final int SOUND_BLOCKIMPACT=3;
    public static final int SOUND_BONUSBLOCKED=4;
    public static final int SOUND_BOUNCE=5;
    public static final int SOUND_BOUNCEWALL=6;
    public static final int SOUND_BROKENWINDOW=7;
    public static final int SOUND_CATBLOCKED=8;
    public static final int SOUND_CAUGHTDOGWORRY=9;
    public static final int SOUND_CHEER=10;
    public static final int SOUND_COLLECTACCENT1=11;
    public static final int SOUND_COLLECTACCENT2=12;
    public static final int SOUND_COLLECTACCENT3=13;
    public static final int SOUND_COLLECTION=14;
    public static final int SOUND_COLLECTION_HIGH=15;
    public static final int SOUND_COLLECTION_ALT=16;
    public static final int SOUND_COLLECTION_HIGH_ALT=17;
    public static final int SOUND_COLLECTION2=18;
    public static final int SOUND_DIESQUEAL=19;
    public static final int SOUND_DOGBLOCKED1=20;
    public static final int SOUND_DOGBLOCKED2=21;
    public static final int SOUND_DOGBLOCKED3=22;
    public static final int SOUND_FOOT1=23;
    public static final int SOUND_FOOT2=24;
    public static final int SOUND_LEVELUP=25;
    public static final int SOUND_PUNCH1=26;
    public static final int SOUND_PUNCH2=27;
    public static final int SOUND_REVIVE=28;
    public static final int SOUND_SCUFFLE1=29;
    public static final int SOUND_SCUFFLE2=30;
    public static final int SOUND_SLOTWHEEL=31;
    public static final int SOUND_SPECIAL=32;    
    public static final int SOUND_SUCCESS=33;
    public static final int SOUND_SUCCESS2=34;
    public static final int SOUND_TUTORIAL=35;
    public static final int SOUND_UNBLOCK=36;
    public static final int SOUND_WINDOW=37;
    public static final int SOUND_WOOSH=38;
    public static final int SOUND_COUNT=39;

	
	public Context context;
	/**
	 * Sum of every timerDiff passed to update; the clock that the per-sound repeat limits compare
	 * against.
	 */
	double timer;
	
	boolean isIdleTimerDisabled;
	int coinsToAdd; //add bonus by setting this
	/**
	 * Persisted under key "5" and overwritten on each update from frame slot FRAME_EARNEDCOINS.
	 */
	int earnedCoins; 
	
	/**
	 * Count of ad commands (code 5) seen so far; it drives the ad pacing in update.
	 */
	int requests;

	
	public int doublerTurns;
	public int videosAvailable;
	
	boolean soundOn;
	boolean musicOn;
	float soundVolume;
	float musicVolume;
	boolean scoreSoundStarted;
	
	/**
	 * Settings load first so that soundOn decides whether sound effects load now; music is not
	 * loaded until startMusic. Keys are the decimal strings "0" to "5", and saveState writes the
	 * same keys, so both places must change together.
	 */
	public GameShared(Context context){
		
		records=new int[3];
		doublerTurns=0;
		videosAvailable=0;
		isIdleTimerDisabled=false;
		coinsToAdd=0;
		earnedCoins=0;
		interstitial=2;
		requests=0;
		
		soundRefs=new int[SOUND_COUNT];
		stopRefs=new int[SOUND_COUNT];
		soundTimers=new double[SOUND_COUNT];
		minRepeatTimes=new double[SOUND_COUNT];
		soundLoaded=false;
		musicLoaded=false;
		cantStartMusic=false;
		volumeLevel=1.0f;

		mainTexture=null;
		storeTexture=null;
		screenMaxX = 320.0f; //default
		screenMaxY = 480.0f;
		screenLeft = 0.0f;
		screenBottom = 0.0f;
		screenFactor = 1.0f;
		

		// One slot per sound plus one per FRAME_* offset.
		frameSettings=new int[SOUND_COUNT+FRAME_SETTINGS];
		
		this.context=context;
		

		soundVolume=0.8f; //defaults
		musicVolume=0.5f;
		soundOn=true;
		musicOn=true;
		

		SharedPreferences prefs=context.getSharedPreferences("com.calreza.Cat.Tile.Step.settings", 0);
		soundVolume=prefs.getFloat(String.format("%d",0), 0.8f);
		musicVolume=prefs.getFloat(String.format("%d",1), 0.5f);
		soundOn=prefs.getBoolean(String.format("%d",2), true);
		musicOn=prefs.getBoolean(String.format("%d",3), true);

		records[0]=prefs.getInt(String.format("%d",4),0);
		earnedCoins=prefs.getInt(String.format("%d",5), 0);
		
		musicStarted=false;
		musicLoaded=false;
		musicShouldPlay=false;
		
		// Up to 30 streams can play at once on the music stream. The pool must exist before
		// loadSounds runs on the next line.
		soundPool = new SoundPool(30, AudioManager.STREAM_MUSIC, 0);
		if(soundOn) loadSounds(context);
		
		for(int i=0; i<SOUND_COUNT; ++i){
			soundTimers[i]=0.0f;
			minRepeatTimes[i]=0.0f;
		}
		// Bounce sounds may retrigger at most once per 0.05 of timer; every other sound may repeat
		// as often as update asks.
		minRepeatTimes[SOUND_BOUNCE]=0.05f;
		minRepeatTimes[SOUND_BOUNCEWALL]=0.05f;
		
		
		
		gameFontConfig=loadFontConfig("gamefontconfig.txt");
		
	}
	
	/**
	 * Joins all lines of the asset with spaces, splits on single spaces and parses up to 72
	 * floats, ignoring any beyond that. Fewer tokens leave the remaining entries at zero. If a
	 * token fails to parse, the catch returns the array with the entries parsed so far; if the
	 * asset cannot be opened, it returns null.
	 */
	private float[] loadFontConfig(String filename){
		float[] config=null;
		try {
			 InputStreamReader is = new InputStreamReader(context.getAssets().open(filename));
			 StringBuffer buf=new StringBuffer();
			 BufferedReader reader=new BufferedReader(is);
			 String line=null;
			 while((line=reader.readLine())!=null){
				 // A space replaces each line break so tokens on separate lines stay separate.
				 buf.append(line+" ");
			 }
			 String content=buf.toString();
			 reader.close();
			 is.close();
			 
			 
			TextUtils.StringSplitter splitter = new TextUtils.SimpleStringSplitter(' ');
			splitter.setString(content);
			int i=0;
			config=new float[72];
			for (String token : splitter){
				if(i<72){
					config[i]=Float.parseFloat(token);
					++i;
				}
			}
			return config;
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
	
		 return config;
	}
	
	/**
	 * Values outside 0 to 1 are ignored and soundVolume keeps its old value, so update calls this
	 * again on each frame while the slot disagrees.
	 */
	void setSoundVolume(float volume){
		if(volume<=1.0f && volume >= 0.0f)soundVolume=volume;
		
	}
	/**
	 * Crossing to or from zero pauses or starts music. musicVolume is set before startMusic so
	 * that a newly loaded player is prepared at the new volume.
	 */
	void setMusicVolume(float volume){
		if(volume==0.0f && musicVolume!=0.0f){
			stopMusic();
			
		}else if(volume > 0.0f && musicVolume == 0.0f){
			musicVolume=volume;
			startMusic();
		}
		
		musicVolume=volume;
		// Applied to the player only once music is loaded; otherwise loadMusic picks up
		// musicVolume later.
		if(musicLoaded)audioPlayer.setVolume(musicVolume, musicVolume);
	
	}
	boolean musicOn(){
		return musicOn;
    }
	boolean soundOn(){
		return soundOn;
	}			
	/**
	 * Sounds skipped at construction are loaded the first time sound is switched on; switching off
	 * keeps them loaded.
	 */
	void setSoundOn(boolean value){
		if(value && !soundOn && !soundLoaded){
			loadSounds(context);
		}
		soundOn=value;
	}
	 
	/**
	 * Loads the player on first use. musicShouldPlay is set even when musicOn is false, so a later
	 * setMusicOn(true) starts the music.
	 */
	void startMusic(){
		if(musicOn()){
			if(!musicLoaded)loadMusic();
			if(audioPlayer!=null){
                audioPlayer.start();
				musicStarted=true;
			}
        }
		musicShouldPlay=true;
	
	}
	/**
	 * Pauses rather than stops, so startMusic resumes from the same point without preparing again.
	 */
	void stopMusic(){
		if(musicStarted && musicOn()){
            audioPlayer.pause();
			musicStarted=false;
		}
		musicShouldPlay=false;
	}
	
	/**
	 * Switching off pauses the player but restores musicShouldPlay afterwards, so switching back
	 * on resumes the music; switching on starts music only if it was requested.
	 */
	void setMusicOn(boolean val){
		if(musicOn()==val)return; //don't bother resetting / checking music etc
		if(musicOn && !val && musicLoaded){
			boolean rememberShouldPlay=musicShouldPlay;
			stopMusic();
			musicShouldPlay=rememberShouldPlay;
        }
		musicOn=val;
		if(musicShouldPlay)startMusic();
		
	}
	/**
	 * Prepares synchronously from audio/music.ogg, looping at musicVolume. On IOException
	 * audioPlayer stays null and musicLoaded stays false, so startMusic plays nothing and tries
	 * loading again on its next call.
	 */
	void loadMusic(){
		//releases any existing player
		if(audioPlayer!=null){
            audioPlayer.stop();
            audioPlayer.release();
			audioPlayer=null;
			musicLoaded=false;
			musicStarted=false;
		}
		try {
			AssetFileDescriptor fd=context.getAssets().openFd("audio/music.ogg");
			MediaPlayer player=new MediaPlayer();
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// MediaPlayer no longer needs the descriptor once setDataSource has returned.
			fd.close();
			player.setLooping(true);
			player.setVolume(musicVolume, musicVolume);
			player.prepare();
			audioPlayer=player;
			musicLoaded=true;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Loads each sound into the pool in SOUND_* order at priority 1. An IOException on any asset
     * abandons the rest and leaves soundLoaded false, so a later setSoundOn(true) retries from the
     * start.
     */
    private void loadSounds(Context context){
		AssetFileDescriptor fd;
		try {
		    fd = context.getAssets().openFd("audio/click.ogg");
            soundRefs[SOUND_BASIC]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/bigdog.ogg");
            soundRefs[SOUND_BIGDOG]=soundPool.load(fd, 1);
            fd.close();
            
            
			fd = context.getAssets().openFd("audio/block.ogg");
            soundRefs[SOUND_BLOCK]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/block_impact.ogg");
            soundRefs[SOUND_BLOCKIMPACT]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/bonus_blocked.ogg");
            soundRefs[SOUND_BONUSBLOCKED]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/bounce.ogg");
            soundRefs[SOUND_BOUNCE]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/bounce_wall.ogg");
            soundRefs[SOUND_BOUNCEWALL]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/broken_window.ogg");
            soundRefs[SOUND_BROKENWINDOW]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/cat_blocked1.ogg");
            soundRefs[SOUND_CATBLOCKED]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/caught_dog_worry.ogg");
            soundRefs[SOUND_CAUGHTDOGWORRY]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/cheer.ogg");
            soundRefs[SOUND_CHEER]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/collect_accent1.ogg");
            soundRefs[SOUND_COLLECTACCENT1]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/collect_accent2.ogg");
            soundRefs[SOUND_COLLECTACCENT2]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/collect_accent3.ogg");
            soundRefs[SOUND_COLLECTACCENT3]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/collection.ogg");
            soundRefs[SOUND_COLLECTION]=soundPool.load(fd, 1);
            fd.close();
            
            fd = context.getAssets().openFd("audio/collection_high.ogg");
            soundRefs[SOUND_COLLECTION_HIGH]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/collection_alt.ogg");
            soundRefs[SOUND_COLLECTION_ALT]=soundPool.load(fd, 1);
            fd.close();
            
            fd = context.getAssets().openFd("audio/collection_high_alt.ogg");
            soundRefs[SOUND_COLLECTION_HIGH_ALT]=soundPool.load(fd, 1);
            fd.close();
            
            fd = context.getAssets().openFd("audio/collection2.ogg");
            soundRefs[SOUND_COLLECTION2]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/die_squeal.ogg");
            soundRefs[SOUND_DIESQUEAL]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/dog_blocked1.ogg");
            soundRefs[SOUND_DOGBLOCKED1]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/dog_blocked2.ogg");
            soundRefs[SOUND_DOGBLOCKED2]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/dog_blocked3.ogg");
            soundRefs[SOUND_DOGBLOCKED3]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/levelup.ogg");
            soundRefs[SOUND_LEVELUP]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/punch1.ogg");
            soundRefs[SOUND_PUNCH1]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/punch2.ogg");
            soundRefs[SOUND_PUNCH2]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/revive.ogg");
            soundRefs[SOUND_REVIVE]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/scuffle1.ogg");
            soundRefs[SOUND_SCUFFLE1]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/scuffle2.ogg");
            soundRefs[SOUND_SCUFFLE2]=soundPool.load(fd, 1);
            fd.close();
            
            fd = context.getAssets().openFd("audio/slotwheel.ogg");
            soundRefs[SOUND_SLOTWHEEL]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/special.ogg");
            soundRefs[SOUND_SPECIAL]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/success.ogg");
            soundRefs[SOUND_SUCCESS]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/success2.ogg");
            soundRefs[SOUND_SUCCESS2]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/tutorial.ogg");
            soundRefs[SOUND_TUTORIAL]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/unblock.ogg");
            soundRefs[SOUND_UNBLOCK]=soundPool.load(fd, 1);
            fd.close();
            
			fd = context.getAssets().openFd("audio/window.ogg");
            soundRefs[SOUND_WINDOW]=soundPool.load(fd, 1);
            fd.close();
            
            fd = context.getAssets().openFd("audio/woosh.ogg");
            soundRefs[SOUND_WOOSH]=soundPool.load(fd, 1);
            fd.close();
            
            // Reached only after every load call succeeded.
            soundLoaded=true;
				
		} catch (IOException e) {
			e.printStackTrace();
		}
		
    		
    }
    
 	/**
 	 * Window flags are changed on the UI thread, so each branch posts a Runnable; the casts need
 	 * context to be a MeowTile activity. isIdleTimerDisabled is set at once, before the Runnable
 	 * has run.
 	 */
 	public void idleTimerDisabled(boolean val){
		if(val){
			((Activity)context).runOnUiThread(new Runnable(){
			    public void run(){
					((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				    Log.d("DT", "IdleTimerOff");
				    ((MeowTile)context).toggleAdPosition(true);
			    }
			});
		}else{
			((Activity)context).runOnUiThread(new Runnable(){
			    public void run(){
					((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					Log.d("DT", "IdleTimerOn");
					((MeowTile)context).toggleAdPosition(false);
			    }
			});
		}
		isIdleTimerDisabled=val;
	}
	/**
	 * Writes the six keys the constructor reads; commit blocks until the write finishes.
	 */
	public void saveState(){
		SharedPreferences prefs=context.getSharedPreferences("com.calreza.Cat.Tile.Step.settings", 0);
		SharedPreferences.Editor mPrefsEditor=prefs.edit();
		mPrefsEditor.putFloat(String.format("%d",0), soundVolume);
		mPrefsEditor.putFloat(String.format("%d",1), musicVolume);
		mPrefsEditor.putBoolean(String.format("%d",2), soundOn);
		mPrefsEditor.putBoolean(String.format("%d",3), musicOn);

		mPrefsEditor.putInt(String.format("%d",4), records[0]);
		mPrefsEditor.putInt(String.format("%d",5), earnedCoins);

		mPrefsEditor.commit();
	}
   /**
    * pause and resume act on any existing player without consulting musicOn or musicStarted.
    */
   public void pause(){
	   if (audioPlayer!=null) audioPlayer.pause();
    }
   public void resume(){
	   if(audioPlayer!=null)audioPlayer.start();
   }
   /**
    * Starts an endless loop (-1) only if this sound has no stream id recorded, so calling it on
    * every frame keeps one loop instead of stacking streams.
    */
   public void loopSound(int sound){
	   if(stopRefs[sound]==0){ 
		   try{
			   if(soundOn()){
				   stopRefs[sound]=soundPool.play(soundRefs[sound], soundVolume, soundVolume, 1, -1, 1.0f);
			   }
		   }catch(Exception e){
			   e.printStackTrace();
		   }   
	   }
   }
   /**
    * Stops only a stream recorded in stopRefs, then clears the entry so loopSound can start the
    * sound again.
    */
   public void stopSound(int sound){
	   if(stopRefs[sound]!=0){
		   try{
			   soundPool.stop(stopRefs[sound]);
			   stopRefs[sound]=0;
		   }catch(Exception e){
			   e.printStackTrace();
		   }
	   }
   }
   /**
    * Plays once at the given rate unless too little time has passed since the last play. For
    * example, a bounce played at timer 1.00 is skipped at 1.03 and plays again at 1.10.
    */
   public void playSound(int sound, float pitch){
	   if(soundOn() && timer - soundTimers[sound] >= minRepeatTimes[sound]){
		   stopRefs[sound]=soundPool.play(soundRefs[sound], soundVolume, soundVolume, 1, 0, pitch);
		   soundTimers[sound]=timer;
	   }
  }
   	/**
   	 * Same as the pitched overload, at the normal rate of 1.0.
   	 */
   	public void playSound(int sound){
		if(soundOn() && timer - soundTimers[sound] >= minRepeatTimes[sound]){
			stopRefs[sound]=soundPool.play(soundRefs[sound], soundVolume, soundVolume, 1, 0, 1.0f);
			soundTimers[sound]=timer;
		}
	}

 	/**
 	 * Picks the atlas by display width: above 480 the full one, 321 to 480 the 480 version with
 	 * textureMatrixScale 0.75, otherwise the small one. On a later call the new GL name is copied
 	 * into the existing mainTexture object and the new texture is marked -1, so references held to
 	 * mainTexture see the new name. ViewManager's returnFromBackground then runs.
 	 */
 	public void loadTextures(GL10 openGL){
 		this.openGL=openGL;
 		Texture2D newTexture;
 		
 		Display display=((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
 		if(display.getWidth() > 320 ){
 	 		if(display.getWidth() > 480 ){
 	 			newTexture=new Texture2D(R.drawable.main_texture2x,openGL, context, false, false);
 	 		}else{
 	 			newTexture=new Texture2D(R.drawable.main_texture2x_480,openGL, context, false, false);
 	 			newTexture.textureMatrixScale=0.75f;
 	 		}
 		}else{
 	 		newTexture=new Texture2D(R.drawable.main_texture2x_small,openGL, context, false, false);
 		}
 		boolean newContext=false;
 		if(mainTexture!=null){
 			//simply set name back
 			mainTexture.name=newTexture.name;
 			newTexture.name=-1;
 			newContext=true;
 		}else{
 			mainTexture=newTexture;
 		}
 		storeTexture=null;
 		
 		if(newContext) ViewManager.getInstance().returnFromBackground();
 	}
	/**
	 * Seeds the frame slots from current state, storing volumes as thousandths (0.8 becomes 800).
	 * Call it before update: update copies the record, earned coins and volumes back from these
	 * slots, so unseeded zeros would mute both volumes and clear the record.
	 */
	public void initFrameSettings() {
		frameSettings[SOUND_COUNT+FRAME_RECORD1]=records[0]; 
		frameSettings[SOUND_COUNT+FRAME_COMMAND]=0;
		frameSettings[SOUND_COUNT+FRAME_COINBONUS]=coinsToAdd;
		frameSettings[SOUND_COUNT+FRAME_EARNEDCOINS]=earnedCoins;
		frameSettings[SOUND_COUNT+FRAME_VOLUME]=(int)(soundVolume*1000.0f);
		frameSettings[SOUND_COUNT+FRAME_MUSIC_VOLUME]=(int)(musicVolume*1000.0f);
		
	}
	/**
	 * On each call: advance the clock, apply the volume slots, play sounds whose slots are
	 * nonzero, sync keep-screen-on, copy back the record and coins, and run any pending command
	 * once. Sound slots are not cleared here, so a nonzero slot retriggers on every call, limited
	 * only by minRepeatTimes.
	 */
	public void update(float timerDiff){
		timer+=timerDiff;
 	 	
		// Slots hold thousandths, so 500 means 0.5; each setter runs only when its value differs.
		if(soundVolume!=frameSettings[SOUND_COUNT+FRAME_VOLUME]*0.001f )setSoundVolume(0.001f*frameSettings[SOUND_COUNT+FRAME_VOLUME]);
		if(musicVolume!=frameSettings[SOUND_COUNT+FRAME_MUSIC_VOLUME]*0.001f )setMusicVolume(0.001f*frameSettings[SOUND_COUNT+FRAME_MUSIC_VOLUME]);
	 	
	 	for(int i=0;i<SOUND_COUNT; ++i){
	 		
	 		// The slot wheel loops while its slot is nonzero and stops when the slot is zero.
	 		if(i==SOUND_SLOTWHEEL) {
	 			if(frameSettings[i]!=0) {
	 				loopSound(i);
	 			}else{
	 				stopSound(i);
	 			}
	 		}else if(i==SOUND_COLLECTION2){
	 			//not played from frame settings
	 		}else if(frameSettings[i]!=0){
	 			
	 			int soundToUse=i;
	 			float pitchBase=0.9f; 
	 			
	 			if(soundToUse==SOUND_COLLECTION){
	 				pitchBase=1.0f;
	 				// Values of 12 and up switch to the high variant and restart the step count at
	 				// 12, so 14 gives 1.1 here before the cap below raises it to 1.4.
	 				if(frameSettings[i]-2>=10){ 
	 					pitchBase+=0.05f*(frameSettings[i]-12);
	 					++soundToUse;
	 				}else{
	 					pitchBase+=0.05f*(frameSettings[i]-2);
	 				}
	 				// Adding 2 moves from COLLECTION to COLLECTION_ALT, or from COLLECTION_HIGH to
	 				// COLLECTION_HIGH_ALT, with equal odds.
	 				if(Math.random()>0.5) soundToUse+=2; //alternate sounds for variation
	 			}
	 			// A value of 1 plays at pitch 1.0, and above 12 the pitch is 1.4; otherwise 0.05
	 			// is added per step above 2. Another sound with 5 gives 0.9 + 0.15 = 1.05.
	 			// Collection has its step already, so 5 gives 1.15 and 12 plays the high sound at 1.0.
	 			if(frameSettings[i] > 1) {
	 				if(frameSettings[i] > 12) pitchBase=1.4f;
	 				else if(i!=SOUND_COLLECTION) pitchBase+=0.05f*(frameSettings[i]-2);
	 				playSound(soundToUse, pitchBase);
	 			}else{
	 				playSound(soundToUse);
	 			}
	 		}
 		}
	 	boolean val=false;
	 	// Any nonzero idle slot keeps the screen on. idleTimerDisabled is called only on a change,
	 	// so UI work is posted once per switch.
	 	if(frameSettings[SOUND_COUNT+FRAME_IDLE] !=0) val=true;
	 	if(val!=isIdleTimerDisabled) idleTimerDisabled(val);

	 	records[0]=frameSettings[SOUND_COUNT+FRAME_RECORD1];
	 	// Each command runs once: the slot is cleared after the switch, and unknown codes are
	 	// cleared without effect.
	 	if(frameSettings[SOUND_COUNT+FRAME_COMMAND] !=0){
	 		switch (frameSettings[SOUND_COUNT+FRAME_COMMAND]) {
	 			case 1:
	 				// Commands 1 and 8 each open a fixed web address with ACTION_VIEW through the
	 				// context.
	 				Intent rsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/search?q=pub:Example+Studio"));
	 				context.startActivity(rsIntent);
	 				break;
	 			// Command 3 passes the COMMANDDATA slot to the MeowTile activity.
	 			case 3:
	 				((MeowTile)context).turdPolished(frameSettings[SOUND_COUNT+FRAME_COMMANDDATA]);
	 				break;
	 			case 5:
	 				//request ad
	 				if((Math.random()<1.0f/interstitial) || requests >= interstitial || interstitial==2){
	 					if(requests >= 2 ||( interstitial == 2 && requests >=1)){
		 					++requests;
		 					((MeowTile)context).requestAd();
		 				}else{
		 					++requests;
		 				}
	 				}else{
	 					++requests; 
	 				}
	 				break;
	 			case 8:
	 				Intent facebookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/examplestudio?v=feed"));
	 				context.startActivity(facebookIntent);
	 				break;
	 		
	 		}
	 		frameSettings[SOUND_COUNT+FRAME_COMMAND]=0;
	 	}
	 	// coinsToAdd drops by the slot's value on every update. For example, coinsToAdd 50 with
	 	// the slot at 50 becomes 0 after one update.
	 	coinsToAdd-=frameSettings[SOUND_COUNT+FRAME_COINBONUS];
	 	earnedCoins=frameSettings[SOUND_COUNT+FRAME_EARNEDCOINS];
		
	}
	/**
	 * Draws nothing; the GL10 handle is unused.
	 */
	public void render(GL10 gl) {
		
	}

}
