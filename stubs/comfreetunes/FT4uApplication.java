// Stands in for the FreeTunes 4u host: the application that loads this module.
package comfreetunes;

import com.dailymotion.Dailymotion_Link;
import com.dailymotion.Dailymotion_Searcher;
import com.dailymotion.Version;

import java.util.Arrays;

public class FT4uApplication {

	private static final FT4uApplication instance = new FT4uApplication();
	private final DownloadTableModel tableModel = new DownloadTableModel();
	private final FreetunesFrame freetunesFrame = new FreetunesFrame();

	public static FT4uApplication getInstance() {
		return instance;
	}

	public DownloadTableModel getTableModel() {
		return tableModel;
	}

	public FreetunesFrame getFreetunesFrame() {
		return freetunesFrame;
	}

	// what FreeTunes 4u does with this module: a search for the words, the table's rows, each row's download link
	public static void main(String[] args) throws InterruptedException {
		int words = args.length > 1 && args[args.length - 1].matches("\\d+") ? args.length - 1 : args.length;
		int page = words < args.length ? Integer.parseInt(args[words]) : 1;
		new Dailymotion_Searcher(String.join(" ", Arrays.copyOf(args, words)), "Dailymotion", page);
		if (!instance.freetunesFrame.waitForSearch(30000)) {
			System.out.println("The search did not end in time.");
		}
		for (int row = 0; row < instance.tableModel.getRowCount(); row++) {
			DownloadEntry entry = instance.tableModel.getDownloadEntry(row);
			System.out.println("Row " + row + ": " + String.join(" | ", entry.time, entry.songName, entry.rating, entry.imageURL, entry.songID, entry.views, entry.songBlack, entry.quelle));
		}
		for (int row = 0; row < instance.tableModel.getRowCount(); row++) {
			DownloadEntry entry = instance.tableModel.getDownloadEntry(row);
			new Dailymotion_Link().dmDLcreator(entry.songID, row);
			System.out.println("Row " + row + ": link " + entry.parameter + ", quality " + entry.hqVideoDa);
		}
		System.out.println("Dailymotion module " + new Version().getVersion());
	}
}
