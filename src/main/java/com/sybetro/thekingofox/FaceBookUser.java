/*
 * Shows one player's slot as a layer: a name label, a "Loading..." text, O and X counters, a star
 * and, once downloaded, a picture sprite. The slot starts hidden. SetName shows it, stores the ID
 * and calls GetScore, which fetches "o,x" over HTTP on the calling thread and fills the counters
 * and star. SetUrlTexture downloads the picture on an ImageReceiver thread, and onImageReceived
 * posts the texture build to the engine's update thread. m_bMyFaceBook picks both the layout
 * offsets and the texture size.
 */
package com.sybetro.thekingofox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;

import org.anddev.andengine.entity.layer.DynamicCapacityLayer;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.source.BitmapTextureSource;
import org.anddev.andengine.opengl.texture.source.ITextureSource;
import org.anddev.andengine.opengl.texture.source.ImageReceivedCallback;

public class FaceBookUser extends DynamicCapacityLayer implements ImageReceivedCallback {
	float m_fX, m_fY;

	/**
	 * True selects the larger own-player layout with a 128x128 texture; false selects the friend
	 * layout with 64x64.
	 */
	boolean m_bMyFaceBook;
	/**
	 * "0" is the value a cleared slot carries; GetScore sends this value as the query ID.
	 */
	String m_strID;
	/**
	 * m_pUserSpr, m_pTexture and m_pTR_User are null until a picture is built, and ClearSprite
	 * sets them back to null.
	 */
	Sprite m_pUserSpr;
	Texture m_pTexture;
	TextureRegion m_pTR_User;
	ChangeableText m_pNameLabel;
	Text m_pLoadingText;
	OXNode m_pONode;
	OXNode m_pXNode;
	StarNode m_pStar;
	
	FaceBookUser(boolean bMyFaceBook, float fX, float fY){
		m_bMyFaceBook = bMyFaceBook;
		m_fX = fX;
		m_fY = fY;
		
		m_strID = "0";
		
		m_pTexture = null;
		m_pTR_User = null;
		m_pUserSpr = null;
		
		if( m_bMyFaceBook ){
			// The O/X nodes here use fixed coordinates, while the labels and star are offset from
			// the slot origin.
			m_pNameLabel = new ChangeableText(m_fX + 138, m_fY + 23, GameActivity.s_pRankFont_Black, "", 20);
			m_pLoadingText = new Text(m_fX + 30, m_fY + 50, GameActivity.s_pRankFont_Black, "Loading...");
			m_pONode = new OXNode(182, 145, true, true);
			m_pXNode = new OXNode(247, 145, false, true);
			
			m_pStar = new StarNode(m_fX + 5, m_fY);
			m_pStar.SetScaleCenter(m_fX + 13f, m_fY + 13f);
		}
		else{
			m_pNameLabel = new ChangeableText(m_fX - 8, m_fY - 16, GameActivity.s_pRankFont_FaceBook, "", 20);
			m_pLoadingText = new Text(m_fX + 2, m_fY + 20, GameActivity.s_pRankFont_Black, "Loading...");
			m_pONode = new OXNode(m_fX + 12, m_fY + 67, true, true);
			m_pXNode = new OXNode(m_fX + 12, m_fY + 82, false, true);
			
			m_pStar = new StarNode(m_fX - 8, m_fY - 8);
			m_pStar.UseHighScore();
		}
		this.addEntity(m_pNameLabel);
		this.addEntity(m_pLoadingText);
		
		m_pONode.SetValue(0);
		m_pXNode.SetValue(0);
		this.addEntity(m_pONode);
		this.addEntity(m_pXNode);
		
		// Stays hidden until SetName, because GetScore does nothing while the layer is invisible.
		this.setVisible(false);
	}
	
