// Stands in for the FreeTunes 4u host: its main frame, with no window; messages go to the console.
package comfreetunes;

import java.awt.Cursor;

public class FreetunesFrame {

	public String message = null;
	private Thread searchThread = null;

	// a search ends by resetting the cursor, or with noConnectionMessage()
	public synchronized void setCursor(Cursor cursor) {
		searchThread = Thread.currentThread();
		notifyAll();
	}

	public void noResultsMessage() {
		show("No results found.");
	}

	public synchronized void noConnectionMessage() {
		show("No connection to the site.");
		searchThread = Thread.currentThread();
		notifyAll();
	}

	private void show(String text) {
		message = text;
		System.out.println(text);
	}

	// waits at most millis for the end of a search and of its thread; false on time-out
	public boolean waitForSearch(long millis) throws InterruptedException {
		Thread search;
		synchronized (this) {
			long end = System.currentTimeMillis() + millis;
			while (searchThread == null && System.currentTimeMillis() < end) {
				wait(Math.max(1, end - System.currentTimeMillis()));
			}
			search = searchThread;
			searchThread = null;
		}
		if (search != null) {
			search.join(millis);
		}
		return search != null;
	}
}
