// Stand-in for the 2D engine's growable layer: a layer whose list grows as needed, no drawing.
package org.anddev.andengine.entity.layer;

/**
 * A layer that takes any number of entities; the game builds its own groups from it.
 */
public class DynamicCapacityLayer extends Layer {
}
