package com.sybetro.AdManager;

import android.app.Activity;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.net.HttpURLConnection;
import java.net.URL;

import adnetwork.AdView;

/**
 * Joins the app to its ad server: the banner, the notice (see Notice) and encoded messages sent to
 * the game's servers.
 */
public class AdManager {
	Activity m_pActivity;
	String m_strAppID;
	boolean m_bTStore;
	Handler m_Handler = new Handler();
	
	AdView m_pAdView = null;
	
	public AdManager(Activity pActivity, String strAppID, boolean bTStore) {
		m_pActivity = pActivity;
		m_strAppID = strAppID;
		m_bTStore = bTStore;
	}
	
	/**
	 * Shows the banner at the top of the activity; it is added on the first call.
	 */
	public void Show() {
		if(m_pAdView == null) {
			m_pAdView = new AdView(m_pActivity, m_strAppID);
			m_pActivity.addContentView(m_pAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		}
		m_pAdView.setVisibility(AdView.VISIBLE);
	}
	
	/**
	 * Sends strUrl followed by the encoded message as a GET on its own thread. Failures are ignored.
	 */
	public void SendHTTPMessageEncode(final String strUrl, final String strMsg) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection Connection = (HttpURLConnection)(new URL(strUrl + SendRecvHTTPMessageEncode.GetEncode(strMsg))).openConnection();
					Connection.setConnectTimeout(10000);
					Connection.setReadTimeout(10000);
					Connection.getResponseCode();
					Connection.disconnect();
				} catch(Exception e) {
				}
			}
		}.start();
	}
}
