/*
 * Decodes a drawable resource and uploads its pixels as one GL texture with the chosen wrap and
 * filter. It keeps the generated name for later binding and frees the bitmap once the upload is
 * done.
 */
package com.calreza.Cat.Tile.Step.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A drawable uploaded as a GL texture. name is the GL texture name; textureMatrixScale scales the
 * texture coordinates of an atlas stored smaller than the full one.
 */
public class Texture2D {
	public int name;
	public float textureMatrixScale=1.0f;

	/**
	 * Decodes the drawable unscaled and uploads its pixels as RGBA. clamp keeps coordinates at the
	 * edge instead of repeating; nearest samples the nearest texel instead of filtering.
	 */
	public Texture2D(int resId, GL10 openGL, Context context, boolean clamp, boolean nearest){
		BitmapFactory.Options options=new BitmapFactory.Options();
		// Without this, Android scales drawables by screen density, and the uploaded size would no
		// longer match the file.
		options.inScaled=false;
		Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), resId, options);
		ByteBuffer pixels=ByteBuffer.allocateDirect(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(pixels);
		// copyPixelsToBuffer leaves the position at the end, so it is rewound for GL to read from
		// the start.
		pixels.position(0);

		int[] names=new int[1];
		openGL.glGenTextures(1, names, 0);
		name=names[0];
		// The name is bound first, so the parameters and upload below apply to this new texture.
		openGL.glBindTexture(GL10.GL_TEXTURE_2D, name);
		int wrap=clamp ? GL10.GL_CLAMP_TO_EDGE : GL10.GL_REPEAT;
		int filter=nearest ? GL10.GL_NEAREST : GL10.GL_LINEAR;
		openGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap);
		openGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap);
		openGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, filter);
		openGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, filter);
		openGL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0,
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, pixels);
		bitmap.recycle();
	}
}
