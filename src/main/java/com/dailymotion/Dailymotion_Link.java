/*
 * Builds a download link for the video of one table row and stores it in that row's DownloadEntry.
 * dmDLcreator fetches the video page for the song ID, cuts out the video variable, decodes it into
 * an FLV link and then calls checkURL. checkURL probes a higher-quality variant of that link and,
 * depending on the reported length, writes either the FLV link or the probed link, plus a format
 * tag, into the entry at selRow. The fields are set by dmDLcreator and read by checkURL, so
 * checkURL only makes sense after them. Any IOException is printed, and the entry is then left as
 * it was.
 */
package com.dailymotion;

import comfreetunes.DownloadEntry;
import comfreetunes.FT4uApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class Dailymotion_Link {

	private String downloadLink = null;
	private String downloadLinkFLV = null;
	private int selRow = 0;

	 // über dieses Objekt wird der Link zum Video erzeugt
	public void dmDLcreator(String songID, int row) {
		selRow = row;

		// Whitespace and underscores are removed from the ID, so "x1_ab c" becomes "x1abc".
		String ID = songID.replaceAll("\\s", "").replaceAll("_", "");

		URL page = null;

		try {
			page = new URL("http://www.dailymotion.com/relevance/video/" + ID);
		} catch (MalformedURLException e) {
			System.out.println("Bad URL: " + page);

		}

		URLConnection conn = null;
		StringBuffer buf = new StringBuffer();
		try {
			conn = page.openConnection();
			conn.connect();
			System.out.println("Verbindung geöffnet ...");
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			BufferedReader data = new BufferedReader(in);

			System.out.println("lese Daten ...");
			String line;

			while ((line = data.readLine()) != null) {
				buf.append(line + "\n");
			}

			int startVideo = buf.indexOf(".addVariable(\"video\"");
			int endVideo = buf.indexOf(".addVariable(\"instream");
			// A missing video marker, or an instream marker that comes before it, throws; the
			// catch below then skips checkURL.
			if (startVideo < 0 || endVideo < startVideo) {
				throw new IOException("kein Video auf der Seite");
			}

			String gefundenT = buf.substring(startVideo, endVideo);

			int startID = gefundenT.indexOf("video");
			int endID = gefundenT.indexOf("spark");
			// If "spark" is absent, endID is -1 and the check throws.
			if (endID < startID) {
				throw new IOException("kein Video-Link auf der Seite");
			}

			// Decodes the escaped slash, question mark and equals sign, then strips commas,
			// whitespace, quotes, "%40%40" and the "video/" prefix to leave a path relative to the
			// site root.
			String gefundenDaily = gefundenT
					.substring(startID, endID)
					.replace("%2F", "/")
					.replace("%3F", "?")
					.replace("%3D", "=")
					.replace(",", "")
					.replaceAll("\\s", "")
					.replace("\"", "")
					.replace("%40%40", "")
					.replace("video/", "");

			System.out.println(gefundenDaily);

			downloadLinkFLV = "http://www.dailymotion.com/" + gefundenDaily;

			downloadLink = downloadLinkFLV;

			checkURL();
		} catch (IOException e) {
			System.out.println("IO Error:" + e.getMessage());
		}
	}

	private void checkURL() throws IOException {
		// Swaps the FLV size and format parts for the h264 ones; if neither part occurs, the
		// probed URL is the FLV link itself.
		URL download = new URL(downloadLinkFLV.replace("320x240/flv/", "512x384/h264/").replace(".flv?key", ".h264?key"));
		HttpURLConnection connection = (HttpURLConnection) download.openConnection();
		connection.connect();
		int contentLength = connection.getContentLength();
		System.out.println(contentLength);

		// Überprüfen, ob die Verbindung OK ist
		if (connection.getResponseCode() / 100 != 2) {
			// kein HQ-Video: wie eine kurze Antwort, der FLV-Link bleibt
			contentLength = 1;
		}

		// An unknown length (-1) or zero keeps the FLV link and leaves hqVideoDa unchanged.
		if (contentLength < 1) {
			// Größe kann nicht bestimmt werden
			DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(selRow);
			entry.setParameter(downloadLink);

		} else if (contentLength < 300) {
			// Lengths 1 to 299 are treated as no HQ video, and a non-2xx response was forced to 1
			// above so it lands here too.
			DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(selRow);
			entry.setParameter(downloadLink);
			entry.hqVideoDa = "FLV";
			
		} else {
			// Only a length of 300 or more switches the entry to the probed h264 link.
			DownloadEntry entry = FT4uApplication.getInstance().getTableModel().getDownloadEntry(selRow);
			downloadLink = download.toString();
			entry.setParameter(downloadLink);
			entry.hqVideoDa = "MP4";
		}
		
		// Runs after every branch once the entry has been updated.
		FT4uApplication.getInstance().getFreetunesFrame().noResultsMessage();
	}
}
