// Stands in for www.dailymotion.com: serves its old search and video pages and HQ files from catalogue.txt.
package dailymotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class DailymotionSite implements HttpHandler {

	// id|title|duration|rating width in px|views|uploader|HQ file (size in bytes, none or stream)
	private final List<String[]> videos = new ArrayList<String[]>();

	public DailymotionSite() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("catalogue.txt"), "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			videos.add(line.split("\\|"));
		}
		in.close();
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new DailymotionSite());
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("www.dailymotion.com replacement on localhost:" + server.getAddress().getPort());
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String page = null;
		String[] video = find(path[path.length - 1].replace(".h264", ""));
		if (path.length == 5 && path[2].equals("search")) {
			page = searchPage(path[3], Integer.parseInt(path[4]));
		} else if (path.length == 4 && path[2].equals("video") && video == null) {
			// a video that is gone: a page with no player
			page = "<html><body>This video has been removed.</body></html>\n";
		} else if (path.length == 4 && path[2].equals("video")) {
			String flv = "/get/" + (videos.indexOf(video) + 1) + "/320x240/flv/" + video[0] + ".flv?key=" + Integer.toHexString(video[0].hashCode());
			page = "<html><head><script>\nvar so = new SWFObject(\"/swf/player\");\n"
					+ "so.addVariable(\"video\", \"" + URLEncoder.encode(flv, "UTF-8") + "%40%40spark\");\n"
					+ "so.addVariable(\"instream\", \"false\");\n</script></head><body>" + video[1] + "</body></html>\n";
		} else if (path.length == 6 && path[4].equals("h264") && video != null && !video[6].equals("none")) {
			// the HQ file: streamed with no length, or of the catalogue's size
			boolean stream = video[6].equals("stream");
			// The file is all zero bytes, 1024 of them when streamed, whereas the real site serves
			// the video's actual content; only the length comes from the catalogue.
			byte[] file = new byte[stream ? 1024 : Integer.parseInt(video[6])];
			exchange.sendResponseHeaders(200, stream ? 0 : file.length);
			exchange.getResponseBody().write(file);
			exchange.close();
			return;
		}
		// the site's error page is some hundred bytes long
		byte[] body = (page != null ? page : String.format("%-400s%n", "<html><body><h1>404 Not Found</h1></body></html>")).getBytes("UTF-8");
		exchange.sendResponseHeaders(page != null ? 200 : 404, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private String[] find(String id) {
		for (String[] video : videos) {
			if (video[0].equals(id)) {
				return video;
			}
		}
		return null;
	}

	// the videos whose title holds every word, 4 to a page
	private String searchPage(String words, int page) {
		StringBuilder html = new StringBuilder("<html><body>\n");
		int found = 0;
		for (String[] video : videos) {
			boolean hit = !words.isEmpty();
			for (String word : words.toLowerCase().split("\\+")) {
				hit = hit && video[1].toLowerCase().contains(word);
			}
			if (hit && found++ / 4 == page - 1) {
				html.append(String.format("<div class=\"dmco_text duration\">%3$s</div><div class=\"dmco_text language\">en</div>\n"
						+ "<img src=\"http://ak.static.dailymotion.com/dyn/preview/160x120/%1$s.jpg\"class=\"dmco_image image_border\" title=\"%2$s\" />\n"
						+ "<img src=\"/images/icons/mini_play_hover.png\" />\n"
						+ "<a class=\"dmco_simplelink video_title id_%1$s\" href=\"/video/%1$s_%7$s\" title=\"%2$s\">%2$s</a>\n"
						+ "<a class=\"dmco_avatar dmpi_user_avatar small\" href=\"/%6$s\"><img src=\"/avatar/%6$s.jpg\" class=\"dmco_image light_border\" height=\"40\" width=\"40\" title=\"%6$s\" /></a><div class=\"dmco_user_login\">%6$s</div>\n"
						+ "<div class=\"rating\" style=\"width:%4$spx;\"></div><div class=\"dmco_counter foreground_50\">1</div>\n"
						+ "<div class=\"dmco_html dmpi_video_stats video_stats\"><b><span class=\"value\">%5$s</span></b> views<span class=\"optional_stat\"></span></div>\n",
						video[0], video[1], video[2], video[3], video[4], video[5], video[1].toLowerCase().replace(' ', '-')));
			}
		}
		return html.append("</body></html>\n").toString();
	}
}
