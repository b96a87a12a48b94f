/*
 * Builds the title menu: a background sprite, seven TiledSprite buttons, a StarNode score display
 * and the hidden black rectangle from the base class. On ACTION_DOWN, each button's onAreaTouched
 * stores its own id (1 to 7) in m_iButtonClicked and shows its pressed tile. On ACTION_UP it acts
 * only if that id is still stored, then SetAllButtonCurrentTileIndex restores every idle tile and
 * clears the id. The button actions switch scenes through GameActivity, toggle the shared sound
 * flag, open a store page, or clear saved rankings after a confirmation dialog.
 */
package com.sybetro.thekingofox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class MainScene extends MySceneBase implements Scene.IOnSceneTouchListener
{
	private TiledSprite		m_pStartButton;
	private TiledSprite		m_pHighScoreButton;
	private TiledSprite		m_pFacebookButton;
	private TiledSprite		m_pSoundButton;
	private TiledSprite		m_pMoreGameButton;
	private TiledSprite		m_pDelButton;
	private TiledSprite		m_pTwitterButton;
	/**
	 * Id of the button whose press is in progress, or 0 when none. A release counts only on the
	 * button that took the matching press, so a press that slides from one button to another
	 * triggers nothing.
	 */
	private int m_iButtonClicked = 0;
	
	StarNode m_pStar;
	
 	public MainScene( int iID )
	{
		super( iID );

		setBackgroundEnabled( false );
		getLayer( 0 ).addEntity( new Sprite( 0.0f, 0.0f, 
				GameActivity.s_pTextureMgr.m_pTR_Main ) );
		
		m_pStartButton = new TiledSprite( 131.0f, 194.0f, 
				GameActivity.s_pTextureMgr.m_pTR_StartButton )
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pTouchEvent,
			                             final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	        {
				// For every button except the sound button, tile 0 is idle and tile 1 is pressed.
				if( pTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
				{
					m_iButtonClicked = 1;
					setCurrentTileIndex(1);
				}
	           
	           if( pTouchEvent.getAction() == TouchEvent.ACTION_UP )
	            {
	                if( m_iButtonClicked == 1 )
	                {
	                	GameActivity.s_pGameActivity.ChangeGameScene();
	                	GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);

	                	m_pStar.SetScaleZero();
	                }

	                // The reset runs on every release over this button, even one whose press began
	                // elsewhere, so it also clears a pressed tile left on another button.
	                SetAllButtonCurrentTileIndex();

	            }
	           
	            return true;
	        }
		};
		registerTouchArea(m_pStartButton);
		getBottomLayer().addEntity( m_pStartButton );

		
		m_pHighScoreButton = new TiledSprite( 199.0f, 250.0f, 
				GameActivity.s_pTextureMgr.m_pTR_HighScoreButton )
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pTouchEvent,
			                             final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	        {
				if( pTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
				{
					m_iButtonClicked = 2;
					setCurrentTileIndex(1);
				}
	           
	           if( pTouchEvent.getAction() == TouchEvent.ACTION_UP )
	            {
	                if( m_iButtonClicked == 2 )
	                {
	                	GameActivity.s_pGameActivity.ChangeHighScoreScene();
	                	GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);

	                	m_pStar.SetScaleZero();
	                }

	                SetAllButtonCurrentTileIndex();
	            }
	           
	            return true;
	        }
		};
		registerTouchArea(m_pHighScoreButton);
		getBottomLayer().addEntity( m_pHighScoreButton );

		m_pFacebookButton = new TiledSprite( -136.0f, 388.0f, 
				GameActivity.s_pTextureMgr.m_pTR_FacebookButton )
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pTouchEvent,
			                             final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	        {
				if( pTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
				{
					m_iButtonClicked = 3;
					setCurrentTileIndex(1);
				}
	           
	           if( pTouchEvent.getAction() == TouchEvent.ACTION_UP )
	            {
	                if( m_iButtonClicked == 3 )
	                {
	                	GameActivity.s_pGameActivity.ChangeFaceBookScene();
	                	GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	                }

	                SetAllButtonCurrentTileIndex();
	            }
	           
	            return true;
	        }
		};
		registerTouchArea(m_pFacebookButton);
		getBottomLayer().addEntity( m_pFacebookButton );

		m_pSoundButton = new TiledSprite( 33.0f, 256.0f, 
				GameActivity.s_pTextureMgr.m_pTR_SoundButton )
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pTouchEvent,
			                             final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	        {
				if( pTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
				{
					m_iButtonClicked = 4;
					// Sound tiles come in pairs: 0 and 1 are idle and pressed while m_bSound is
					// false, and 2 and 3 while it is true, so the pressed tile matches the current
					// setting.
					setCurrentTileIndex( GameActivity.s_pDataMgr.m_bSound ? 3 : 1 );
				}
	           
	           if( pTouchEvent.getAction() == TouchEvent.ACTION_UP )
	            {
	                if( m_iButtonClicked == 4 )
	                {
	                	// The call to SetAllButtonCurrentTileIndex below then shows the idle tile
	                	// for the new value; for example, true becomes false and tile 0 appears.
	                	GameActivity.s_pDataMgr.m_bSound = !GameActivity.s_pDataMgr.m_bSound;

	                	GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	                }

	                SetAllButtonCurrentTileIndex();
	            }
	           
	            return true;
	        }
		};
		registerTouchArea(m_pSoundButton);
		getBottomLayer().addEntity( m_pSoundButton );
		// A new TiledSprite starts on tile 0, so the stored setting must be applied here for the
		// button to show tile 2 when sound is on.
		m_pSoundButton.setCurrentTileIndex( GameActivity.s_pDataMgr.m_bSound ? 2 : 0 );

		
		m_pMoreGameButton = new TiledSprite( -92.0f, 446.0f, 
				GameActivity.s_pTextureMgr.m_pTR_MoreGameButton )
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pTouchEvent,
			                             final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	        {
				if( pTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
				{
					m_iButtonClicked = 5;
					setCurrentTileIndex(1);
				}
	           
	           if( pTouchEvent.getAction() == TouchEvent.ACTION_UP )
	            {
	                if( m_iButtonClicked == 5 )
	                {
	                	GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	            		// Android opens the VIEW intent in whichever app handles the URI, and this
	            		// scene stays unchanged behind it.
	            		GameActivity.s_pGameActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
	                }

	                SetAllButtonCurrentTileIndex();
	            }
	           
	            return true;
	        }
		};
		registerTouchArea(m_pMoreGameButton);
		getBottomLayer().addEntity( m_pMoreGameButton );
		
		m_pDelButton = new TiledSprite( 358.0f, 442.0f, 
				GameActivity.s_pTextureMgr.m_pTR_DelButton )
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pTouchEvent,
			                             final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	        {
				if( pTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
				{
					m_iButtonClicked = 6;
					setCurrentTileIndex(1);
				}
	           
	           if( pTouchEvent.getAction() == TouchEvent.ACTION_UP )
	            {
	                if( m_iButtonClicked == 6 )
	                {
	                	GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	                	ClearButton();
	                }

	                SetAllButtonCurrentTileIndex();
	            }
	           
	            return true;
	        }
		};
		registerTouchArea(m_pDelButton);
		getBottomLayer().addEntity( m_pDelButton );
		
		
		m_pTwitterButton = new TiledSprite( 353.0f, 400.0f, 
				GameActivity.s_pTextureMgr.m_pTR_TwitterButton )
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pTouchEvent,
			                             final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	        {
				if( pTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
				{
					m_iButtonClicked = 7;
					setCurrentTileIndex(1);
				}
	           
				else if( pTouchEvent.getAction() == TouchEvent.ACTION_UP )
	            {
	                if( m_iButtonClicked == 7 )
	                {
	                	GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	                	GameActivity.s_pGameActivity.ChangeTwitterScene();
	                }

	                SetAllButtonCurrentTileIndex();
	            }
	            return true;
	        }
		};
		registerTouchArea(m_pTwitterButton);
		getBottomLayer().addEntity( m_pTwitterButton );
		
		// Start, high-score and sound buttons start at scale 0 and pop in. After their delays they
		// grow to 1.1 in 0.3 s, dip to 0.9 in 0.1 s and settle at 1.0 in 0.1 s. Start finishes at
		// 0.5 + 0.5 = 1.0 s, sound at 1.05 s and high score at 1.1 s.
		m_pStartButton.setScale( 0.0f );
		m_pStartButton.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier( 0.5f  ),
				new ScaleModifier(0.3f, 0.0f, 1.1f, EaseLinear.getInstance() ),
				new ScaleModifier(0.1f, 1.1f, 0.9f, EaseLinear.getInstance() ),
				new ScaleModifier(0.1f, 0.9f, 1.0f, EaseLinear.getInstance() )
		));
		m_pHighScoreButton.setScale( 0.0f );
		m_pHighScoreButton.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier( 0.6f  ),
				new ScaleModifier(0.3f, 0.0f, 1.1f, EaseLinear.getInstance() ),
				new ScaleModifier(0.1f, 1.1f, 0.9f, EaseLinear.getInstance() ),
				new ScaleModifier(0.1f, 0.9f, 1.0f, EaseLinear.getInstance() )
		));
		


		// The other four buttons slide horizontally for 0.4 s after a 0.8 s delay; this one moves
		// from x = -136, left of the 320-wide screen, to x = 30 at y = 388. Each MoveModifier
		// start must match the constructor position, or the sprite jumps when its move begins.
		m_pFacebookButton.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier( 0.8f  ),
				new MoveModifier(0.4f, -136.0f, 30.0f, 388.0f, 388.0f, EaseLinear.getInstance() )
		));

		m_pSoundButton.setScale( 0.0f );
		m_pSoundButton.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier( 0.55f  ),
				new ScaleModifier(0.3f, 0.0f, 1.1f, EaseLinear.getInstance() ),
				new ScaleModifier(0.1f, 1.1f, 0.9f, EaseLinear.getInstance() ),
				new ScaleModifier(0.1f, 0.9f, 1.0f, EaseLinear.getInstance() )
		));
		m_pMoreGameButton.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier( 0.8f  ),
				new MoveModifier(0.4f, -92.0f, 8.0f, 446.0f, 446.0f, EaseLinear.getInstance() )
		));
		// The delete button and m_pTwitterButton enter from the right edge, going from 358 to 258
		// and from 353 to 268.
		m_pDelButton.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier( 0.8f  ),
				new MoveModifier(0.4f, 358.0f, 258.0f, 442.0f, 442.0f, EaseLinear.getInstance() )
		));
		m_pTwitterButton.addShapeModifier(new SequenceShapeModifier(
				new DelayModifier( 0.8f  ),
				new MoveModifier(0.4f, 353.0f, 268.0f, 400.0f, 400.0f, EaseLinear.getInstance() )
		));
		
		m_pStar = new StarNode( 286.0f, 52.0f );
		m_pStar.SetScaleCenter(300,65);
		m_pStar.m_bRightPos = true;

		getBottomLayer().addEntity( m_pStar );

		// The rectangle sits on the top layer, above every button and the star, and stays hidden
		// in this constructor.
		getTopLayer().addEntity( m_BlackRect );		
		m_BlackRect.setVisible( false );

	}

 	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// A release that no button consumed, such as one off every button, still restores the idle
		// tiles and clears m_iButtonClicked. Without this, a press dragged off a button would
		// leave it in its pressed tile.
		if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP )
		{
			SetAllButtonCurrentTileIndex();
		}
		return true;
	}

 	@Override
 	public void onEnterTransitionDidFinish()
 	{
 		// This class sets its scene listener only here, so releases off the buttons are not
 		// handled until the entry transition ends. The star is refreshed from the ranking data
 		// each time a transition into this scene finishes.
 		setOnSceneTouchListener( this );		
 		
 		UpdateStar();
 	}
 	
	/**
	 * Restores each button's idle tile and clears the pending press. The sound button's idle tile
	 * follows m_bSound: 2 when true, 0 when false.
	 */
	public void SetAllButtonCurrentTileIndex()
	{
		m_pStartButton.setCurrentTileIndex(0);
		m_pHighScoreButton.setCurrentTileIndex(0);
		m_pFacebookButton.setCurrentTileIndex(0);
		m_pSoundButton.setCurrentTileIndex( GameActivity.s_pDataMgr.m_bSound ? 2 : 0 );
		m_pMoreGameButton.setCurrentTileIndex(0);
		m_pDelButton.setCurrentTileIndex(0);
		m_pTwitterButton.setCurrentTileIndex(0);
				
		m_iButtonClicked = 0;
	}
	
	// Shows the best ranking's O minus X score on the star
	public void UpdateStar()
	{
		// An empty ranking list shows 0. Otherwise entry 0 is used; for example, m_iScoreO = 12
		// and m_iScoreX = 3 give 9.
		if( GameActivity.s_pDataMgr.m_pArrayRank.size() > 0 )
		{
			DataMgr.RankData rd = GameActivity.s_pDataMgr.m_pArrayRank.get(0);
			m_pStar.SetScore( rd.m_iScoreO-rd.m_iScoreX, true );
		}
		else
		{
			m_pStar.SetScore( 0, true );
		}
	}
	
	/**
	 * show() returns at once, so this method plays its sound while the dialog is still open; any
	 * clearing happens later, in the Ok callback.
	 */
	public void ClearButton()
	{
		LinearLayout linearLayout = (LinearLayout)
			LayoutInflater.from(GameActivity.s_pGameActivity).inflate(R.layout.clear_popup, 
					null);
		TextView tv = (TextView)linearLayout.findViewById(R.id.text_clear);
		tv.setText("Local high scores will be cleared.\nAre you sure?");

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				GameActivity.s_pGameActivity );
		
		alertDialogBuilder.setTitle("TheKingOfOX");
		alertDialogBuilder.setView(linearLayout);
		
		alertDialogBuilder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// After the clear and save, UpdateStar redraws the star from the updated
						// ranking list.
						GameActivity.s_pDataMgr.ClearRankData();
						GameActivity.s_pDataMgr.SaveData();
						UpdateStar();

					}
				});
		// A null listener means Cancel only closes the dialog and leaves the rankings as they are.
		alertDialogBuilder.setNegativeButton("Cancel", null );
		
		AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	}
	
	/**
	 * Re-syncs the sound button's idle tile with m_bSound when the setting is changed outside this
	 * scene's own toggle.
	 */
	public void SoundButtonSetting()
	{
		m_pSoundButton.setCurrentTileIndex( GameActivity.s_pDataMgr.m_bSound ? 2 : 0 );
	}	
}
