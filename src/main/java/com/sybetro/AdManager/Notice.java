/*
 * Checks whether a server notice may be shown today and, if so, starts a background thread that
 * posts the app's version, device serial and store flag to a notice endpoint and reads back an XML
 * reply. NoticeHandler gathers the text of the notice and link elements while the reply is parsed.
 * When parsing ends, it posts a dialog to the manager's UI handler. Both dialog buttons call
 * StopShowingToday, which stores today's key in a private preferences file named after the app ID.
 * IsNoticeUse reads that same file before any request is made, and clears the flag once the stored
 * day has passed.
 */
package com.sybetro.AdManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sybetro.thekingofox.GameActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class Notice {
	/**
	 * Supplies the app ID, activity, UI handler and store flag to this class and to both inner
	 * classes.
	 */
	AdManager m_pManager = null;
	
	public Notice(AdManager pManager) {
		m_pManager = pManager;
		
		// NoticeThread starts itself in its own constructor, so the network work runs off the
		// caller's thread and this constructor returns at once.
		if(IsNoticeUse()) {
			new NoticeThread();
		}
	}
	
	/**
	 * Returns false only when the flag is set and the stored day equals GetDay(). A flag left from
	 * an earlier day is cleared and true is returned. With no saved preferences, both defaults
	 * lead to true.
	 */
	public boolean IsNoticeUse() {
		String name = m_pManager.m_strAppID + "notice"; 
		SharedPreferences pref = m_pManager.m_pActivity.getSharedPreferences(name, Context.MODE_PRIVATE);
		if(pref.getBoolean("NoticeToday_Bool", false)) {
			if(pref.getInt("NoticeToday_Day", 0) == GetDay()) {
				return false;
			} else {
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("NoticeToday_Bool", false);
				editor.commit();
			}
		}
		
		return true;
	}

	/**
	 * Whichever dialog button is pressed, this hides the notice until GetDay() returns a different
	 * value.
	 */
	public void StopShowingToday() {
		String strName = m_pManager.m_strAppID + "notice"; 
		SharedPreferences pref;
		SharedPreferences.Editor editor;
		pref = m_pManager.m_pActivity.getSharedPreferences(strName, Context.MODE_PRIVATE);

		editor = pref.edit();
		editor.putBoolean("NoticeToday_Bool", true);
		editor.putInt("NoticeToday_Day", GetDay());
		editor.commit();
	}
	
	public int GetDay() {
		Calendar calendar = new GregorianCalendar();
		// The year and the day of the year, so that the same date of another month is another day.
		return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
	}

	class NoticeHandler extends DefaultHandler {
		/**
		 * Holds the text of the element being parsed. characters() may be called several times for
		 * one element, so it appends, and startElement resets it.
		 */
		String m_strData = "";
		/**
		 * The flags record that the element appeared, so an empty notice element still sets
		 * m_bNotice.
		 */
		String m_strNotice = "";	boolean m_bNotice = false;
		String m_strLink = "";	boolean m_bLink = false;
		
		@Override 
		public void startDocument() {
		}

		@Override
		public void endDocument() {
			
			// endDocument runs on the network thread, so the dialog is built inside a runnable
			// posted to the manager's handler.
			if(m_bNotice) {
				m_pManager.m_Handler.post(new Runnable() {
					public void run() {
						try {
		                    // This 800 ms pause runs inside the posted runnable, on the handler's
		                    // thread, before the dialog is built.
		                    Thread.sleep(800);
		                } catch (InterruptedException e) { 
		                }

						AlertDialog.Builder builder = new AlertDialog.Builder(m_pManager.m_pActivity);
						builder.setMessage(m_strNotice);
						
						// The Download button appears only if a link element was seen. It
						// suppresses the notice for today before opening the link with
						// ACTION_VIEW.
						if(m_bLink) {
							builder.setPositiveButton("Download",
								new DialogInterface.OnClickListener() { 
									public void onClick(DialogInterface dialog, int which) { 
										StopShowingToday();
										m_pManager.m_pActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(m_strLink)));
									}
								} );
						}
						builder.setNegativeButton("Close", 
								new DialogInterface.OnClickListener() { 
									public void onClick(DialogInterface dialog, int which) { 
										StopShowingToday();
									}
								} );

						AlertDialog alert = builder.create();
						alert.show();
					}
				} );
			}
		}
		
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			m_strData = "";
		}
		
		public void endElement(String uri, String localName, String qName) {
			// Other element names are ignored; if notice or link appears more than once, the last
			// one wins.
			if(localName.equals("notice")) {
				m_strNotice = m_strData;
				m_bNotice = true;
			} else if(localName.equals("link")) {
				m_strLink = m_strData;
				m_bLink = true;
			}
		}
		
		public void characters(char[] ch, int start, int length) {
			m_strData += new String(ch, start, length);
		}
	}
	
	public class NoticeThread extends Thread {
		public NoticeThread() {
			this.start();
		}
		
		@Override
		public void run() {	
			// The cast requires the manager's activity to be a GameActivity.
			String strSerial = ((GameActivity)m_pManager.m_pActivity).GetUniqueId();
			int iVersionCode = 0;
			// If the package lookup fails, the version code stays 0.
			try { iVersionCode = m_pManager.m_pActivity.getPackageManager().getPackageInfo(m_pManager.m_pActivity.getPackageName(),0).versionCode; } catch(Exception e) {}
			int iTStore = 0; if(m_pManager.m_bTStore) iTStore = 1;

			String strUrl = String.format("http://adserver.example/ads/%s/notice.php", m_pManager.m_strAppID);			
			// The form body is passed through GetEncode before it is written.
			String strMessage = String.format("ver=%d&serial=%s&tstore=%d", iVersionCode, strSerial, iTStore);
			
			HttpURLConnection Connection = null;
			try {
				Connection = (HttpURLConnection)(new URL(strUrl)).openConnection();
				if (Connection != null) {
					// With 10-second connect and read timeouts, a stalled server ends the thread
					// instead of holding it open indefinitely.
					Connection.setConnectTimeout(10000);
					Connection.setReadTimeout(10000);
		 
					Connection.setRequestMethod("POST");
		 
					Connection.setDoInput(true);
					Connection.setDoOutput(true);
					
					Connection.setUseCaches(false);
					Connection.setDefaultUseCaches(false);
					
					strMessage = SendRecvHTTPMessageEncode.GetEncode(strMessage);
					
					// The body is written and closed before getInputStream, which completes the
					// request and reads the reply.
					BufferedWriter bWriter = new BufferedWriter(new OutputStreamWriter(Connection.getOutputStream()));
					bWriter.write(strMessage);
					bWriter.flush();
					bWriter.close();
					
					// Okay we are connected. Start fetching your data:
					BufferedReader bReader = new BufferedReader(new InputStreamReader(Connection.getInputStream(), "UTF-8"), 8192);
					InputSource Input = new InputSource(bReader);
					
					NoticeHandler Handler = new NoticeHandler();
					SAXParserFactory Factory = SAXParserFactory.newInstance();
					Factory.setNamespaceAware(true);
					SAXParser Parser = Factory.newSAXParser();
					XMLReader Reader = Parser.getXMLReader();
					Reader.setContentHandler(Handler);
					// Never resolve external entities from the downloaded document
					Reader.setEntityResolver(new EntityResolver() {
						public InputSource resolveEntity(String publicId, String systemId) {
							return new InputSource(new StringReader(""));
						}
					});
					Reader.parse(Input);
					
					bReader.close();
				}
			} catch (Exception e) {
			} finally {
				if(Connection != null) Connection.disconnect();
			}
		}
	}
}
