/*
 * Runs a video search on a background thread and adds one DownloadEntry per result to the
 * application's table model. The constructor encodes the search text and starts the thread; run
 * builds the search URL and executeSearch downloads the result page. The page is split on HTML
 * markers: the duration markers fix how many entries exist, and separate passes then fill in
 * title, rating, preview image, ID, views and uploader. Each later pass stops at the entry count,
 * so extra matches are dropped, and entries with no match keep that field unset. Finally the
 * entries are added to the table, and a message is shown if the row count did not change.
 */
package com.dailymotion;

import comfreetunes.DownloadEntry;
import comfreetunes.FT4uApplication;

import java.awt.Cursor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Observable;
import java.util.Observer;

public class Dailymotion_Searcher implements Observer, Runnable {
	
	/**
	 * Numeric rating parsed from ratingStar during the star-image mapping.
	 */
	private Integer imageRating = 0;
	private String suchText = null;
	private String suchThema = null;
	private Integer pageSeite = null;
	/**
	 * Shared between the rating loop and songRatingToImage: first a digit string, then the star
	 * image file name.
	 */
	private String ratingStar = null;
	
	@Override
	public void run() {
		
		if(suchText != null){
			URL page = null;
		
			try {
				page = new URL("http://www.dailymotion.com/relevance/search/" + suchText + "/" + pageSeite);
				System.out.println(page);
				executeSearch(page);	
			} catch (MalformedURLException e) {
			System.out.println("Bad URL: " + page);
			} 
		}
	}
	
	public Dailymotion_Searcher(String suchText, String suchThema, Integer pageSeite) {
		this.suchText = suchText.replace(" ","%2B");
		this.suchThema = suchThema;
		this.pageSeite = pageSeite;
		// The thread is started last, so all fields are set before run reads them.
		Thread t = new Thread(this);
		t.start();
	}

