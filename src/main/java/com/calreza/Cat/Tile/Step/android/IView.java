/*
 * Declares what a view must implement: timed update and GL10 render, touch, accelerometer and
 * shake input, menu and back queries, and deactivation, dimension and reset hooks.
 */
package com.calreza.Cat.Tile.Step.android;

import javax.microedition.khronos.opengles.GL10;

public interface IView {
	public void update(float timerDiff);
	public void render(GL10 openGL);
	public void accelerometer(Vec3 v);
	public void shake();
	public boolean touchEvent(CachedTouchEvent touchEvent);
	public boolean getMenu();
	public boolean goBack();
	public void noLongerActive();
	public void updateDimensions();
	public void resetView();
	
}
