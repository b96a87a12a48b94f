// Stand-in for the 2D engine's engine: runs the update loop on the main looper and routes touches, no drawing.
package org.anddev.andengine.engine;

import java.util.ArrayList;
import java.util.List;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureManager;

/**
 * Holds the current scene and the managers. While started, a tick runs on the main looper every
 * 1000 / 60 ms (16 ms) and calls {@link #onUpdate(float)} with the time since the last tick.
 */
public class Engine {

	/** Time between ticks: 1000 / 60 ms. */
	private static final long TICK_MILLIS = 1000 / 60;

	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final SoundManager mSoundManager;
	private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			Engine.this.onTick();
		}
	};

	private Scene mScene;
	private boolean mRunning;
	private long mLastTickMillis;

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mSoundManager = pEngineOptions.needsSound() ? new SoundManager(new SoundPool.Builder().setMaxStreams(8).build()) : null;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	/** @throws IllegalStateException if the options did not ask for sound */
	public SoundManager getSoundManager() {
		if(this.mSoundManager == null) {
			throw new IllegalStateException("Sound was not enabled: use EngineOptions.setNeedsSound(true).");
		}
		return this.mSoundManager;
	}

	public Camera getCamera() {
		return this.mEngineOptions.getCamera();
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	/** Queues a runnable for the start of the next update; safe from any thread. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized(this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	/** Starts the ticks; the first one counts its time from now. */
	public void start() {
		if(this.mRunning) {
			return;
		}
		this.mRunning = true;
		this.mLastTickMillis = SystemClock.uptimeMillis();
		this.mHandler.removeCallbacks(this.mTick);
		this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
	}

	public void stop() {
		this.mRunning = false;
		this.mHandler.removeCallbacks(this.mTick);
	}

	/** Hands the touch to the current scene; false if there is none. */
	public boolean onTouchEvent(final TouchEvent pTouchEvent) {
		final Scene scene = this.mScene;
		return scene != null && scene.onSceneTouchEvent(pTouchEvent);
	}

	/**
	 * Runs the queued runnables (those queued meanwhile wait for the next update), then updates
	 * the current scene.
	 */
	public void onUpdate(final float pSecondsElapsed) {
		final List<Runnable> runnables;
		synchronized(this.mUpdateThreadRunnables) {
			runnables = new ArrayList<Runnable>(this.mUpdateThreadRunnables);
			this.mUpdateThreadRunnables.clear();
		}
		for(final Runnable runnable : runnables) {
			runnable.run();
		}
		final Scene scene = this.mScene;
		if(scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
	}

	private void onTick() {
		if(!this.mRunning) {
			return;
		}
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - this.mLastTickMillis) / 1000f;
		this.mLastTickMillis = now;
		this.mHandler.postDelayed(this.mTick, TICK_MILLIS);
		this.onUpdate(secondsElapsed);
	}
}
