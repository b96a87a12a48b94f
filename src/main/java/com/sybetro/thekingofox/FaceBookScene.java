package com.sybetro.thekingofox;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.json.JSONArray;
import org.json.JSONObject;

import facebook.Facebook;

/**
 * Facebook screen: log in and out on one spot, your picture, name and best score, and your
 * friends' a page at a time with Prev and Next.
 */
public class FaceBookScene extends MySceneBase implements Scene.IOnSceneTouchListener
{
	static final int FRIEND_PAGE = 3;
	
	static final String PICTURE_URL = "http://graph.facebook.com/%s/picture";
	
	Sprite m_pBg;
	Sprite m_pBgLogIn;
	TiledSprite m_pLogInButton;
	TiledSprite m_pLogOutButton;
	TiledSprite m_pPrevButton;
	TiledSprite m_pNextButton;
	
	FaceBookUser m_pMyUser;
	FaceBookUser[] m_pFriends;
	
	Facebook m_pFacebook = new Facebook();
	JSONArray m_pFriendList = new JSONArray();
	int m_iPage;
	boolean m_bLogIn;
	int m_iClicked;
	
	public FaceBookScene(int iIndex)
	{
		super(iIndex);
		setBackgroundEnabled(false);
		
		// 배경: 로그아웃, 로그인.
		m_pBg = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_FaceBookBg);
		m_pBgLogIn = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_FaceBookBg1);
		getLayer(0).addEntity(m_pBg);
		getLayer(0).addEntity(m_pBgLogIn);
		
		// Login and logout share one spot, as in TwitterScene: the hidden one passes the touch on.
		m_pLogInButton = new TiledSprite(230, 445, GameActivity.s_pTextureMgr.m_pTR_LogInButton)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float fX, float fY)
			{
				if( m_bLogIn )
					return false;
				return ButtonTouched(this, 2, pSceneTouchEvent);
			}
		};
		m_pLogOutButton = new TiledSprite(230, 445, GameActivity.s_pTextureMgr.m_pTR_LogOutButton)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float fX, float fY)
			{
				if( !m_bLogIn )
					return false;
				return ButtonTouched(this, 3, pSceneTouchEvent);
			}
		};
		m_pPrevButton = new TiledSprite(8, 290, GameActivity.s_pTextureMgr.m_pTR_PrevButton)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float fX, float fY)
			{
				if( !m_bLogIn || m_iPage == 0 )
					return false;
				return ButtonTouched(this, 4, pSceneTouchEvent);
			}
		};
		m_pNextButton = new TiledSprite(270, 290, GameActivity.s_pTextureMgr.m_pTR_NextButton)
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float fX, float fY)
			{
				if( !m_bLogIn || !HasNextPage() )
					return false;
				return ButtonTouched(this, 5, pSceneTouchEvent);
			}
		};
		TiledSprite[] pButtons = { m_pLogInButton, m_pLogOutButton, m_pPrevButton, m_pNextButton };
		for( TiledSprite pButton : pButtons )
		{
			registerTouchArea(pButton);
			getBottomLayer().addEntity(pButton);
		}
		
		m_pMyUser = new FaceBookUser(true, 40, 100);
		getBottomLayer().addEntity(m_pMyUser);
		m_pFriends = new FaceBookUser[FRIEND_PAGE];
		for( int i = 0; i < FRIEND_PAGE; ++i )
		{
			m_pFriends[i] = new FaceBookUser(false, 58 + i * 70, 280);
			getBottomLayer().addEntity(m_pFriends[i]);
		}
		
		getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);
		
		SetLogButton();
	}
	
	/**
	 * m_iClicked records the pressed control (2 login, 3 logout, 4 prev, 5 next); a release acts
	 * only on the control that took the press.
	 */
	boolean ButtonTouched(TiledSprite pButton, int iButton, TouchEvent pSceneTouchEvent)
	{
		if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN )
		{
			pButton.setCurrentTileIndex(1);
			m_iClicked = iButton;
		}
		else if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP )
		{
			int iClicked = m_iClicked;
			SetAllButtonUp();
			if( iClicked == iButton )
			{
				GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
				if( iButton == 2 )
					LogInButton();
				else if( iButton == 3 )
					LogOutButton();
				else
					SetFriendPage(m_iPage + (iButton == 5 ? 1 : -1));
			}
		}
		return true;
	}
	
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent)
	{
		if( pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP )
			SetAllButtonUp();
		return true;
	}
	
	/**
	 * A saved Facebook id signs in again, so you, your friends and the scores come fresh.
	 */
	public void onEnterTransitionDidFinish()
	{
		setOnSceneTouchListener(this);
		if( !GameActivity.s_pDataMgr.m_strFaceBookID.equals("0") )
		{
			ClearLogIn();
			LogInButton();
		}
	}
	
	/**
	 * Prev and Next show tile 2 where they can not turn the page.
	 */
	private void SetAllButtonUp()
	{
		m_pLogInButton.setCurrentTileIndex(0);
		m_pLogOutButton.setCurrentTileIndex(0);
		m_pPrevButton.setCurrentTileIndex(m_iPage > 0 ? 0 : 2);
		m_pNextButton.setCurrentTileIndex(HasNextPage() ? 0 : 2);
		m_iClicked = 0;
	}
	
	void SetLogButton()
	{
		m_pBg.setVisible(!m_bLogIn);
		m_pBgLogIn.setVisible(m_bLogIn);
		m_pLogInButton.setVisible(!m_bLogIn);
		m_pLogOutButton.setVisible(m_bLogIn);
		m_pPrevButton.setVisible(m_bLogIn);
		m_pNextButton.setVisible(m_bLogIn);
		SetAllButtonUp();
	}
	
	boolean HasNextPage()
	{
		return (m_iPage + 1) * FRIEND_PAGE < m_pFriendList.length();
	}
	
	/**
	 * Signs in, then shows you and the first page of your friends. A failed sign-in or graph
	 * request leaves the scene logged out.
	 */
	void LogInButton()
	{
		try
		{
			if( !m_pFacebook.logIn() )
				return;
			
			JSONObject pMe = new JSONObject(m_pFacebook.request("me"));
			m_pFriendList = new JSONObject(m_pFacebook.request("me/friends")).getJSONArray("data");
			
			String strID = pMe.getString("id");
			GameActivity.s_pDataMgr.m_strFaceBookID = strID;
			GameActivity.s_pDataMgr.SaveData();
			
			m_bLogIn = true;
			ShowUser(m_pMyUser, pMe.getString("name"), strID);
			SetFriendPage(0);
		}
		catch( Exception e )
		{
			m_pFacebook.logOut();
			m_pFriendList = new JSONArray();
		}
		finally
		{
			SetLogButton();
		}
	}
	
	void LogOutButton()
	{
		ClearLogIn();
		GameActivity.s_pDataMgr.m_strFaceBookID = "0";
		GameActivity.s_pDataMgr.SaveData();
		
		SetLogButton();
	}
	
	/**
	 * Signs out and empties the screen; the saved id stays.
	 */
	void ClearLogIn()
	{
		m_pFacebook.logOut();
		m_bLogIn = false;
		m_pFriendList = new JSONArray();
		
		ClearUser(m_pMyUser);
		for( int i = 0; i < FRIEND_PAGE; ++i )
			ClearUser(m_pFriends[i]);
		m_iPage = 0;
	}
	
	void SetFriendPage(int iPage)
	{
		m_iPage = iPage;
		for( int i = 0; i < FRIEND_PAGE; ++i )
		{
			int iFriend = m_iPage * FRIEND_PAGE + i;
			JSONObject pFriend = m_pFriendList.optJSONObject(iFriend);
			if( pFriend == null )
				ClearUser(m_pFriends[i]);
			else
				ShowUser(m_pFriends[i], pFriend.optString("name"), pFriend.optString("id"));
		}
		SetAllButtonUp();
	}
	
	private void ShowUser(FaceBookUser pUser, String strName, String strID)
	{
		pUser.ClearSprite();
		pUser.SetName(strName, strID);
		pUser.SetUrlTexture(String.format(PICTURE_URL, strID));
	}
	
	private void ClearUser(FaceBookUser pUser)
	{
		pUser.ClearUser();
		pUser.ClearSprite();
	}
}
