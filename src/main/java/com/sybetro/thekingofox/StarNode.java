/*
 * Shows up to five star sprites for a score. SetScore asks DataMgr.GetStarCount for a count, where
 * a count above 5 means doubled stars drawn with tile 1. It then lays the stars out right-aligned,
 * centred, compact for the high score list, or left-aligned. The layout flags are read at each
 * SetScore call, so they must be set before it. SetScaleZero shrinks every star after a delay.
 */
package com.sybetro.thekingofox;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.util.modifier.IModifier;

public class StarNode extends DynamicCapacityLayer{
	TiledSprite	m_pSpr[];
	boolean		m_bCenterPos;
	boolean		m_bUseHighScore;
	boolean		m_bRightPos;
	float		m_fX;
	float		m_fY;
	float		m_fScaleCenterX;
	float		m_fScaleCenterY;
	

	public StarNode( float fX, float fY ){
		m_pSpr = new TiledSprite[5];
		for( int i = 0; i < 5; ++i ){
			m_pSpr[i] = new TiledSprite( fX, fY, GameActivity.s_pTextureMgr.m_pTR_star.clone() );		addEntity( m_pSpr[i] );
		}
		m_bCenterPos = false;
		m_bRightPos = false;
		m_fX	= fX;
		m_fY	= fY;
		m_fScaleCenterX	= 0.0f;
		m_fScaleCenterY	= 0.0f;
		SetScore( 0, false );
	}
	
	void SetScore( int iScore, boolean bShowStarEffect ){
		for( int i = 0; i < 5; ++i )
			m_pSpr[i].setVisible( false );
		
		// Every sprite is hidden first, so a count of 0 or less shows nothing.
		int iStar = GameActivity.s_pDataMgr.GetStarCount( iScore );
		if( iStar <= 0 )
			return;
		
		if( iStar > 5 ){ // Double
			// For example, a count of 7 shows 2 stars using tile 1.
			iStar -= 5;
			for( int i = 0; i < iStar; ++i ){
				m_pSpr[i].setVisible( true );
				m_pSpr[i].setCurrentTileIndex(1);
			}
		}else{
			for( int i = 0; i < iStar; ++i ){
				m_pSpr[i].setVisible( true );
				m_pSpr[i].setCurrentTileIndex(0);
			}
		}
		
		if( m_bRightPos ){
			// Stars run leftward from m_fX in 22 px steps.
			for( int i = 0; i < iStar; ++i )
				m_pSpr[i].setPosition( m_fX - 22 * i, m_fY );
		}else{
		int iDelta = 0;
		if( m_bCenterPos )
			iDelta = (5 - iStar) * 11;
			
		for( int i = 0; i < iStar; ++i ){
			// The high score layout scales stars to 0.45 at 9 px spacing and ignores centring.
			if( m_bUseHighScore ){
				m_pSpr[i].setScale( 0.45f );
				m_pSpr[i].setPosition( m_fX + i * 9, m_fY );
			}
			else
				m_pSpr[i].setPosition( m_fX + iDelta + i * 22, m_fY );
		}
		}
		
		if( bShowStarEffect ){
			for( int i = 0; i < iStar; ++i ){
				// The scale centre is given relative to each sprite, so all stars grow from one
				// shared point (0, 0 unless SetScaleCenter was called).
				m_pSpr[i].setScaleCenter( m_fScaleCenterX - m_pSpr[i].getX(), m_fScaleCenterY - m_pSpr[i].getY() );
				m_pSpr[i].setScale( 0.0f );
			}
			
			SequenceShapeModifier pSsm = new SequenceShapeModifier( new ScaleModifier( 0.2f, 0, 1.2f ), new ScaleModifier( 0.05f, 1.2f, 1 ) );
			for( int i = 0; i < iStar; ++i ){
				// Each star gets its own clone of the sequence, so they animate independently.
				m_pSpr[i].addShapeModifier( pSsm.clone() );
			}
		}
	}
	
	public void SetScaleCenter( float fX, float fY ){
		m_fScaleCenterX = fX;
		m_fScaleCenterY = fY;
	}
	
	public void UseHighScore(){
		m_bUseHighScore = true;
	}
	
	public void SetScaleZero(){
		// After a 0.5s delay on the first sprite, all five stars are scaled to 0, which hides them
		// without changing their visibility.
		m_pSpr[0].addShapeModifier( new SequenceShapeModifier( new IShapeModifier.IShapeModifierListener() {
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				for( int i = 0; i < 5; ++i )
					m_pSpr[i].setScale( 0 );
			}
		}, new DelayModifier( 0.5f ) ) );
	}
}
