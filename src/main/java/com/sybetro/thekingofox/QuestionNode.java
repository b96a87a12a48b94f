/*
 * Builds and animates one arithmetic quiz card. The card has a base sprite, tiles for a random
 * equation, a shown result, and an O or X mark that tells whether that result is true. Init resets
 * every sprite, calls MakeQuestion to fill the tiles and counts, then calls NextPos to lay them
 * out. Each later NextPos moves the card one step higher and larger. SetAnswer checks the player's
 * choice against m_bCorrect: on a match it slides the card away and sets m_bDelete, otherwise it
 * shakes the card.
 */
package com.sybetro.thekingofox;

import java.util.Random;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.LoopShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.LoopModifier;

import android.opengl.GLES11;

/**
 * Every child sprite is added once in the constructor and reused on every pool cycle; after that
 * only visibility, tile indices, positions and modifiers change.
 */
public class QuestionNode extends DynamicCapacityLayer {
	
	/**
	 * Six fits the three-operand form: three numbers, two operators and one closing tile. The
	 * two-operand form uses four.
	 */
	static final int MAX_QUEST_COUNT = 6;
	/**
	 * Three fits the widest result, a leading sign tile plus two digits, e.g. 1 - 9 - 9 - 10 = -27
	 * or the product 9 * 9 = 81.
	 */
	static final int MAX_ANSWER_COUNT = 3;
	
	/**
	 * Left x and final y of the base sprite; stage 2 of NextPos moves it here at full scale.
	 */
	static final float POS_X = 15;
	static final float POS_Y = 186;
	
    Sprite m_pSpr;
    TiledSprite m_pSprO;
    TiledSprite m_pSprX;
    /**
     * Points at m_pSprO or m_pSprX, chosen by MakeQuestion from m_bCorrect; it is null until the
     * first MakeQuestion, so that must run before NextPos or SetAnswer.
     */
    TiledSprite m_pSprOX;
    TiledSprite[] m_pQuest;
    TiledSprite[] m_pAnswer;
    
    /**
     * Layout stage (0, 1 or 2) that the next NextPos call applies.
     */
    int m_iPosition;
    /**
     * True when the shown result really equals the equation; SetAnswer compares the player's
     * answer against it.
     */
    boolean m_bCorrect;
    boolean m_bAnswer;
    boolean m_bDelete;
    
    SequenceShapeModifier m_pSprModifier;
    SequenceShapeModifier m_pOXModifier;
    SequenceShapeModifier[] m_pQuestModifier;
    SequenceShapeModifier[] m_pAnswerModifier;
    
    /**
     * Number of leading entries of m_pQuest and m_pAnswer that the current question uses; all
     * layout and animation loops touch only these.
     */
    int m_iUseQuestionCnt;
    int m_iUseAnswerCnt;
    
    /**
     * Gap between adjacent question tiles and left padding of the answer tiles, both computed in
     * MakeQuestion.
     */
    float m_fQuestAddX;
    float m_fAnswerAddX;
    
    static Random s_pRnd = new Random();
    
    public QuestionNode()
    {
    	// Quest base Sprite
    	m_pSpr = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_Question.clone());

    	// Quest base Sprite - Rotate Animation
    	RotationModifier rot1 = new RotationModifier(0.07f, 0, 3);
    	// The shake swings 3 degrees each way and back to 0 in five 0.07 s steps, about 0.35 s in
    	// all; SetAnswer replays it on a wrong answer.
    	RotationModifier rot2 = new RotationModifier(0.07f, 3, -3);
    	RotationModifier rot3 = new RotationModifier(0.07f, -3, 3);
    	RotationModifier rot4 = new RotationModifier(0.07f, 3, -3);
    	RotationModifier rot5 = new RotationModifier(0.07f, -3, 0);
        m_pSprModifier = new SequenceShapeModifier(rot1, rot2, rot3, rot4, rot5);
    	
    	addEntity(m_pSpr);
    	
        // Quest Digit Sprite
    	m_pQuest = new TiledSprite[MAX_QUEST_COUNT];
    	m_pQuestModifier = new SequenceShapeModifier[MAX_QUEST_COUNT];
        for (int i = 0; i < MAX_QUEST_COUNT; ++i) {
        	m_pQuest[i] = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_QuestDigit.clone());
        	m_pQuest[i].setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
           	addEntity(m_pQuest[i]);
           	
