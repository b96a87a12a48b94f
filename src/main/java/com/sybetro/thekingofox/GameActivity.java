/*
 * Runs the game on AndEngine's BaseGameActivity. onLoadEngine sets up a 320x480 portrait camera,
 * onLoadResources loads only the loading picture, and onLoadScene hands back the loading scene.
 * Loading then builds the managers, fonts and scenes, several of them in static fields that the
 * rest of the code reads. Scene changes go through ChangeScene, which fades through each scene's
 * black rectangle, or through ChangeSceneNow. Both turn touch off on the outgoing scene, and
 * EnterScene turns it back on for the new one. The back key, onPause and the options menu read
 * that touch flag or DataMgr, and save DataMgr after changes.
 */
package com.sybetro.thekingofox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.sybetro.AdManager.AdManager;
import com.sybetro.AdManager.Notice;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.EngineOptions.ScreenOrientation;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier.IShapeModifierListener;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.modifier.IModifier;

import adnetwork.InterstitialAd;

/**
 * The game's activity: owns the engine, the shared managers and every scene, and changes scenes
 * with a fade through each scene's black rectangle.
 */
public class GameActivity extends BaseGameActivity
{
	/**
	 * Scenes lay out their sprites in this 320 by 480 space, which the camera in onLoadEngine is
	 * built from.
	 */
	static final int CAMERA_WIDTH = 320;
	static final int CAMERA_HEIGHT = 480;
	/**
	 * Seconds for each half of a ChangeScene fade, so a change takes about 0.3 + 0.3 = 0.6 s from
	 * touch off to touch on.
	 */
	static final float FADE_TIME = 0.3f;
	
	/**
	 * Menu item ids; onPrepareOptionsMenu and onOptionsItemSelected find the items by these.
	 */
	static final int MENU_SOUND = Menu.FIRST;
	static final int MENU_VIBRATION = Menu.FIRST + 1;
	
	/**
	 * Shared handles set in onCreate and Loading; until Loading has run, s_pDataMgr is null, which
	 * onPause and onPrepareOptionsMenu test for.
	 */
	public static GameActivity s_pGameActivity;
	public static AdManager s_pAdManager;
	public static TextureMgr s_pTextureMgr;
	public static DataMgr s_pDataMgr;
	public static SoundModule s_pSound;
	public static GameScene s_pGameScene;
	public static HighScoreScene s_pHighScoreScene;
	public static Font s_pRankFont_Black;
	public static Font s_pRankFont_FaceBook;
	
	private Camera m_pCamera;
	private TextureRegion m_pTR_Loading;
	private LoadingScene m_pLoadingScene;
	MainScene m_pMainScene;
	TwitterScene m_pTwitterScene;
	FaceBookScene m_pFaceBookScene;
	private InterstitialAd m_pInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The ad manager comes first: DataMgr's score field asks for it.
		s_pGameActivity = this;
		s_pAdManager = new AdManager(this, Feature.APP_ID, Feature.IS_TSTORE);
		
		// s_pGameActivity and s_pAdManager are set before this call, so they already exist when
		// the base class starts its own setup.
		super.onCreate(savedInstanceState);
		
