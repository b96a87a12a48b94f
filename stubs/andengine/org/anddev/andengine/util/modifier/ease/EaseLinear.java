// Stand-in for the 2D engine's linear easing: progress grows evenly with time, no drawing.
package org.anddev.andengine.util.modifier.ease;

/**
 * Linear progress: elapsed / duration (1 for a zero duration).
 */
public class EaseLinear implements IEaseFunction {

	private static final EaseLinear INSTANCE = new EaseLinear();

	private EaseLinear() {
	}

	public static EaseLinear getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		if(pDuration <= 0) {
			return 1;
		}
		return pSecondsElapsed / pDuration;
	}
}
