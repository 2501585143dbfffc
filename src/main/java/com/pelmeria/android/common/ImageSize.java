package com.pelmeria.android.common;

/**
 * Width and height of an image or icon in pixels; 0x0 asks for the image's own size.
 */
public class ImageSize {
	public final int width;
	public final int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
