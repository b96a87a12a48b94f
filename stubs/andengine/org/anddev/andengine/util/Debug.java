// Stand-in for the 2D engine's debug log: writes errors to the Android log, no drawing.
package org.anddev.andengine.util;

import android.util.Log;

/**
 * Logging helpers.
 */
public final class Debug {

	private static final String TAG = "AndEngine";

	private Debug() {
	}

	public static void e(final String pMessage, final Throwable pThrowable) {
		Log.e(TAG, pMessage, pThrowable);
	}
}
