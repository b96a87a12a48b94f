// Stand-in for the 2D engine's image callback: told when a downloaded bitmap arrives, no drawing.
package org.anddev.andengine.opengl.texture.source;

import java.net.URL;

import android.graphics.Bitmap;

/**
 * Receives a bitmap fetched from a URL (null if it did not decode).
 */
public interface ImageReceivedCallback {
	void onImageReceived(URL pURL, Bitmap pBitmap);
}
