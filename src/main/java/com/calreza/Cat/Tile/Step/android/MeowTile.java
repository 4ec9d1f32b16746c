/*
 * Runs the game on a GLSurfaceView whose renderer is this activity. Each frame measures the
 * elapsed seconds, updates the current view through ViewManager, then updates GameShared, then
 * renders the view. Touch, accelerometer, back and menu input are converted here and handed to the
 * ViewManager singleton. GameShared is created first and shared by every callback; it is saved and
 * paused on pause, and it reloads textures on each new surface.
 */
package com.calreza.Cat.Tile.Step.android;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.calreza.Cat.Tile.Step.android.free.R;

import ads.AdBanner;
import ads.Interstitial;
import games.GameService;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The launcher activity: a GL view that runs GameShared and the current view each frame, with the
 * ad banner over it, and input handed to ViewManager.
 */
public class MeowTile extends Activity implements GLSurfaceView.Renderer, SensorEventListener {
	GameShared gameShared;
	GLSurfaceView glView;
	AdBanner banner;
	Interstitial interstitial;
	GameService gameService;
	SensorManager sensorManager;
	long lastFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		gameShared=new GameShared(this);
		gameShared.initFrameSettings();
		gameShared.startMusic();

		interstitial=new Interstitial();
		gameService=new GameService();
		glView=new GLSurfaceView(this);
		glView.setRenderer(this);
		banner=new AdBanner(this);
		FrameLayout content=new FrameLayout(this);
		content.addView(glView);
		content.addView(banner);
		toggleAdPosition(false);
		setContentView(content);
		sensorManager=(SensorManager)getSystemService(SENSOR_SERVICE);
	}
	@Override
	protected void onPause(){
		super.onPause();
		// State is saved before pausing, so a process ended in the background keeps the latest
		// settings and frame values.
		gameShared.saveState();
		gameShared.pause();
		// GLSurfaceView needs pause and resume forwarded, and its GL context may be lost
		// meanwhile, which is why onSurfaceCreated reloads textures.
		glView.onPause();
		sensorManager.unregisterListener(this);
	}
	@Override
	protected void onResume(){
		super.onResume();
		gameShared.resume();
		glView.onResume();
		// Registration happens on each resume, so a sensor that appears later is used only after a
		// pause and resume, as ScreensTest does.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config){
		gameShared.loadTextures(gl);
		// lastFrame restarts here, so the first frame on a new surface does not count the time
		// spent without one.
		lastFrame=SystemClock.uptimeMillis();
	}
	/**
	 * The game is 320 units wide; the height follows the screen's shape.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height){
		gl.glViewport(0, 0, width, height);
		// For example, a 640 by 960 surface gives screenFactor 2 and screenMaxY 480, so the game
		// sees 320 by 480 units.
		gameShared.screenFactor=width/320.0f;
		gameShared.screenMaxX=320.0f;
		gameShared.screenMaxY=height/gameShared.screenFactor;
		ViewManager.getInstance().updateDimensions();
	}
	public void onDrawFrame(GL10 gl){
		long now=SystemClock.uptimeMillis();
		float timerDiff=(now-lastFrame)*0.001f;
		lastFrame=now;
		ViewManager.getInstance().update(timerDiff);
		// GameShared updates after the view, so it acts on the frame slots that the view wrote in
		// this same frame.
		gameShared.update(timerDiff);
		ViewManager.getInstance().render(gl);
	}

	/**
	 * Location and distance are in game units, with y counted up from the bottom.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		CachedTouchEvent touchEvent=new CachedTouchEvent();
		// Android counts y down from the top, so y is flipped against the view height before
		// scaling; at factor 2 a touch at (100, 200) lands at x screenLeft+50.
		touchEvent.location=new CGPoint(gameShared.screenLeft+event.getX()/gameShared.screenFactor,
				gameShared.screenBottom+(glView.getHeight()-event.getY())/gameShared.screenFactor);
		if(event.getPointerCount()>1){
			// Only the first two pointers count: (100, 200) and (160, 280) are 100 pixels apart,
			// which is 50 units at factor 2; with one pointer, distance is never set.
			touchEvent.distance=(float)Math.hypot(event.getX(0)-event.getX(1), event.getY(0)-event.getY(1))
					/gameShared.screenFactor;
		}
		touchEvent.setAction(event.getActionMasked());
		return ViewManager.getInstance().touchEvent(touchEvent);
	}
	/**
	 * A reading of more than twice gravity is also a shake.
	 */
	public void onSensorChanged(SensorEvent event){
		float[] v=event.values;
		ViewManager.getInstance().accelerometer(new Vec3(v[0], v[1], v[2]));
		// The limit is about 19.6: (20, 0, 9.8) has length about 22.3 and shakes, while (1, 2,
		// 9.8), at about 10.05, does not.
		if(Math.sqrt(v[0]*v[0]+v[1]*v[1]+v[2]*v[2]) > 2*SensorManager.GRAVITY_EARTH) ViewManager.getInstance().shake();
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy){
	}
	/**
	 * The current view gets back and menu first; what it declines goes the usual way.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// A view that takes back stops the default handling, which would finish the activity.
		if(keyCode==KeyEvent.KEYCODE_BACK && ViewManager.getInstance().goBack()) return true;
		if(keyCode==KeyEvent.KEYCODE_MENU && ViewManager.getInstance().getMenu()) return true;
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		menu.add(0, 0, 0, R.string.sound).setCheckable(true).setChecked(gameShared.soundOn());
		menu.add(0, 1, 1, R.string.music).setCheckable(true).setChecked(gameShared.musicOn());
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		// The check mark is flipped here and its new state passed on; any id other than 0 is
		// treated as music.
		item.setChecked(!item.isChecked());
		if(item.getItemId()==0) gameShared.setSoundOn(item.isChecked());
		else gameShared.setMusicOn(item.isChecked());
		return true;
	}

	/**
	 * While playing (screen kept on) the banner moves to the top edge, out of the game's way.
	 */
	public void toggleAdPosition(boolean top){
		banner.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, top ? Gravity.TOP : Gravity.BOTTOM));
	}
	/**
	 * Called from update on the GL thread, so the ad is shown on the UI thread.
	 */
	public void requestAd(){
		runOnUiThread(new Runnable(){
			public void run(){
				interstitial.show();
			}
		});
	}
	public void turdPolished(int value){
		gameService.submitScore(value);
	}
}
