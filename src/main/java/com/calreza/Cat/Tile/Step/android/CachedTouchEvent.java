/*
 * Plain holder for an action code, a CGPoint location and a distance.
 */
package com.calreza.Cat.Tile.Step.android;

public class CachedTouchEvent {
	public float distance;
	CGPoint location;
	int action;
	
	int getAction(){
		return action;
	}
	void setAction(int action){
		this.action=action;
	}

}
