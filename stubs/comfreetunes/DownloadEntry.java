// Stands in for the FreeTunes 4u host: one row of its download table.
package comfreetunes;

import java.net.URL;

public class DownloadEntry {

	public String time, songName, rating, imageURL, songID, views, songBlack, quelle, parameter;
	public URL url;
	public String hqVideoDa;

	public void setTime(String time) {
		this.time = time;
	}

	public void setUrl(URL url) {
		this.url = url;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public void setSongID(String songID) {
		this.songID = songID;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setSongBlack(String songBlack) {
		this.songBlack = songBlack;
	}

	public void setQuelle(String quelle) {
		this.quelle = quelle;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
}