	public void SetName( String strName, String strFacebookID ){
		// Visibility must be set before GetScore, or GetScore would return at once. GetScore can
		// block for up to its connect and read timeouts.
		this.setVisible(true);
		m_pLoadingText.setVisible(true);
		m_pNameLabel.setText(strName, true);
		m_pStar.SetScore(0, false);
		m_strID = strFacebookID;
		
		GetScore();
	}
	
	/**
	 * Resets the text and counters but keeps any loaded texture, which ClearSprite or the next
	 * picture replaces.
	 */
	public void ClearUser(){
		this.setVisible(false);
		if(m_pUserSpr != null)
			m_pUserSpr.setVisible(false);
		
		m_pNameLabel.setText("");
		m_pStar.SetScore(0, false);
		m_pONode.SetValue(0);
		m_pXNode.SetValue(0);
		
		m_strID = "0";
	}
	
	public void ClearSprite(){
		// The star is attached only together with a picture, so it is removed with the sprite.
		// When there is no sprite it is left untouched.
		if( m_pUserSpr != null ){
			this.removeEntity(m_pUserSpr);
			this.removeEntity(m_pStar);
			m_pUserSpr = null;
		}
		if( m_pTexture != null ){
			// The previous texture is unloaded from the engine's texture manager before a new one
			// is created, so repeated downloads do not pile up textures.
			m_pTexture.clearTextureSources();
			GameActivity.s_pGameActivity.getEngine().getTextureManager().unloadTexture(m_pTexture);
			m_pTexture = null;
		}
		
		m_pTR_User = null;
	}
	
	public void SetUrlTexture( String strURL ){
		// Returns immediately; the constructor starts the download thread, and the result arrives
		// through onImageReceived.
		new ImageReceiver(strURL, this);
	}
	
	private void SetMyTexture(ITextureSource pBitmapTextureSource){
		ClearSprite();
		
		m_pTexture = new Texture(128,128, TextureOptions.BILINEAR);
		m_pTR_User = TextureRegionFactory.createFromSource( m_pTexture, pBitmapTextureSource, 0,0);	
		GameActivity.s_pGameActivity.getEngine().getTextureManager().loadTexture(m_pTexture);
		
		m_pUserSpr = new Sprite(m_fX, m_fY, m_pTR_User);
		// Scales any source to a 124x120 display size; for example, a 50x50 picture gets scales
		// 2.48 and 2.4. Scale centre (0,0) keeps the top-left corner at (m_fX, m_fY).
		float fScaleX = 124.0f / m_pTR_User.getWidth();
		float fScaleY = 120.0f / m_pTR_User.getHeight();
		m_pUserSpr.setScaleCenter(0, 0);
		m_pUserSpr.setScale(fScaleX, fScaleY);
		
		this.addEntity(m_pUserSpr);
		
		m_pLoadingText.setVisible(false);
		m_pUserSpr.setVisible(true);
		
		// Added after the sprite so the star draws over the picture.
		this.addEntity(m_pStar);
	}
	
	private void SetFriendTexture(ITextureSource pBitmapTextureSource){
		ClearSprite();
		
		m_pTexture = new Texture(64,64, TextureOptions.BILINEAR);
		m_pTR_User = TextureRegionFactory.createFromSource( m_pTexture, pBitmapTextureSource, 0,0);		
		GameActivity.s_pGameActivity.getEngine().getTextureManager().loadTexture(m_pTexture);
		
		m_pUserSpr = new Sprite(m_fX, m_fY, m_pTR_User);
		// Friend pictures are scaled to 64x60; for example, a 50x50 picture gets scales 1.28 and
		// 1.2.
		float fScaleX = 64.0f / m_pTR_User.getWidth();
		float fScaleY = 60.0f / m_pTR_User.getHeight();
		m_pUserSpr.setScaleCenter(0, 0);
		m_pUserSpr.setScale(fScaleX, fScaleY);
		
		this.addEntity(m_pUserSpr);
		
		m_pLoadingText.setVisible(false);
		m_pUserSpr.setVisible(true);
		
		this.addEntity(m_pStar);
	}
	