	private void executeSearch(URL page) {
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
			
			while ((line = data.readLine()) != null)
				buf.append(line + "\n");

			
			String Website = buf.substring(1);
		    String[] TimeStart = Website.split("<div class=\"dmco_text duration\">");
			
			// Splitting on N duration markers gives N+1 pieces, the first being text before any
			// result, so N entries; with no marker the array is empty.
			DownloadEntry entries[] = new DownloadEntry[TimeStart.length -1];
				
			// Time Split START
			
			for (int i = 1; i < TimeStart.length; ++i) {
				String[] timeEnd = TimeStart[i].split("<div class=\"dmco_text language\">");
				// The duration is the text before the language marker with closing div tags
				// removed.
				String runtime = timeEnd[0].replace("</div>", "");
				System.out.println(runtime);
					entries[i -1] = new DownloadEntry();
					entries[i -1].setTime(runtime);
			}
				
			// Time Split Ende
				
				
			// URL Split START
				
			for(int i = 1;i < TimeStart.length; ++i) {
				URL entryUrl = new URL("http://www.musicportal.example");
				entries[i -1].setUrl(entryUrl);
			}		

			// URL Split ENDE
				
				
			// NameSplit START

			String[] nameStart = Website.split("class=\"dmco_image image_border\"");
			String[] nameEnd = null;
			String songName = null;
				
				
			// The bound on entries.length keeps surplus title matches from indexing past the
			// array.
			for (int i = 1; i < nameStart.length && i <= entries.length; ++i) {
					nameEnd = nameStart[i].split("<img src=\"/images/icons/mini_play_hover.png\"");
						
					int startTitle = nameEnd[0].indexOf("title=\"");
					int endTitle = nameEnd[0].indexOf("\" />");
						
					// Takes the text from title=" up to the first closing quote-tag, so
					// `title="Song A" />` yields "Song A".
					songName = nameEnd[0].substring(startTitle,endTitle).replace("title=\"","");
						
					System.out.println(songName);
						
					entries[i -1].setSongName(songName);	
			}


			// NameSplit ENDE
				
				
			// Rating START
				
			String[] RatingStart = Website.split("<div class=\"rating\" style=\"width:");
			String[] RatingEnd = null;
			String songRating = null;
				
			for (int i = 1; i < RatingStart.length && i <= entries.length; i++) {
				RatingEnd = RatingStart[i].split("<div class=\"dmco_counter foreground_50\">");
				// After tags and whitespace are removed, everything from the first non-digit on is
				// cut, leaving a leading digit run such as "45".
				songRating = RatingEnd[0].replace("</div>", "").replace("px;\">", "").replaceAll("\\s","").replaceAll("\\D.*", "");

				// Fewer than two digits become "0"; otherwise only the first two are kept, so
				// "123" becomes "12".
				if(songRating.length() < 2) {
					ratingStar = "0";
				}else{
					ratingStar = songRating.substring(0,2);	
				}
					
				songRatingToImage();
					
				System.out.println(ratingStar);
				
				entries[i -1].setRating(ratingStar);	
			}


			// Rating ENDE
				
				
			// IMG Split START
				
			String[] IMGStart = Website.split("<img src=\"http://ak.static.dailymotion.com/dyn/preview/160x120/");
			String[] IMGEnd = null;
			String IMG = null;
			
			for (int i = 1; i < IMGStart.length && i <= entries.length; ++i) {
				IMGEnd = IMGStart[i].split("class=\"dmco_image image_border\"");

				// The prefix used for splitting is put back in front, and quotes and "alt=" are
				// removed from the rest.
				IMG = "http://ak.static.dailymotion.com/dyn/preview/160x120/" + IMGEnd[0].replace("\"", "").replace("alt=", "");
				System.out.println(IMG);

				entries[i -1].setImageURL(IMG);	
			}


			// IMG Split ENDE
				
				
			// ID Split START
			
			String[] IDStart = Website.split("<a class=\"dmco_simplelink video_title id");
			String[] IDEnd = null;
			String songID = null;
			String songInner = null;
				
			for (int i = 1; i < IDStart.length && i <= entries.length; ++i) {
				IDEnd = IDStart[i].split("<a class=\"dmco_avatar dmpi_user_avatar small\" href=\"/");

				int start = IDEnd[0].indexOf("/video/");
				int end = IDEnd[0].indexOf("title=\"");
				// A result with no "/video/" or no title after it is skipped and keeps no ID.
				if (start < 0 || end < start) {
					continue;
				}

				songInner = IDEnd[0].substring(start, end).replace("/video/", "");

				// At most six characters after "/video/" are kept, then underscores, quotes and
				// whitespace are removed, so "ab_cdefg" becomes "abcde".
				songID = songInner.substring(0, Math.min(6, songInner.length())).replaceAll("[_\"\\s]", "");
					
				System.out.println(songID);
					
				entries[i -1].setSongID(songID);	
			}
				
				
			// ID Split Ende
				
				
			// Hit Split Start
			
			String[] HitStart = Website.split("<div class=\"dmco_html dmpi_video_stats video_stats\"><b>");
			String[] HitEnd = null;
			String songHit = null;
			
			for (int i = 1; i < HitStart.length && i <= entries.length; ++i) {
				HitEnd = HitStart[i].split("<span class=\"optional_stat\">");

				// Span tags, whitespace and the trailing "views" label are removed, leaving only
				// the count text.
				songHit = HitEnd[0].replace("</span>", "").replace("<span class=\"value\">", "").replaceAll("\\s","").replace("</b>views","");
				System.out.println(songHit);
				entries[i -1].setViews(songHit);	
			}
				
				
			// Hit Split Ende
				
				
			// Blacklist Split Start
			
			String[] UpStart = Website.split("class=\"dmco_image light_border\" height=\"40\" width=\"40\" title=\"");
			String[] UpEnd = null;
			String songBlack = null;
			
			for (int i = 1; i < UpStart.length && i <= entries.length; ++i) {
				UpEnd = UpStart[i].split("<div class=\"dmco_user_login\">");

				songBlack = UpEnd[0].replace("</a>","").replace("\" />","");
				System.out.println(songBlack);
				// The uploader name comes from the avatar's title text.
				entries[i -1].setSongBlack(songBlack);	
				// The source is set only in this pass, so entries beyond the uploader matches get
				// no source.
				entries[i -1].setQuelle("Dailymotion");
			}		
			
			
			// Blacklist Split Ende
			
			
			// Download Data to TableModel

			int rowcount = FT4uApplication.getInstance().getTableModel().getRowCount();
			FT4uApplication.getInstance().getTableModel().addDownloadEntries(entries);
			
			FT4uApplication.getInstance().getFreetunesFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			
			if(rowcount == FT4uApplication.getInstance().getTableModel().getRowCount()){
				FT4uApplication.getInstance().getFreetunesFrame().noResultsMessage();
			}
			
		} catch (IOException e) {
			// Download or read failures show the connection message instead of adding entries.
			FT4uApplication.getInstance().getFreetunesFrame().noConnectionMessage();
			System.out.println("IO Error:" + e.getMessage());
		}
	}

	@Override
	public void update(Observable o, Object arg) {

	}
	
	/**
	 * The checks run in ascending order and each later match overwrites the earlier one, so the
	 * highest threshold passed wins: 37 passes 34 but not 39, giving "3_5_star.png", and 50 or
	 * more gives "5_star.png".
	 */
	private void songRatingToImage() {
		imageRating = Integer.valueOf(ratingStar);
		if (imageRating < 9) {
			ratingStar = "0_star.png";
		};
		if (imageRating > 9) {
			ratingStar = "1_star.png";
		};
		if (imageRating > 14) {
			ratingStar = "1_5_star.png";
		};
		if (imageRating > 19) {
			ratingStar = "2_star.png";
		};
		if (imageRating > 24) {
			ratingStar = "2_5_star.png";
		};
		if (imageRating > 29) {
			ratingStar = "3_star.png";
		};
		if (imageRating > 34) {
			ratingStar = "3_5_star.png";
		};
		if (imageRating > 39) {
			ratingStar = "4_star.png";
		};
		if (imageRating > 44) {
			ratingStar = "4_5_star.png";
		};
		if (imageRating > 49) {
			ratingStar = "5_star.png";
		};	
	}
}
