/*
 * Handles popup-trigger mouse events on a word table. It first selects the row under the pointer,
 * then acts on the click count: one click shows the cell's options as a menu, two play the cell's
 * sound, and three show the item's img field as an image. The clicked view column is mapped to a
 * data column through the ShowColumns setting. The popupMenu field keeps the last menu shown, so
 * the next press can hide it.
 */
package taltafen.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import taltafen.action.PlaySoundAction;
import taltafen.action.Session;
import taltafen.data.Item;
import taltafen.misc.KeyValueStore;
import taltafen.misc.StringUtils;

public final class TablePopupListener extends MouseAdapter {

	private JTable table;
	private Session session;
	private JPopupMenu popupMenu = null;

	public TablePopupListener(final JTable argTable, final Session argSession) {
		table = argTable;
		session = argSession;
	}

	/**
	 * A press hides the menu left by the previous trigger before this event is handled.
	 */
	public void mousePressed(final MouseEvent e) {
		if (popupMenu != null) {
			popupMenu.setVisible(false);
			popupMenu = null;
		}
		showPopup(e);
	}


	/**
	 * Press, release and click all go to showPopup because the popup trigger arrives on different
	 * mouse events on different platforms.
	 */
	public void mouseReleased(final MouseEvent e) {
		showPopup(e);
	}

	public void mouseClicked(final MouseEvent e) {
		showPopup(e);
	}

	private void showPopup(final MouseEvent e) {
		if (!e.isPopupTrigger()) {
			return;
		}

		Point pt = e.getPoint();

		// With Ctrl held down, the row is added to the current selection; otherwise it becomes the
		// only selected row.
		if (!e.isControlDown()) {
			table.getSelectionModel().clearSelection();
		}

		table.getSelectionModel().addSelectionInterval(table.rowAtPoint(pt), table.rowAtPoint(pt));

		// Screen coordinates of the click, used to place the popup.
		Point absPt = new Point(table.getLocationOnScreen().x + pt.x,
								table.getLocationOnScreen().y + pt.y);
		Item question = session.getQuestionAt(table.rowAtPoint(pt));

		// Lists each key and value of the cell's options as a menu item; nothing is shown when the
		// cell has no options.
		if (e.isPopupTrigger() && (e.getClickCount() < 2)) {
			popupMenu = new JPopupMenu("Properties");

				popupMenu.setLocation(absPt);

				KeyValueStore options;

				if ((options = question.getOptions(columnIndexAt(pt))) != null) {
					for (Enumeration j = options.keys(); j.hasMoreElements();) {
						String key = (String) j.nextElement();
						popupMenu.add(new JMenuItem(key + ": "
							+ options.getProperty(key)));
					}

					popupMenu.setVisible(true);
				}

			return;
		}


		// A double trigger plays the sound for the clicked cell's data column.
		if (e.isPopupTrigger() && (e.getClickCount() == 2)) {
			PlaySoundAction pa = new PlaySoundAction(session);
			pa.playSound(question, columnIndexAt(pt));

			return;
		}


		if (e.isPopupTrigger() && (e.getClickCount() == 3)) {
			String s = null;

			// Only a non-blank img value is tried, and a value that is not a well-formed URL shows
			// no popup.
			if (((s = question.getField("img")) != null)
				&& (!s.trim().equals(""))) {
				popupMenu = new JPopupMenu("Image");

				popupMenu.setLocation(absPt);

				try {
					URL u = new URL(s);
					ImageIcon ii = new ImageIcon(u);
					popupMenu.add(new JLabel(ii));

					popupMenu.setVisible(true);
				} catch (MalformedURLException eMU) {
					// continue; just don't bring up image
				}
			}

			return;
		}
	}

	/**
	 * Maps a view column to a data column: if ShowColumns splits into 2, 0, 5, a click in view
	 * column 1 yields data column 0.
	 */
	private int columnIndexAt(final java.awt.Point pt) {
		int col = table.columnAtPoint(pt);

		String colString;
		int[] colIndexes;
		colString = session.getResource().getString("ShowColumns");
		colIndexes = StringUtils.splitDefault(colString);

		int colIndex = colIndexes[col];

		return colIndex;
	}
}