	/**
	 * Synchronous variant: it downloads and builds the texture on the calling thread, with no
	 * runOnUpdateThread. A malformed URL or an IOException leaves the loading text visible.
	 */
	public void GetUrlImage( String strUrl ){
		URL url = null;
		try {
			url = new URL(strUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		
		try {
			HttpURLConnection conn = ( HttpURLConnection )url.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is .close();
			// As in onImageReceived, an image that does not decode leaves the slot without a picture.
			if( bitmap == null ){
				m_pLoadingText.setVisible(false);
				return;
			}

			BitmapTextureSource pBitmapTextureSource = new BitmapTextureSource(url, bitmap);
			
			if( m_bMyFaceBook == true )
				SetMyTexture(pBitmapTextureSource);
			else
				SetFriendTexture(pBitmapTextureSource);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	public void onImageReceived(URL url, Bitmap bitmap) {
		
		// A failed decode hides the loading text, so the slot shows no picture.
		if( bitmap == null ){
			m_pLoadingText.setVisible(false);
			Log.v("LogTest", String.format("img null %s", url.toString()));
			return;
		}
		
		final BitmapTextureSource pBitmapTextureSource = new BitmapTextureSource(url, bitmap);
		// This runs on the ImageReceiver thread, so texture loading and entity changes are posted
		// to the engine's update thread.
		GameActivity.s_pGameActivity.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				if( m_bMyFaceBook == true )
					SetMyTexture(pBitmapTextureSource);
				else
					SetFriendTexture(pBitmapTextureSource);
			}
	    });
	}

	/**
	 * Calls the callback even with a null bitmap. An IOException skips the callback, so the
	 * loading text stays.
	 */
	public class ImageReceiver extends Thread{
		String strUrl;
		ImageReceivedCallback callback;
		
		public ImageReceiver(String strUrl, ImageReceivedCallback callBack){
			this.strUrl = strUrl;
			this.callback = callBack;
			this.start();
		}
		
		@Override
		public void run(){
			try {
			   URL aURL = new URL(strUrl);
			   InputStream is = aURL.openConnection().getInputStream();
			   Bitmap bmp = BitmapFactory.decodeStream(is);
			   is.close();
			   callback.onImageReceived(aURL, bmp);
			} catch (IOException e) {
			   e.printStackTrace();
			}
		}
	}
	
	public void GetScore(){
		
		// Skips the request while the slot is hidden, for example after ClearUser.
		if( !this.isVisible() )
			return;
		
		HttpURLConnection connection = null;
		URL url;
		
		String strUrl = String.format("http://game-server.example/ranking/TheKingOfOX/facebook?facebookid=%s", m_strID);
		try {
			url = new URL(strUrl);
			connection = (HttpURLConnection) url.openConnection();
			if (connection != null) {
				connection.setConnectTimeout(5000); // 5초
				connection.setReadTimeout(5000); // 5초
				connection.setUseCaches(false); // 캐시사용여부
				
				// 요청응답 확인
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// Only the first line is read. A reply "12,5" sets O=12 and X=5 and gives the
					// star 7; a reply "12" leaves X at 0.
					BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"), 8192);
					String strLine = br.readLine();
					// A non-numeric token or an empty reply throws, is caught below and leaves the
					// previous values. A non-OK status also leaves them unchanged.
					int o = 0;
					int x = 0;
					StringTokenizer st = new StringTokenizer(strLine, ",");
					if(st.hasMoreTokens()) o= Integer.parseInt(st.nextToken());
					if(st.hasMoreTokens()) x= Integer.parseInt(st.nextToken());
					
					m_pONode.SetValue(o);
					m_pXNode.SetValue(x);
					m_pStar.SetScore(o-x, false);
					
					// 스트림 종료
					br.close();
				}
			}
		} catch (Exception e) {
		} finally {
			if (connection != null) connection.disconnect();
		}
	}
}
