// Stand-in for the 2D engine's easing contract: maps elapsed time to a progress fraction, no drawing.
package org.anddev.andengine.util.modifier.ease;

/**
 * Maps the time spent in a modifier to its progress, 0 at the start and 1 at the end.
 */
public interface IEaseFunction {
	float getPercentage(float pSecondsElapsed, float pDuration);
}
