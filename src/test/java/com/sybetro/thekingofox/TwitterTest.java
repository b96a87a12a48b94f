package com.sybetro.thekingofox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	/** Starts the game and opens the Twitter scene from the main menu. */
	static Host openTwitter() {
		Host host = new Host();
		host.waitSeconds(3.5);
		host.tap(284, 416);
		host.waitSeconds(1);
		assertEquals("TwitterScene", host.sceneName());
		return host;
	}

	/** Taps Log in and answers the PIN dialog with the given PIN, or with the one the authorise page showed. */
	static void logIn(Host host, String pin) throws Exception {
		host.tap(260, 460);
		assertTrue(host.waitUntil(() -> Host.dialog() != null, 3));
		Intent view = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		String page;
		try (InputStream in = new URL(view.getDataString()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("PIN: (\\d+)").matcher(page);
		assertTrue(page, m.find());
		host.type(pin == null ? m.group(1) : pin);
		assertTrue(host.press("OK"));
		host.waitSeconds(0.5);
	}

	static void assertLogIn(TwitterScene scene, boolean bLogIn) {
		assertEquals(bLogIn, scene.m_bLogIn);
		assertEquals(!bLogIn, scene.m_pLogInButton.isVisible());
		assertEquals(bLogIn, scene.m_pLogOutButton.isVisible());
	}

	static void save(int o, int x) {
		GameActivity.s_pDataMgr.m_iScoreO.SetInt(o);
		GameActivity.s_pDataMgr.m_iScoreX = x;
		GameActivity.s_pDataMgr.AddRankData("kim");
	}

	static String tweet(int o, int x) {
		return GameActivity.s_pGameActivity.getString(R.string.twitter, "O = " + o + ", X = " + x);
	}

	@Test
	public void logInWithThePinThenANewBestGameIsTweeted() throws Exception {
		Host.server().reset();
		Host host = openTwitter();
		TwitterScene scene = host.activity.m_pTwitterScene;
		assertLogIn(scene, false);

		logIn(host, null);
		assertLogIn(scene, true);
		assertNull(Host.dialog());

		host.tap(160, 256);
		assertTrue(GameActivity.s_pDataMgr.m_bTweets);
		assertEquals(1, scene.m_pTweetsCheckButton.getCurrentTileIndex());
		host.back();
		host.waitSeconds(1);
		assertEquals("MainScene", host.sceneName());

		save(20, 2);
		host.waitSeconds(0.5);
		assertEquals(Arrays.asList(tweet(20, 2)), Host.server().tweets());
	}

	@Test
	public void aWrongPinOrCancelKeepsLogIn() throws Exception {
		Host.server().reset();
		Host host = openTwitter();
		TwitterScene scene = host.activity.m_pTwitterScene;

		logIn(host, "0000000");
		assertLogIn(scene, false);
		assertNull(Host.dialog());
		assertNull(host.activity.getSharedPreferences("twitter", 0).getString("token", null));

		host.tap(260, 460);
		assertTrue(host.waitUntil(() -> Host.dialog() != null, 3));
		assertTrue(host.press("Cancel"));
		assertLogIn(scene, false);
		assertNull(Host.dialog());
	}

	@Test
	public void aSavedLoginIsRestoredUntilLogOutAndOnlyNewBestsAreTweeted() throws Exception {
		Host.server().reset();
		Host host = openTwitter();
		logIn(host, null);
		host.tap(160, 256);

		// A new activity: the login and the Tweets box come back from what was saved.
		host = openTwitter();
		TwitterScene scene = host.activity.m_pTwitterScene;
		assertLogIn(scene, true);
		assertEquals(1, scene.m_pTweetsCheckButton.getCurrentTileIndex());

		// A new best tweets with the restored token; one equal to the best (28) is no new best.
		save(30, 2);
		host.waitSeconds(0.5);
		save(31, 3);
		host.waitSeconds(0.5);
		assertEquals(Arrays.asList(tweet(30, 2)), Host.server().tweets());

		// Tweets off: no tweet for a new best; the box saves it at once.
		host.tap(160, 256);
		assertFalse(new DataMgr().m_bTweets);
		save(40, 0);
		host.waitSeconds(0.5);
		assertEquals(1, Host.server().tweets().size());

		// Log out: shown at once, no tweet with tweets on, forgotten by the next start.
		host.tap(160, 256);
		host.tap(260, 460);
		assertLogIn(scene, false);
		save(50, 0);
		host.waitSeconds(0.5);
		assertEquals(1, Host.server().tweets().size());
		host = openTwitter();
		assertLogIn(host.activity.m_pTwitterScene, false);
	}
}
