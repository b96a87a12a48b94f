/*
 * Draws a countdown bar that shrinks toward the time left and sheds small falling slices.
 * InitTimeBar must run first: it records the starting value as the full-width denominator and
 * resets the slices and clocks. SetPos is then fed the remaining time each step and eases the
 * drawn width toward it. AddCutTimeBar drops a slice from the bar's current right end. A sand
 * clock turns red and spins under 10.
 */
package com.sybetro.thekingofox;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.modifier.AlphaModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.ParallelShapeModifier;
import org.anddev.andengine.entity.shape.modifier.RotationModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TimeBar extends DynamicCapacityLayer
{
	private static final int	MAX_BAR_WIDTH	= 276;			// 전체 바의 길이.
	private static final int	MAX_CUT_BAR		= 10;			// 잘라지는 타임바의 수.
	private static final int	CUT_BAR_SIZE	= 13;			// 잘라진 타임바의 크기.
	
	/**
	 * Starts at 100 so the first whole-second value below 10 always triggers a spin.
	 */
	private int					m_nSandClockRotateTime;			// 모레시계 회전을 위한 시간.
	private float				m_fBarNowPos;					// 바의 현재 위치. 현재 남은 시간.
	/**
	 * The starting value from InitTimeBar; widths are m_fBarNowPos / m_nDivide of MAX_BAR_WIDTH.
	 */
	private int					m_nDivide;						// 바의 최대 길이.
	private int					m_iCurUseCutBar;				// 현재 잘라진 타임바의 인덱스.

	private Sprite				m_pTimeBar;						// 실제 그려지는 타임바.
	private Sprite				m_pCutTimeBar[];				// 줄어들때 잘라지는 타임바.
	private Sprite				m_pSandClockBlue;				// 모레 시계.
	private Sprite				m_pSandClockRed;				// 모레 시계.
	
	public TimeBar()
	{
		// Cloned because SetPos narrows this region's width; a shared region would also shrink the
		// slices.
		m_pTimeBar = new Sprite(31, 77, GameActivity.s_pTextureMgr.m_pTR_TimeBar.clone());
		addEntity(m_pTimeBar);
		
		m_pCutTimeBar = new Sprite[ MAX_CUT_BAR ];
		for( int i = 0 ; i < MAX_CUT_BAR ; ++i )
		{
			m_pCutTimeBar[ i ] = new Sprite(0, 0, GameActivity.s_pTextureMgr.m_pTR_TimeBar.clone());
			m_pCutTimeBar[ i ].setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			// Each slice's own clone is cut to 13 px so it shows only a 13-px piece of the bar
			// image.
			m_pCutTimeBar[ i ].getTextureRegion().setWidth(CUT_BAR_SIZE);
			m_pCutTimeBar[ i ].setWidth(CUT_BAR_SIZE);
			addEntity(m_pCutTimeBar[ i ]);
		}
		
		m_pSandClockBlue = new Sprite(12, 72, GameActivity.s_pTextureMgr.m_pTR_SandClockBlue);
		m_pSandClockRed = new Sprite(12, 72, GameActivity.s_pTextureMgr.m_pTR_SandClockRed);
		addEntity(m_pSandClockBlue);
		addEntity(m_pSandClockRed);
	}
	
	// 타임바 시작 설정.
	void InitTimeBar( float fStartPos )
	{
		m_fBarNowPos = fStartPos;
		m_nDivide = (int)fStartPos;

		SetPos(m_fBarNowPos, 0);

		m_iCurUseCutBar = 0;
		for( int i = 0 ; i < MAX_CUT_BAR ; ++i )
		{
			m_pCutTimeBar[ i ].setVisible(false);
			// Slices rotate about the middle of their 13-px width, 4 px down.
			m_pCutTimeBar[ i ].setRotationCenter(CUT_BAR_SIZE/2.f, 4);
		}
		
		m_nSandClockRotateTime = 100;
		m_pSandClockBlue.setVisible(true);
		m_pSandClockRed.setVisible(false);
	}
	
	// 타임바 위치 설정 함수.
	void SetPos( float fPos, float pSecondsElapsed )
	{
		// Drops apply at once; rises ease in at 40 units per second when more than 20 away,
		// otherwise 12, clamped to the target. Gap 30 over 0.1 s adds 4.
		if( fPos < m_fBarNowPos )
		{
			m_fBarNowPos = fPos;
		}
		else
		{
			if( fPos-m_fBarNowPos > .5f*MAX_CUT_BAR*4 )
				m_fBarNowPos += pSecondsElapsed * (MAX_CUT_BAR*4);
			else
				m_fBarNowPos += pSecondsElapsed * ((MAX_CUT_BAR*4)*.3f);
			
			if( fPos < m_fBarNowPos )
			{
				m_fBarNowPos = fPos;
			}
		}
			
		// Example: start 60, now 30, gives 30/60*276 = 138 px.
		float fInc = m_fBarNowPos / m_nDivide * MAX_BAR_WIDTH;
		
		TextureRegion pTR = m_pTimeBar.getTextureRegion();
		pTR.setWidth((int)fInc);
		m_pTimeBar.setWidth((int)fInc);
		
		if( fPos < 10.f )
		{
			m_pSandClockBlue.setVisible(false);
			m_pSandClockRed.setVisible(true);
			// Spins once per whole second crossed: 9.7 stores 9 and spins, 9.2 does not, 8.9 spins
			// again.
			if( m_nSandClockRotateTime > (int)fPos )
			{
				m_nSandClockRotateTime = (int)fPos;
				m_pSandClockRed.setRotation(0);
				m_pSandClockRed.addShapeModifier(new RotationModifier(0.4f, 0, 360));	
			}
		}
		else
		{
			m_pSandClockBlue.setVisible(true);
			m_pSandClockRed.setVisible(false);
		}
	}
	
	// 잘라진 타임바 추가.
	void AddCutTimeBar( float fDiffTime )
	{
		// The slice is the last 13 px of the bar: at width 138 it starts at 125 in the texture;
		// +33 places it on screen.
		float fInc = m_fBarNowPos / m_nDivide * MAX_BAR_WIDTH - CUT_BAR_SIZE;
		
		if( fInc <= 0.f)
			return;
		
		// The ten slices are reused in a ring, so an eleventh restarts a still-animating one.
		if( m_iCurUseCutBar >= MAX_CUT_BAR )
			m_iCurUseCutBar = 0;
		
		m_pCutTimeBar[ m_iCurUseCutBar ].getTextureRegion().setTexturePosition((int)fInc,420);
		m_pCutTimeBar[ m_iCurUseCutBar ].setPosition(fInc+33, 77);
		m_pCutTimeBar[ m_iCurUseCutBar ].setVisible(true);
		m_pCutTimeBar[ m_iCurUseCutBar ].setRotation(0);
		m_pCutTimeBar[ m_iCurUseCutBar ].setAlpha(1);
		// Lifts 5 px in 0.05 s, then falls 20 px while turning 45 degrees and fading out.
		m_pCutTimeBar[ m_iCurUseCutBar ].addShapeModifier
		(
			new SequenceShapeModifier(	new MoveModifier( .05f, fInc+33, fInc+33, 77, 72),
										new ParallelShapeModifier
										(
											new MoveModifier( .32f, fInc+33, fInc+33, 72, 92),
											new RotationModifier( .3f, 0, 45),
											new AlphaModifier( 0.3f, 1, 0)
										) 
										)
		);
		
		m_iCurUseCutBar++;
	}
}
