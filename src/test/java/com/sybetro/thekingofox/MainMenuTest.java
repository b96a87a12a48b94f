/*
 * Checks the main menu's sound, Del, more-games and options-menu controls, and that a press
 * sliding off a button does nothing. Sound and vibration choices and cleared scores must survive a
 * restart. Each test starts a fresh host through menu(). Settings are read back both from the live
 * data manager and from a newly built DataMgr, which loads what was saved.
 */
package com.sybetro.thekingofox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.TextView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/** Starts the game and waits out the loading and the menu's entry animation. */
	static Host menu() {
		Host host = new Host();
		host.waitSeconds(4.3);
		assertEquals("MainScene", host.sceneName());
		return host;
	}
	
	static int soundsPlayed() {
		// Reads the private playedSounds list from Robolectric's shadow of the engine's SoundPool,
		// so the count covers every play call made through it; getSoundManager throws if the
		// engine was built without sound.
		return ReflectionHelpers.<List<?>>getField(shadowOf(GameActivity.s_pGameActivity.getEngine().getSoundManager().getSoundPool()), "playedSounds").size();
	}
	
	/** The x of the answer button (O 90, X 230) that is wrong for a card such as "3+4=7". */
	static int WrongAnswerX(String strCard) {
		int iSum = 0;
		// Sums the signed terms left of the equals sign. For "5-2=4" the terms are 5 and -2,
		// summing to 3, which differs from 4, so the card is false and O at 90 is the wrong
		// answer. For "3+4=7" the sum matches, so X at 230 is wrong.
		Matcher term = Pattern.compile("[+-]?\\d+").matcher(strCard.split("=")[0]);
		while (term.find())
			iSum += Integer.parseInt(term.group());
		return iSum == Integer.parseInt(strCard.split("=")[1]) ? 230 : 90;
	}
	
	@Test
	public void soundOffIsKeptAcrossStartsAndDelClearsOnlyOnOk() {
		Host host = menu();
		DataMgr data = GameActivity.s_pDataMgr;
		data.m_iScoreO.SetInt(40);
		data.m_iScoreX = 2;
		data.AddRankData("Kim");
		
		// 80,303 is the sound button; sound stays off through the restart, so neither engine's
		// pool plays anything in this test.
		host.tap(80, 303);
		assertFalse(data.m_bSound);
		assertEquals("off", host.soundButton());
		assertEquals(0, soundsPlayed());
		
		// Back finishes the activity; the next menu() builds a new one that must load the saved
		// sound setting and score.
		host.back();
		assertTrue(host.activity.isFinishing());
		
		host = menu();
		MainScene main = host.activity.m_pMainScene;
		assertFalse(GameActivity.s_pDataMgr.m_bSound);
		assertEquals("off", host.soundButton());
		assertEquals(1, GameActivity.s_pDataMgr.m_pArrayRank.size());
		assertTrue(main.m_pStar.m_pSpr[0].isVisible());
		
		host.tap(287, 458);
		TextView text = Host.dialog().findViewById(R.id.text_clear);
		assertEquals("Local high scores will be cleared.\nAre you sure?", text.getText().toString());
		host.press("Cancel");
		assertEquals(1, GameActivity.s_pDataMgr.m_pArrayRank.size());
		
		host.tap(287, 458);
		host.press("Ok");
		assertTrue(GameActivity.s_pDataMgr.m_pArrayRank.isEmpty());
		// A fresh DataMgr reads the stored scores, so this shows the clear was saved and not only
		// made in memory.
		assertTrue(new DataMgr().m_pArrayRank.isEmpty());
		assertFalse(main.m_pStar.m_pSpr[0].isVisible());
		assertEquals(0, soundsPlayed());
	}
	
	@Test
	public void pressSlidingOffActsOnNothingAndMoreGamesOpensTheStore() {
		Host host = menu();
		// Down on the play button and up on the sound button: neither acts.
		host.touch(MotionEvent.ACTION_DOWN, 162, 252);
		host.waitSeconds(0.05);
		host.touch(MotionEvent.ACTION_UP, 80, 303);
		host.waitSeconds(1);
		assertEquals("MainScene", host.sceneName());
		assertTrue(GameActivity.s_pDataMgr.m_bSound);
		assertEquals("on", host.soundButton());
		assertNull(Host.dialog());
		
		host.touch(MotionEvent.ACTION_DOWN, 287, 458);
		host.waitSeconds(0.05);
		host.touch(MotionEvent.ACTION_UP, 160, 100);
		// A separate press elsewhere followed by a release on Del also opens nothing, so a button
		// needs both down and up on itself.
		host.touch(MotionEvent.ACTION_DOWN, 160, 100);
		host.touch(MotionEvent.ACTION_UP, 287, 458);
		host.waitSeconds(0.1);
		assertNull(Host.dialog());
		
		host.tap(55, 458);
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=ExampleDeveloper", intent.getDataString());
	}
	
	@Test
	public void optionsMenuTogglesAreSavedAndVibrationOffKeepsAWrongAnswerStill() {
		Host host = menu();
		assertTrue(host.menu("Sound"));
		assertTrue(host.menu("Vibration"));
		assertEquals("off", host.soundButton());
		DataMgr saved = new DataMgr();
		assertFalse(saved.m_bSound);
		assertFalse(saved.m_bVibration);
		
		host.tap(162, 252);
		// Each poll answers wrong while a card is shown and no X is counted yet, until one X is
		// recorded or the limit of 8 runs out.
		assertTrue(host.waitUntil(() -> {
			if (host.card() != null && GameActivity.s_pDataMgr.m_iScoreX == 0)
				host.tap(WrongAnswerX(host.card()), 415);
			return GameActivity.s_pDataMgr.m_iScoreX > 0;
		}, 8));
		assertEquals(1, GameActivity.s_pDataMgr.m_iScoreX);
		assertEquals(0, GameActivity.s_pDataMgr.m_iScoreO.GetInt());
		// With vibration off, the wrong answer ran the vibrator for 0 ms.
		assertEquals(0, shadowOf((Vibrator) host.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		
		assertTrue(host.menu("Vibration"));
		assertTrue(new DataMgr().m_bVibration);
	}
}
