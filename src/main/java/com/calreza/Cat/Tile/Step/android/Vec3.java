/*
 * Mutable triple of floats; MeowTile fills it from each accelerometer event's three values, in
 * axis order.
 */
package com.calreza.Cat.Tile.Step.android;

/**
 * An accelerometer reading, one value per axis.
 */
public class Vec3 {
	public float x;
	public float y;
	public float z;

	public Vec3(float x, float y, float z){
		this.x=x;
		this.y=y;
		this.z=z;
	}
}