		// Feature.USES_NOTICE turns the notice on; its reference is not kept here.
		if (Feature.USES_NOTICE)
			new Notice(s_pAdManager);
	}
	
	@Override
	public Engine onLoadEngine()
	{
		m_pCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The first argument asks for full screen; sound is turned on so that SoundModule in
		// Loading can load its sounds.
		return new Engine(new EngineOptions(true, ScreenOrientation.PORTRAIT, m_pCamera).setNeedsSound(true));
	}
	
	@Override
	public void onLoadResources()
	{
		// The loading picture sits at (0, 0) in a 512x512 premultiplied-alpha texture, which must
		// be loaded into the texture manager before the region can draw.
		Texture pTexture = new Texture(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		m_pTR_Loading = TextureRegionFactory.createFromAsset(pTexture, this, "Resources/loading.png", 0, 0);
		getEngine().getTextureManager().loadTexture(pTexture);
	}
	
	@Override
	public Scene onLoadScene()
	{
		// The loading scene calls Loading() from its handler once this scene is shown.
		m_pLoadingScene = new LoadingScene(2, m_pTR_Loading);
		return m_pLoadingScene;
	}
	
	/**
	 * Left empty: the heavy loading is done in Loading, after the loading scene is up.
	 */
	@Override
	public void onLoadComplete()
	{
	}
	
	/**
	 * Builds everything in the order the constructors read it: textures, sounds and data before
	 * the scenes, fonts before the ranking rows.
	 */
	public void Loading()
	{
		s_pTextureMgr = new TextureMgr(getEngine());
		s_pSound = new SoundModule(getEngine());
		s_pDataMgr = new DataMgr();
		
		s_pRankFont_Black = LoadFont(Color.BLACK, 12);
		s_pRankFont_FaceBook = LoadFont(Color.WHITE, 11);
		
		m_pMainScene = new MainScene(2);
		// GameScene alone is built with 4 and given a separate Loading call; the other scenes are
		// built with 2.
		s_pGameScene = new GameScene(4);
		s_pGameScene.Loading();
		s_pHighScoreScene = new HighScoreScene(2);
		m_pTwitterScene = new TwitterScene(2);
		m_pFaceBookScene = new FaceBookScene(2);
		
		m_pInterstitialAd = new InterstitialAd(this, Feature.APP_ID);
		
		// Called only once every scene and the interstitial above exist.
		m_pLoadingScene.LoadingDone();
	}
	
	private Font LoadFont(int iColor, float fSize)
	{
		// Each font gets its own 256x256 bilinear texture to hold its glyphs, loaded into the
		// texture manager like any other texture.
		Texture pTexture = new Texture(256, 256, TextureOptions.BILINEAR);
		// True turns antialiasing on; the size is 12 for the black ranking text and 11 for the
		// white Facebook text.
		Font pFont = new Font(pTexture, Typeface.create(Typeface.DEFAULT, Typeface.BOLD), fSize, true, iColor);
		getEngine().getTextureManager().loadTexture(pTexture);
		return pFont;
	}
	
	public void ChangeMainScene()
	{
		ChangeScene(m_pMainScene);
	}
	
	public void ChangeMainSceneNow()
	{
		ChangeSceneNow(m_pMainScene);
	}
	
	public void ChangeGameScene()
	{
		// InitData resets the round before the fade starts, so the game is ready when it comes
		// into view.
		s_pGameScene.InitData();
		ChangeScene(s_pGameScene);
	}
	
	public void ChangeHighScoreScene()
	{
		s_pHighScoreScene.InitRankScene();
		ChangeScene(s_pHighScoreScene);
	}
	
	public void ChangeTwitterScene()
	{
		ChangeScene(m_pTwitterScene);
	}
	
	public void ChangeFaceBookScene()
	{
		ChangeScene(m_pFaceBookScene);
	}
	
	/**
	 * Fades the current scene to black, shows the next one under its own black rectangle and
	 * fades that out. Touch stays off until the next scene has arrived.
	 */
	private void ChangeScene(final MySceneBase pNextScene)
	{
		// The cast means every scene shown on the engine must extend MySceneBase.
		final MySceneBase pScene = (MySceneBase)getEngine().getScene();
		// Touch goes off first so that a second tap cannot start another change while this fade
		// runs.
		pScene.SetUseTouchEvent(false);
		// Fade-in to black: the rectangle starts fully transparent, and the AlphaModifier below
		// takes it from 0 to 1 over FADE_TIME.
		pScene.m_BlackRect.setAlpha(0.0f);
		pScene.m_BlackRect.setVisible(true);
		pScene.m_BlackRect.addShapeModifier(new SequenceShapeModifier(new IShapeModifierListener()
		{
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape)
			{
				// The old rectangle is hidden again so that the scene is not black the next time
				// it is shown; the next scene starts fully covered at alpha 1 before it is set, so
				// no unfaded frame appears.
				pScene.m_BlackRect.setVisible(false);
				pNextScene.m_BlackRect.setAlpha(1.0f);
				pNextScene.m_BlackRect.setVisible(true);
				getEngine().setScene(pNextScene);
				
				// Second half: 1 to 0 over FADE_TIME on the new scene; only when it ends is the
				// rectangle hidden and EnterScene run, which turns touch back on.
				pNextScene.m_BlackRect.addShapeModifier(new SequenceShapeModifier(new IShapeModifierListener()
				{
					public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape)
					{
						pNextScene.m_BlackRect.setVisible(false);
						EnterScene(pNextScene);
					}
				}, new AlphaModifier(FADE_TIME, 1.0f, 0.0f)));
			}
		}, new AlphaModifier(FADE_TIME, 0.0f, 1.0f)));
	}
	
	/**
	 * No fade: touch goes off on the old scene, and the new one is set and entered at once without
	 * its black rectangle being touched.
	 */
	private void ChangeSceneNow(MySceneBase pNextScene)
	{
		((MySceneBase)getEngine().getScene()).SetUseTouchEvent(false);
		getEngine().setScene(pNextScene);
		EnterScene(pNextScene);
	}
	
	/**
	 * Touch is turned on before onEnterTransitionDidFinish, so a scene's enter code, such as
	 * FaceBookScene signing in again, runs with touch already on.
	 */
	private void EnterScene(MySceneBase pScene)
	{
		pScene.SetUseTouchEvent(true);
		pScene.onEnterTransitionDidFinish();
	}
	
	/**
	 * The per-device id from the ANDROID_ID secure setting.
	 */
	public String GetUniqueId()
	{
		return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Duration in milliseconds; needs s_pDataMgr, so it may only be called after Loading.
	 */
	public void SetVibrate(int iMilliseconds)
	{
		if (s_pDataMgr.m_bVibration)
			((Vibrator)getSystemService(Context.VIBRATOR_SERVICE)).vibrate(iMilliseconds);
	}
	
	/**
	 * m_pInterstitialAd is made in Loading, so this must not be called before that.
	 */
	public void ShowInterstitialAd()
	{
		m_pInterstitialAd.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys other than Back keep the default handling.
		if (keyCode != KeyEvent.KEYCODE_BACK)
			return super.onKeyDown(keyCode, event);
		
		// Ignored while loading or while a scene change is under way.
		MySceneBase pScene = (MySceneBase)getEngine().getScene();
		if (!pScene.m_bUseTouchEvent)
			return true;
		
		// Each scene has its own way back: the game scene goes straight to the main menu without a
		// fade, the high-score and Twitter scenes use their own BackButton, Facebook fades to the
		// main menu, and the main menu ends the activity.
		if (pScene == s_pGameScene)
			s_pGameScene.ChangeMainSceneNow();
		else if (pScene == s_pHighScoreScene)
			s_pHighScoreScene.BackButton();
		else if (pScene == m_pTwitterScene)
			m_pTwitterScene.BackButton();
		else if (pScene == m_pFaceBookScene)
			ChangeMainScene();
		else if (pScene == m_pMainScene)
			finish();
		// True in every Back case, so the system never handles Back itself, even on a scene not
		// listed.
		return true;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Before Loading has made DataMgr, there is nothing to save.
		if (s_pDataMgr == null)
			return;
		// The game scene's OnPause runs before SaveData, so the save comes after whatever it
		// changes.
		if (getEngine().getScene() == s_pGameScene)
			s_pGameScene.OnPause();
		s_pDataMgr.SaveData();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Orders 0 and 1 put Sound first; onPrepareOptionsMenu replaces these titles every time
		// the menu opens.
		menu.add(Menu.NONE, MENU_SOUND, 0, "Sound");
		menu.add(Menu.NONE, MENU_VIBRATION, 1, "Vibration");
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Returning false keeps the menu from opening until DataMgr exists.
		if (s_pDataMgr == null)
			return false;
		menu.findItem(MENU_SOUND).setTitle(s_pDataMgr.m_bSound ? "Sound: on" : "Sound: off");
		menu.findItem(MENU_VIBRATION).setTitle(s_pDataMgr.m_bVibration ? "Vibration: on" : "Vibration: off");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each item flips its own setting; any other item goes to the default handler, and nothing
		// is saved.
		if (item.getItemId() == MENU_SOUND)
			s_pDataMgr.m_bSound = !s_pDataMgr.m_bSound;
		else if (item.getItemId() == MENU_VIBRATION)
			s_pDataMgr.m_bVibration = !s_pDataMgr.m_bVibration;
		else
			return super.onOptionsItemSelected(item);
		
		// Saved at once, and the main scene's sound button is brought in line, after either
		// setting changes.
		s_pDataMgr.SaveData();
		m_pMainScene.SoundButtonSetting();
		return true;
	}
}
