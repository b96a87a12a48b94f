// Stand-in for the 2D engine's base shape: geometry and attached modifiers, no drawing.
package org.anddev.andengine.entity.shape;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.input.touch.TouchEvent;

/**
 * A rectangle at (x, y) with size and scale around a scale centre (relative to the shape, by
 * default its middle). Rotation, colour, alpha and blend function are accepted but not kept:
 * nothing is drawn. Each update runs the attached modifiers and detaches those that finished.
 */
public abstract class Shape extends Entity implements IShape {

	private float mX;
	private float mY;
	private float mWidth;
	private float mHeight;

	private float mScaleX = 1;
	private float mScaleY = 1;
	private float mScaleCenterX;
	private float mScaleCenterY;

	private final List<IShapeModifier> mShapeModifiers = new ArrayList<IShapeModifier>();

	protected Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		this.mScaleCenterX = pWidth / 2;
		this.mScaleCenterY = pHeight / 2;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getWidth() {
		return this.mWidth;
	}

	@Override
	public float getHeight() {
		return this.mHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	@Override
	public void setScale(final float pScale) {
		this.setScale(pScale, pScale);
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	public void setScaleCenter(final float pScaleCenterX, final float pScaleCenterY) {
		this.mScaleCenterX = pScaleCenterX;
		this.mScaleCenterY = pScaleCenterY;
	}

	/** Not kept: nothing is drawn and touches ignore rotation. */
	@Override
	public void setRotation(final float pRotation) {
	}

	/** Not kept: nothing is drawn and touches ignore rotation. */
	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
	}

	/** Not kept: nothing is drawn. */
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
	}

	/** Not kept: nothing is drawn. */
	@Override
	public void setAlpha(final float pAlpha) {
	}

	/** Not kept: nothing is drawn. */
	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
	}

	/** Attaches a modifier; one that is already attached is not added twice. */
	@Override
	public void addShapeModifier(final IShapeModifier pShapeModifier) {
		if(!this.mShapeModifiers.contains(pShapeModifier)) {
			this.mShapeModifiers.add(pShapeModifier);
		}
	}

	@Override
	public void clearShapeModifiers() {
		this.mShapeModifiers.clear();
	}

	/**
	 * Whether the point lies in the shape's bounds with its scale applied around the scale
	 * centre (rotation ignored); left and top edges inclusive.
	 */
	@Override
	public boolean contains(final float pX, final float pY) {
		final float left = this.mX + this.mScaleCenterX * (1 - this.mScaleX);
		final float top = this.mY + this.mScaleCenterY * (1 - this.mScaleY);
		final float right = left + this.mWidth * this.mScaleX;
		final float bottom = top + this.mHeight * this.mScaleY;
		return pX >= Math.min(left, right) && pX < Math.max(left, right)
				&& pY >= Math.min(top, bottom) && pY < Math.max(top, bottom);
	}

	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		return new float[] {
				toLocal(pX - this.mX, this.mScaleCenterX, this.mScaleX),
				toLocal(pY - this.mY, this.mScaleCenterY, this.mScaleY) };
	}

	private static float toLocal(final float pOffset, final float pScaleCenter, final float pScale) {
		if(pScale == 0) {
			return pOffset;
		}
		return (pOffset - pScaleCenter) / pScale + pScaleCenter;
	}

	/** Not handled by default. */
	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}

	/** Runs a snapshot of the modifiers, skipping any removed meanwhile; detaches finished ones. */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if(this.mShapeModifiers.isEmpty()) {
			return;
		}
		final List<IShapeModifier> shapeModifiers = new ArrayList<IShapeModifier>(this.mShapeModifiers);
		for(final IShapeModifier shapeModifier : shapeModifiers) {
			if(!this.mShapeModifiers.contains(shapeModifier)) {
				continue;
			}
			shapeModifier.onUpdate(pSecondsElapsed, this);
			if(shapeModifier.isFinished()) {
				this.mShapeModifiers.remove(shapeModifier);
			}
		}
	}
}
