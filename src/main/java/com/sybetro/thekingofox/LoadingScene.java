/*
 * Shows one loading image and starts the game's loading through a Handler: the constructor posts
 * an empty message, and handleMessage later calls Loading on the activity outside the constructor.
 * LoadingDone then waits two seconds on the sprite before switching to the main scene and showing
 * the ads.
 */
package com.sybetro.thekingofox;

import android.os.Handler;
import android.os.Message;

import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class LoadingScene extends MySceneBase {
	
	/**
	 * new Handler() binds to the Looper of the thread that builds this scene, so Loading runs on
	 * that thread.
	 */
	public Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			GameActivity.s_pGameActivity.Loading();
		}
	};
	

	private Sprite m_pSprite;

	public LoadingScene(int iScene, TextureRegion pTextureRegion) {
		super(iScene);
		
		setBackgroundEnabled(false);

		m_pSprite = new Sprite(0, 0, pTextureRegion);
		getLayer(0).addEntity(m_pSprite);
		
		getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);
		m_Handler.sendEmptyMessage(0);
    }
	
	public void LoadingDone()
	{
		IShapeModifier.IShapeModifierListener sequenceModifierListener = new IShapeModifier.IShapeModifierListener() {
			@Override
			public void onModifierFinished(IModifier<IShape> pModifier,
					IShape pItem) {
                
				GameActivity.s_pGameActivity.ChangeMainScene();
				GameActivity.s_pGameActivity.ShowInterstitialAd();
				GameActivity.s_pAdManager.Show();
			}
		};

		// The listener runs once the two-second DelayModifier has finished, which only happens
		// while the sprite is being updated.
		m_pSprite.addShapeModifier(new SequenceShapeModifier(sequenceModifierListener, new DelayModifier(2)));
	}
}
