// Stand-in for the 2D engine's object pool: reuses recycled items before allocating new ones, no drawing.
package org.anddev.andengine.util.pool;

import java.util.ArrayDeque;

/**
 * A pool of reusable items. Obtaining reuses the most recently recycled item, or allocates one.
 */
public abstract class GenericPool<T> {

	private final ArrayDeque<T> mAvailableItems = new ArrayDeque<T>();

	protected abstract T onAllocatePoolItem();

	/** Called when an item goes back to the pool. */
	protected void onHandleRecycleItem(final T pItem) {
	}

	/** Called on every item handed out, new or reused. */
	protected void onHandleObtainItem(final T pItem) {
	}

	public synchronized T obtainPoolItem() {
		final T item = this.mAvailableItems.isEmpty() ? this.onAllocatePoolItem() : this.mAvailableItems.pop();
		this.onHandleObtainItem(item);
		return item;
	}

	public synchronized void recyclePoolItem(final T pItem) {
		if(pItem == null) {
			throw new IllegalArgumentException("Cannot recycle null.");
		}
		this.onHandleRecycleItem(pItem);
		this.mAvailableItems.push(pItem);
	}
}
