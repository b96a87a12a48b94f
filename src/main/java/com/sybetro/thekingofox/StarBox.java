/*
 * Provides a pop-up box holding a row of stars for the current result. Show scales the box in from
 * 0, overshooting to 1.2 over 0.2s before settling at 1 in 0.05s. It then sets the StarNode from
 * score O minus score X with the star animation.
 */
package com.sybetro.thekingofox;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.modifier.ScaleModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;

public class StarBox extends DynamicCapacityLayer{
	Sprite 		m_pSpr;
	StarNode	m_pStar;
	public StarBox( float fX, float fY ){
		m_pSpr = new Sprite( fX, fY, GameActivity.s_pTextureMgr.m_pTR_Starbox );
		m_pSpr.setBlendFunction( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );	addEntity( m_pSpr );
		
		// The stars are centred at an offset of (50, 80) and grow from the point (160, 240) when
		// animated.
		m_pStar = new StarNode( fX+50, fY+80 ); m_pStar.m_bCenterPos = true; m_pStar.SetScaleCenter( 160, 240 ); addEntity( m_pStar );
	}
	
	public void Show(){
		m_pSpr.setScale( 0 );
		m_pSpr.addShapeModifier( new SequenceShapeModifier( new ScaleModifier( 0.2f, 0, 1.2f ), new ScaleModifier( 0.05f, 1.2f, 1 ) ) );
		// The star count is derived from the difference between the O score and the X score.
		m_pStar.SetScore( GameActivity.s_pDataMgr.m_iScoreO.GetInt() - GameActivity.s_pDataMgr.m_iScoreX, true );
	}
}
