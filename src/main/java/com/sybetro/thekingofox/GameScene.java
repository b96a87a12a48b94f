/*
 * Runs one timed O/X quiz round as an AndEngine scene. Loading builds every sprite once, InitData
 * resets the round, and onEnterTransitionDidFinish plays a countdown whose end calls Start, which
 * sets m_bNowPlaying. While that flag is set, Tick drains the time bar each frame and the O and X
 * sprites call Answer, which judges the oldest unanswered question node. When the bar reaches
 * zero, GameOver fades in a banner and after three seconds shows a star box or goes to
 * GameOverMessageBox, which either opens a name-entry dialog through m_Handler or returns to the
 * main scene. Changes to the question list are posted to the engine's update thread with
 * runOnUpdateThread.
 */
package com.sybetro.thekingofox;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.Scene.IOnSceneTouchListener;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier.IShapeModifierListener;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier.ISubSequenceShapeModifierListener;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class GameScene extends MySceneBase implements IOnSceneTouchListener
{
	/**
	 * InitData gives every round this many seconds. Tick subtracts frame time from it, a wrong
	 * answer removes 3 more and OnPause removes 5.
	 */
	private static final float MAX_TIMEBAR = 60.0f;		// 줄어드는 시간
	
	/**
	 * Starts each round at 2000000000 and drops by one per created question, so every new node
	 * gets a smaller z index than all earlier ones in the round; sortEntities in AddQuestion
	 * orders layer 2 by these values.
	 */
	private int m_iZindex;
	/**
	 * Counts correctly answered questions not yet removed: Answer adds one, and DeleteQuestionNode
	 * takes one off for each node it finds with m_bDelete set. While it is zero, Tick posts no
	 * removal work.
	 */
	private int m_iDeleteCount;
	/**
	 * True only from Start until GameOver or a scene change. While false, Tick does nothing and
	 * the O, X and exit touch handlers ignore presses.
	 */
	private boolean m_bNowPlaying;
	
	/**
	 * Ordered oldest first: AddQuestion appends new nodes at the end, so Answer always works on
	 * the earliest unanswered node.
	 */
	private ArrayList<QuestionNode> m_arQuestion; 
	private QuestionNodePool m_pQuestPool;

	/**
	 * Remaining seconds of the round, clamped to zero by Tick before GameOver is called.
	 */
	private float m_fBarTime;
	/**
	 * Collects elapsed time only in the last ten seconds and drives the clock sound every
	 * CLOCK_PERIOD.
	 */
	private float m_fClockTime;
	private TimeBar m_pTimeBar;
	
	private Sprite m_pAnswerO;
	private Sprite m_pAnswerX;
	private Sprite m_pRightSpr;
	private Sprite m_pWrongSpr;
	private TiledSprite m_pExitBtn;

	private Sprite m_pSprite_GameOver;
	
	private Sprite m_pSprite_Ready1;
	private Sprite m_pSprite_Ready2;
	private Sprite m_pSprite_Ready3;
	private Sprite m_pSprite_ReadyStart;
	
	private OXNode m_pONode;
	private OXNode m_pXNode;

	/**
	 * One shared flash sequence: 0.2 s hold, then a 0.1 s fade from opaque to clear. Answer resets
	 * it before each reuse; m_pModifierWrong is a separate clone so both flashes can run at once.
	 */
	SequenceShapeModifier m_pModifierRight;
	SequenceShapeModifier m_pModifierWrong;

	private StarBox m_pStarBox;

	/**
	 * Set once the star box appears. From then on a press on any sprite or a release on the scene
	 * calls GameOverMessageBox while m_bGameOverMessageBoxOn is still true.
	 */
	private boolean m_bIsShowStarBox;

	/**
	 * Makes sure only the first of Ok, Retry or dismissal acts on a dialog. A button click also
	 * dismisses the dialog, and this flag stops onDismiss from sending the player to the main
	 * scene a second time.
	 */
	private boolean m_bSendMessage;
	/**
	 * Set by GameOver and cleared on entry to GameOverMessageBox, so the end-of-game flow starts
	 * only once even if the player taps repeatedly.
	 */
	private boolean m_bGameOverMessageBoxOn;
	
	/**
	 * A 0.3 s pulse that scales 1.0 to 1.1, then to 0.9, then back to 1.0. X gets its own clone so
	 * the two buttons can pulse independently.
	 */
	SequenceShapeModifier m_pModifierO;
	SequenceShapeModifier m_pModifierX;

	/**
	 * Loading uses layers 0, 2 and 3 plus the top layer, so the count passed here must be at least
	 * 4.
	 */
	public GameScene(int iLayerCount)
	{
		super(iLayerCount);
	}
	
	/**
	 * Creates every entity and touch area once. InitData and the countdown use these fields, so
	 * this must run first.
	 */
	public void Loading()
	{
		int i;
		setBackgroundEnabled(false);
		getLayer(0).addEntity(new Sprite(0.0f, 0.0f, GameActivity.s_pTextureMgr.m_pTR_Game));
		
		m_arQuestion = new ArrayList<QuestionNode>();
		m_pTimeBar = new TimeBar();
		getLayer(0).addEntity(m_pTimeBar);

		m_pModifierO = new SequenceShapeModifier(new ScaleModifier(0.1f, 1.0f, 1.1f, EaseLinear.getInstance()),
													new ScaleModifier(0.1f, 1.1f, 0.9f, EaseLinear.getInstance()),
													new ScaleModifier(0.1f, 0.9f, 1.0f, EaseLinear.getInstance()));
		m_pModifierX = m_pModifierO.clone();
		
		m_pAnswerO = new Sprite(30, 375, GameActivity.s_pTextureMgr.m_pTR_AnswerO)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					// After the star box is shown, a press here only moves the game-over flow on
					// and does not count as an answer.
					if (m_bIsShowStarBox)
					{
						if (m_bGameOverMessageBoxOn)
						{
							GameOverMessageBox();
						}
						return true;
					}
					else if (m_bNowPlaying == false)
						return true;
					
					// The shared modifier is taken off and reset so that it replays once from
					// scale 1.0 on every press.
					clearShapeModifiers();
					m_pModifierO.reset();
					addShapeModifier(m_pModifierO);
					Answer(true);
				}
				else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if (m_bNowPlaying == false)
						return true;
					
					// Releasing on this sprite also restores the exit button's normal tile, in
					// case the press started on the exit button.
					m_pExitBtn.setCurrentTileIndex(0);
				}
				return true;
			}
		};

		registerTouchArea(m_pAnswerO);
		getLayer(0).addEntity(m_pAnswerO);
		
		m_pAnswerX = new Sprite(170, 375, GameActivity.s_pTextureMgr.m_pTR_AnswerX)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					if (m_bIsShowStarBox)
					{
						if (m_bGameOverMessageBoxOn)
						{
							GameOverMessageBox();
						}
						return true;
					}
					else if (m_bNowPlaying == false)
						return true;
					
					clearShapeModifiers();
					m_pModifierX.reset();
					addShapeModifier(m_pModifierX);
					Answer(false);
				}
				else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if (m_bNowPlaying == false)
						return true;
					
					m_pExitBtn.setCurrentTileIndex(0);
				}
				return true;
			}
		};
		registerTouchArea(m_pAnswerX);
		getLayer(0).addEntity(m_pAnswerX);
		
		// Pressing shows tile 1 as the pressed look. Only a release on the button itself leaves
		// the game; a release elsewhere on the scene only goes back to tile 0.
		m_pExitBtn = new TiledSprite(250, 147, GameActivity.s_pTextureMgr.m_pTR_Exit)
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN)
				{
					if (m_bIsShowStarBox)
					{
						if (m_bGameOverMessageBoxOn)
						{
							GameOverMessageBox();
						}
						return true;
					}
					else if (m_bNowPlaying == false)
						return true;

					m_pExitBtn.setCurrentTileIndex(1);
				}
				else if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
				{
					if (m_bNowPlaying == false)
						return true;
					
					m_pExitBtn.setCurrentTileIndex(0);
					ChangeMainScene();
				}
				return true;
			}
		};
		registerTouchArea(m_pExitBtn);
		getLayer(0).addEntity(m_pExitBtn);
		
		m_pONode = new OXNode(30f, 90f, true, false);
		m_pXNode = new OXNode(190f, 90f, false, false);
		getLayer(0).addEntity(m_pONode);
		getLayer(0).addEntity(m_pXNode);
		
		m_pModifierRight = new SequenceShapeModifier(new DelayModifier(0.2f), new AlphaModifier(0.1f, 1.0f, 0.0f, EaseLinear.getInstance()));
		m_pModifierWrong = m_pModifierRight.clone();

		m_pRightSpr = new Sprite(85, 135, GameActivity.s_pTextureMgr.m_pTR_Right);
		m_pWrongSpr = new Sprite(85, 135, GameActivity.s_pTextureMgr.m_pTR_Wrong);
		// Standard alpha blending, so the alpha fades on these overlays show as transparency.
		m_pRightSpr.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		m_pWrongSpr.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		getLayer(3).addEntity(m_pRightSpr);
		getLayer(3).addEntity(m_pWrongSpr);
		
		m_pSprite_Ready1 = new Sprite(95, 190, GameActivity.s_pTextureMgr.m_pTR_Ready1);
		m_pSprite_Ready2 = new Sprite(95, 190, GameActivity.s_pTextureMgr.m_pTR_Ready2);
		m_pSprite_Ready3 = new Sprite(95, 190, GameActivity.s_pTextureMgr.m_pTR_Ready3);
		m_pSprite_ReadyStart = new Sprite(95, 190, GameActivity.s_pTextureMgr.m_pTR_ReadyStart);
		m_pSprite_GameOver = new Sprite(74, 180, GameActivity.s_pTextureMgr.m_pTR_GameOver);
		m_pSprite_Ready1.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		m_pSprite_Ready2.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		m_pSprite_Ready3.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		m_pSprite_ReadyStart.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		m_pSprite_GameOver.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		getLayer(3).addEntity(m_pSprite_Ready1);
		getLayer(3).addEntity(m_pSprite_Ready2);
		getLayer(3).addEntity(m_pSprite_Ready3);
		getLayer(3).addEntity(m_pSprite_ReadyStart);
		getLayer(3).addEntity(m_pSprite_GameOver);
		
		m_pStarBox = new StarBox(50, 173);
		getLayer(3).addEntity(m_pStarBox);
		
		// m_BlackRect comes from the base class and sits hidden on the top layer above everything
		// else.
		getTopLayer().addEntity(m_BlackRect);
		m_BlackRect.setVisible(false);

		m_pQuestPool = new QuestionNodePool();

		// Takes ten nodes from the pool and hands all ten back, so the pool holds ten ready nodes
		// before play. The list is then emptied so the round starts with no questions.
		for (i = 0; i < 10; i++)
		{
			final QuestionNode pQuest = m_pQuestPool.obtainPoolItem();
			m_arQuestion.add(pQuest);
		}
		for (i = 0; i < 10; i++)
		{
			final QuestionNode pQuest = m_arQuestion.get(i);
			m_pQuestPool.recyclePoolItem(pQuest);
		}
		m_arQuestion.clear();
	}
	
	/**
	 * Runs for touches that reach the scene itself. A release while playing resets the exit button
	 * tile, and a release while the star box is up continues to the end-of-game flow. Every touch
	 * is reported as handled.
	 */
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent)
	{
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_UP)
		{
			if (m_bIsShowStarBox)
			{
				if (m_bGameOverMessageBoxOn)
				{
					GameOverMessageBox();
				}
				return true;
			}
			else if (m_bNowPlaying == false)
				return true;
			
			m_pExitBtn.setCurrentTileIndex(0);
		}
		return true;
	}
	
	/**
	 * The countdown starts before the scene listener is installed, and play is enabled only when
	 * the countdown calls Start.
	 */
	public void onEnterTransitionDidFinish()
	{
		Ready();
		this.setOnSceneTouchListener(this);
    }
	
	/**
	 * Uses m_pSprite_Ready3 only to carry a chain of five one-second delays. The sub-sequence
	 * listener maps indices 1 to 4 onto the 3, 2, 1 and start graphics, and when the whole
	 * five-second chain ends, Start enables play. ChangeMainScene clears this sprite's modifiers
	 * so a pending countdown cannot enable play after the scene is left.
	 */
	private void Ready()
	{
		final SequenceShapeModifier pModifier = new SequenceShapeModifier(new IShapeModifierListener()
		{
			public void onModifierFinished(IModifier<IShape> pShapeModifier,IShape pShape)
			{
				Start();
			}
        }, 
			new ISubSequenceShapeModifierListener()
		{
		   public void onSubSequenceFinished(IModifier<IShape> pAreaShapeModifier, IShape pShape, int index)
		   {
			   if(index == 1)
					 Draw3();
			   if(index == 2)
					 Draw2();
			   if(index == 3)
					 Draw1();
				if(index == 4)
					 DrawStart();
			}
		},
			new DelayModifier(1.0f),
			new DelayModifier(1.0f),
			new DelayModifier(1.0f),
			new DelayModifier(1.0f),
			new DelayModifier(1.0f));
		m_pSprite_Ready3.addShapeModifier(pModifier);
	}
	
	public void Draw3()
	{
		// Each step sets alpha to 0 before showing the sprite so it fades in over 0.4 s instead of
		// flashing on. Draw2 and Draw1 also hide the number before.
		m_pSprite_Ready3.setAlpha(0.0f);
		m_pSprite_Ready3.setVisible(true);
		m_pSprite_Ready3.addShapeModifier(new AlphaModifier(0.4f, 0.0f, 1.0f));
		
		GameActivity.s_pSound.Play(SoundModule.SND_READY);
	}
	
	private void Draw2()
	{
		m_pSprite_Ready3.setVisible(false);
		m_pSprite_Ready2.setAlpha(0.0f);
		m_pSprite_Ready2.setVisible(true);
		m_pSprite_Ready2.addShapeModifier(new AlphaModifier(0.4f, 0.0f, 1.0f));
		
		GameActivity.s_pSound.Play(SoundModule.SND_READY);
	}
	
	private void Draw1()
	{
		m_pSprite_Ready2.setVisible(false);
		m_pSprite_Ready1.setAlpha(0.0f);
		m_pSprite_Ready1.setVisible(true);
		m_pSprite_Ready1.addShapeModifier(new AlphaModifier(0.4f, 0.0f, 1.0f));
		
		GameActivity.s_pSound.Play(SoundModule.SND_READY);
	}
	
	private void DrawStart()
	{
		m_pSprite_Ready1.setVisible(false);
		m_pSprite_ReadyStart.setAlpha(0.0f);
		m_pSprite_ReadyStart.setVisible(true);
		m_pSprite_ReadyStart.addShapeModifier(new AlphaModifier(0.2f, 0.0f, 1.0f));
		
		GameActivity.s_pSound.Play(SoundModule.SND_GO);
		
		// The start graphic appears at (89, 179). After 0.9 s the move jumps it to (95, 190) and
		// slides it over 0.25 s to x = -225, off the left edge.
		m_pSprite_ReadyStart.setPosition(89.0f, 179.0f);
		m_pSprite_ReadyStart.addShapeModifier(new SequenceShapeModifier(new DelayModifier(0.9f),
				new MoveModifier(0.25f, 95.0f, -225.0f, 190.0f, 190.0f, EaseLinear.getInstance())));
	}
	
	public void Start()
	{
		m_bNowPlaying = true;
	}
	
	/**
	 * Resets per-round state on sprites that Loading created. Both question calls are posted to
	 * the update thread in this order, so the old nodes are cleared before three fresh questions
	 * are added.
	 */
	public void InitData()
	{
		m_pSprite_Ready1.setVisible(false);
		m_pSprite_Ready2.setVisible(false);
		m_pSprite_Ready3.setVisible(false);
		m_pSprite_ReadyStart.setVisible(false);
		m_pSprite_GameOver.setVisible(false);
		m_pRightSpr.setVisible(false);
		m_pWrongSpr.setVisible(false);
	
		m_pExitBtn.setCurrentTileIndex(0);
		
		m_bNowPlaying = false;
		m_fBarTime = MAX_TIMEBAR;
		m_fClockTime = 0.0f;
		m_pTimeBar.InitTimeBar(m_fBarTime);

		m_iZindex = 2000000000;
		m_iDeleteCount = 0;
		GameActivity.s_pDataMgr.m_iScoreO.SetInt(0);
		GameActivity.s_pDataMgr.m_iScoreX = 0;
		m_pONode.SetValue(0);
		m_pXNode.SetValue(0);

		m_bGameOverMessageBoxOn = false;
		m_bIsShowStarBox = false;
		m_pStarBox.setVisible(false);
		
		DeleteAllQuestionNode();
		AddQuestion(3);
	}
	
	/**
	 * Tick runs before super, so a time-out or removal this frame is applied before the child
	 * entities update.
	 */
	@Override
	protected void onManagedUpdate(final float pSecondsElapsed)
	{
		Tick(pSecondsElapsed);
		
		super.onManagedUpdate(pSecondsElapsed);
	}

	final static float CLOCK_PERIOD = 0.5f; //sec

	/**
	 * Counts time down only while playing. In the last ten seconds the clock sound plays every 0.5
	 * s. For example, at 1/60 s per frame the collected time passes 0.5 after 31 frames (about
	 * 0.517), and subtracting the period keeps the 0.017 left over so the rate does not drift.
	 */
	public void Tick(float pSecondsElapsed)
	{
		if (m_bNowPlaying == false)
			return;

		m_fBarTime -= pSecondsElapsed;
		
		if (m_fBarTime < 10.0f)
		{
			m_fClockTime += pSecondsElapsed;
			if (m_fClockTime > CLOCK_PERIOD)
			{
				m_fClockTime -= CLOCK_PERIOD;
				GameActivity.s_pSound.Play(SoundModule.SND_CLOCK);
			}
		}
		
		// GameOver clears m_bNowPlaying, so later frames return early and GameOver is called only
		// once per round.
		if (m_fBarTime < 0f)
		{
			m_fBarTime = 0.0f;
			GameOver();
		}
		
		m_pTimeBar.SetPos(m_fBarTime, pSecondsElapsed);
		// Runs every frame, but returns at once while no correct answers are waiting to be
		// removed.
		DeleteQuestionNode();
	}
	
	/**
	 * Runs on the update thread. It clears the modifiers on the countdown carrier and the
	 * game-over banner so no pending Start, star box or scene-change callback fires after the
	 * switch, then drops this scene's update handlers.
	 */
	public void ChangeMainScene()
	{
		GameActivity.s_pGameActivity.runOnUpdateThread(new Runnable()
		{
            public void run() 
            {
            	m_bNowPlaying = false;
            	m_pSprite_Ready3.clearShapeModifiers();
            	m_pSprite_GameOver.clearShapeModifiers();
            	clearUpdateHandlers();
            	GameActivity.s_pGameActivity.ChangeMainScene();
            }
		});
	}
	
	/**
	 * Same teardown as ChangeMainScene, but it hands over to the activity's ChangeMainSceneNow.
	 */
	public void ChangeMainSceneNow()
	{
        GameActivity.s_pGameActivity.runOnUpdateThread(new Runnable() 
        {
            public void run() 
            {
            	m_bNowPlaying = false;
            	m_pSprite_Ready3.clearShapeModifiers();
            	m_pSprite_GameOver.clearShapeModifiers();
            	clearUpdateHandlers();
            	GameActivity.s_pGameActivity.ChangeMainSceneNow();
            }
        });
	}
	
	/**
	 * The 0.2 s fade and the 3 s delay run side by side on the banner. When the delay ends, the
	 * round moves to the star box or straight to the end-of-game dialog, depending on the data
	 * manager.
	 */
	private void GameOver()
	{
		m_bNowPlaying = false;
		m_bGameOverMessageBoxOn = true;
		m_pSprite_GameOver.setVisible(true);
		m_pSprite_GameOver.setAlpha(0.0f);
		m_pSprite_GameOver.addShapeModifier(new AlphaModifier(0.2f, 0.0f, 1.0f));
		
		GameActivity.s_pSound.Play(SoundModule.SND_END);

		if (GameActivity.s_pDataMgr.IsStarBox())
		{
			final SequenceShapeModifier pModifier = new SequenceShapeModifier(// 현재 스프라이트가 모두 수행됬을때..
			new IShapeModifierListener()
			{
				public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape)
				{
			    	ShowStarBox();
				}
			}, new DelayModifier(3.0f));
			
			m_pSprite_GameOver.addShapeModifier(pModifier);
		}
		else
		{
			final SequenceShapeModifier pModifier = new SequenceShapeModifier(// 현재 스프라이트가 모두 수행됬을때..
			new IShapeModifierListener()
			{
				public void onModifierFinished(final IModifier<IShape> pShapeModifier, final IShape pShape)
				{
					GameOverMessageBox();
				}
			}, new DelayModifier(3.0f));
			
			m_pSprite_GameOver.addShapeModifier(pModifier);
		}
	}
	
	/**
	 * Only shows the box and sets the flag. The next press or release (see the touch handlers)
	 * calls GameOverMessageBox.
	 */
	public void ShowStarBox()
	{
		m_pStarBox.Show();
		m_pStarBox.setVisible(true);
		m_bIsShowStarBox = true;
		GameActivity.s_pSound.Play(SoundModule.SND_STAR);

	}
	
	/**
	 * Clears the flag first so repeated taps cannot start the flow twice. Sending a message lets
	 * m_Handler build the dialog on the thread that owns the handler's Looper, not on the engine
	 * thread.
	 */
	public void GameOverMessageBox()
	{
		m_bGameOverMessageBoxOn = false;
		
		if (GameActivity.s_pDataMgr.IsAddScore())
			m_Handler.sendEmptyMessage(0);
		else
			ChangeMainScene();
	}
	
	/**
	 * Queued on the update thread. For each new question, every existing node moves one slot with
	 * NextPos before a pooled node is appended. For example, AddQuestion(3) on an empty list moves
	 * the first node twice and the second once. Layer 2 is sorted once after the loop.
	 */
	public void AddQuestion(final int iLoop)
	{
        GameActivity.s_pGameActivity.runOnUpdateThread(new Runnable() 
        {
            public void run() 
            {
		        for (int i = 0; i < iLoop; i++)
		        {
		        	int j;
					// 일단 현재 있는 문제들을 인덱스 한칸씩 다음으로 민다.
					for (j = m_arQuestion.size() - 1; j >= 0; j--)
				        m_arQuestion.get(j).NextPos();
					
					// 새로운 문제 생성.
					final QuestionNode pQuest = m_pQuestPool.obtainPoolItem();
					pQuest.setZIndex(m_iZindex--);
					m_arQuestion.add(pQuest);
					GameActivity.s_pGameScene.getLayer(2).addEntity(pQuest);
		        }
				GameActivity.s_pGameScene.getLayer(2).sortEntities();
            }
		});
	}

	/**
	 * Walks backwards so remove(i) does not shift nodes that have not been visited yet. Each
	 * flagged node leaves the list and the layer and goes back to the pool.
	 */
	public void DeleteQuestionNode()
	{
		if (m_iDeleteCount == 0)
			return;
		
        GameActivity.s_pGameActivity.runOnUpdateThread(new Runnable() 
        {
            public void run() 
            {
				for (int i = m_arQuestion.size() - 1; i >= 0; i--)
				{
					final QuestionNode pQuest = m_arQuestion.get(i);
					if (pQuest.m_bDelete)
					{
						m_iDeleteCount--;
						m_arQuestion.remove(i);
						GameActivity.s_pGameScene.getLayer(2).removeEntity(pQuest);
						m_pQuestPool.recyclePoolItem(pQuest);
					}
				}
            }
		});
    }
	
	/**
	 * Returns every node to the pool regardless of state, walking backwards for the same reason as
	 * DeleteQuestionNode.
	 */
	public void DeleteAllQuestionNode()
	{
        GameActivity.s_pGameActivity.runOnUpdateThread(new Runnable() 
        {
            public void run() 
            {
				for(int i = m_arQuestion.size() - 1; i >= 0; i--)
				{
					final QuestionNode pQuest = m_arQuestion.get(i);
					m_arQuestion.remove(i);
					GameActivity.s_pGameScene.getLayer(2).removeEntity(pQuest);
					m_pQuestPool.recyclePoolItem(pQuest);
				}
            }
		});
	}
	
	/**
	 * Judges only the first node whose m_bAnswer is false and then returns, so each press settles
	 * at most one question. If every node is already answered, the press does nothing.
	 */
	void Answer(final boolean bAnswer)
	{
		final int iCount = m_arQuestion.size();
		for (int i = 0; i < iCount; i++)
		{
			final QuestionNode pQuest = m_arQuestion.get(i);
			if (pQuest.m_bAnswer == false)
			{
				// A right answer flashes the tick, queues one new question and counts the node for
				// removal.
				if (pQuest.SetAnswer(bAnswer) == true)// 정확히 걸렸다면
				{
					m_pRightSpr.clearShapeModifiers();
					m_pRightSpr.setVisible(true);
					m_pRightSpr.setAlpha(1.0f);
				
					m_pModifierRight.reset();
					m_pRightSpr.addShapeModifier(m_pModifierRight);
				
					AddQuestion(1);
					m_iDeleteCount++;
				}
				else
				{
					// A wrong answer costs 3 seconds on both the bar graphic and the real time.
					// For example, 20 s left drops to 17, and 2 s left drops to -1, which the next
					// Tick clamps to 0 and ends the round.
					m_pTimeBar.AddCutTimeBar(3.0f);
					m_fBarTime -= 3.0f;

					m_pWrongSpr.clearShapeModifiers();
					m_pWrongSpr.setVisible(true);
					m_pWrongSpr.setAlpha(1.0f);
					
					m_pModifierWrong.reset();
					m_pWrongSpr.addShapeModifier(m_pModifierWrong);
				}
				return;
			}
		}
	}
	
	public void UpdateScore()
	{
		m_pONode.SetValue(GameActivity.s_pDataMgr.m_iScoreO.GetInt());
		m_pXNode.SetValue(GameActivity.s_pDataMgr.m_iScoreX);
	}
	
	/**
	 * Only changes m_fBarTime, so the penalty counts only once Tick runs while playing; if it
	 * pushes the time below zero, the round ends on that Tick.
	 */
	public void OnPause()
	{
		m_fBarTime -= 5.0f;
	}
	
	/**
	 * Builds the end-of-game dialog from the data manager's scores. For scores 7 and 2, the text
	 * reads "O:7   X:2". The name field is pre-filled with the last name used.
	 */
	public Handler m_Handler = new Handler() 
    {
        @Override
        public void handleMessage(Message msg) 
        {
        	// Reset for each new dialog so its first action is not blocked by the previous one.
        	m_bSendMessage = false;
        	String szScore = String.format("O:%d   X:%d", GameActivity.s_pDataMgr.m_iScoreO.GetInt(), GameActivity.s_pDataMgr.m_iScoreX);
        	LayoutInflater inflater = LayoutInflater.from(GameActivity.s_pGameActivity);
            final LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.input_popup, null);
            final TextView text_score = (TextView)layout.findViewById(R.id.text_score);
            text_score.setText(szScore);
            final EditText edit_txt = (EditText)layout.findViewById(R.id.text_Edit);
            edit_txt.setText(GameActivity.s_pDataMgr.m_pDefaultUserName);
            
            AlertDialog.Builder builder = new AlertDialog.Builder(GameActivity.s_pGameActivity);
            builder.setTitle("Game Over");
            builder.setView(layout);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int which) 
                {
    				if(m_bSendMessage)
    					return;
    				
                    String strName = edit_txt.getText().toString();
                    // An empty name skips saving both the default name and the ranking entry, but
                    // the scene still changes.
                    if(strName.length() > 0)
                    {
                    	GameActivity.s_pDataMgr.m_pDefaultUserName = strName;
    					GameActivity.s_pDataMgr.AddRankData(strName);
                    }
                    
    				// After Ok, the main scene is shown 2 seconds later. Retry restarts the game
    				// scene after 0.1 s.
    				// The sprite's modifiers are run by the engine's update thread, not this UI thread.
    				GameActivity.s_pGameActivity.runOnUpdateThread(new Runnable()
    				{
    					public void run()
    					{
    						m_pSprite_GameOver.addShapeModifier(new SequenceShapeModifier(new IShapeModifierListener(){
    							public void onModifierFinished(IModifier<IShape> pShapeModifier,IShape pShape){
    								ChangeMainScene();
    							}
    						}, new DelayModifier(2.0f)));
    					}
    				});
    				m_bSendMessage = true;
                }
            });
            builder.setNegativeButton("Retry", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
    				if(m_bSendMessage)
    					return;
    					
                    String strName = edit_txt.getText().toString();
                    if(strName.length() > 0)
                    {
                    	GameActivity.s_pDataMgr.m_pDefaultUserName = strName;
    					GameActivity.s_pDataMgr.AddRankData(strName);
                    }
                    
    				// Retry first drops this scene's update handlers and then asks the activity to
    				// open the game scene again.
    				GameActivity.s_pGameActivity.runOnUpdateThread(new Runnable()
    				{
    					public void run()
    					{
    						m_pSprite_GameOver.addShapeModifier(new SequenceShapeModifier(new IShapeModifierListener(){
    							public void onModifierFinished(IModifier<IShape> pShapeModifier,IShape pShape){
    								clearUpdateHandlers();
    								GameActivity.s_pGameActivity.ChangeGameScene();
    							}
    						}, new DelayModifier(0.1f)));
    					}
    				});
    				m_bSendMessage = true;
                }
            });
            AlertDialog dialog = builder.create();
            
            // Covers closing the dialog without pressing either button, which sends the player to
            // the main scene.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
            {
                public void onDismiss(DialogInterface dialog) 
                {
    				if(m_bSendMessage)
    					return;
    					
    				ChangeMainScene();
    				m_bSendMessage = true;
                }
            });
            dialog.show();
        }
    };
}
