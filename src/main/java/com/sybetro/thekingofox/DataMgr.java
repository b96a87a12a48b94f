/*
 * Keeps the player's settings and a local ranking list and saves them to the private file
 * SaveData.dat as a versioned sequence of ints, booleans and length-prefixed byte strings. A rank
 * value is the O score minus the X score. The constructor loads the file. AddRankData builds an
 * entry from the current scores, may tweet it, sends it to the ranking server, sorts and trims the
 * list, then saves. IsStarBox and GetStarCount turn score differences into star counts for
 * comparison with the top entry.
 */
package com.sybetro.thekingofox;

import android.content.Context;
import android.util.Log;

import com.sybetro.AdManager.DataEncrypt;
import com.sybetro.twittermanager.TwitterMgr;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DataMgr {
	/**
	 * These defaults stay in effect when no file exists or when an older file version lacks the
	 * field.
	 */
	boolean m_bSound = true;
	boolean m_bVibration = true;
	boolean m_bTweets = false;
	ArrayList<RankData> m_pArrayRank = new ArrayList<RankData>();
	String m_pDefaultUserName = "";
	
	/**
	 * SendRankData appends this value as stored, without URL encoding.
	 */
	String m_strFaceBookID = "0";
	
	/**
	 * The current O score is read and written through the DataEncrypt wrapper with GetInt/SetInt,
	 * while the X score is a plain int.
	 */
	DataEncrypt m_iScoreO = new DataEncrypt(GameActivity.s_pAdManager);
	int m_iScoreX;
	
	/**
	 * m_iScoreSum is not stored in the file; it is recomputed as O minus X on load and when an
	 * entry is added.
	 */
	public class RankData {
		String m_pName;
		int m_iScoreO;
		int m_iScoreX;
		int m_iScoreSum;
	}
	
	/**
	 * Sorts by descending sum, so index 0 is the best entry. Collections.sort is stable, so equal
	 * sums keep their insertion order.
	 */
	private static final Comparator<RankData> m_pComparator = new Comparator<RankData>() {
	    public int compare(RankData first, RankData second) {
	    	if(first.m_iScoreSum > second.m_iScoreSum) {
	    		return -1;
	    	} else if(first.m_iScoreSum == second.m_iScoreSum) {
	    		return 0;
	    	}
	    	
	    	return 1;
	    }  
	};
	
	public DataMgr() {
		m_iScoreO.SetInt(0);
		m_iScoreX = 0;
		
		LoadData();
	}
	
	public void LoadData() {	
		FileInputStream InputStream = null;
		try {
			// If the file is missing, this throws; the catch leaves every default untouched.
			InputStream = GameActivity.s_pGameActivity.openFileInput("SaveData.dat");
			ObjectInputStream ObjectInputStream = new ObjectInputStream(InputStream);
		
			// Read version...
			int iVersion = ObjectInputStream.readInt();
			// Layout by version: version 1 has sound, name, Facebook ID and ranks; version 2 adds
			// tweets after sound; version 3 also adds vibration between sound and tweets. A
			// version 2 file is therefore read as sound, tweets.
			if(iVersion >= 1) {
				// Read Sound
				m_bSound = ObjectInputStream.readBoolean();
				
				// Read Vibration
				if(iVersion >= 3) {
					m_bVibration = ObjectInputStream.readBoolean();
				}
				
				// Read Tweets
				if(iVersion >= 2) {
					m_bTweets = ObjectInputStream.readBoolean();
				}
				
				// Read Default User Name
				int iNameSize = ObjectInputStream.readInt();
				// Each string is stored as an int byte length followed by the bytes, decoded here
				// as UTF-8.
				byte[] NameByte = new byte[iNameSize];
				ObjectInputStream.readFully(NameByte);
				m_pDefaultUserName = new String(NameByte, "UTF-8");
				
				// Read FaceBook ID
				int iFaceBookIDSize = ObjectInputStream.readInt();
				byte[] FaceBookIDByte = new byte[iFaceBookIDSize];
				ObjectInputStream.readFully(FaceBookIDByte);
				m_strFaceBookID = new String(FaceBookIDByte, "UTF-8");
				
				// Read Rank Data...
				int iRankDataSize = ObjectInputStream.readInt();
				// Each entry holds name length, name bytes, O, then X, in the order SaveData
				// writes them.
				for(int i = 0; i < iRankDataSize; i++) {
					RankData NewRankData = new RankData(); // Add Rank Data
	
					iNameSize = ObjectInputStream.readInt();
					byte[] RankNameByte = new byte[iNameSize];
					ObjectInputStream.readFully(RankNameByte);
					NewRankData.m_pName = new String(RankNameByte, "UTF-8");
					
					// Read ScoreO
					NewRankData.m_iScoreO = ObjectInputStream.readInt();

					// Read ScoreX
					NewRankData.m_iScoreX = ObjectInputStream.readInt();
					
					// For example, O = 50 and X = 12 give a sum of 38.
					NewRankData.m_iScoreSum = NewRankData.m_iScoreO - NewRankData.m_iScoreX;
					m_pArrayRank.add(NewRankData);
				}
			}
			
			// Close
			ObjectInputStream.close();
			InputStream.close();
		} catch(Exception e) {
		} finally {
			try { if(InputStream != null) InputStream.close(); } catch(Exception e) {}
		}
	}
	
	public void SaveData() {
		try {
			FileOutputStream OutputStream = GameActivity.s_pGameActivity.openFileOutput("SaveData.dat", Context.MODE_PRIVATE);
			ObjectOutputStream ObjectOutputStream = new ObjectOutputStream(OutputStream);
		
			// Write version...
			ObjectOutputStream.writeInt(3);
			
			// Write Sound
			ObjectOutputStream.writeBoolean(m_bSound);
			
			// Write Vibration
			ObjectOutputStream.writeBoolean(m_bVibration);
			
			// Write Tweets
			ObjectOutputStream.writeBoolean(m_bTweets);
			
			// Write Default User Name
			byte[] NameByte = m_pDefaultUserName.getBytes();
			ObjectOutputStream.writeInt(NameByte.length);
			ObjectOutputStream.write(NameByte);

			// Write FaceBookID
			byte[] FaceBookIDByte = m_strFaceBookID.getBytes();
			ObjectOutputStream.writeInt(FaceBookIDByte.length);
			ObjectOutputStream.write(FaceBookIDByte);
			
			// Write Rank Data...
			int iRankDataSize = m_pArrayRank.size();
			ObjectOutputStream.writeInt(iRankDataSize);
			for(int i = 0; i < iRankDataSize; i++) {
				RankData RankInfo = m_pArrayRank.get(i);
				byte[] RankNameByte = RankInfo.m_pName.getBytes();
				// Write Name
				ObjectOutputStream.writeInt(RankNameByte.length);
				ObjectOutputStream.write(RankNameByte);
				// Write ScoreO
				ObjectOutputStream.writeInt(RankInfo.m_iScoreO);
				// Write ScoreX
				ObjectOutputStream.writeInt(RankInfo.m_iScoreX);
			}
			
			// Close
			ObjectOutputStream.close();
			OutputStream.close();
		} catch(Exception e) {
		}
	}
	
	public void AddRankData(final String pName) {
		RankData NewRankData = new RankData();
		NewRankData.m_pName = pName;
		NewRankData.m_iScoreO = m_iScoreO.GetInt();
		NewRankData.m_iScoreX = m_iScoreX;
		NewRankData.m_iScoreSum = m_iScoreO.GetInt() - m_iScoreX;
		// A tweet is sent only if tweeting is on and either the list is empty or the new sum beats
		// the entry at index 0, which sorting keeps as the best.
		if(m_bTweets) {
			if(m_pArrayRank.size() > 0) {
				RankData pBest = m_pArrayRank.get(0); // 제일 1등
				if(NewRankData.m_iScoreSum > pBest.m_iScoreSum) {
					TwitterMgr.s_pTwitterMgr.updateStatus(GameActivity.s_pGameActivity.getString(R.string.twitter, String.format("O = %d, X = %d", NewRankData.m_iScoreO, NewRankData.m_iScoreX)));
				}
			} else {
				TwitterMgr.s_pTwitterMgr.updateStatus(GameActivity.s_pGameActivity.getString(R.string.twitter, String.format("O = %d, X = %d", NewRankData.m_iScoreO, NewRankData.m_iScoreX)));
			}
		}
		m_pArrayRank.add(NewRankData);
		
		// Sends the current scores before the list is sorted.
		SendRankData(pName);
		Collections.sort(m_pArrayRank, m_pComparator);
		// One add raises the size to at most 21 when the list held 20. After sorting, index 20 is
		// the lowest entry, so removing it keeps the best 20.
		if(m_pArrayRank.size() > 20) {
			m_pArrayRank.remove(20);
		}
		
		SaveData();
	}
	
	public void ClearRankData() {
		// Only the in-memory list is cleared; SaveData must be called to change the file.
		m_pArrayRank.clear();
	}
	
	public void SendRankData(final String pName) {
		String strSerial = GameActivity.s_pGameActivity.GetUniqueId();
		// The leading ampersand lets this follow the name pair directly.
		String strScore = String.format("&o=%d&x=%d", m_iScoreO.GetInt(), m_iScoreX);
		
		String strMsg;
		
		try {
			// Builds name=…&o=…&x=…&facebookid=…&serial=…, with the name and serial URL-encoded.
			strMsg = URLEncoder.encode("name", "UTF-8"); strMsg += "="; strMsg += URLEncoder.encode(pName, "UTF-8");
			strMsg += strScore;
			strMsg += "&"; strMsg += URLEncoder.encode("facebookid", "UTF-8"); strMsg += "="; strMsg += m_strFaceBookID;
			strMsg += "&"; strMsg += URLEncoder.encode("serial", "UTF-8"); strMsg += "="; strMsg += URLEncoder.encode(strSerial, "UTF-8");
			
			GameActivity.s_pAdManager.SendHTTPMessageEncode("http://ranking.example/highscore/TheKingOfOX/ranking?", strMsg);
		} catch(Exception e) {
			Log.v("LogTest1", e.getMessage());
		}
	}

	public boolean IsAddScore() {
		// For example, 21 − 10 = 11 gives true, while 20 − 10 = 10 gives false.
		return m_iScoreO.GetInt() - m_iScoreX > 10;
	}
	
	public boolean IsStarBox() {
		int iStarCount = GetStarCount(m_iScoreO.GetInt() - m_iScoreX);
		
		int iBestStarCount = 0;
		// With no ranks the best star count is 0, so any current sum of 35 or more returns true.
		if(m_pArrayRank.size() > 0) {
			iBestStarCount = GetStarCount(m_pArrayRank.get(0).m_iScoreSum);
		}
		
		return iStarCount > iBestStarCount;
	}
	
	public int GetStarCount(int iScore) {
		// Stars rise by one for each 5 points from 35. For example, 47 falls in [45, 50) and gets
		// 3 stars. Sums below 35 get 0, and sums of 80 or more get 10.
		if(iScore < 35) {
			return 0;
		} else if(iScore < 40) {
			return 1;
		} else if(iScore < 45) {
			return 2;
		} else if(iScore < 50) {
			return 3;
		} else if(iScore < 55) {
			return 4;
		} else if(iScore < 60) {
			return 5;
		} else if(iScore < 65) {
			return 6;
		} else if(iScore < 70) {
			return 7;
		} else if(iScore < 75) {
			return 8;
		} else if(iScore < 80) {
			return 9;
		}

		return 10;
	}
}
