/*
 * Builds the high-score screen: a background, five tile-sprite buttons along the bottom, a local
 * and a world ranking layer, a page of ranking rows plus one row for the player, and a black
 * rectangle on the top layer. All buttons share m_iSelected, the button shown as the current
 * choice, and m_iClicked, the button that got the last ACTION_DOWN. An ACTION_UP on that same
 * button runs its action, then SetAllButtonUp redraws every tile and stores the new choice. Local,
 * World, Country and Today swap which ranking layer is in and which world type it shows, hiding
 * the ranking rows first, while InitRankScene resets the screen to the local view.
 */
package com.sybetro.thekingofox;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class HighScoreScene extends MySceneBase implements Scene.IOnSceneTouchListener {
	
	/**
	 * Button numbers used here: 1 Back, 2 Local, 3 World, 4 Country, 5 Today; SetAllButtonUp
	 * writes this field, so after InitRankScene it is 2.
	 */
	private int m_iSelected; // <- 눌려진 버튼
	/**
	 * Only SetAllButtonUp clears this to 0, so an ACTION_UP runs an action only if the ACTION_DOWN
	 * hit the same button with no reset in between.
	 */
	private int m_iClicked; // <- 클릭된 버튼
	
	private TiledSprite m_pBackButton;
	private TiledSprite m_pLocalButton;
	private TiledSprite m_pWorldButton;
	private TiledSprite m_pCountryButton;
	private TiledSprite m_pTodayButton;
	
	/**
	 * The IsIn state of these two layers decides which buttons respond to touches.
	 */
	RankLocalLayer m_pRankLocalLayer;
	RankWorldLayer m_pRankWorldLayer;
	
	/**
	 * RANK_SHOW_PAGE rows stacked 17 pixels apart from y=80, so row 2 sits at y=114.
	 */
	RankDataNode[] m_pRankData;
	/**
	 * Placed below the list at y=421.
	 */
	RankDataNode m_pMyData;


	public HighScoreScene(int iScene) {
		super(iScene);
		
		setBackgroundEnabled(false);
		
		// 배경 이미지
		Sprite sprite = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_HighScore);
		getLayer(0).addEntity(sprite);
		
		// BackButton (1)
		m_pBackButton = new TiledSprite(2, 447,
				GameActivity.s_pTextureMgr.m_pTR_BackButton) {
			@Override
			public boolean onAreaTouched(TouchEvent sceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// While Back is the choice, touches on it are swallowed until InitRankScene sets
				// the choice to 2.
				if(m_iSelected == 1)
					return true;
				
				if(sceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					// Tile 1 is the pressed look; SetAllButtonUp puts every button back on tile 0.
					setCurrentTileIndex(1);
					m_iClicked = 1;
				}else if(sceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(m_iClicked == 1)
					{
						// The scene change runs before SetAllButtonUp, which then marks Back (1)
						// as the choice.
						BackButton();
						
						SetAllButtonUp(m_iClicked);
					}
					else {
						SetAllButtonUp(m_iSelected);
					}
				}
				
				return true;
			}
		};
		registerTouchArea(m_pBackButton);
		getBottomLayer().addEntity(m_pBackButton);
		
		// Local Button (2)
		m_pLocalButton = new TiledSprite(74, 447,
				GameActivity.s_pTextureMgr.m_pTR_LocalButton) {
			@Override
			public boolean onAreaTouched(TouchEvent sceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				// A touch on the tab already chosen runs no action, but its ACTION_UP still
				// redraws the tiles from m_iSelected.
				if(m_iSelected == 2)
				{
					if(sceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
						SetAllButtonUp(m_iSelected);
					
					return true;
				}
				
				// Local only reacts while the world layer is in; otherwise the touch is swallowed.
				if(m_pRankWorldLayer.IsIn() == false)
					return true;
				
				if(sceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
					m_iClicked = 2;
				}else if(sceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(m_iClicked == 2)
					{
						LocalButton();
						SetAllButtonUp(m_iClicked);
					}
					else {
						SetAllButtonUp(m_iSelected);
					}
				}
				
				return true;
			}
		};
		registerTouchArea(m_pLocalButton);
		getBottomLayer().addEntity(m_pLocalButton);
		
		// World Button (3), 월드 랭킹 타입 0
		m_pWorldButton = new TiledSprite(130, 447,
				GameActivity.s_pTextureMgr.m_pTR_WorldButton) {
			@Override
			public boolean onAreaTouched(TouchEvent sceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if(m_iSelected == 3)
				{
					if(sceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
						SetAllButtonUp(m_iSelected);
					
					return true;
				}
				
				// World reacts if the local layer is in, or if the world layer is in with another
				// type; e.g. world layer showing Country lets this run and switch to World.
				if(m_pRankLocalLayer.IsIn() == false && 
					(m_pRankWorldLayer.IsIn() == false ||
						m_pRankWorldLayer.GetRankWorldType() == RankWorldLayer.RANK_TYPE_WORLD))
					return true;
				
				if(sceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
					m_iClicked = 3;
				}else if(sceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(m_iClicked == 3)
					{
						WorldButton(RankWorldLayer.RANK_TYPE_WORLD);
						SetAllButtonUp(m_iClicked);
					}
					else {
						SetAllButtonUp(m_iSelected);
					}
				}
				
				return true;
			}
		};
		registerTouchArea(m_pWorldButton);
		getBottomLayer().addEntity(m_pWorldButton);
		
		// Country Button (4), 월드 랭킹 타입 1
		m_pCountryButton = new TiledSprite(188, 447,
				GameActivity.s_pTextureMgr.m_pTR_CountryButton) {
			@Override
			public boolean onAreaTouched(TouchEvent sceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if(m_iSelected == 4)
				{
					if(sceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
						SetAllButtonUp(m_iSelected);
					
					return true;
				}
				
				// Same rule as World: reacts unless the world layer is already showing Country or
				// neither layer is in.
				if(m_pRankLocalLayer.IsIn() == false && 
						(m_pRankWorldLayer.IsIn() == false ||
							m_pRankWorldLayer.GetRankWorldType() == RankWorldLayer.RANK_TYPE_COUNTRY))
						return true;
				
				if(sceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
					m_iClicked = 4;
				}else if(sceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(m_iClicked == 4)
					{
						WorldButton(RankWorldLayer.RANK_TYPE_COUNTRY);
						SetAllButtonUp(m_iClicked);
					}
					else {
						SetAllButtonUp(m_iSelected);
					}
				}
				
				return true;
			}
		};
		registerTouchArea(m_pCountryButton);
		getBottomLayer().addEntity(m_pCountryButton);
		
		// Today Button (5), 월드 랭킹 타입 2
		m_pTodayButton = new TiledSprite(255, 447,
				GameActivity.s_pTextureMgr.m_pTR_TodayButton) {
			@Override
			public boolean onAreaTouched(TouchEvent sceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if(m_iSelected == 5)
				{
					if(sceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
						SetAllButtonUp(m_iSelected);
					
					return true;
				}
				
				// Same rule again, with Today as the type that blocks it.
				if(m_pRankLocalLayer.IsIn() == false && 
						(m_pRankWorldLayer.IsIn() == false ||
							m_pRankWorldLayer.GetRankWorldType() == RankWorldLayer.RANK_TYPE_TODAY))
						return true;
				
				if(sceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					setCurrentTileIndex(1);
					m_iClicked = 5;
				}else if(sceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if(m_iClicked == 5)
					{
						WorldButton(RankWorldLayer.RANK_TYPE_TODAY);
						SetAllButtonUp(m_iClicked);
					}
					else {
						SetAllButtonUp(m_iSelected);
					}
				}
				
				return true;
			}
		};
		registerTouchArea(m_pTodayButton);
		getBottomLayer().addEntity(m_pTodayButton);
		
		// local 랭킹
		m_pRankLocalLayer = new RankLocalLayer();
		getBottomLayer().addEntity(m_pRankLocalLayer);
		
		// 월드 랭킹
		m_pRankWorldLayer = new RankWorldLayer();
		getBottomLayer().addEntity(m_pRankWorldLayer);
		
		// 랭킹 데이터
		m_pRankData = new RankDataNode[RankWorldLayer.RANK_SHOW_PAGE];
		for(int i = 0; i < RankWorldLayer.RANK_SHOW_PAGE; i++){
			m_pRankData[i] = new RankDataNode(9.0f, 80.0f + i * 17);
			getBottomLayer().addEntity(m_pRankData[i]);
		}
		
		// 나의 데이터
		m_pMyData = new RankDataNode(9.0f, 421.0f);
		getBottomLayer().addEntity(m_pMyData);
		
		// 화면 전환용 검은 사각형
		getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);
	}
	
	/**
	 * Example: SetAllButtonUp(4) leaves only Country on tile 1, sets m_iSelected to 4 and
	 * m_iClicked to 0; 0 or 1 match no case, so no tile stays pressed.
	 */
	private void SetAllButtonUp(int iSelect)
	{
		m_pBackButton.setCurrentTileIndex(0);
		m_pLocalButton.setCurrentTileIndex(0);
		m_pWorldButton.setCurrentTileIndex(0);
		m_pCountryButton.setCurrentTileIndex(0);
		m_pTodayButton.setCurrentTileIndex(0);
		
		switch(iSelect)
		{
		case 2:
			m_pLocalButton.setCurrentTileIndex(1);
			break;
		case 3:
			m_pWorldButton.setCurrentTileIndex(1);
			break;
		case 4:
			m_pCountryButton.setCurrentTileIndex(1);
			break;
		case 5:
			m_pTodayButton.setCurrentTileIndex(1);
			break;
		}
		m_iSelected = iSelect;	// <- 클릭된 버튼 기억
		m_iClicked = 0;	// <- 클릭되었던 버튼 삭제
	}
	

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent sceneTouchEvent) {
		// An ACTION_UP anywhere restores the tiles from m_iSelected, so a press dragged off its
		// button ends without running an action.
		if(sceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
		{
			SetAllButtonUp(m_iSelected);
		}
		else if(sceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
		{
			if(m_pRankWorldLayer.isVisible() && m_pRankWorldLayer.m_bEndParsing)
			{
				// Cycles pages 0, 1, 2, so a tap on page 2 returns to page 0. Taps while the list
				// loads are ignored.
				m_pRankWorldLayer.m_iPage = (m_pRankWorldLayer.m_iPage + 1) % 3;
				m_pRankWorldLayer.SetWorldRankPage();
			}
		}
		return true;
	}
	
	@Override
	public void onEnterTransitionDidFinish() {
    	// onSceneTouchEvent only starts getting scene touches once the enter transition has
    	// finished.
    	setOnSceneTouchListener(this);
    }
	
	/**
	 * Chooses Local, hides the rows, places the local layer at x=6 and the world layer at x=340,
	 * then starts the local layer and hides the world layer's nodes.
	 */
	public void InitRankScene()
	{
		SetAllButtonUp(2);
		
		InvisibleRankingData();	// <- 랭킹 데이터 가리기
		
		m_pRankLocalLayer.setPosition(6.0f, 29.0f);
		m_pRankWorldLayer.setPosition(340.0f, 29.0f);
		m_pRankLocalLayer.InitScene();
		m_pRankWorldLayer.InvisibleNode();
	}

	public void InvisibleRankingData()
	{
		for(int i = 0; i < RankWorldLayer.RANK_SHOW_PAGE; i++)
		{
			m_pRankData[i].Invisible();
		}
		GameActivity.s_pHighScoreScene.m_pMyData.Invisible();
	}

	public void BackButton()
	{
		GameActivity.s_pGameActivity.ChangeMainScene();
		
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	}
	
	/**
	 * Swaps layers only when the world layer is in; the button sound plays in every case.
	 */
	public void LocalButton()
	{
		if(m_pRankWorldLayer.IsIn())
		{
			InvisibleRankingData();	// <- 랭킹 데이터 가리기
			
			m_pRankLocalLayer.In();
			m_pRankWorldLayer.Out();
		}
		
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	}
	
	/**
	 * Three cases: from the local layer, it goes out and the world layer comes in with iTypeNo;
	 * from the world layer with another type, the world layer goes out and back in with iTypeNo;
	 * with the same type only the sound plays.
	 */
	public void WorldButton(int iTypeNo)
	{
		if(m_pRankLocalLayer.IsIn())
		{
			InvisibleRankingData();	// <- 랭킹 데이터 가리기
			
			m_pRankLocalLayer.Out();
			m_pRankWorldLayer.In(iTypeNo);
		}
		else if(m_pRankWorldLayer.IsIn())
		{
			if(m_pRankWorldLayer.GetRankWorldType() != iTypeNo)
			{
				InvisibleRankingData();	// <- 랭킹 데이터 가리기
				
				m_pRankWorldLayer.Out();
				m_pRankWorldLayer.In(iTypeNo);
			}
		}
		
		GameActivity.s_pSound.Play(SoundModule.SND_BUTTON);
	}
	
}
