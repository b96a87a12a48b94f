/*
 * Checks the start-up notice dialog that the test server can serve. A notice with a link offers
 * two buttons; Download opens the link, and an interstitial ad appears later. Once it has been
 * answered, a new start neither shows it nor asks the server again. With no notice nothing shows,
 * and a notice without a link offers only Close.
 */
package com.sybetro.thekingofox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import adnetwork.AdView;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	static final String LINK = "http://adserver.example/download";
	
	static boolean Shown(AlertDialog dialog, int iButton) {
		// A button counts as shown only if the dialog has it and it is visible.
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
		// The server logs the request with the notice id, version, device serial and store flag.
		assertTrue(Host.server().log().contains("notice request for WRA0012: ver=1 serial=" + Host.DEVICE_ID + " tstore=0"));
		
		assertTrue(host.press("Download"));
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(LINK, intent.getDataString());
		
		ViewGroup content = host.activity.findViewById(android.R.id.content);
		// Only the game's own view is there at first; three seconds later an AdView has been added
		// as the second child.
		assertEquals(1, content.getChildCount());
		host.waitSeconds(3);
		assertTrue(content.getChildAt(1) instanceof AdView && content.getChildAt(1).isShown());
		assertTrue(ShadowLog.getLogsForTag("InterstitialAd").get(0).msg.contains("shown for WRA0012"));
		
		int iRequests = Host.server().log().size();
		// A second start: no dialog, and the server log gains no request.
		host = new Host();
		host.waitSeconds(3);
		assertNull(Host.dialog());
		assertEquals(iRequests, Host.server().log().size());
	}
	
	@Test
	public void noNoticeShowsNothingAndANoticeWithoutLinkOnlyClose() {
		Host.server().reset();
		Host host = new Host();
		host.waitSeconds(3);
		assertNull(Host.dialog());
		
		Host.server().setNotice("WRA0012", "Server check tonight", null);
		host = new Host();
		assertTrue(host.waitUntil(() -> Host.dialog() != null, 2));
		AlertDialog dialog = Host.dialog();
		assertEquals("Server check tonight", shadowOf(dialog).getMessage().toString());
		assertTrue(Shown(dialog, AlertDialog.BUTTON_NEGATIVE));
		assertTrue(!Shown(dialog, AlertDialog.BUTTON_POSITIVE));
		assertTrue(host.press("Close"));
		// Close saves the today flag in the preferences named after the notice id.
		assertTrue(host.activity.getSharedPreferences("WRA0012notice", 0).getBoolean("NoticeToday_Bool", false));
	}
}
