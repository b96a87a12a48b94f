/*
 * Robolectric tests that play the game through Host taps and read GameScene and DataMgr state,
 * some of it from private fields by reflection. They cover a whole round from the start tap
 * through scoring, the time bar, game over, the name dialog, saving and the ranking submission.
 * They also cover the arithmetic on the question cards, star counts and the top-twenty rank list,
 * and the dialog's Ok, Retry and cancel paths. The last test checks pause, the exit button and
 * Back during play.
 */
package com.sybetro.thekingofox;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;
import stubserver.StubServer.Submission;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	Host host;
	GameScene g;
	DataMgr d;

	/**
	 * Reads a field declared in o's own class by name, private ones included; a wrong name fails
	 * the test with an AssertionError.
	 */
	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void open() {
		host = new Host();
		host.waitSeconds(3);
		g = GameActivity.s_pGameScene;
		d = GameActivity.s_pDataMgr;
	}

	boolean playing() {
		return (Boolean) get(g, "m_bNowPlaying");
	}

	float bar() {
		return (Float) get(g, "m_fBarTime");
	}

	void start() {
		host.tap(160, 250);
		// Waits up to 7 s for m_bNowPlaying, long enough for the fade and the count before play.
		assertTrue(host.waitUntil(this::playing, 7));
	}

	/** Answers the front card rightly or wrongly as a player would, by tapping O or X. */
	@SuppressWarnings("unchecked")
	void answer(boolean right, int times) {
		for (int i = 0; i < times; i++) {
			// Only the first card not yet answered is used: O at x 90 when the card is correct, X
			// at x 230 when it is not, and the other way round to answer wrongly.
			for (QuestionNode q : (List<QuestionNode>) get(g, "m_arQuestion"))
				if (!q.m_bAnswer) {
					host.tap(right == q.m_bCorrect ? 90 : 230, 410);
					break;
				}
			host.waitSeconds(0.1);
		}
	}

	/** Leaves the app until the bar is used up (5 s each time), then waits for the game over. */
	void runOut() {
		// Each pause and resume takes 5 s off the bar, so 13 rounds cover up to 65 s; the loop
		// stops early once the bar reaches zero, and the wait covers the game-over run.
		for (int i = 0; i < 13 && bar() > 0; i++)
			host.controller.pause().resume();
		host.waitSeconds(3.2);
	}

	int stars(StarNode star) {
		int n = 0;
		for (Sprite s : star.m_pSpr)
			n += s.isVisible() ? 1 : 0;
		return n;
	}

	/**
	 * O goes through DataEncrypt's SetInt, while X is a plain int.
	 */
	void score(int o, int x) {
		d.m_iScoreO.SetInt(o);
		d.m_iScoreX = x;
	}

	@Test
	public void wholeGameIsPlayedSavedAndSent() {
		Host.server().reset();
		open();
		host.tap(160, 250);
		host.waitSeconds(2);
		// Answered during the count before play, so the answer is not scored and O stays 0.
		answer(true, 1);
		assertEquals(0, d.m_iScoreO.GetInt());
		assertTrue(host.waitUntil(this::playing, 5));
		// The button, "Ready" three times and "Go".
		assertEquals(5, MainMenuTest.soundsPlayed());

		float before = bar();
		answer(false, 1);
		assertEquals(1, d.m_iScoreX);
		// A wrong answer costs 3.2 s of bar, within 0.05 s, and vibrates for 300 ms.
		assertEquals(before - 3.2, bar(), 0.05);
		assertTrue(((Sprite) get(g, "m_pWrongSpr")).isVisible());
		Sprite cut = ((Sprite[]) get(get(g, "m_pTimeBar"), "m_pCutTimeBar"))[0];
		// The piece shows the bar's own pixels, at row 420 of the texture.
		assertTrue(cut.isVisible() && cut.getTextureRegion().getTexturePositionY() == 420);
		assertEquals(300, shadowOf((Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		answer(true, 40);
		assertEquals(40, d.m_iScoreO.GetInt());
		assertTrue(((Sprite) get(g, "m_pRightSpr")).isVisible());
		host.waitSeconds(1);
		assertEquals(3, g.getLayer(2).getEntityCount());
		// A card reads digit, sign, digit, sign, digit, then "=" and an answer that may be
		// negative, e.g. 3+5-2=6.
		assertTrue(host.card(), host.card().matches("\\d[+-]\\d[+-]\\d=-?\\d+"));

		int played = MainMenuTest.soundsPlayed();
		assertTrue(host.waitUntil(() -> !playing(), 60));
		assertTrue(((Sprite) get(get(g, "m_pTimeBar"), "m_pSandClockRed")).isVisible());
		assertTrue(((Sprite) get(g, "m_pSprite_GameOver")).isVisible());
		// A clock beat each half second of the bar's last ten, then the end; the star box adds the star.
		assertEquals(played + 21, MainMenuTest.soundsPlayed());
		host.waitSeconds(3.1);
		assertEquals(played + 22, MainMenuTest.soundsPlayed());
		// No dialog yet: the name dialog waits for a tap after game over.
		assertNull(Host.dialog());
		host.tap(90, 410);
		// A first player sees O:40 X:1 and an empty name field.
		String screen = host.screen();
		assertTrue(screen, screen.contains("text: O:40   X:1\n  field: \n"));

		host.type("Kim & Lee");
		host.press("Ok");
		assertEquals("Kim & Lee", d.m_pDefaultUserName);
		// The rank sum is O minus X: 40 - 1 = 39.
		assertEquals(39, d.m_pArrayRank.get(0).m_iScoreSum);
		assertTrue(new File(host.activity.getFilesDir(), "SaveData.dat").exists());
		Submission sent = Host.server().submissions().get(0);
		// Everything from the country field on is dropped before comparing; the name arrives with
		// its space and & as typed.
		assertEquals("name=Kim & Lee o=40 x=1 facebookid=0 serial=" + Host.DEVICE_ID, sent.toString().replaceAll(" country.*", ""));
		host.waitSeconds(1.5);
		assertEquals("GameScene", host.sceneName());
		host.waitSeconds(1.5);
		assertEquals("MainScene", host.sceneName());
		assertEquals(1, stars(host.activity.m_pMainScene.m_pStar));

		// Destroying and reopening the activity shows that the name, the rank and the star come
		// back from the saved file.
		host.controller.pause().stop().destroy();
		open();
		assertEquals("Kim & Lee", d.m_pDefaultUserName);
		assertEquals(39, d.m_pArrayRank.get(0).m_iScoreSum);
		assertEquals(1, stars(host.activity.m_pMainScene.m_pStar));
	}

	@Test
	public void cardsAreRightOrWrongAndHarderWithTheScore() {
		open();
		QuestionNode q = new QuestionNode();
		// The scores sit on both sides of two limits: above 40 a card has 6 question tiles (a op b
		// op c =) instead of 4 (a op b =), and tile 11 counts as the minus sign.
		for (int score : new int[] { 10, 11, 40, 41 }) {
			boolean minus = false;
			for (int n = 0; n < 300; n++) {
				q.m_iUseQuestionCnt = q.m_iUseAnswerCnt = 0;
				q.MakeQuestion(score);
				assertEquals(score > 40 ? 6 : 4, q.m_iUseQuestionCnt);
				int value = q.m_pQuest[0].getCurrentTileIndex();
				for (int i = 1; i < q.m_iUseQuestionCnt - 1; i += 2) {
					minus |= q.m_pQuest[i].getCurrentTileIndex() == 11;
					value += (q.m_pQuest[i].getCurrentTileIndex() == 11 ? -1 : 1) * q.m_pQuest[i + 1].getCurrentTileIndex();
				}
				int shown = 0, sign = 1;
				for (int i = 0; i < q.m_iUseAnswerCnt; i++) {
					int tile = q.m_pAnswer[i].getCurrentTileIndex();
					if (tile == 11)
						sign = -1;
					else
						shown = shown * 10 + tile;
				}
				// A card counts as correct exactly when the answer shown equals the computed
				// value, e.g. tiles 7, 11, 3 with answer 4 give 7 - 3 = 4.
				assertEquals(q.m_bCorrect, value == sign * shown);
			}
			// Over 300 cards, a minus appears only for scores above 10.
			assertEquals(score > 10, minus);
		}
	}

	@Test
	public void starsScoresAndTheTwentyBestRanks() {
		open();
		// A sum under 35 gives no star, 35 gives one and 40 gives two, up to nine at 79 and ten at
		// 80.
		int[][] stars = { { 34, 0 }, { 35, 1 }, { 40, 2 }, { 79, 9 }, { 80, 10 } };
		for (int[] s : stars)
			assertEquals(s[1], d.GetStarCount(s[0]));
		// 11 - 0 = 11 is added to the ranks but 11 - 1 = 10 is not; 36 - 1 = 35 opens the star box
		// but 35 - 1 = 34 does not.
		score(11, 0);
		assertTrue(d.IsAddScore());
		score(11, 1);
		assertFalse(d.IsAddScore());
		score(36, 1);
		assertTrue(d.IsStarBox());
		score(35, 1);
		assertFalse(d.IsStarBox());

		// % binds to i * 8 first, and 8 and 21 share no factor, so the 21 players get sums 11 to
		// 31 in shuffled order.
		for (int i = 0; i < 21; i++) {
			score(11 + i * 8 % 21, 0);
			d.AddRankData("p" + i);
		}
		score(46, 2);
		d.AddRankData("best");
		assertEquals(20, d.m_pArrayRank.size());
		assertEquals(44, d.m_pArrayRank.get(0).m_iScoreSum);
		assertEquals(13, d.m_pArrayRank.get(19).m_iScoreSum);
		assertFalse(d.IsStarBox());
		// With 44 now at the top, a sum of 44 no longer opens the star box but 45 does.
		score(45, 0);
		assertTrue(d.IsStarBox());
	}

	@Test
	public void emptyNameRetryCloseAndLowScore() {
		Host.server().reset();
		open();
		start();
		// Eleven right answers give a sum of 11, just enough for a dialog; Ok with an empty name
		// adds no rank and leaves the default name empty.
		answer(true, 11);
		runOut();
		host.press("Ok");
		host.waitSeconds(3);
		assertEquals("MainScene", host.sceneName());
		assertEquals(0, d.m_pArrayRank.size());
		assertEquals("", d.m_pDefaultUserName);

		start();
		answer(true, 11);
		runOut();
		host.type("Lee");
		// Retry keeps the typed name as the default and restarts the round with O at 0.
		host.press("Retry");
		host.waitSeconds(0.5);
		assertEquals("GameScene", host.sceneName());
		assertEquals(0, d.m_iScoreO.GetInt());
		assertEquals("Lee", d.m_pDefaultUserName);
		assertTrue(host.waitUntil(this::playing, 7));
		answer(true, 11);
		runOut();
		assertTrue(host.screen().contains("field: Lee\n"));
		// Cancelling the dialog still adds one rank entry and returns to the main menu.
		Host.dialog().cancel();
		host.waitSeconds(1);
		assertEquals("MainScene", host.sceneName());
		assertEquals(1, d.m_pArrayRank.size());

		start();
		// Ten right answers, a sum of 10: no dialog opens and nothing is sent, so the single
		// submission is from the Lee round.
		answer(true, 10);
		runOut();
		assertNull(Host.dialog());
		host.waitSeconds(1);
		assertEquals("MainScene", host.sceneName());
		assertEquals(1, Host.server().submissions().size());
	}

	@Test
	public void pauseExitAndBack() {
		open();
		start();
		float before = bar();
		host.controller.pause().resume();
		// A pause and resume takes exactly 5 s off the bar.
		assertEquals(before - 5, bar(), 0.001);
		// (250, 147) is the in-game exit to the main menu.
		host.tap(250, 147);
		host.waitSeconds(1);
		assertEquals("MainScene", host.sceneName());
		start();
		// Back during play uses ChangeSceneNow, so the main menu is set at once, with no wait.
		host.back();
		assertEquals("MainScene", host.sceneName());
		assertFalse(playing());
	}
}
