/*
 * Loads the page into an uneditable editor pane inside this scroll pane; activated links load into
 * the same pane, and a page that fails to load is replaced by its address and the exception text.
 */
package taltafen.ui.component;

import java.io.IOException;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import taltafen.action.Session;

/**
 * Shows a web page; its links open in the same viewer.
 */
public final class HTMLViewer extends JScrollPane implements HyperlinkListener {

	private final JEditorPane page = new JEditorPane();

	public HTMLViewer(URL url, Session session) {
		page.setEditable(false);
		page.addHyperlinkListener(this);
		setViewportView(page);
		// The name stays the first address even as links are followed.
		setName(String.valueOf(url));
		open(url);
	}

	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			open(e.getURL());
		}
	}

	private void open(URL url) {
		try {
			page.setPage(url);
		} catch (IOException e) {
			page.setText(url + ": " + e);
		}
	}
}
