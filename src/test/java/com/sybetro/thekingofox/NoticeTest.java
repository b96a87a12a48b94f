package com.sybetro.thekingofox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.sybetro.AdManager.DataEncrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import adnetwork.AdView;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	static final String LINK = "http://adserver.example/download";
	
	static boolean Shown(AlertDialog dialog, int iButton) {
		return dialog.getButton(iButton) != null && dialog.getButton(iButton).getVisibility() == View.VISIBLE;
	}
	
	@Test
	public void noticeWithLinkShowsDownloadOpensTheLinkAndNotAgainToday() {
		Host.server().reset();
		Host.server().setNotice("WRA0012", "New version 2.0", LINK);
		Host host = new Host();
		assertTrue(host.waitUntil(() -> Host.dialog() != null, 2));
		AlertDialog dialog = Host.dialog();
		assertEquals("New version 2.0", shadowOf(dialog).getMessage().toString());
		assertTrue(Shown(dialog, AlertDialog.BUTTON_POSITIVE) && Shown(dialog, AlertDialog.BUTTON_NEGATIVE));
		assertTrue(Host.server().log().contains("notice request for WRA0012: ver=1 serial=" + Host.DEVICE_ID + " tstore=0"));
		
		assertTrue(host.press("Download"));
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(LINK, intent.getDataString());
		
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		host.waitSeconds(3);
		assertTrue(content.getChildAt(1) instanceof AdView && content.getChildAt(1).isShown());
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.contains("shown for WRA0012"));
		
		int iRequests = Host.server().log().size();
		host = new Host();
		host.waitSeconds(3);
		assertNull(Host.dialog());
		assertEquals(iRequests, Host.server().log().size());
	}
	
	@Test
	public void noNoticeShowsNothingANoticeWithoutLinkOnlyCloseAndTheEncodingRoundTrips() {
		Host.server().reset();
		Host host = new Host();
		host.waitSeconds(3);
		assertNull(Host.dialog());
		
		GameActivity.s_pDataMgr.m_iScoreO.SetInt(12);
		GameActivity.s_pDataMgr.m_iScoreX = 1;
		GameActivity.s_pDataMgr.SendRankData("Kim Min-ji 김민지 Ünal");
		host.waitSeconds(0.1);
		assertEquals("Kim Min-ji 김민지 Ünal", Host.server().submissions().get(0).name);
		assertEquals(12, Host.server().submissions().get(0).o);
		
		DataEncrypt score = new DataEncrypt(GameActivity.s_pAdManager);
		score.SetInt(12);
		assertEquals(12, score.GetInt());
		assertNotEquals(12, (int) ReflectionHelpers.getField(score, "m_iValue"));
		
		Host.server().setNotice("WRA0012", "Server check tonight", null);
		host = new Host();
		assertTrue(host.waitUntil(() -> Host.dialog() != null, 2));
		AlertDialog dialog = Host.dialog();
		assertEquals("Server check tonight", shadowOf(dialog).getMessage().toString());
		assertTrue(Shown(dialog, AlertDialog.BUTTON_NEGATIVE));
		assertTrue(!Shown(dialog, AlertDialog.BUTTON_POSITIVE));
		assertTrue(host.press("Close"));
		assertTrue(host.activity.getSharedPreferences("WRA0012notice", 0).getBoolean("NoticeToday_Bool", false));
	}
}
