/*
 * Follows a start from the loading scene to the main menu and then into the high-score scene,
 * checking that touch input moves to the scene being shown.
 */
package com.sybetro.thekingofox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void loadingLeadsToTheMainMenuAndHighScoreOpensTheRankings() {
		Host host = new Host();
		assertEquals("LoadingScene", host.sceneName());
		
		host.waitSeconds(3);
		assertEquals("MainScene", host.sceneName());
		assertTrue(host.activity.m_pMainScene.m_bUseTouchEvent);
		
		// 240,300 is the High Score button; after the switch the main scene stops taking touches.
		host.tap(240, 300);
		host.waitSeconds(1);
		assertEquals("HighScoreScene", host.sceneName());
		assertTrue(GameActivity.s_pHighScoreScene.m_bUseTouchEvent);
		assertFalse(host.activity.m_pMainScene.m_bUseTouchEvent);
	}
}
