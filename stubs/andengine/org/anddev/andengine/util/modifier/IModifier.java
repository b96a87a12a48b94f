// Stand-in for the 2D engine's modifier contract: timed changes applied to an item on each update, no drawing.
package org.anddev.andengine.util.modifier;

/**
 * A change spread over time, applied to an item by {@link #onUpdate(float, Object)}.
 *
 * @param <T> the kind of item modified
 */
public interface IModifier<T> {

	/**
	 * Advances the modifier and applies it to the item.
	 *
	 * @return the seconds used, at most {@code pSecondsElapsed}; less only when the modifier
	 *         finished during this update (the rest can go to what comes next)
	 */
	float onUpdate(float pSecondsElapsed, T pItem);

	/** Goes back to the start, not finished (containers reset their children). */
	void reset();

	boolean isFinished();

	/** A fresh, not started copy (children copied too, listeners shared). */
	IModifier<T> clone();

	/** Told when a modifier has finished, right after its final value is applied. */
	interface IModifierListener<T> {
		void onModifierFinished(IModifier<T> pModifier, T pItem);
	}
}
