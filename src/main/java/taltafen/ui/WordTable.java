package taltafen.ui;

import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.event.TableColumnModelEvent;

import taltafen.action.Session;
import taltafen.misc.StringUtils;

/**
 * Transparent table that selects whole rows, never columns, and carries its own popup listener.
 */
public final class WordTable extends JTable {

	private Session session;
	private TablePopupListener popupListener;

	public WordTable(final Session argSession) {
		session = argSession;

		setOpaque(false);
		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false);

		popupListener = new TablePopupListener(this, session);
		addMouseListener(popupListener);
	}

	/**
	 * Refits all columns whenever the column model reports an added column.
	 */
	public void columnAdded(TableColumnModelEvent e) {
		String colString;
		int[] colIndexes;
		colString = session.getResource().getString("ShowColumns");
		colIndexes = StringUtils.splitDefault(colString);

		int intIndexesLen = colIndexes.length;

		// No columns configured yet, nothing to resize.
		if (intIndexesLen == 0) {
			return;
		}

		this.sizeColumnsToFit(-1);
		this.repaint();
	}

	public void columnRemoved(final TableColumnModelEvent e) {
		String colString;
		int[] colIndexes;
		colString = session.getResource().getString("ShowColumns");
		colIndexes = StringUtils.splitDefault(colString);

		int intIndexesLen = colIndexes.length;

		// No columns configured yet, nothing to resize.
		if (intIndexesLen == 0) {
			return;
		}

		this.sizeColumnsToFit(-1);
		this.repaint();
	}

	/**
	* With -2 and saved column widths, applies the saved widths and lets the
	* last column fill the rest of the viewport; otherwise -2 is treated as -1.
	*/
	public void sizeColumnsToFit(int resizingColumn) {
		boolean firstTime = false;

		if ((resizingColumn == -2)
			&& (session.getResource().getString("ColumnsWidth").length() > 0)) {
			firstTime = true;
		}

		if (firstTime) {
			String colWidthString;
			int[] colWidths;

			colWidthString = session.getResource().getString("ColumnsWidth");
			colWidths = StringUtils.splitDefault(colWidthString);

			int totWidth = 0;
			int intWidthsLen = colWidths.length;

			// Every saved width but the last is applied as is. The last column fills the viewport
			// minus 4 pixels. For example, widths 100,150,x in a 500-wide viewport give the last
			// column 246. A viewport not laid out yet keeps the last saved width. The widths are also
			// the preferred ones, which the table's first layout starts from.
			for (int i = 0; i < (intWidthsLen - 1); i++) {
				int nextWidth = colWidths[i];

				this.getColumnModel().getColumn(i).setWidth(nextWidth);
				this.getColumnModel().getColumn(i).setPreferredWidth(nextWidth);

				totWidth += nextWidth;
			}

			if (this.getColumnModel().getColumnCount() > (intWidthsLen - 1)) {
				int offset = 4;
				// Requires the table's direct parent to be a JViewport; otherwise the cast throws.
				JViewport vp = (JViewport) this.getParent();
				int last = vp.getWidth() > 0 ? vp.getExtentSize().width - totWidth - offset
					: colWidths[intWidthsLen - 1];
				this.getColumnModel().getColumn(intWidthsLen - 1).setWidth(last);
				this.getColumnModel().getColumn(intWidthsLen - 1).setPreferredWidth(last);
			}
		} else {
			if (resizingColumn == -2) {
				resizingColumn = -1;
			}

			super.sizeColumnsToFit(resizingColumn);
		}

		super.sizeColumnsToFit(3);
	}

	/**
	 * Detaches the popup listener before removing children.
	 */
	public void removeAll() {
		removeMouseListener(popupListener);
		super.removeAll();
	}

}
