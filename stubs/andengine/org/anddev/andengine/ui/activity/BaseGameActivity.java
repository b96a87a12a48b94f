// Stand-in for the 2D engine's game activity: builds the engine, view and first scene, and runs the loop while resumed, no drawing.
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.view.RenderSurfaceView;

/**
 * Base activity of a game. {@link #onCreate(Bundle)} calls, in order: {@link #onLoadEngine()},
 * sets a {@link RenderSurfaceView} as content view, {@link #onLoadResources()},
 * {@link #onLoadScene()} (made the engine's scene) and {@link #onLoadComplete()}. The update
 * loop runs between onResume and onPause.
 */
public abstract class BaseGameActivity extends Activity {

	protected Engine mEngine;
	protected RenderSurfaceView mRenderSurfaceView;

	public abstract Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	@Override
	protected void onCreate(final Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		this.mEngine = this.onLoadEngine();
		this.mRenderSurfaceView = new RenderSurfaceView(this, this.mEngine);
		this.setContentView(this.mRenderSurfaceView);
		this.onLoadResources();
		this.mEngine.setScene(this.onLoadScene());
		this.onLoadComplete();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.mEngine.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.mEngine.stop();
	}

	public Engine getEngine() {
		return this.mEngine;
	}

	/** Queues the runnable for the engine's next update. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		this.mEngine.runOnUpdateThread(pRunnable);
	}
}
