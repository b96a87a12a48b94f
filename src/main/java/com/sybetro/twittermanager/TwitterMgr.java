/*
 * Signs a user in to Twitter with twitter4j's out-of-band PIN flow and keeps the access token in
 * the private "twitter" SharedPreferences. LogInTwitterMgr gets a request token on a worker
 * thread, then posts to the main looper to open the authorise page and show the PIN dialog.
 * GetAccessToken trades the PIN for an access token on another thread. Every outcome reaches the
 * callback through SendResult on the main thread. restore loads a saved token instead, and
 * m_bLogIn gates updateStatus.
 */
package com.sybetro.twittermanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter login with a PIN (OAuth "oob"), the saved login, and status updates. Network calls run
 * on their own threads; the login result reaches the callback on the UI thread.
 */
public class TwitterMgr {
	public static TwitterMgr s_pTwitterMgr;
	
	public interface LogInReceivedCallback {
		/**
		 * Runs on the main thread: true after a PIN login, false after a failure or a cancel;
		 * restore does not call it.
		 */
		void onLogInReceived(boolean bLogIn);
	}
	
	/**
	 * One preferences file holds both keys; LogOutTwitterMgr clears the whole file.
	 */
	static final String PREF_NAME = "twitter";
	static final String PREF_TOKEN = "token";
	static final String PREF_SECRET = "secret";
	
	Activity m_pActivity;
	LogInReceivedCallback m_pCallback;
	Twitter m_pTwitter;
	/**
	 * Kept from LogInTwitterMgr for GetAccessToken, so the PIN must come from this same request
	 * token.
	 */
	RequestToken m_pRequestToken;
	boolean m_bLogIn = false;
	/**
	 * Bound to the main looper, so posts from worker threads reach the UI thread whichever thread
	 * built this object.
	 */
	Handler m_Handler = new Handler(Looper.getMainLooper());
	
	public TwitterMgr(boolean bDebug, String strKey, String strSecret, Activity pActivity, LogInReceivedCallback pCallback) {
		m_pActivity = pActivity;
		m_pCallback = pCallback;
		m_pTwitter = new TwitterFactory(new ConfigurationBuilder()
				.setDebugEnabled(bDebug)
				.setOAuthConsumerKey(strKey)
				.setOAuthConsumerSecret(strSecret)
				.build()).getInstance();
	}
	
	/**
	 * Reads a saved login back; true when there is one.
	 */
	public boolean restore() {
		SharedPreferences pref = m_pActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String strToken = pref.getString(PREF_TOKEN, null);
		String strSecret = pref.getString(PREF_SECRET, null);
		// Both values are needed; with either one missing, m_bLogIn keeps its current value.
		if(strToken != null && strSecret != null) {
			m_pTwitter.setOAuthAccessToken(new AccessToken(strToken, strSecret));
			m_bLogIn = true;
		}
		return m_bLogIn;
	}
	
	/**
	 * Fetches a request token, opens the authorise page and asks for the PIN it shows.
	 */
	public void LogInTwitterMgr() {
		new Thread() {
			@Override
			public void run() {
				try {
					// "oob" asks Twitter to show a PIN instead of redirecting to a callback URL.
					m_pRequestToken = m_pTwitter.getOAuthRequestToken("oob");
					// Starting the browser and building the dialog need the UI thread, so they go
					// through the handler.
					m_Handler.post(new Runnable() {
						public void run() {
							m_pActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_pRequestToken.getAuthorizationURL())));
							AskPin();
						}
					});
				} catch(Exception e) {
					// Any failure here, network errors included, reports false to the callback.
					SendResult(false);
				}
			}
		}.start();
	}
	
	void AskPin() {
		final EditText pEdit = new EditText(m_pActivity);
		AlertDialog.Builder builder = new AlertDialog.Builder(m_pActivity);
		builder.setTitle("Twitter");
		builder.setMessage("Enter the PIN shown after you authorised the app.");
		builder.setView(pEdit);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Spaces around the typed PIN are trimmed before the exchange.
				GetAccessToken(pEdit.getText().toString().trim());
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SendResult(false);
			}
		});
		builder.create().show();
	}
	
	void GetAccessToken(final String strPin) {
		new Thread() {
			@Override
			public void run() {
				try {
					// A wrong or stale PIN throws here and reports false; nothing is saved in that
					// case.
					AccessToken pToken = m_pTwitter.getOAuthAccessToken(m_pRequestToken, strPin);
					// The token is written with a synchronous commit, on this worker thread,
					// before m_bLogIn is set.
					m_pActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
						.putString(PREF_TOKEN, pToken.getToken())
						.putString(PREF_SECRET, pToken.getTokenSecret())
						.commit();
					m_bLogIn = true;
					SendResult(true);
				} catch(Exception e) {
					SendResult(false);
				}
			}
		}.start();
	}
	
	void SendResult(final boolean bLogIn) {
		m_Handler.post(new Runnable() {
			public void run() {
				m_pCallback.onLogInReceived(bLogIn);
			}
		});
	}
	
	public void LogOutTwitterMgr() {
		m_pActivity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		// Clears the token from the twitter4j instance as well as from storage.
		m_pTwitter.setOAuthAccessToken(null);
		m_bLogIn = false;
	}
	
	/**
	 * Posts on its own thread when logged in; failures are ignored.
	 */
	public void updateStatus(final String strStatus) {
		// Without a login, nothing is posted and no thread starts.
		if(!m_bLogIn)
			return;
		
		new Thread() {
			@Override
			public void run() {
				try {
					m_pTwitter.updateStatus(strStatus);
				} catch(Exception e) {
				}
			}
		}.start();
	}
}
