/*
 * Forwards every frame, input and lifecycle call from MeowTile to the single current view, which
 * other code swaps with setView.
 */
package com.calreza.Cat.Tile.Step.android;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the current view and hands it the frame, input and lifecycle calls. With no view, calls
 * do nothing and the boolean ones answer false.
 */
public class ViewManager {
	/**
	 * Created once at class load and shared by the whole process, so tests clear the view after
	 * they run.
	 */
	private static final ViewManager instance=new ViewManager();
	IView currentView;

	public static ViewManager getInstance(){
		return instance;
	}
	/**
	 * The old view is told it is no longer active before the new one takes its place.
	 */
	public void setView(IView view){
		// setView(null) still notifies the old view, and afterwards every call is a no-op.
		if(currentView!=null) currentView.noLongerActive();
		currentView=view;
	}
	public void update(float timerDiff){
		if(currentView!=null) currentView.update(timerDiff);
	}
	public void render(GL10 openGL){
		if(currentView!=null) currentView.render(openGL);
	}
	public void accelerometer(Vec3 v){
		if(currentView!=null) currentView.accelerometer(v);
	}
	public void shake(){
		if(currentView!=null) currentView.shake();
	}
	public boolean touchEvent(CachedTouchEvent touchEvent){
		return currentView!=null && currentView.touchEvent(touchEvent);
	}
	public boolean getMenu(){
		return currentView!=null && currentView.getMenu();
	}
	public boolean goBack(){
		return currentView!=null && currentView.goBack();
	}
	public void updateDimensions(){
		if(currentView!=null) currentView.updateDimensions();
	}
	/**
	 * A new GL context lost the view's GL state, so the view resets.
	 */
	public void returnFromBackground(){
		// ScreensTest expects this on a repeated onSurfaceCreated, not on the first one.
		if(currentView!=null) currentView.resetView();
	}
}
