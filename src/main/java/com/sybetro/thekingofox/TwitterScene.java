/*
 * Scene that logs in or out of Twitter and toggles the saved tweets setting. Construction builds
 * the buttons, creates the shared TwitterMgr with this scene as its callback, and shows the login
 * or logout button from the restored session. A button acts only when the touch ends on the button
 * that received its touch-down, tracked in m_iClicked. Logging out updates the buttons at once;
 * logging in waits for onLogInReceived.
 */
package com.sybetro.thekingofox;

import com.sybetro.twittermanager.TwitterMgr;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class TwitterScene extends MySceneBase implements Scene.IOnSceneTouchListener, TwitterMgr.LogInReceivedCallback
{
	public static final String TWITTER_CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String TWITTER_CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	
	public TwitterScene(int iIndex)
	{
		super(iIndex);
		setBackgroundEnabled(false);
		
		// 배경.
		getLayer(0).addEntity(new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_Main));
		
		// 트위터 로그인 버튼.
		m_pLogInButton = new TiledSprite(230, 445, GameActivity.s_pTextureMgr.m_pTR_LogInButton)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Both login and logout sit at the same spot, so the hidden one declines touches
				// by returning false.
				if( m_bLogIn )
					return false;
				
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
				{
					setCurrentTileIndex(1);
					// The values 2, 3 and 4 mark which button got the down; an up with any other
					// value only resets pressed frames.
					m_iClicked = 2;
				}
				else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP )
				{
					if( m_iClicked == 2 )
						LogInButton();
					else
						SetAllButtonUp();
				}
				return true;
			}
		};
		registerTouchArea(m_pLogInButton);
		getBottomLayer().addEntity(m_pLogInButton);

		// 트위터 로그아웃 버튼.
		m_pLogOutButton = new TiledSprite(230, 445, GameActivity.s_pTextureMgr.m_pTR_LogOutButton)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if( !m_bLogIn )
					return false;
				
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
				{
					setCurrentTileIndex(1);
					m_iClicked = 3;
				}
				else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP )
				{
					if( m_iClicked == 3 )
						LogOutButton();
					else
						SetAllButtonUp();
				}
				return true;
			}
		};
		registerTouchArea(m_pLogOutButton);
		getBottomLayer().addEntity(m_pLogOutButton);
		
		// 트윗 체크 박스.
		m_pTweetsCheckButton = new TiledSprite(60, 240, GameActivity.s_pTextureMgr.m_pTR_TweetsCheckButton)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
				{
					m_iClicked = 4;
				}
				else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP )
				{
					// Flips the setting, shows its frame and saves it at once.
					if( m_iClicked == 4 )
					{
						GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
						GameActivity.s_pDataMgr.m_bTweets = !GameActivity.s_pDataMgr.m_bTweets;
						m_pTweetsCheckButton.setCurrentTileIndex(GameActivity.s_pDataMgr.m_bTweets ? 1 : 0);
						GameActivity.s_pDataMgr.SaveData();
						m_iClicked = 0;
					}
					else
						SetAllButtonUp();
				}
	
				return true;
			}
		};
		
		registerTouchArea(m_pTweetsCheckButton);
		getBottomLayer().addEntity(m_pTweetsCheckButton);
		m_pTweetsCheckButton.setCurrentTileIndex(GameActivity.s_pDataMgr.m_bTweets ? 1 : 0);
		

		// 검은색 사각형.
		getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);

		// restore() reports whether a session was already stored, which picks the first button
		// shown.
		TwitterMgr.s_pTwitterMgr = new TwitterMgr(false, TWITTER_CONSUMER_KEY, TWITTER_CONSUMER_SECRET, GameActivity.s_pGameActivity, this);
		m_bLogIn = TwitterMgr.s_pTwitterMgr.restore();
		SetLogButton();
	}
	
	TiledSprite m_pLogInButton;
	TiledSprite m_pLogOutButton;
	TiledSprite m_pTweetsCheckButton;

	boolean		m_bLogIn;
	int			m_iClicked;
	
	/**
	 * An up anywhere on the scene clears pressed frames, so a drag off a button cancels it.
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP )
		{
			SetAllButtonUp();
		}
		return true;
	}
	
	/**
	 * The scene touch listener is attached only after the entry transition ends.
	 */
	public void onEnterTransitionDidFinish()
	{
		setOnSceneTouchListener(this);
	}
	
	void SetLogButton()
	{
		if( m_bLogIn )
		{
			m_pLogInButton.setVisible(false);
			m_pLogOutButton.setVisible(true);
		}
		else
		{
			m_pLogInButton.setVisible(true);
			m_pLogOutButton.setVisible(false);
		}
	}
	
	/**
	 * Leaves the tweets check box frame alone, since its frame shows the saved setting rather than
	 * a press.
	 */
	private void SetAllButtonUp()
	{
		m_pLogInButton.setCurrentTileIndex(0);
		m_pLogOutButton.setCurrentTileIndex(0);
		
		m_iClicked = 0;
	}
	
	void BackButton()
	{
		GameActivity.s_pGameActivity.ChangeMainScene();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	}
	
	void LogInButton()
	{
		SetAllButtonUp();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
		// m_bLogIn is left unchanged here; the result arrives later through onLogInReceived.
		TwitterMgr.s_pTwitterMgr.LogInTwitterMgr();
	}
	
	/**
	 * Unlike login, logout flips the state and buttons immediately, without waiting for a
	 * callback.
	 */
	void LogOutButton()
	{
		SetAllButtonUp();
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
		TwitterMgr.s_pTwitterMgr.LogOutTwitterMgr();
		m_bLogIn = false;
		SetLogButton();
	}
	
	@Override
	public void onLogInReceived(boolean bLogIn)
	{
		m_bLogIn = bLogIn;
		SetLogButton();
	}
}
