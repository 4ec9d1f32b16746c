/*
 * Mutable pair of float coordinates, used for touch locations in game units.
 */
package com.calreza.Cat.Tile.Step.android;

/**
 * A point in game units.
 */
public class CGPoint {
	public float x;
	public float y;

	public CGPoint(float x, float y){
		this.x=x;
		this.y=y;
	}
}
