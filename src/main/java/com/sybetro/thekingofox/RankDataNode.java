package com.sybetro.thekingofox;

import java.util.Arrays;
import java.util.Locale;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;

/**
 * One 17 px ranking row: rank digits, country flag, name, stars and small O and X counters. It
 * stays hidden until SetData.
 */
public class RankDataNode extends DynamicCapacityLayer
{
	static final int MAX_RANK_DIGIT = 4;
	static final int MAX_NAME_LENGTH = 16;
	static final String[] s_pCountries = Locale.getISOCountries();
	
	private TiledSprite[] m_pRankNum;
	private TiledSprite m_pFlag;
	private ChangeableText m_pName;
	private StarNode m_pStar;
	private OXNode m_pONode;
	private OXNode m_pXNode;
	
	public RankDataNode( float fX, float fY )
	{
		// Each digit and the flag get their own region clone, since the tile index lives in it.
		m_pRankNum = new TiledSprite[MAX_RANK_DIGIT];
		for( int i = 0; i < MAX_RANK_DIGIT; ++i )
		{
			m_pRankNum[i] = new TiledSprite( fX + 2 + i * 8, fY + 2, 
					GameActivity.s_pTextureMgr.m_pTR_ranking_num.clone() );
			addEntity( m_pRankNum[i] );
		}
		
		m_pFlag = new TiledSprite( fX + 36, fY + 2, GameActivity.s_pTextureMgr.m_pTR_flags.clone() );
		addEntity( m_pFlag );
		
		m_pName = new ChangeableText( fX + 58, fY, GameActivity.s_pRankFont_Black, "", MAX_NAME_LENGTH );
		addEntity( m_pName );
		
		m_pStar = new StarNode( fX + 160, fY - 4 );
		m_pStar.UseHighScore();
		addEntity( m_pStar );
		
		m_pONode = new OXNode( fX + 190, fY, true, true );
		m_pXNode = new OXNode( fX + 246, fY, false, true );
		addEntity( m_pONode );
		addEntity( m_pXNode );
		
		setVisible( false );
	}
	
	/**
	 * Shows the row. The flag tile is the country's index in Locale.getISOCountries(); an empty or
	 * unknown code hides the flag.
	 */
	public void SetData( String strName, int iRank, int iScoreO, int iScoreX, String strCountry )
	{
		setVisible( true );
		
		String strRank = Integer.toString( iRank );
		for( int i = 0; i < MAX_RANK_DIGIT; ++i )
		{
			m_pRankNum[i].setVisible( i < strRank.length() );
			if( i < strRank.length() )
				m_pRankNum[i].setCurrentTileIndex( strRank.charAt(i) - '0' );
		}
		
		int iFlag = Arrays.asList( s_pCountries ).indexOf( strCountry.toUpperCase(Locale.ROOT) );
		m_pFlag.setVisible( iFlag >= 0 && iFlag < m_pFlag.getTextureRegion().getTileCount() );
		if( m_pFlag.isVisible() )
			m_pFlag.setCurrentTileIndex( iFlag );
		
		m_pName.setText( strName );
		m_pStar.SetScore( iScoreO - iScoreX, false );
		m_pONode.SetValue( iScoreO );
		m_pXNode.SetValue( iScoreX );
	}
	
	public void Invisible()
	{
		setVisible( false );
	}
}
