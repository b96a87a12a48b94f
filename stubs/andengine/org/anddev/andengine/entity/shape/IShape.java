// Stand-in for the 2D engine's shape contract: a touchable entity with position, size, scale, rotation and alpha, no drawing.
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;

/**
 * What shape modifiers and listeners can reach on a shape.
 */
public interface IShape extends IEntity, ITouchArea {

	float getX();

	float getY();

	void setPosition(float pX, float pY);

	float getWidth();

	float getHeight();

	void setScale(float pScale);

	void setScale(float pScaleX, float pScaleY);

	void setRotation(float pRotation);

	void setAlpha(float pAlpha);

	void addShapeModifier(IShapeModifier pShapeModifier);

	void clearShapeModifiers();
}
