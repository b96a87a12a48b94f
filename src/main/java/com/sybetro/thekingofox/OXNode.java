/*
 * Draws a background tile and up to three digit sprites in one layer, large or small as chosen at
 * construction. The constructor lines the digits up to the right of the background and shows tile
 * 0 when bBack is true, tile 1 otherwise; SetValue later sets digit tiles and hides unused places.
 */
package com.sybetro.thekingofox;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.sprite.TiledSprite;

public class OXNode extends DynamicCapacityLayer
{
	private TiledSprite	m_pSpr;

	private TiledSprite	m_pNumber1;
	private TiledSprite	m_pNumber2;
	private TiledSprite	m_pNumber3;
	
	private boolean	m_bSmall;
	private float m_fX;
	private float m_fY;
	
	public OXNode( float fX, float fY, boolean bBack, boolean bSmall )
	{
		m_bSmall = bSmall;
		
		m_fX = fX;
		m_fY = fY;
		
		float fOffset;
		if( m_bSmall )
		{
			// Each sprite gets its own region clone because a TiledSprite's current tile lives in
			// its region, so a shared region would make every digit show the same tile.
			m_pSpr = new TiledSprite( 0.0f, 0.0f, 
					GameActivity.s_pTextureMgr.m_pTR_OX_Back_Small.clone() );
			
			m_pNumber1 = new TiledSprite( 0.0f, 0.0f, 
					GameActivity.s_pTextureMgr.m_pTR_CountDigit_Small.clone() );
			m_pNumber2 = new TiledSprite( 0.0f, 0.0f, 
					GameActivity.s_pTextureMgr.m_pTR_CountDigit_Small.clone() );
			m_pNumber3 = new TiledSprite( 0.0f, 0.0f, 
					GameActivity.s_pTextureMgr.m_pTR_CountDigit_Small.clone() );
			
			fOffset = 2.0f;
		}
		else
		{
			m_pSpr = new TiledSprite( 0.0f, 0.0f, 
					GameActivity.s_pTextureMgr.m_pTR_OX_Back.clone() );
			
			m_pNumber1 = new TiledSprite( 0.0f, 0.0f, 
					GameActivity.s_pTextureMgr.m_pTR_CountDigit.clone() );
			m_pNumber2 = new TiledSprite( 0.0f, 0.0f, 
					GameActivity.s_pTextureMgr.m_pTR_CountDigit.clone() );
			m_pNumber3 = new TiledSprite( 0.0f, 0.0f, 
					GameActivity.s_pTextureMgr.m_pTR_CountDigit.clone() );
			
			fOffset = 5.0f;
		}
		addEntity( m_pSpr );
		addEntity( m_pNumber1 );
		addEntity( m_pNumber2 );
		addEntity( m_pNumber3 );

		// Widths come from the regions; a background 40 wide at x = 10 with digits 20 wide puts
		// the digits at 50, 70 and 90.
		float fBaseWidth = m_pSpr.getWidth();
		float fNumberWidth = m_pNumber1.getWidth();
		m_pSpr.setPosition( m_fX, m_fY );
		m_pNumber1.setPosition( m_fX+fBaseWidth, 
				m_fY+fOffset );
		m_pNumber2.setPosition( m_fX+fBaseWidth+fNumberWidth, 
				m_fY+fOffset );
		m_pNumber3.setPosition( m_fX+fBaseWidth+fNumberWidth*2, 
				m_fY+fOffset );

		if( bBack )
			m_pSpr.setCurrentTileIndex(0);
		else
			m_pSpr.setCurrentTileIndex(1);
	}
	
	/**
	 * Digits fill from the left: 275 gives 2, 7, 5; 42 gives 4, 2; and 7 shows only the first. The
	 * first digit is never hidden, and tiles stay within 0 to 9 only for values 0 through 999.
	 */
	public void SetValue( int iValue )
	{
		m_pNumber2.setVisible( false );
		m_pNumber3.setVisible( false );

		if( iValue > 99 )
		{
			m_pNumber1.setCurrentTileIndex( iValue/100 );
			m_pNumber2.setCurrentTileIndex( (iValue%100)/10 );
			m_pNumber3.setCurrentTileIndex( iValue%10 );
			m_pNumber2.setVisible( true );
			m_pNumber3.setVisible( true );
		}
		else if( iValue > 9 )
		{
			m_pNumber1.setCurrentTileIndex( iValue/10 );
			m_pNumber2.setCurrentTileIndex( iValue%10 );
			m_pNumber2.setVisible( true );
		}
		else
		{
			m_pNumber1.setCurrentTileIndex( iValue );
		}
	}
}
