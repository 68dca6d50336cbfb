// Stands in for the FreeTunes 4u host: the model of its download table, rows in the order added.
package comfreetunes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadTableModel {

	private final List<DownloadEntry> rows = new ArrayList<DownloadEntry>();

	public synchronized int getRowCount() {
		return rows.size();
	}

	public synchronized DownloadEntry getDownloadEntry(int row) {
		return rows.get(row);
	}

	public synchronized void addDownloadEntries(DownloadEntry[] entries) {
		rows.addAll(Arrays.asList(entries));
	}
}
