/*
 * Drives the high-score screen end to end under Robolectric. Scores are posted to the test ranking
 * server through the game's own HTTP sender. Taps then switch between the local, world, country
 * and today lists and page through them, and each result is read back from the host as text rows.
 * The helpers share the host field set by open, so open must run before tap, submit or
 * highlighted. Tests that post scores reset the server first, so its submissions, countries and
 * log start empty.
 */
package com.sybetro.thekingofox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import android.os.Looper;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class HighScoreTest {
	Host host;

	/**
	 * Posts one score and blocks until the server has stored it, so later submissions and the list
	 * the server builds come in a known order. The expected count is taken before sending: with
	 * three earlier submissions it waits for four, within the limit of 5.
	 */
	void submit(String name, int o, int x, String serial) {
		int n = Host.server().submissions().size() + 1;
		GameActivity.s_pAdManager.SendHTTPMessageEncode("http://ranking.example/highscore/TheKingOfOX/ranking?",
				"name=" + name + "&o=" + o + "&x=" + x + "&facebookid=0&serial=" + serial);
		assertTrue(host.waitUntil(() -> Host.server().submissions().size() == n, 5));
	}

	void open() {
		// Starting a host launches the game, and three seconds take it from the loading scene to
		// the main menu, as StartTest also checks.
		host = new Host();
		host.waitSeconds(3);
	}

	void tap(float x, float y) {
		host.tap(x, y);
		// Each tap waits 1.5 s so the screen has settled before the next assertion reads it.
		host.waitSeconds(1.5);
	}

	boolean highlighted() {
		RankWorldLayer layer = GameActivity.s_pHighScoreScene.m_pRankWorldLayer;
		// The own-rank marker counts as shown only when it is visible and its y is at least 79; in
		// the first test it sits at 96 beside rank 2.
		return layer.m_pMyRankingSpr.isVisible() && layer.m_pMyRankingSpr.getY() >= 79;
	}

	@Test
	public void worldShowsTheServersListAndTheOwnRowThenBackGoesToTheMainMenu() {
		Host.server().reset();
		open();
		submit("Bob", 40, 5, "s1");
		// Only this entry carries the device's serial, so it is the player's own rank, 2.
		submit("Alice", 32, 4, Host.DEVICE_ID);
		submit("Carol", 25, 4, "s2");
		// 240,300 opens the high-score scene from the main menu.
		tap(240, 300);
		// 130,447 is the world tab.
		tap(130, 447);
		// The world list ends with a repeat of the player's own row, here rank 2, after the three
		// ranked entries.
		assertEquals(List.of("1 KR Bob 40 5", "2 KR Alice 32 4", "3 KR Carol 25 4", "2 KR Alice 32 4"), host.rows());
		assertTrue(highlighted());
		assertEquals(96, GameActivity.s_pHighScoreScene.m_pRankWorldLayer.m_pMyRankingSpr.getY(), 0);
		// The tap at the far left of the tab bar is back.
		tap(2, 447);
		assertEquals("MainScene", host.sceneName());
	}

	@Test
	public void tabsPageThroughThreePagesAndMarkTheOwnRankOnItsPage() {
		Host.server().reset();
		open();
		// The 25 DE entries score 50 to 74, all above the KR ones, which pushes the player's 44
		// down to rank 27.
		Host.server().setCountry("DE");
		for (int i = 0; i < 25; i++)
			submit("U" + i, 50 + i, 0, "s" + i);
		Host.server().setCountry("KR");
		submit("K", 49, 0, "k");
		submit("Me", 44, 2, Host.DEVICE_ID);
		// A local entry goes straight into the in-memory list, so the local tab has one known row
		// at the end.
		DataMgr.RankData local = GameActivity.s_pDataMgr.new RankData();
		local.m_pName = "Loc";
		local.m_iScoreO = 12;
		GameActivity.s_pDataMgr.m_pArrayRank.add(local);
		tap(240, 300);
		RankWorldLayer layer = GameActivity.s_pHighScoreScene.m_pRankWorldLayer;

		// World: own rank 27 is past the first page, so no page marks it; the own row shows it.
		tap(130, 447);
		List<String> rows = host.rows();
		// 20 ranked rows plus the own row make 21, so a page holds 20 entries.
		assertEquals(21, rows.size());
		assertEquals("1 DE U24 74 0", rows.get(0));
		assertEquals("27 KR Me 44 2", rows.get(20));
		// A tap on the list at 160,200 moves to the next page: ranks 21 to 27, then the own row.
		tap(160, 200);
		assertEquals(List.of("21 DE U4 54 0", "22 DE U3 53 0", "23 DE U2 52 0", "24 DE U1 51 0", "25 DE U0 50 0",
				"26 KR K 49 0", "27 KR Me 44 2", "27 KR Me 44 2"), host.rows());
		assertFalse(highlighted());
		tap(160, 200);
		// Page 2 has no entries left, only the own row; the next tap wraps to page 0.
		assertEquals(List.of("27 KR Me 44 2"), host.rows());
		tap(160, 200);
		assertEquals(rows, host.rows());
		assertFalse(highlighted());

		// Country: the requester's country only; own rank 2 is marked on page 0 alone.
		tap(188, 447);
		// Only K and Me are from KR, so the country list ranks them 1 and 2.
		assertEquals(List.of("1 KR K 49 0", "2 KR Me 44 2", "2 KR Me 44 2"), host.rows());
		assertTrue(highlighted());
		tap(160, 200);
		assertEquals(List.of("2 KR Me 44 2"), host.rows());
		assertFalse(highlighted());
		// The tab already shown does nothing: no reload, the page stays.
		tap(188, 447);
		assertEquals(1, layer.m_iPage);
		assertEquals(List.of("2 KR Me 44 2"), host.rows());
		// Two more taps go to page 2 and then wrap to page 0, where rank 2 is marked again.
		tap(160, 200);
		tap(160, 200);
		assertTrue(highlighted());

		tap(255, 447);
		assertEquals(rows, host.rows());
		// The today tab returns the same 27 entries, and the server log confirms it was asked with
		// the device serial.
		assertTrue(Host.server().log().contains("today ranking for serial=" + Host.DEVICE_ID + ": 27 entries, own rank 27"));

		// Local returns to the local list; a tap there no longer pages.
		tap(74, 447);
		tap(160, 200);
		assertFalse(layer.isVisible());
		assertEquals(List.of("1 Loc 12 0"), host.rows());
	}

	@Test
	public void localListShowsTheGamesInOrderWithStarsAndNoneAfterDel() {
		open();
		DataMgr data = GameActivity.s_pDataMgr;
		// The scores are stored out of order; the list shows them by O score, highest first.
		int[] scores = { 41, 60, 50 };
		for (int i = 0; i < scores.length; i++) {
			data.m_iScoreO.SetInt(scores[i]);
			data.m_iScoreX = 1;
			data.AddRankData("P" + i);
		}
		tap(240, 300);
		assertEquals(List.of("1 P1 60 1", "2 P2 50 1", "3 P0 41 1"), host.rows());
		// Stars from O - X: 59 gives five, 40 gives two.
		StarNode first = (StarNode) GameActivity.s_pHighScoreScene.m_pRankData[0].getEntity(6);
		StarNode last = (StarNode) GameActivity.s_pHighScoreScene.m_pRankData[2].getEntity(6);
		// Entity 6 of each row is its star node. Sprite 4 visible means five stars; sprite 1
		// visible with sprite 2 hidden means two.
		assertTrue(first.m_pSpr[4].isVisible() && last.m_pSpr[1].isVisible() && !last.m_pSpr[2].isVisible());
		tap(2, 447);
		// 287,458 is the Del button; Ok clears the local scores, so the reopened list is empty.
		host.tap(287, 458);
		host.press("Ok");
		tap(240, 300);
		assertEquals(List.of(), host.rows());
	}

	@Test
	public void aServerDownABrokenListOrAnErrorLeavesTheRowsEmptyAndAWaitDoesNotStopTheGame() throws Exception {
		Host.server().reset();
		// The current proxy port is kept so that the finally block can restore it.
		String port = System.getProperty("http.proxyPort");
		int closed;
		// Opening and closing a socket on port 0 yields a port with nothing listening on it
		// afterwards, so connections there fail.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		// Held until the test releases it, so the world request can be kept waiting.
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> {
			// A two-entry list whose second score is not a number. The world path drops that entry
			// once released, and the today path answers with status 500.
			String list = "<ranking><r><n>A</n><t>KR</t><so>3</so><sx>1</sx></r><r><n>B</n><t>KR</t><so>x</so><sx>1</sx></r></ranking>";
			if (exchange.getRequestURI().getPath().contains("world")) {
				// A slow server: the world list comes when the test lets it.
				try {
					answer.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				list = list.replaceAll("<r><n>B.*</r>", "");
			}
			byte[] body = list.getBytes();
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().contains("today") ? 500 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		broken.start();
		try {
			open();
			submit("Me", 40, 5, Host.DEVICE_ID);
			tap(240, 300);
			RankWorldLayer layer = GameActivity.s_pHighScoreScene.m_pRankWorldLayer;
			// Plain Java HTTP connections honour the http.proxyPort property, so changing it
			// points the next load at the dead port or at the broken server.
			System.setProperty("http.proxyPort", String.valueOf(closed));
			tap(130, 447);
			assertFalse(layer.m_pLoadingSpr.isVisible());
			assertTrue(layer.m_bEndParsing);
			assertEquals(List.of(), host.rows());
			System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
			tap(188, 447);
			assertFalse(layer.m_pLoadingSpr.isVisible());
			assertTrue(layer.m_bEndParsing);
			// The entry parsed before the broken score stays in the list, but no page is drawn.
			assertEquals(1, layer.m_pWorldRankData.size());
			assertEquals(List.of(), host.rows());
			// An error answer ends the loading too.
			tap(255, 447);
			assertFalse(layer.m_pLoadingSpr.isVisible());
			assertTrue(layer.m_bEndParsing);
			assertEquals(List.of(), host.rows());

			// While the slow server has not answered, the engine runs on and the loading shows.
			host.tap(130, 447);
			long before = System.currentTimeMillis();
			// 14 idles of 50 ms advance the main looper by 700 ms. Finishing in under 3 s of real
			// time shows that no tick blocked on the pending request, and the background sprite
			// has reached x 6.
			for (int i = 0; i < 14; i++)
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			assertTrue(System.currentTimeMillis() - before < 3000);
			assertEquals(6, layer.m_pBgSpr.getX(), 0);
			assertTrue(layer.m_pLoadingSpr.isVisible() && !layer.m_bEndParsing);
			answer.countDown();
			host.waitSeconds(0.5);
			// Neither entry has the device's serial, so no own row follows.
			assertEquals(List.of("1 KR A 3 1"), host.rows());

			System.setProperty("http.proxyPort", port);
			tap(255, 447);
			// Back on the ranking server, the one entry is the player's, so it shows as rank 1 and
			// again as the own row.
			assertEquals(List.of("1 KR Me 40 5", "1 KR Me 40 5"), host.rows());
			tap(74, 447);
			assertTrue(GameActivity.s_pHighScoreScene.m_pRankLocalLayer.IsIn());
		} finally {
			// Releasing the latch again frees the server thread if an assertion failed while it
			// waited; the proxy port is restored for later tests.
			answer.countDown();
			System.setProperty("http.proxyPort", port);
			broken.stop(0);
		}
	}
}
