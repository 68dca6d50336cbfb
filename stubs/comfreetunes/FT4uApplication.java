// Stands in for the FreeTunes 4u host: the application that loads this module.
package comfreetunes;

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
}