        	// Each sprite gets its own clone, so its shake can be reset and replayed without
        	// touching the others.
        	m_pQuestModifier[i] = m_pSprModifier.clone();
        }
        
        // Answer Digit Sprite
    	m_pAnswer = new TiledSprite[MAX_ANSWER_COUNT];
    	m_pAnswerModifier = new SequenceShapeModifier[MAX_ANSWER_COUNT];
        for (int i = 0; i < MAX_ANSWER_COUNT; ++i) {
        	m_pAnswer[i] = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_QuestDigit.clone());
        	m_pAnswer[i].setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
        	addEntity(m_pAnswer[i]);
        	
        	m_pAnswerModifier[i] = m_pSprModifier.clone();
        }
        
        m_pOXModifier = m_pSprModifier.clone();
        
        // O Sprite
    	m_pSprO = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_O.clone());
        
        // X Sprite
    	m_pSprX = new TiledSprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_X.clone());
        
    	addEntity(m_pSprO);
    	addEntity(m_pSprX);
    }
	
	/**
	 * The pool calls this when it hands out a node; because nodes are reused, all state from the
	 * last question has to be reset here.
	 */
	public void Init()
	{
		// Layer Init
		this.setIgnoreUpdate(false);
		this.setVisible(true);
		
		m_bDelete = false;
		m_bAnswer = false;
		m_iPosition = 0;

		m_bCorrect = false;
		// Both counts must be zero before MakeQuestion, because it fills tiles by
		// post-incrementing them.
		m_iUseQuestionCnt = 0;
		m_iUseAnswerCnt = 0;
		
		// Quest base Sprite
		m_pSpr.setRotation(0);
		
		// Quest, Answer Sprite Init
        for(int i = 0; i < MAX_QUEST_COUNT; ++i)
        {
        	m_pQuest[i].setVisible(false);
        	m_pQuest[i].setRotation(0);
        }
        
        for(int i = 0; i < MAX_ANSWER_COUNT; ++i)
        {
        	m_pAnswer[i].setVisible(false);
        	m_pAnswer[i].setRotation(0);
        }
        
        // O Sprite, X Sprite
        m_pSprO.setVisible(false);
        m_pSprO.setRotation(0);
        m_pSprX.setVisible(false);
        m_pSprX.setRotation(0);
        
        // Make Question
        MakeQuestion(GameActivity.s_pDataMgr.m_iScoreO.GetInt() + GameActivity.s_pDataMgr.m_iScoreX + 3);
       
        // Position
        NextPos();
	}
	
	public void Recycle()
	{
		// A recycled node stays attached but stops updating and drawing until Init runs again.
		this.setIgnoreUpdate(true);
		this.setVisible(false);
	}
	
	/**
	 * Stops running animations and snaps the base, the used tiles and the O/X mark to one scale.
	 * It makes only the used tiles visible and leaves the mark's visibility unchanged.
	 */
	public void SetQuestionScale(float scale)
	{
		// Quest base Sprite
		m_pSpr.clearShapeModifiers();
		m_pSpr.setScale(scale);

		// Quest, Answer Sprite Init
        for(int i = 0; i < m_iUseQuestionCnt; ++i)
        {
        	m_pQuest[i].clearShapeModifiers();
        	m_pQuest[i].setVisible(true);
        	m_pQuest[i].setScale(scale);
        }
        
        for(int i = 0; i < m_iUseAnswerCnt; ++i)
        {
        	m_pAnswer[i].clearShapeModifiers();
        	m_pAnswer[i].setVisible(true);
        	m_pAnswer[i].setScale(scale);
        }
        
        // O Sprite
        m_pSprOX.clearShapeModifiers();
        m_pSprOX.setScale(scale);
	}
	
	/**
	 * Stage 0 places the card small near the bottom at once; stages 1 and 2 animate it upward and
	 * larger over 0.3 s; any later call only increments the counter.
	 */
	public void NextPos()
	{
		// Future Position ( Scale, Move - Parallel )
		if(m_iPosition == 0)
		{
			// Set Scale
			SetQuestionScale(0.5f);
			
			// Quest base Sprite
			m_pSpr.setPosition(POS_X, 282);

			// Quest, Answer Sprite Init
	        for(int i = 0; i < m_iUseQuestionCnt; ++i)
	        {
	        	// With four tiles m_fQuestAddX is 28, so the tiles sit at x 43, 95, 147 and 199,
	        	// each 52 apart, and 12 below the base's y.
	        	m_pQuest[i].setPosition(POS_X + m_fQuestAddX + ((m_fQuestAddX + 24) * i), 294);
	        	// The pivot is given relative to each tile, so it lands at absolute x 160 (POS_X +
	        	// 145) for every tile: the tile at 95 gets 145 - 80 = 65. This way all pieces
	        	// scale and rotate together as one card instead of each around itself.
	        	m_pQuest[i].setScaleCenter(145 - (m_fQuestAddX + ((m_fQuestAddX + 24) * i)), 17);
	        	m_pQuest[i].setRotationCenter(145 - (m_fQuestAddX + ((m_fQuestAddX + 24) * i)), 17);
	        }
	        
	        for(int i = 0; i < m_iUseAnswerCnt; ++i)
	        {
	        	// Answer tiles start at x 223 plus the centering pad and are 24 apart; their pivot
	        	// also works out to absolute x 160.
	        	m_pAnswer[i].setPosition(223 + m_fAnswerAddX + (i * 24), 294);
	        	m_pAnswer[i].setScaleCenter(145 - (208 + m_fAnswerAddX + (i * 24)), 17);
	        	m_pAnswer[i].setRotationCenter(145 - (208 + m_fAnswerAddX + (i * 24)), 17);
	        }
	        
	        // O Sprite
	        m_pSprOX.setPosition(223 + m_fAnswerAddX + (m_iUseAnswerCnt * 12) - 35, 276);
	        m_pSprOX.setScaleCenter(145 - (208 + m_fAnswerAddX + (m_iUseAnswerCnt * 12) - 35), 35);
	        m_pSprOX.setRotationCenter(145 - (208 + m_fAnswerAddX + (m_iUseAnswerCnt * 12) - 35), 35);
		}
		else if(m_iPosition == 1)
		{
			// Quest base Sprite
			m_pSpr.clearShapeModifiers();
			// Only y and scale change while x stays fixed; the pivots set in stage 0 keep the
			// pieces lined up as they grow from 0.5 to 0.65.
			MoveModifier moveModifier = new MoveModifier(0.3f, POS_X, POS_X, m_pSpr.getY(), 243);
			ScaleModifier ScaleModifier = new ScaleModifier(0.3f, 0.5f, 0.65f);
	        m_pSpr.addShapeModifier(new ParallelShapeModifier(ScaleModifier, moveModifier));
	        
			// Quest Sprite
			for(int i = 0; i < m_iUseQuestionCnt; ++i)
			{
				m_pQuest[i].clearShapeModifiers();
				// The tiles keep their 12-pixel y offset below the base (255 vs 243), and the mark
				// keeps its 6 above (237).
				MoveModifier moveModifier2 = new MoveModifier(0.3f, m_pQuest[i].getX(), m_pQuest[i].getX(), m_pQuest[i].getY(), 255);
				ScaleModifier ScaleModifier2 = new ScaleModifier(0.3f, 0.5f, 0.65f);
		        m_pQuest[i].addShapeModifier(new ParallelShapeModifier(ScaleModifier2, moveModifier2));
		     }
			
			// Answer Sprite
			for(int i = 0; i < m_iUseAnswerCnt; ++i)
			{
				m_pAnswer[i].clearShapeModifiers();
				MoveModifier moveModifier3 = new MoveModifier(0.3f, m_pAnswer[i].getX(), m_pAnswer[i].getX(), m_pAnswer[i].getY(), 255);
				ScaleModifier ScaleModifier3 = new ScaleModifier(0.3f, 0.5f, 0.65f);
		        m_pAnswer[i].addShapeModifier(new ParallelShapeModifier(ScaleModifier3, moveModifier3));
		     }
			
			// O Sprite
			m_pSprOX.clearShapeModifiers();
			MoveModifier moveModifier4 = new MoveModifier(0.3f, m_pSprOX.getX(), m_pSprOX.getX(), m_pSprOX.getY(), 237);
			ScaleModifier ScaleModifier4 = new ScaleModifier(0.3f, 0.5f, 0.65f);
	        m_pSprOX.addShapeModifier(new ParallelShapeModifier(ScaleModifier4, moveModifier4));
		}
		else if(m_iPosition == 2)
		{
			// Quest base Sprite
			m_pSpr.clearShapeModifiers();
			MoveModifier moveModifier = new MoveModifier(0.3f, POS_X, POS_X, m_pSpr.getY(), POS_Y);
		    // The scale runs 0.05 s longer than the move, so the card reaches full size just after
		    // it arrives at POS_Y.
		    ScaleModifier ScaleModifier = new ScaleModifier(0.35f, 0.65f, 1.0f);
	        m_pSpr.addShapeModifier(new ParallelShapeModifier(ScaleModifier, moveModifier));
	        
			// Quest Sprite
			for(int i = 0; i < m_iUseQuestionCnt; ++i)
			{
				m_pQuest[i].clearShapeModifiers();
				MoveModifier moveModifier2 = new MoveModifier(0.3f, m_pQuest[i].getX(), m_pQuest[i].getX(), m_pQuest[i].getY(), 198);
		        ScaleModifier ScaleModifier2 = new ScaleModifier(0.35f, 0.65f, 1.0f);
		        m_pQuest[i].addShapeModifier(new ParallelShapeModifier(ScaleModifier2, moveModifier2));
			}
			
			// Answer Sprite
			for(int i = 0; i < m_iUseAnswerCnt; ++i)
			{
				m_pAnswer[i].clearShapeModifiers();
				MoveModifier moveModifier3 = new MoveModifier(0.3f, m_pAnswer[i].getX(), m_pAnswer[i].getX(), m_pAnswer[i].getY(), 198);
				ScaleModifier ScaleModifier3 = new ScaleModifier(0.35f, 0.65f, 1.0f);
		        m_pAnswer[i].addShapeModifier(new ParallelShapeModifier(ScaleModifier3, moveModifier3));
			}
			
			// O Sprite
			m_pSprOX.clearShapeModifiers();
			MoveModifier moveModifier4 = new MoveModifier(0.3f, m_pSprOX.getX(), m_pSprOX.getX(), m_pSprOX.getY(), 180);
	        ScaleModifier ScaleModifier4 = new ScaleModifier(0.35f, 0.65f, 1.0f);
	        m_pSprOX.addShapeModifier(new ParallelShapeModifier(ScaleModifier4, moveModifier4));
		}
		
		m_iPosition++;
	}
	
	public boolean SetAnswer(boolean bAnswer)
	{
		// A match means the player judged the shown equation correctly: true for a true equation,
		// or false for a false one.
		if(m_bCorrect == bAnswer)
		{
			// OX Rotate, Move - Delete
			m_bAnswer = true;
			
			GameActivity.s_pDataMgr.m_iScoreO.SetInt(GameActivity.s_pDataMgr.m_iScoreO.GetInt() + 1);
			GameActivity.s_pSound.Play(SoundModule.SND_O);
			GameActivity.s_pGameScene.UpdateScore();
			
			// Quest base Sprite
			m_pSpr.setRotation(0);
			m_pSpr.clearShapeModifiers();
			
	        // Every piece waits 0.3 s while the mark flips, then slides for 0.25 s to 320 left of
	        // its stage-0 x and up to y 171 for the base, 183 for the tiles and 165 for the mark;
	        // the base goes from 15 to -305.
	        DelayModifier delay = new DelayModifier(0.3f);
			MoveModifier moveModifier = new MoveModifier(0.25f, m_pSpr.getX(), -305, m_pSpr.getY(), 171);
	        // Only the base sprite carries the finish listener, so m_bDelete turns true when its
	        // slide ends; the tiles and mark use the same timing and end together with it.
	        SequenceShapeModifier QuestBase = new SequenceShapeModifier(
	        		new IShapeModifier.IShapeModifierListener() {
			            @Override
			            public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) { 
			            	DeleteNode();
			            } 
			        },
	        		delay, moveModifier);
	        m_pSpr.addShapeModifier(QuestBase);
	        
			// Quest Sprite
			for(int i = 0; i < m_iUseQuestionCnt; ++i)
			{
				m_pQuest[i].setRotation(0);
				m_pQuest[i].clearShapeModifiers();
				
				DelayModifier delay2 = new DelayModifier(0.3f);
				MoveModifier moveModifier2 = new MoveModifier(0.25f, m_pQuest[i].getX(), POS_X + m_fQuestAddX + ((m_fQuestAddX + 24) * i) - 320, m_pQuest[i].getY(), 183);
		        SequenceShapeModifier Quest = new SequenceShapeModifier(delay2, moveModifier2);
		        m_pQuest[i].addShapeModifier(Quest);
			}
			
			// Answer Sprite
			for(int i = 0; i < m_iUseAnswerCnt; ++i)
			{
				m_pAnswer[i].setRotation(0);
				m_pAnswer[i].clearShapeModifiers();
				
				DelayModifier delay3 = new DelayModifier(0.3f);
				MoveModifier moveModifier3 = new MoveModifier(0.25f, m_pAnswer[i].getX(), 223 + m_fAnswerAddX + (i * 24) - 320, m_pAnswer[i].getY(), 183);
		        SequenceShapeModifier Answer = new SequenceShapeModifier(delay3, moveModifier3);
		        m_pAnswer[i].addShapeModifier(Answer);
			}
			
			// O Sprite
			m_pSprOX.clearShapeModifiers();
			m_pSprOX.setVisible(true);
			m_pSprOX.setRotation(0);
			// Starts at tile 0; the loop below moves to the next tile every 0.03 s for 7 rounds.
			m_pSprOX.setCurrentTileIndex(0);
			
			// This loop and the move sequence added after it both sit on the mark, so they run at
			// the same time.
			LoopShapeModifier pOModifierLoop = new LoopShapeModifier(
					new IShapeModifier.IShapeModifierListener() {
			            @Override
			            public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
			            }
			        },
	        		7,
	        		new LoopShapeModifier.ILoopShapeModifierListener() {
						@Override
						public void onLoopFinished(LoopModifier<IShape> pLoopModifier, int pLoop) {
							m_pSprOX.nextTile();
						}
    		}, new DelayModifier(0.03f));
			
			m_pSprOX.addShapeModifier(pOModifierLoop);
			
			// Move
			DelayModifier pMoveDelay = new DelayModifier(0.3f);
			MoveModifier moveModifier4 = new MoveModifier(0.25f, m_pSprOX.getX(), 223 + m_fAnswerAddX + (m_iUseAnswerCnt * 12) - 35 - 320, m_pSprOX.getY(), 165);
	        SequenceShapeModifier OX = new SequenceShapeModifier(pMoveDelay, moveModifier4);
	        m_pSprOX.addShapeModifier(OX);
	        
			return true;
		}
		else
		{
			GameActivity.s_pDataMgr.m_iScoreX++;
			GameActivity.s_pSound.Play(SoundModule.SND_X);
			GameActivity.s_pGameScene.UpdateScore();
			GameActivity.s_pGameActivity.SetVibrate(300);
			
			m_pSpr.clearShapeModifiers();
			// Reset before re-adding, so a second wrong answer replays the shake from its start.
			m_pSprModifier.reset();
			m_pSpr.addShapeModifier(m_pSprModifier);
			
			for(int i = 0; i < m_iUseQuestionCnt; ++i)
			{
				m_pQuest[i].clearShapeModifiers();
				m_pQuestModifier[i].reset();
				m_pQuest[i].addShapeModifier(m_pQuestModifier[i]);
			}
			
			for(int i = 0; i < m_iUseAnswerCnt; ++i)
			{
				m_pAnswer[i].clearShapeModifiers();
				m_pAnswerModifier[i].reset();
				m_pAnswer[i].addShapeModifier(m_pAnswerModifier[i]);
			}
			
			m_pSprOX.clearShapeModifiers();
			m_pOXModifier.reset();
			m_pSprOX.addShapeModifier(m_pOXModifier);
		
			return false;
		}
	}
	
	/**
	 * Only sets the flag; its one caller shown is the base sprite's slide-finished listener.
	 */
	void DeleteNode()
	{
		m_bDelete = true;
	}
	
	/**
	 * Difficulty rises with iScore: above 10, subtraction can appear; above 20, wrong offsets
	 * narrow to -3..3 and some wrong results become products; above 40, a third operand and
	 * offsets of exactly plus or minus 10 appear.
	 */
	public void MakeQuestion(int iScore)
	{
		int n1, n2, n3;
		int iResult;
		
		// 문제 만든다...
		// 숫자 3개 랜덤 생성
		n1 = s_pRnd.nextInt(9) + 1;
		n2 = s_pRnd.nextInt(9) + 1;
		n3 = s_pRnd.nextInt(9) + 1;

		// 정답여부
		m_bCorrect = s_pRnd.nextInt(2) != 0;
		
		// 부호생성
		int calc = 0;
		int calc2 = 0;
		if(iScore > 10)
		{
			// Subtraction is chosen one time in three; calc2 is used only in the three-operand
			// form.
			calc = (s_pRnd.nextInt(3) == 0 ? 1 : 0);
			calc2 = s_pRnd.nextInt(2);
		}
		
		// 오답인 경우 답을 조작
		int iWrongCorrect = 0;
		if(!m_bCorrect)
		{
			// Repeated until the offset is nonzero, so a wrong question never shows the true
			// result.
			do
			{
				if(iScore > 40)
				{
					// Above 40, half of the wrong results use an offset in -3..3 and the other
					// half use exactly plus or minus 10, which keeps the last digit correct.
					int iRand = s_pRnd.nextInt(4);
					switch(iRand)
					{
						case 0:
						case 1:
							iWrongCorrect = s_pRnd.nextInt(7) - 3;
							break;
						case 2:
							iWrongCorrect = 10;
							break;
						case 3:
							iWrongCorrect = -10;
							break;
					}
				}
				else if(iScore > 20)
				{
					iWrongCorrect = s_pRnd.nextInt(7) - 3;
				}
				else
				{
					iWrongCorrect = s_pRnd.nextInt(11) - 5;
				}
			}while(iWrongCorrect == 0);
		}
		
		// 낮은 레벨의 문제 생성
		if(iScore <= 40)
		{
			if(calc == 0)	iResult = n1 + n2 + iWrongCorrect;	// + + 
			else if(calc == 1)	iResult = n1 - n2 + iWrongCorrect;	// - + 
			else	iResult = 0;
			
			// 오답인 경우 일부는 곱셈 결과로 출력 (2가 포함된 경우 제외)
			if(!m_bCorrect && iScore > 20)
			{
				// The product equals the sum only when both numbers are 2, since (n1-1)(n2-1)
				// would have to be 1. Excluding 2 keeps the product from matching the true sum;
				// for example, 3 + 4 then shows 12.
				if(calc == 0 && s_pRnd.nextInt(4) == 0 && n1 != 2 && n2 != 2)	iResult = n1 * n2; 
			}

			// Quest Digit Init
			m_pQuest[m_iUseQuestionCnt++].setCurrentTileIndex(n1);
			m_pQuest[m_iUseQuestionCnt++].setCurrentTileIndex(10 + calc);
			m_pQuest[m_iUseQuestionCnt++].setCurrentTileIndex(n2);
			m_pQuest[m_iUseQuestionCnt++].setCurrentTileIndex(12);
		}
		else
		{
			if(calc == 0 && calc2 == 0)	iResult = n1 + n2 + n3 + iWrongCorrect;	// + + +
			else if(calc == 1 && calc2 == 0)	iResult = n1 - n2 + n3 + iWrongCorrect;	// - + +
			else if(calc == 0 && calc2 == 1)	iResult = n1 + n2 - n3 + iWrongCorrect;	// + - +
			else if(calc == 1 && calc2 == 1)	iResult = n1 - n2 - n3 + iWrongCorrect;	// - - +
			else	iResult = 0;

			// Quest Digit Init
			m_pQuest[m_iUseQuestionCnt++].setCurrentTileIndex(n1);
			m_pQuest[m_iUseQuestionCnt++].setCurrentTileIndex(10 + calc);
			m_pQuest[m_iUseQuestionCnt++].setCurrentTileIndex(n2);
			m_pQuest[m_iUseQuestionCnt++].setCurrentTileIndex(10 + calc2);
			m_pQuest[m_iUseQuestionCnt++].setCurrentTileIndex(n3);
			m_pQuest[m_iUseQuestionCnt++].setCurrentTileIndex(12);
		}
		
		// 결과는 음수에 –가 붙거나
		if(iResult < 0)
		{
			m_pAnswer[m_iUseAnswerCnt++].setCurrentTileIndex(11);
			iResult *= -1;
		}

		// 10 이상일 경우 표기가 2자리수
		if(iResult >= 10)
		{
			// Results stay under 100 (the largest is 9 * 9 = 81), so two digits are enough; 37
			// shows tiles 3 and 7.
			m_pAnswer[m_iUseAnswerCnt++].setCurrentTileIndex(iResult / 10);
			m_pAnswer[m_iUseAnswerCnt++].setCurrentTileIndex(iResult % 10);
		}
		else
		{
			m_pAnswer[m_iUseAnswerCnt++].setCurrentTileIndex(iResult);
		}
		
		// Position
		m_fQuestAddX = (208 - (m_iUseQuestionCnt * 24)) / (float)m_iUseQuestionCnt;
		// Centers the answer tiles in an 82-wide area: 1 tile gets a pad of 29, 2 get 17, and 3
		// get 5.
		m_fAnswerAddX = (82 - (m_iUseAnswerCnt * 24)) / 2.0f;
		
		m_pSprOX = (m_bCorrect ? m_pSprO : m_pSprX);

	}
}
