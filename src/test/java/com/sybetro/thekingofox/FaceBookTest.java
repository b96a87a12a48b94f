/*
 * Robolectric tests that work the Facebook scene as a player would, through Host. Host starts the
 * game, taps screen points and reads back the names shown. The "facebook.user" system property
 * picks who signs in and is cleared after each test; Host.server() keeps the ranking submissions
 * and is reset in open. The tests cover log in and log out, the Facebook id saved in DataMgr,
 * submitted scores reaching friends' rows, and paging through friends three at a time.
 */
package com.sybetro.thekingofox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FaceBookTest {
	/**
	 * User 1001's first page: you, then three friends.
	 */
	static final List<String> PAGE_1 = Arrays.asList("Alex Moon", "Bo Kim", "Mia Park", "Leo Cho");
	
	Host host;
	FaceBookScene scene;
	
	@After
	public void clearUser() {
		// Cleared after each test so that a user set in one test does not sign in during the next.
		System.clearProperty("facebook.user");
	}
	
	/** Starts the game as the given Facebook user (null: none) and opens the Facebook scene from the main menu. */
	void open(String user) {
		Host.server().reset();
		if (user != null)
			System.setProperty("facebook.user", user);
		host = new Host();
		// 4.5 s covers loading; (60, 410) is the main menu's Facebook button, and one second
		// covers the 0.6 s fade.
		host.waitSeconds(4.5);
		host.tap(60, 410);
		host.waitSeconds(1);
		assertEquals("FaceBookScene", host.sceneName());
		scene = host.activity.m_pFaceBookScene;
	}
	
	void logInOut() {
		// Log in and log out share the spot at (230, 445), so the same tap toggles between them;
		// the wait lets the scene update.
		host.tap(265, 460);
		host.waitSeconds(0.5);
	}
	
	/** The digits an O or X node shows. */
	static String digits(OXNode node) {
		String text = "";
		// Entities 1 to 3 are read as digits and entity 0 is skipped; only visible digits count,
		// so an X of 7 reads "7".
		for (int i = 1; i <= 3; i++) {
			TiledSprite digit = (TiledSprite) node.getEntity(i);
			if (digit.isVisible())
				text += digit.getCurrentTileIndex();
		}
		return text;
	}
	
	static int stars(FaceBookUser user) {
		int count = 0;
		for (TiledSprite star : user.m_pStar.m_pSpr)
			count += star.isVisible() ? 1 : 0;
		return count;
	}
	
	static void assertPicture(FaceBookUser user) {
		assertTrue(user.isVisible() && user.m_pUserSpr.isVisible() && !user.m_pLoadingText.isVisible());
		// A loaded picture shows, its loading text is hidden, and its region is 50 px wide.
		assertEquals(50, user.m_pTR_User.getWidth());
	}
	
	static void assertCleared(FaceBookUser user) {
		assertFalse(user.isVisible());
		// A cleared user is hidden, has id "0" and no picture sprite.
		assertEquals("0", user.m_strID);
		assertNull(user.m_pUserSpr);
	}
	
	@Test
	public void logInShowsYouAndYourFriendsWithScoresAndPictures() {
		open("1001");
		// Friend 1002's score is sent first, so it shows in that friend's row: O 50 and X 7, a sum
		// of 43, which is two stars.
		GameActivity.s_pAdManager.SendHTTPMessageEncode("http://ranking.example/highscore/TheKingOfOX/ranking?",
				"name=Bo&o=50&x=7&facebookid=1002&serial=s2");
		host.waitSeconds(0.2);
		assertTrue(scene.m_pBg.isVisible() && !scene.m_pBgLogIn.isVisible());
		
		logInOut();
		assertTrue(scene.m_pBgLogIn.isVisible() && !scene.m_pBg.isVisible() && scene.m_pLogOutButton.isVisible());
		assertEquals(PAGE_1, host.texts());
		assertPicture(scene.m_pMyUser);
		assertEquals("1002", scene.m_pFriends[0].m_strID);
		assertEquals("50", digits(scene.m_pFriends[0].m_pONode));
		assertEquals("7", digits(scene.m_pFriends[0].m_pXNode));
		assertEquals(2, stars(scene.m_pFriends[0]));
		for (FaceBookUser friend : scene.m_pFriends)
			assertPicture(friend);
		
		// Your id is saved and goes with the next ranking submission, whose score shows when you come back.
		assertEquals("1001", GameActivity.s_pDataMgr.m_strFaceBookID);
		// A fresh DataMgr also reads 1001, so the id reached storage and not just memory.
		assertEquals("1001", new DataMgr().m_strFaceBookID);
		GameActivity.s_pDataMgr.m_iScoreO.SetInt(40);
		GameActivity.s_pDataMgr.m_iScoreX = 3;
		// The submission carries the saved Facebook id.
		GameActivity.s_pDataMgr.SendRankData("Me");
		host.waitSeconds(0.2);
		List<StubServer.Submission> sent = Host.server().submissions();
		assertEquals("1001", sent.get(sent.size() - 1).facebookId);
		
		// Back fades to the main menu; on return, the saved id signs in again and your row shows
		// the 40 and 3 just sent.
		host.back();
		host.waitSeconds(1);
		assertEquals("MainScene", host.sceneName());
		host.tap(60, 410);
		host.waitSeconds(1);
		assertEquals(PAGE_1, host.texts());
		assertEquals("40", digits(scene.m_pMyUser.m_pONode));
		assertEquals("3", digits(scene.m_pMyUser.m_pXNode));
	}
	
	@Test
	public void logInNeedsAKnownUserAndLogOutResetsTheSavedId() {
		open(null);
		// With no user set, the login fails and the scene stays as it was.
		logInOut();
		assertFalse(scene.m_bLogIn);
		// User 9999 is unknown, so this login also fails and the saved id stays "0".
		System.setProperty("facebook.user", "9999");
		logInOut();
		assertFalse(scene.m_bLogIn);
		assertTrue(scene.m_pBg.isVisible() && scene.m_pLogInButton.isVisible() && !scene.m_pNextButton.isVisible());
		assertTrue(host.texts().isEmpty());
		assertEquals("0", GameActivity.s_pDataMgr.m_strFaceBookID);
		
		System.setProperty("facebook.user", "1001");
		// In then out: the saved id returns to "0" in memory and on file, and every row is
		// cleared.
		logInOut();
		logInOut();
		assertFalse(scene.m_bLogIn);
		assertTrue(scene.m_pBg.isVisible() && !scene.m_pBgLogIn.isVisible() && scene.m_pLogInButton.isVisible());
		assertFalse(scene.m_pLogOutButton.isVisible() || scene.m_pPrevButton.isVisible());
		assertTrue(host.texts().isEmpty());
		assertCleared(scene.m_pMyUser);
		for (FaceBookUser friend : scene.m_pFriends)
			assertCleared(friend);
		assertEquals("0", GameActivity.s_pDataMgr.m_strFaceBookID);
		assertEquals("0", new DataMgr().m_strFaceBookID);
	}
	
	@Test
	public void prevAndNextTurnPagesAndStopAtBothEnds() {
		open("1001");
		logInOut();
		// On page 0, Prev shows tile 2 and does not react, so tapping it leaves page one as it
		// was.
		assertEquals(2, scene.m_pPrevButton.getCurrentTileIndex());
		assertEquals(0, scene.m_pNextButton.getCurrentTileIndex());
		host.tap(29, 311);
		assertEquals(PAGE_1, host.texts());
		
		// Five friends: page 1 shows friends 3 and 4 and clears the third slot; (1 + 1) * 3 = 6 is
		// not below 5, so Next shows tile 2 and a further tap leaves m_iPage at 1.
		host.tap(291, 311);
		host.waitSeconds(0.5);
		assertEquals(Arrays.asList("Alex Moon", "Ivy Han", "Max Seo"), host.texts());
		assertPicture(scene.m_pFriends[1]);
		assertCleared(scene.m_pFriends[2]);
		assertEquals(0, scene.m_pPrevButton.getCurrentTileIndex());
		assertEquals(2, scene.m_pNextButton.getCurrentTileIndex());
		host.tap(291, 311);
		assertEquals(1, scene.m_iPage);
		
		host.tap(29, 311);
		host.waitSeconds(0.5);
		assertEquals(PAGE_1, host.texts());
		assertPicture(scene.m_pFriends[2]);
		assertEquals(2, scene.m_pPrevButton.getCurrentTileIndex());
		
		// A user without friends: every slot empty, neither way turns.
		logInOut();
		System.setProperty("facebook.user", "1007");
		logInOut();
		assertEquals(Arrays.asList("Sam Lone"), host.texts());
		for (FaceBookUser friend : scene.m_pFriends)
			assertCleared(friend);
		// With an empty friend list, 1 * 3 < 0 fails and the page is 0, so both buttons show tile
		// 2.
		assertEquals(2, scene.m_pPrevButton.getCurrentTileIndex());
		assertEquals(2, scene.m_pNextButton.getCurrentTileIndex());
	}
}
