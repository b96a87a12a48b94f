// Stand-in for the 2D engine's layer: an ordered list of entities updated together, no drawing.
package org.anddev.andengine.entity.layer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;

/**
 * Holds entities in order and updates them in that order. A layer has no position of its own.
 */
public class Layer extends Entity {

	private static final Comparator<IEntity> Z_INDEX_COMPARATOR = Comparator.comparingInt(IEntity::getZIndex);

	private final List<IEntity> mEntities = new ArrayList<IEntity>();

	public void addEntity(final IEntity pEntity) {
		this.mEntities.add(pEntity);
	}

	/** @return whether the entity was in this layer */
	public boolean removeEntity(final IEntity pEntity) {
		return this.mEntities.remove(pEntity);
	}

	/** Stable sort by z-index, lowest first. */
	public void sortEntities() {
		this.mEntities.sort(Z_INDEX_COMPARATOR);
	}

	public int getEntityCount() {
		return this.mEntities.size();
	}

	public IEntity getEntity(final int pIndex) {
		return this.mEntities.get(pIndex);
	}

	/** Updates a snapshot of the entities, skipping any removed meanwhile by a callback. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		final List<IEntity> entities = new ArrayList<IEntity>(this.mEntities);
		for(final IEntity entity : entities) {
			if(this.mEntities.contains(entity)) {
				entity.onUpdate(pSecondsElapsed);
			}
		}
	}
}
