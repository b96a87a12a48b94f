/*
 * Cuts every image the game draws out of three textures and hands them to the engine in one load.
 * The constructor places whole bitmaps on each texture, then defines named regions by pixel
 * rectangle (x, y, width, height), with tiled regions split into equal frames. Scenes and layers
 * read the package-private fields through GameActivity.s_pTextureMgr, so the constructor must
 * finish before any of them is built. Some consumers depend on exact offsets, such as TimeBar
 * reading cut slices at y 420 of the time bar texture.
 */
package com.sybetro.thekingofox;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class TextureMgr
{
	/**
	 * Needs GameActivity.s_pGameActivity already set, because every bitmap is read through it;
	 * pEngine is used only at the end, where all three textures are passed to its texture manager
	 * once every source has been placed on them.
	 */
	public TextureMgr(Engine pEngine)
	{
	// ====================================================================================================================================================================================================================
	m_pTextureGame = new Texture(1024, 1024, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
	// The returned region is discarded: the whole bitmap sits at the origin and every region below
	// is cut from it by hand, so the coordinates must match the image layout.
	TextureRegionFactory.createFromResource(m_pTextureGame, GameActivity.s_pGameActivity, R.drawable.game, 0, 0);
	
	// 메뉴 배경.
	m_pTR_Main = new TextureRegion(m_pTextureGame, 0, 481, 320, 480);
	
		// 버튼들.
	m_pTR_StartButton = new TiledTextureRegion(m_pTextureGame, 876, 394, 124, 116, 2, 1);
	m_pTR_HighScoreButton = new TiledTextureRegion(m_pTextureGame, 448, 655, 180, 106, 2, 1);
	m_pTR_FacebookButton = new TiledTextureRegion(m_pTextureGame, 448, 608, 212, 46, 2, 1);
	m_pTR_MoreGameButton = new TiledTextureRegion(m_pTextureGame, 554, 488, 188, 24, 2, 1);
	// 376 px over 4 columns gives four 94x94 frames.
	m_pTR_SoundButton = new TiledTextureRegion(m_pTextureGame, 321, 513, 376, 94, 4, 1);
	m_pTR_DelButton = new TiledTextureRegion(m_pTextureGame, 448, 793, 116, 32, 2, 1);
	m_pTR_TwitterButton = new TiledTextureRegion(m_pTextureGame, 629, 655, 66, 32, 2, 1);
	m_pTR_star = new TiledTextureRegion(m_pTextureGame, 966, 163, 56, 26, 2, 1);
	
		// 배경.
	m_pTR_Game = new TextureRegion(m_pTextureGame, 0, 0, 320, 480);
	
		// ready.
	m_pTR_Ready1 = new TextureRegion(m_pTextureGame, 321, 0, 130, 100);
	m_pTR_Ready2 = new TextureRegion(m_pTextureGame, 452, 0, 130, 100);
	m_pTR_Ready3 = new TextureRegion(m_pTextureGame, 583, 0, 130, 100);
	m_pTR_ReadyStart = new TextureRegion(m_pTextureGame, 714, 0, 130, 100);
	
		// 게임 종료.
	m_pTR_GameOver = new TextureRegion(m_pTextureGame, 845, 0, 172, 120);
	
		// 모레시계.
	m_pTR_SandClockBlue = new TextureRegion(m_pTextureGame, 986, 207, 18, 18);
	m_pTR_SandClockRed = new TextureRegion(m_pTextureGame, 1006, 207, 18, 18);
	
		// 문제 판.
	m_pTR_Question = new TextureRegion(m_pTextureGame, 563, 429, 290, 58);
	m_pTR_AnswerO = new TextureRegion(m_pTextureGame, 321, 394, 120, 84);
	m_pTR_AnswerX = new TextureRegion(m_pTextureGame, 442, 394, 120, 84);
	m_pTR_Exit = new TiledTextureRegion(m_pTextureGame, 845, 162, 120, 30, 2, 1);
	
		// 정답 여부 글자.
	m_pTR_Right = new TextureRegion(m_pTextureGame, 321, 101, 150, 150);
	m_pTR_Wrong = new TextureRegion(m_pTextureGame, 472, 101, 150, 150);
	
		// 글씨 숫자.
	m_pTR_QuestDigit = new TiledTextureRegion(m_pTextureGame, 563, 394, 312, 34, 13, 1);
	m_pTR_CountDigit = new TiledTextureRegion(m_pTextureGame, 321, 479, 230, 30, 10, 1);
	m_pTR_CountDigit_Small = new TiledTextureRegion(m_pTextureGame, 623, 236, 90, 12, 10, 1);
	
		// O, X이미지.
	m_pTR_O = new TiledTextureRegion(m_pTextureGame, 321, 252, 630, 70, 9, 1);
	m_pTR_X = new TiledTextureRegion(m_pTextureGame, 321, 323, 630, 70, 9, 1);
	m_pTR_OX_Back = new TiledTextureRegion(m_pTextureGame, 845, 121, 136, 40, 2, 1);
	// One column and two rows, so the two 28x16 frames are stacked vertically rather than side by
	// side.
	m_pTR_OX_Back_Small = new TiledTextureRegion(m_pTextureGame, 983, 121, 28, 32, 1, 2);
	
		// 스타 박스.
	m_pTR_Starbox = new TextureRegion(m_pTextureGame, 623, 101, 220, 134);
	
		// 하이 스코어.
	m_pTR_HighScore = new TextureRegion(m_pTextureGame, 701, 513, 320, 480);
	m_pTR_WorldMyRank = new TextureRegion(m_pTextureGame, 330, 988, 308, 2);
	// A 7x28 grid of 18x12 tiles, 196 frames in all, read row by row.
	m_pTR_flags = new TiledTextureRegion(m_pTextureGame, 321, 608, 126, 336, 7, 28);
	m_pTR_loading = new TextureRegion(m_pTextureGame, 448, 857, 120, 28);
		
	m_pTR_myranking = new TextureRegion(m_pTextureGame, 0, 962, 302, 15);
	m_pTR_BackButton = new TiledTextureRegion(m_pTextureGame, 845, 193, 140, 30, 2, 1);
	m_pTR_LocalButton = new TiledTextureRegion(m_pTextureGame, 448, 826, 128, 30, 2, 1);
	m_pTR_WorldButton = new TiledTextureRegion(m_pTextureGame, 330, 955, 132, 30, 2, 1);
	m_pTR_CountryButton = new TiledTextureRegion(m_pTextureGame, 448, 762, 148, 30, 2, 1);
	m_pTR_TodayButton = new TiledTextureRegion(m_pTextureGame, 450, 914, 124, 30, 2, 1);
		
	// Ten 8x12 frames.
	m_pTR_ranking_num = new TiledTextureRegion(m_pTextureGame, 452, 893, 80, 12, 10, 1);
	
	// ====================================================================================================================================================================================================================
	m_pTexture1 = new Texture(512, 512, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
	
	// Sized to the asset image, placed at the top-left of the 512x512 texture.
	m_pTR_rankingLocal = TextureRegionFactory.createFromAsset(m_pTexture1, GameActivity.s_pGameActivity, "Resources/Rank/rankingbg-local.png", 0, 0);
	
	// Placed at y 420 so it stays clear of the ranking image above; TimeBar.AddCutTimeBar
	// hard-codes this same y when it moves its slices, so both must change together.
	m_pTR_TimeBar = TextureRegionFactory.createFromAsset(m_pTexture1, GameActivity.s_pGameActivity, "Resources/TimeBar/timebar.png", 0, 420);
	
	// ====================================================================================================================================================================================================================
	m_pTextureFaceBook = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

	// The returned region is discarded as on the game texture; regions below are cut by
	// coordinate, and this texture does not repeat.
	TextureRegionFactory.createFromAsset(m_pTextureFaceBook, GameActivity.s_pGameActivity, "Resources/facebook.png", 0, 0);
	// Two 320x480 backgrounds stacked vertically, the second starting at y 481.
	m_pTR_FaceBookBg = new TextureRegion(m_pTextureFaceBook, 0, 0, 320, 480);
	m_pTR_FaceBookBg1 = new TextureRegion(m_pTextureFaceBook, 0, 481, 320, 480);
	m_pTR_LogInButton = new TiledTextureRegion(m_pTextureFaceBook, 321, 86, 164, 30, 2, 1);
	m_pTR_LogOutButton = new TiledTextureRegion(m_pTextureFaceBook, 321, 117, 144, 30, 2, 1);
	// One column and two rows give two 158x30 frames stacked vertically.
	m_pTR_WallPostButton = new TiledTextureRegion(m_pTextureFaceBook, 321, 148, 158, 60, 1, 2);
	// Three 42x42 frames side by side.
	m_pTR_PrevButton = new TiledTextureRegion(m_pTextureFaceBook, 321, 0, 126, 42, 3, 1);
	m_pTR_NextButton = new TiledTextureRegion(m_pTextureFaceBook, 321, 43, 126, 42, 3, 1);
	// Two 200x32 frames; TwitterScene shows frame 1 when the tweets setting is on and frame 0 when
	// it is off.
	m_pTR_TweetsCheckButton = new TiledTextureRegion(m_pTextureFaceBook, 0, 962, 400, 32, 2, 1);

	// ====================================================================================================================================================================================================================
	pEngine.getTextureManager().loadTextures(m_pTextureGame, m_pTexture1, m_pTextureFaceBook);
	}

	/**
	 * Regions below store only coordinates into their texture, so each draws from whichever
	 * texture it was built on.
	 */
	Texture				m_pTextureGame;
	TextureRegion		m_pTR_Main;
	TiledTextureRegion	m_pTR_StartButton;
	TiledTextureRegion	m_pTR_HighScoreButton;
	TiledTextureRegion	m_pTR_FacebookButton;
	TiledTextureRegion	m_pTR_MoreGameButton;
	TiledTextureRegion	m_pTR_SoundButton;
	TiledTextureRegion	m_pTR_DelButton;
	TiledTextureRegion	m_pTR_TwitterButton;
	TiledTextureRegion	m_pTR_star;
	TextureRegion		m_pTR_Game;
	TextureRegion		m_pTR_Ready1;
	TextureRegion		m_pTR_Ready2;
	TextureRegion		m_pTR_Ready3;
	TextureRegion		m_pTR_ReadyStart;
	TextureRegion		m_pTR_GameOver;
	TextureRegion		m_pTR_SandClockBlue;
	TextureRegion		m_pTR_SandClockRed;
	TextureRegion		m_pTR_Question;
	TextureRegion		m_pTR_AnswerO;
	TextureRegion		m_pTR_AnswerX;
	TiledTextureRegion	m_pTR_Exit;
	TextureRegion		m_pTR_Right;
	TextureRegion		m_pTR_Wrong;
	TiledTextureRegion	m_pTR_QuestDigit;
	TiledTextureRegion	m_pTR_CountDigit;
	TiledTextureRegion	m_pTR_CountDigit_Small;
	TiledTextureRegion	m_pTR_O;
	TiledTextureRegion	m_pTR_X;
	TiledTextureRegion	m_pTR_OX_Back;
	TiledTextureRegion	m_pTR_OX_Back_Small;
	TextureRegion		m_pTR_Starbox;
	TextureRegion		m_pTR_HighScore;
	TextureRegion		m_pTR_WorldMyRank;
	TiledTextureRegion	m_pTR_flags;
	TextureRegion		m_pTR_loading;
	TextureRegion		m_pTR_myranking;
	TiledTextureRegion	m_pTR_BackButton;
	TiledTextureRegion	m_pTR_LocalButton;
	TiledTextureRegion	m_pTR_WorldButton;
	TiledTextureRegion	m_pTR_CountryButton;
	TiledTextureRegion	m_pTR_TodayButton;
	TiledTextureRegion	m_pTR_ranking_num;
	
	// 현지인 점수판.
	Texture				m_pTexture1;
	/**
	 * Both regions take their size from the asset files, not from fixed rectangles.
	 */
	TextureRegion		m_pTR_rankingLocal;
	TextureRegion		m_pTR_TimeBar;
	
	// 페이스북 팝업.
	Texture				m_pTextureFaceBook;
	/**
	 * The regions below belong to the separate 512x1024 texture.
	 */
	TextureRegion		m_pTR_FaceBookBg;
	TextureRegion		m_pTR_FaceBookBg1;
	TiledTextureRegion	m_pTR_LogInButton;
	TiledTextureRegion	m_pTR_LogOutButton;
	TiledTextureRegion	m_pTR_WallPostButton;
	TiledTextureRegion	m_pTR_PrevButton;
	TiledTextureRegion	m_pTR_NextButton;
	TiledTextureRegion	m_pTR_TweetsCheckButton;
}
