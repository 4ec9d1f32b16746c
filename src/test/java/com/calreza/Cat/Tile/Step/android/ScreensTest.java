/*
 * Installs a recording Screen as the current view and checks that sizes, frames, touches, keys,
 * accelerometer readings, view switches and new GL contexts reach it as MeowTile converts them.
 * Every test starts with a 640 by 960 surface already created and sized. The screen is removed
 * afterwards, because ViewManager is a process-wide singleton.
 */
package com.calreza.Cat.Tile.Step.android;

import android.hardware.Sensor;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A screen of the test's own on ViewManager of a launched MeowTile.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	static class Screen implements IView {
		/**
		 * calls logs lifecycle and frame calls in order, while touch and tilt keep only the last
		 * event.
		 */
		final List<String> calls=new ArrayList<String>();
		boolean takesBack;
		CachedTouchEvent touch;
		Vec3 tilt;
		public void update(float timerDiff){ calls.add("update"); }
		public void render(GL10 openGL){ calls.add("render"); }
		public void accelerometer(Vec3 v){ tilt=v; }
		public void shake(){ calls.add("shake"); }
		public boolean touchEvent(CachedTouchEvent touchEvent){ touch=touchEvent; return true; }
		public boolean getMenu(){ return false; }
		public boolean goBack(){ return takesBack; }
		public void noLongerActive(){ calls.add("noLongerActive"); }
		public void updateDimensions(){ calls.add("updateDimensions"); }
		public void resetView(){ calls.add("resetView"); }
	}
	ActivityController<MeowTile> controller;
	MeowTile activity;
	Screen screen=new Screen();
	TestGame game=new TestGame();

	@Before
	public void start(){
		controller=TestGame.start();
		activity=controller.get();
		ViewManager.getInstance().setView(screen);
		activity.onSurfaceCreated(game.gl, null);
		activity.onSurfaceChanged(game.gl, 640, 960);
	}
	@After
	public void noScreen(){
		// A screen left in place would keep receiving calls in later tests.
		ViewManager.getInstance().setView(null);
	}

	@Test
	public void sizeChangeAndFramesReachTheScreen(){
		activity.onSurfaceChanged(game.gl, 640, 1136);
		activity.onDrawFrame(game.gl);
		assertEquals(2f, activity.gameShared.screenFactor, 0);
		assertEquals(568f, activity.gameShared.screenMaxY, 0);
		// The log has no resetView, so the surface created in start did not reset the screen; 640
		// / 320 gives factor 2, and 1136 / 2 gives 568.
		assertEquals(List.of("updateDimensions", "updateDimensions", "update", "render"), screen.calls);
	}

	@Test
	public void touchArrivesInGameUnits(){
		// The result is true because Screen.touchEvent returns true and onTouchEvent passes that
		// on; 100 / 2 gives 50, so screenLeft is expected to be 0.
		assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0)));
		assertEquals(50f, screen.touch.location.x, 1e-4);
		assertEquals((activity.glView.getHeight()-200)/2f, screen.touch.location.y, 1e-4);
		assertEquals(0f, screen.touch.distance, 0);
		assertEquals(MotionEvent.ACTION_DOWN, screen.touch.getAction());

		MotionEvent.PointerProperties[] ids={new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		ids[1].id=1;
		MotionEvent.PointerCoords[] at={new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		at[0].x=100; at[0].y=200; at[1].x=160; at[1].y=280;
		// (160, 280) lies 60 by 80 pixels from (100, 200), which is 100 pixels or 50 units; the
		// pointer index bits are masked off before the action reaches the screen.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertEquals(50f, screen.touch.distance, 1e-4);
		assertEquals(MotionEvent.ACTION_POINTER_DOWN, screen.touch.getAction());
	}

	@Test
	public void backGoesToTheScreenFirst(){
		screen.takesBack=true;
		pressBack();
		assertFalse(activity.isFinishing());
		screen.takesBack=false;
		pressBack();
		assertTrue(activity.isFinishing());
	}
	void pressBack(){
		// Both down and up are sent, because the activity finishes on the released back key, not
		// on the pressed one.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void accelerometerArrivesAndAJoltShakes(){
		Sensor sensor=ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		ShadowSensorManager sensors=shadowOf(activity.sensorManager);
		sensors.addSensor(sensor);
		// The sensor was added after onResume had registered, so a pause and resume registers
		// again with it.
		controller.pause().resume();
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{1, 2, 9.8f}).build());
		assertEquals(9.8f, screen.tilt.z, 0);
		// The length of (1, 2, 9.8) is about 10.05, under the shake limit of about 19.6.
		assertFalse(screen.calls.contains("shake"));
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[]{20, 0, 9.8f}).build());
		assertEquals(20f, screen.tilt.x, 0);
		assertTrue(screen.calls.contains("shake"));
		controller.pause();
		assertFalse(sensors.hasListener(activity));
	}

	@Test
	public void switchingAndANewContextReachTheScreen(){
		// A second onSurfaceCreated acts as a new GL context and reaches the screen as resetView.
		activity.onSurfaceCreated(game.gl, null);
		assertTrue(screen.calls.contains("resetView"));
		ViewManager.getInstance().setView(new Screen());
		assertTrue(screen.calls.contains("noLongerActive"));
	}
}
