/*
 * Shows the locally stored ranking list. In slides the background from x 340 to 6, overshooting to
 * -16 and 16 before settling. At the end of that slide it calls UpdateData, which writes the data
 * manager's rank list into the high score scene's shared rows, at most RANK_SHOW_PAGE of them. Out
 * hides the layer and slides it back, and IsIn tells whether the slide ended at x 6.
 */
package com.sybetro.thekingofox;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class RankLocalLayer extends DynamicCapacityLayer{
	Sprite	m_pBgSpr;
	Sprite	m_pLoadingSpr;
	
	public RankLocalLayer(){
		m_pBgSpr	= new Sprite( 6, 29, GameActivity.s_pTextureMgr.m_pTR_rankingLocal.clone() );								addEntity( m_pBgSpr );
		m_pLoadingSpr = new Sprite( 0, 0, GameActivity.s_pTextureMgr.m_pTR_loading.clone() );
		m_pLoadingSpr.setBlendFunction( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );	addEntity( m_pLoadingSpr );
	}
	
	public void setPosition( float fX, float fY ){
		m_pBgSpr.setPosition( fX, fY );
		// The loading sprite keeps an offset of (100, 260) from the background, matching In's
		// moves (440 to 100 while the background goes 340 to 6).
		m_pLoadingSpr.setPosition( fX + 100, fY + 260 );
	}
	
	public void InitScene(){
		this.setVisible( true );
		UpdateData();
	}
	
	/**
	 * Fills rows 0 to n-1 with rank = position + 1 and an empty country, and leaves rows past n
	 * unchanged. For example, 35 stored entries fill 20 rows ranked 1 to 20.
	 */
	public void UpdateData(){
		m_pLoadingSpr.setVisible( false );
		int iRankNum = GameActivity.s_pDataMgr.m_pArrayRank.size();
		if( iRankNum > RankWorldLayer.RANK_SHOW_PAGE )
			iRankNum = RankWorldLayer.RANK_SHOW_PAGE;
		
		for( int iLoop = 0; iLoop < iRankNum; ++iLoop ){
			DataMgr.RankData pData = GameActivity.s_pDataMgr.m_pArrayRank.get( iLoop );
			
			RankDataNode pRankNode = GameActivity.s_pHighScoreScene.m_pRankData[iLoop];
			pRankNode.SetData( pData.m_pName, iLoop+1, pData.m_iScoreO, pData.m_iScoreX, "" );
		}
	}
	
	public void In(){
		this.setVisible( true );
		m_pLoadingSpr.setVisible( true );
		
		setPosition( 340, 29 );
		// Runs a 0.2s delay, then three moves of 0.15s, 0.1s and 0.1s, so the list fills 0.55s
		// after In. UpdateData also hides the loading sprite.
		m_pBgSpr.addShapeModifier( new SequenceShapeModifier( new IShapeModifier.IShapeModifierListener(){
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				UpdateData();
			}
		}, new DelayModifier( 0.2f ), new MoveModifier( 0.15f, 340, -16, 29, 29, EaseLinear.getInstance() ), new MoveModifier( 0.1f, -16, +16, 29, 29, EaseLinear.getInstance() ), new MoveModifier( 0.1f, +16, +6, 29, 29, EaseLinear.getInstance() ) ) );
		// Uses the same timings as the background, so both arrive together with the loading sprite
		// 100 px to the right.
		m_pLoadingSpr.addShapeModifier( new SequenceShapeModifier( new DelayModifier( 0.2f ), new MoveModifier( 0.15f, 440, 90, 260, 260, EaseLinear.getInstance() ), new MoveModifier( 0.1f, 90, 110, 260, 260, EaseLinear.getInstance() ), new MoveModifier( 0.1f, 110, 100, 260, 260, EaseLinear.getInstance() ) ) );
	}
	
	public void Out(){
		// Nothing happens unless the slide-in has finished, so a running slide-in is left to
		// complete.
		if( IsIn() ){
			InvisibleNode();
			// The layer is already invisible, so this 0.15s slide back to x 340 only restores the
			// start position for the next In.
			m_pBgSpr.addShapeModifier( new MoveModifier( 0.15f, 6, 340, 29, 29, EaseLinear.getInstance() ) );
		}
	}
	
	public void InvisibleNode(){
		this.setVisible( false );
		this.m_pLoadingSpr.setVisible( false );
	}
	
	boolean IsIn(){
		// This is an exact float compare. It is true once the last MoveModifier has set x to 6,
		// and false after Out starts moving it away.
		return m_pBgSpr.getX() == 6;
	}
}
