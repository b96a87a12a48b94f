/*
 * Shows the online world, country or today ranking. In clears the page, own rank and list, then
 * slides the panels in over 0.55s. At the end of the slide it starts a thread running UpdateData,
 * which picks a request by m_iRankType, fetches it over HTTP and streams the XML through
 * MyHandler. The handler fills m_pWorldRankData and the player's own row. At endDocument,
 * SetWorldRankPage posts to the update thread to copy the current page into the high score scene's
 * shared rows. m_bEndParsing is shared by these threads and gates IsIn and Out.
 */
package com.sybetro.thekingofox;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.shape.IShape;
import org.anddev.andengine.entity.shape.modifier.DelayModifier;
import org.anddev.andengine.entity.shape.modifier.IShapeModifier;
import org.anddev.andengine.entity.shape.modifier.MoveModifier;
import org.anddev.andengine.entity.shape.modifier.SequenceShapeModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class RankWorldLayer extends DynamicCapacityLayer{
	/**
	 * The type selects which ranking request UpdateData sends. In stores it before the fetch
	 * starts.
	 */
	public static final int RANK_TYPE_WORLD		= 0;
	public static final int RANK_TYPE_COUNTRY	= 1;
	public static final int RANK_TYPE_TODAY		= 2;
	
	/**
	 * This caps the entries kept from one answer: 60 is three pages of RANK_SHOW_PAGE = 20.
	 * RANK_SHOW_PAGE also bounds the row loops here and in RankLocalLayer.
	 */
	public static final int	RANK_DATA_MAX	=	60;
	public static final int	RANK_SHOW_PAGE	=	20;
	Sprite	m_pBgSpr;
	Sprite 	m_pBgMyRankSpr;
	/**
	 * This is the highlight for the player's own row, placed at y = (rank - 1) * 17 + 79. For
	 * example, rank 3 goes to y 113.
	 */
	Sprite	m_pMyRankingSpr;
	Sprite	m_pLoadingSpr;
	
	int		m_iRankType;
	/**
	 * This is a zero-based page index. SetWorldRankPage shows entries m_iPage * 20 onward, and In
	 * resets it to 0.
	 */
	int		m_iPage;
	/**
	 * False while a request and parse are in progress, from the end of the slide-in. It goes back to
	 * true in SetWorldRankPage, on an answer other than OK, or on an exception. Until then the layer
	 * is not IsIn and page taps are ignored, so no tab starts another fetch into the same list.
	 */
	volatile boolean m_bEndParsing;
	
	ArrayList<WorldRankData> m_pWorldRankData;
	
	public int GetRankWorldType(){ return m_iRankType; };
	
	/**
	 * This holds the player's rank as read from the mr element. A value of 0 means no highlight is
	 * shown.
	 */
	int		m_iMyRank;

	public RankWorldLayer(){
		m_iRankType	= RANK_TYPE_WORLD;
		m_pBgSpr	= new Sprite( 0, 0, GameActivity.s_pTextureMgr.m_pTR_rankingLocal.clone() );								addEntity( m_pBgSpr );
		m_pBgMyRankSpr = new Sprite( 0, 0, GameActivity.s_pTextureMgr.m_pTR_WorldMyRank );									addEntity( m_pBgMyRankSpr );
		m_pMyRankingSpr = new Sprite( 0, 0, GameActivity.s_pTextureMgr.m_pTR_myranking );									addEntity( m_pMyRankingSpr );	m_pMyRankingSpr.setVisible( false );
		m_pLoadingSpr = new Sprite( 0, 0, GameActivity.s_pTextureMgr.m_pTR_loading.clone() );
		m_pLoadingSpr.setBlendFunction( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );	addEntity( m_pLoadingSpr );		m_pLoadingSpr.setVisible( false );
		
		// The layer starts off screen at x 340 and hidden, until In.
		setPosition( 340, 29 );
		setVisible( false );
		m_pWorldRankData = new ArrayList<WorldRankData>();
		m_iPage			= 0;
		m_iMyRank		= 0;
		m_bEndParsing	= true;
	}
	
	public void setPosition( float fX, float fY ){
		m_pBgSpr.setPosition( fX, fY );
		// The own-rank panel sits 389 below the background. This is why In animates it at y 418 =
		// 29 + 389.
		m_pBgMyRankSpr.setPosition( fX, fY + 389 );
		m_pLoadingSpr.setPosition( fX + 100, fY + 260 );
	}
	
	public void UpdateData(){
		m_bEndParsing = false;
		
		// GET UNIQUE ID
		String uniqueId = GameActivity.s_pGameActivity.GetUniqueId();
		// The request defaults to world. The country and today types replace it, and any other
		// type value keeps world.
		String url = String.format( "http://ranking1.example/highscore/TheKingOfOX/worldranking?serial=%s", uniqueId );
		if( m_iRankType == RANK_TYPE_COUNTRY )
			url = String.format( "http://ranking1.example/highscore/TheKingOfOX/countryranking?serial=%s", uniqueId );
		else if( m_iRankType == RANK_TYPE_TODAY )
			url = String.format( "http://ranking1.example/highscore/TheKingOfOX/todayranking?serial=%s", uniqueId );
		
		HttpURLConnection httpConn = null;
		BufferedReader bufin = null;
		
		try {
			URL new_url = new URL( url );
			httpConn = (HttpURLConnection)new_url.openConnection();
			
			if ( httpConn != null ) {
				// Connecting and reading each time out after 5000 ms. A timeout throws into the
				// catch below.
				httpConn.setConnectTimeout(5000);
				httpConn.setReadTimeout(5000);
				httpConn.setUseCaches(false);
				
				// 수신 상태 확인
				if ( httpConn.getResponseCode() == HttpURLConnection.HTTP_OK ) {
					// InputStream 얻어오기
					bufin = new BufferedReader( new InputStreamReader( httpConn.getInputStream(), "UTF-8" ), 8192 );
					
					// The parser reads already-decoded UTF-8 characters from the reader rather
					// than raw bytes.
					InputSource is = new InputSource( bufin );
					
					// xml Parser 생성
					MyHandler hdlr = new MyHandler();
					SAXParserFactory spf = SAXParserFactory.newInstance();
					// The handler matches localName, which only a namespace-aware parser fills.
					spf.setNamespaceAware(true);
					SAXParser sp = spf.newSAXParser();
					XMLReader xr = sp.getXMLReader();
					// Resolve external entities to nothing
					xr.setEntityResolver( new EntityResolver(){
						public InputSource resolveEntity( String publicId, String systemId ){
							return new InputSource( new StringReader( "" ) );
						}
					});
					xr.setContentHandler( hdlr );
					// Handler callbacks run on this background thread. A malformed document, or a
					// non-numeric value in Integer.parseInt inside the handler, throws into the
					// catch.
					xr.parse( is );
					
					if ( bufin != null ) bufin.close();
				}
				else {
					// No list, so no endDocument ends the loading.
					m_pLoadingSpr.setVisible( false );
					m_bEndParsing = true;
				}
			}
			
		} catch (Exception e) {
			// Any failure (connect, timeout, parse or number) hides the loading sprite and reopens
			// the layer. The rows keep whatever they showed before.
			m_pLoadingSpr.setVisible( false );
			m_bEndParsing = true;
		} finally {
			// The connection is released on success, on a non-OK answer and on exception alike.
			if ( httpConn != null ) httpConn.disconnect();
		}
		
	}
	/**
	 * Page, own rank and list are cleared before the new fetch. UpdateData starts only after the
	 * 0.55s slide, on its own thread, so the engine keeps updating while it waits.
	 */
	public void In( final int iType ){
		m_iMyRank = 0;
		m_iPage		= 0;
		m_pWorldRankData.clear();
		
		m_iRankType	= iType;
		this.setVisible( true );
		m_pLoadingSpr.setVisible( true );
		
		m_pMyRankingSpr.setVisible( false );
		
		setPosition( 340, 29 );
		// Uses the same 0.55s slide as RankLocalLayer. The fetch starts only after this background
		// sequence completes.
		m_pBgSpr.addShapeModifier( new SequenceShapeModifier( new IShapeModifier.IShapeModifierListener(){
			public void onModifierFinished(IModifier<IShape> pShapeModifier, IShape pShape) {
				m_bEndParsing = false;
				new Thread() {
					@Override
					public void run() {
						UpdateData();
					}
				}.start();
			}
		}, new DelayModifier( 0.2f ), new MoveModifier( 0.15f, 340, -16, 29, 29, EaseLinear.getInstance() ), new MoveModifier( 0.1f, -16, +16, 29, 29, EaseLinear.getInstance() ), new MoveModifier( 0.1f, +16, +6, 29, 29, EaseLinear.getInstance() ) ) );
		// The own-rank panel slides with the same timings at y 418.
		m_pBgMyRankSpr.addShapeModifier( new SequenceShapeModifier( new DelayModifier( 0.2f ), new MoveModifier( 0.15f, 340, -16, 418, 418, EaseLinear.getInstance() ), new MoveModifier( 0.1f, -16, +16, 418, 418, EaseLinear.getInstance() ), new MoveModifier( 0.1f, +16, +6, 418, 418, EaseLinear.getInstance() ) ) );
		m_pLoadingSpr.addShapeModifier( new SequenceShapeModifier( new DelayModifier( 0.2f ), new MoveModifier( 0.15f, 440, 90, 260, 260, EaseLinear.getInstance() ), new MoveModifier( 0.1f, 90, 110, 260, 260, EaseLinear.getInstance() ), new MoveModifier( 0.1f, 110, 100, 260, 260, EaseLinear.getInstance() ) ) );
	}
	
	public void Out(){
		if( IsIn() ){
			InvisibleNode();
			// Jumps straight back to x 340 with no animation, so the next In always starts its
			// slide from the same place.
			setPosition( 340, 29 );
		}
	}
	
	public void InvisibleNode(){
		this.setVisible( false );
		this.m_pLoadingSpr.setVisible( false );
	}
		
	void SetWorldRankPage(){
		GameActivity.s_pGameActivity.runOnUpdateThread( new Runnable() {
			public void run() {
				// Page 1 covers entries 20 to 39. With 45 entries, page 2 covers 40 to 44.
				int iStart	= m_iPage * RANK_SHOW_PAGE;
				int iEnd = iStart + RANK_SHOW_PAGE;
				// The end is clamped to the list size. If the start is past the list, the copy
				// loop runs zero times and every row stays hidden.
				if( iEnd >= m_pWorldRankData.size() )
					iEnd = m_pWorldRankData.size();
				
				m_pMyRankingSpr.setVisible( false );
				// This converts the own rank to a row on the current page. For example, rank 25 on
				// page 1 is row 5, which sits at y (5 - 1) * 17 + 79 = 147.
				int iMyRank = m_iMyRank - iStart;
				if( m_iMyRank > 0 && iMyRank <= RANK_SHOW_PAGE ){
					m_pMyRankingSpr.setVisible( true );
					m_pMyRankingSpr.setPosition( 9, (iMyRank-1)*17+79 );
				}
				
				// All 20 rows are hidden first, so a short page leaves no stale rows from a
				// previous list.
				for( int iLoop = 0; iLoop < RANK_SHOW_PAGE; ++iLoop ){
					RankDataNode pRankNode = GameActivity.s_pHighScoreScene.m_pRankData[iLoop];
					pRankNode.Invisible();
				}
				for( int iLoop = iStart; iLoop < iEnd; ++iLoop ){
					WorldRankData pData = m_pWorldRankData.get( iLoop );
					
					// The row index is relative to the page start, while the displayed rank comes
					// from the stored entry.
					RankDataNode pRankNode = GameActivity.s_pHighScoreScene.m_pRankData[iLoop-iStart];
					pRankNode.SetData( pData.m_pName, pData.m_iRank, pData.m_iScoreO, pData.m_iScoreX, pData.m_strCountry );
				}
				// This is set only after the rows are written on the update thread, which lets
				// IsIn become true.
				m_bEndParsing = true;
			}
		});
	}
	
	/**
	 * Collects the text of each element and builds list entries and the player's row from it.
	 * UpdateData creates a new handler for every request, so the counters start at zero each time.
	 */
	class MyHandler extends DefaultHandler
	{
		String m_pName;
		/**
		 * This counts list entries completed by sx. It gives each entry its rank and the
		 * RANK_DATA_MAX check, and msx uses it to tell whether any list entry arrived.
		 */
		int		m_iRank;
		String m_strCountry;
		String	m_strData;
		int		m_iScoreO;
		int		m_iScoreX;
		
		MyHandler(){
			m_pName	= "";
			m_iRank	= 0;
			m_strCountry	= "";
			m_strData	= "";
			m_iScoreO	= 0;
			m_iScoreX	= 0;
		}
		
	    public void startDocument(){
	    }
	    
	    public void endDocument(){
	    	// Reached only when parsing succeeds. It queues the page fill and then hides the
	    	// loading sprite.
	    	SetWorldRankPage();
	    	m_pLoadingSpr.setVisible( false );
	    }
	    
	    public void startElement(String uri, String localName, String qName, Attributes attributes) {
	    	// The buffer is reset at each start tag, because characters may deliver one element's
	    	// text in several chunks.
	    	m_strData	= "";
	    }
	    
	    public void endElement(String uri, String localName, String qName){
	    	// A list entry's fields come as n, t and so, and sx closes the entry. Fields not
	    	// repeated keep their values from the previous entry.
	    	if( localName.equals("n") )
	    		m_pName = m_strData;
	    	else if( localName.equals("t") )
	    		m_strCountry = m_strData;
	    	else if( localName.equals("so") )
	    		m_iScoreO		= Integer.parseInt( m_strData );
	    	else if( localName.equals("sx") ){
	    		m_iScoreX		= Integer.parseInt( m_strData );
	    		
	    		// Entries past 60 are still counted but not stored. The first entry gets rank 0 +
	    		// 1 = 1.
	    		if( m_iRank < RANK_DATA_MAX ){
		    		WorldRankData pData = new WorldRankData();
		    		pData.SetData( m_pName, m_iRank+1, m_iScoreO, m_iScoreX, m_strCountry );
		    		
		    		m_pWorldRankData.add( pData );
	    		}
	    		
	    		++m_iRank;
	    	}
	    	else if( localName.equals("mn") )
	    		m_pName = m_strData;
	    	else if( localName.equals("mr") ){
	    		// The own-row elements mn, mr, mt, mso and msx reuse the same fields, and msx
	    		// completes the row.
	    		m_iMyRank = Integer.parseInt( m_strData );
	    	}
	    	else if( localName.equals("mt") )
	    		m_strCountry = m_strData;
	    	else if( localName.equals("mso") ){
	    		m_iScoreO		= Integer.parseInt( m_strData );
	    	}
	    	else if( localName.equals("msx") ){
	    		m_iScoreX		= Integer.parseInt( m_strData );
	    		
	    		// The player's row is set only if at least one list entry was read. Rank 7 puts
	    		// the highlight at y 181. A rank above 20 zeroes m_iMyRank, so SetWorldRankPage
	    		// shows no highlight on any page.
	    		if( m_iRank != 0 ){
	    			GameActivity.s_pHighScoreScene.m_pMyData.SetData( m_pName, m_iMyRank, m_iScoreO, m_iScoreX, m_strCountry );
	    			if( m_iMyRank <= RANK_SHOW_PAGE ){
	    				m_pMyRankingSpr.setPosition( 9, (m_iMyRank-1)*17+79 );
	    				m_pMyRankingSpr.setVisible( true );
	    			}else{
	    				m_iMyRank = 0;
	    			}
	    		}
	    	}
	    	
	    }
	    public void characters(char[] ch, int start, int length) {
	    	// Text is appended, because a parser may split one element's text across calls.
	    	m_strData += new String(ch, start, length);
	    }
	}
	
	/**
	 * This is one stored list entry. The handler's strings start as empty strings, so SetData
	 * never receives null here.
	 */
	public class WorldRankData{
		String	m_pName;
		String	m_strCountry;
		int		m_iRank;
		int		m_iScoreO;
		int		m_iScoreX;
		
		public void SetData( String pName, int iRank, int iScoreO, int iScoreX, String strCountry ){
			m_pName	= new String( pName );
			m_strCountry = new String( strCountry );
			m_iRank	= iRank; 
			m_iScoreO = iScoreO;
			m_iScoreX = iScoreX;
		}
	}
	
	boolean IsIn(){
		// Exact float comparison. It is true only once the slide-in has ended at x 6 and the list
		// has loaded.
		return m_pBgSpr.getX() == 6 && m_bEndParsing;
	}
}
