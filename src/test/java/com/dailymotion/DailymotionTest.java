/*
 * Runs the Dailymotion module's search and download-link code against a local HTTP server from
 * DailymotionSite, which gets every request because the http.proxy properties point at it. The
 * host application, its frame and its table model are static singletons, so the rows that all
 * tests add build up in one table. For that reason search() records the row count first and
 * returns only the rows added after it. Each test starts a search or a link lookup, waits for it
 * through the frame, and then checks the table rows, the frame's message, or the link and quality
 * set on a row.
 */
package com.dailymotion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import comfreetunes.DownloadEntry;
import comfreetunes.FT4uApplication;
import comfreetunes.FreetunesFrame;
import dailymotion.DailymotionSite;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DailymotionTest {

	/**
	 * Both of these are shared by every test, and table rows stay in place from one test to the
	 * next.
	 */
	private static final FT4uApplication host = FT4uApplication.getInstance();
	private static final FreetunesFrame frame = host.getFreetunesFrame();
	private static HttpServer site;

	@BeforeAll
	static void startSite() throws Exception {
		// Port 0 lets the system choose a free port, and the port actually bound is read back from
		// getAddress().
		site = DailymotionSite.start(0);
		// Java's HTTP client sends plain-http requests through these proxy properties, so the
		// module's requests reach the local server.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "" + site.getAddress().getPort());
	}

	@AfterAll
	static void stopSite() {
		site.stop(0);
	}

	// a search as the host starts it; returns the rows it added
	private static List<DownloadEntry> search(String text) throws InterruptedException {
		// Rows added by earlier tests are still in the table, so only rows from this index onward
		// belong to this search.
		int first = host.getTableModel().getRowCount();
		// This is cleared so that a message left by an earlier test is not read as one from this
		// search.
		frame.message = null;
		new Dailymotion_Searcher(text, "Dailymotion", 1);
		// This returns true once the search thread resets the cursor or reports no connection. It
		// then also joins that thread, so all of its rows are in the table before the loop reads
		// them.
		assertTrue(frame.waitForSearch(10000));
		List<DownloadEntry> rows = new ArrayList<DownloadEntry>();
		for (int row = first; row < host.getTableModel().getRowCount(); row++) {
			rows.add(host.getTableModel().getDownloadEntry(row));
		}
		return rows;
	}

	@Test
	void searchAddsOneRowPerVideo() throws Exception {
		List<String> rows = new ArrayList<String>();
		for (DownloadEntry e : search("blue")) {
			rows.add(String.join("|", e.time, e.songName, e.rating, e.imageURL, e.songID, e.views, e.songBlack, e.quelle));
		}
		String image = "http://ak.static.dailymotion.com/dyn/preview/160x120/";
		// The rows come in catalogue order. The rating column holds the star image that the module
		// derives from the width of the page's rating div.
		assertEquals(List.of("03:25|Blue Song|0_star.png|" + image + "x1ab2c.jpg|x1ab2c|1,234|alice|Dailymotion",
				"04:10|Blue Moon Live|3_5_star.png|" + image + "x3cd4.jpg|x3cd4|56,789|bob|Dailymotion",
				"02:58|Deep Blue Sea|5_star.png|" + image + "x5ef6g.jpg|x5ef6g|321|carol|Dailymotion"), rows);
		assertEquals(null, frame.message);
	}

	@Test
	void emptySearchShowsNoResults() throws Exception {
		// searchPage counts no hits when the words are empty, so no rows are added and the frame
		// shows its no-results message.
		assertEquals(0, search("").size());
		assertEquals("No results found.", frame.message);
	}

	@Test
	void unreachableSiteShowsNoConnection() throws Exception {
		// This port was just released, so connections to it are refused unless something else
		// binds it in the meantime.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		try {
			assertEquals(0, search("blue").size());
			assertEquals("No connection to the site.", frame.message);
		} finally {
			// Restoring the port in finally lets later tests reach the site even if an assertion
			// above fails.
			System.setProperty("http.proxyPort", "" + site.getAddress().getPort());
		}
	}

	@Test
	void downloadLinkProbesTheHqVersion() throws Exception {
		List<DownloadEntry> rows = search("blue");
		// This search's rows are the last rows.size() rows in the table, so first is the table
		// index of rows.get(0).
		int first = host.getTableModel().getRowCount() - rows.size();
		String get = "http://www.dailymotion.com/get/";
		// The number after /get/ is the video's catalogue position plus one. Which kind of link
		// and quality each row ends with depends on the HQ file the site serves for that video.
		String[] expected = {get + "1/512x384/h264/x1ab2c.h264?key=K MP4", get + "2/320x240/flv/x3cd4.flv?key=K FLV", get + "3/320x240/flv/x5ef6g.flv?key=K null"};
		for (int i = 0; i < expected.length; i++) {
			DownloadEntry entry = rows.get(i);
			// The row index addresses the same DownloadEntry object as rows.get(i), so the changes
			// are visible through entry.
			new Dailymotion_Link().dmDLcreator(entry.songID, first + i);
			// The site builds the key from the hex hashCode of the id, so the test masks it before
			// comparing.
			assertEquals(expected[i], entry.parameter.replaceAll("key=\\w+", "key=K") + " " + entry.hqVideoDa);
		}
		// a video that is gone leaves its row as it was
		String link = rows.get(0).parameter;
		// This id is not in the catalogue, so the site returns its removed-video page, which has
		// no player.
		new Dailymotion_Link().dmDLcreator("x0gone", first);
		assertEquals(link, rows.get(0).parameter);
	}

	@Test
	void versionIsTheModules() {
		assertEquals("1.2.0.1", new Version().getVersion());
	}
}
