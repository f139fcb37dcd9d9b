/*
 * Searches the main table cell by cell for a text pattern, selects the first match and remembers
 * its position so that the next call continues after it. A new pattern comes from the text field
 * on Enter, or on each key release when progressive search is on, and the SearchFromLeft2Right
 * setting chooses between walking down columns and walking along rows. Recent patterns are kept in
 * a popup menu shown on a popup trigger. Scrolling happens at once, while the selection is posted
 * to the event queue, and in filter mode the whole search is handed to a ColumnOrderUpdater there.
 */
package taltafen.action;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Selects the next occurrence of a pattern in the JTables.
 */

public final class FindNextAction extends SessionAction implements KeyListener, MouseListener {

    /**
     * Search history, newest first and at most ten entries, shown at the mouse position of a popup
     * trigger.
     */
    private JPopupMenu historyMenu = new JPopupMenu("Historic");
	/**
	 * Position of the last match: the column is a view index, the row is used directly against the
	 * table model.
	 */
	private int currentRow, currentColumn;
	/**
	 * searchPattern stays null until a pattern is first entered, and searchFrom does nothing until
	 * then.
	 */
	private String lastSearch, searchPattern;

	public FindNextAction(Session session_) {
		super("FindNext", session_);
	}

// { ************************ LISTENERS ************************
	/**
	 * Starts a new search from a text field or continues from the last match.
	 */
	public final void actionPerformed(ActionEvent e) {
		// A new pattern from the text field restarts the search at the top-left cell.
		int row = 0;
		int col = 0;
		boolean leftToRight = getModel().getResource().getBoolean("SearchFromLeft2Right");
		
		if (e.getSource() instanceof JTextField) {
			JTextField textField = (JTextField) e.getSource();
			searchPattern = textField.getText();
			
			addToHistory(textField);
			
			textField.selectAll();
		} else {
			// Continuing starts one cell past the last match: with SearchFromLeft2Right the scan
			// runs down a column, so that is one row lower.
			if (leftToRight) {
				row = currentRow + 1;
				col = currentColumn;
			} else {
				row = currentRow;
				col = currentColumn + 1;
			}
		}
		searchFrom(row, col);
	}

	public final void searchFrom(int inRow, int searchFromCol) {
		JTable table = getModel().getWindow().getTable();
		int colCount = table.getColumnCount();
		AbstractTableModel tableModel = getModel().getTableModel();
		
		// Nothing is searched before a search text was entered.
		if (searchPattern == null) {
			return;
		}

		// In filter mode no cell is matched here; the updater receives this action, the column
		// count and the table.
		if (getModel().getResource().getBoolean("FilterSearchToolBar")) {
			SwingUtilities.invokeLater(new ColumnOrderUpdater(this, colCount,table));
			return;
		}
		
		boolean found = false;
		boolean leftToRight = getModel().getResource().getBoolean("SearchFromLeft2Right");
		// Only the first '*' splits the pattern. "ab*" matches by prefix "ab", "*ab" by suffix
		// "ab", "*ab*" by the text "ab" anywhere, and "ab*cd" by prefix "ab" plus suffix "cd". An
		// exact match ignores case, but the wildcard matches do not.
		boolean sameStarEnd = searchPattern.endsWith("*");
		boolean sameStarBegin = searchPattern.startsWith("*");
		boolean sameStarBoth = (sameStarEnd && sameStarBegin);
		boolean sameStarMiddle = false;
		
		if (!sameStarEnd && !sameStarBegin && searchPattern.indexOf("*") != -1) {
			sameStarMiddle = true;
		}

		String sameBegin = null;
		String sameEnd = null;
		String patternMiddle = null;

		if (sameStarEnd || sameStarMiddle) {
			sameBegin = searchPattern.substring(0, searchPattern.indexOf("*"));
		}
		if (sameStarBegin || sameStarMiddle) {
			sameEnd = searchPattern.substring(searchPattern.indexOf("*") + 1);
		}
		if (sameStarBoth) {
			// Math.max covers the one-character pattern "*": it becomes substring(1, 1), the empty
			// string, which every cell contains, so "*" matches the first cell scanned.
			patternMiddle = searchPattern.substring(1, Math.max(1, searchPattern.length() - 1));
		}
		
		int row = inRow;
		int col = searchFromCol;
		for (;;) {
			// A step past the last row (or column) goes on with the next column (or row).
			if (leftToRight && row == tableModel.getRowCount()) {
				row = 0;
				col += 1;
			} else if (!leftToRight && col == colCount) {
				col = 0;
				row += 1;
			}
			// The scan never wraps back to the start: it ends without a match once it passes the
			// last column (or row), and the starting cell itself is tested.
			if ((col < colCount && leftToRight)
				|| (row < tableModel.getRowCount() && !leftToRight)) {
				// Only the column is converted from view to model order, and each cell value is
				// cast to String.
				String cellValue = (String) tableModel.getValueAt(row, table.convertColumnIndexToModel(col));

				if (cellValue.equalsIgnoreCase(searchPattern)
					|| (sameStarBoth && cellValue.indexOf(patternMiddle) != -1)
					|| (sameStarEnd && !sameStarBoth && cellValue.startsWith(sameBegin))
					|| (sameStarBegin && cellValue.endsWith(sameEnd))
					|| (sameStarMiddle 
						&& cellValue.startsWith(sameBegin) 
						&& cellValue.endsWith(sameEnd))) {
					found = true;
					break;
				}

				// not found yet
				if (leftToRight) {
					// With 3 rows, a miss at row 2 of column 0 moves to row 0 of column 1.
					if (row == (tableModel.getRowCount() - 1)) {
						row = 0;
						col += 1;
					} else {
						row += 1;
					}
				} else {
					if (col == (colCount - 1)) {
						col = 0;
						row += 1;
					} else {
						col += 1;
					}
				}
			} else {
				break;
			}
		}

		if (!found) {
			return;
		}

		// Stored only on a match, so a failed search leaves the continuation point unchanged.
		currentRow = row;
		currentColumn = col;
		
		table.clearSelection();
		// The offset is proportional: row 50 of 200 rows in a table 4000 pixels high gives 1000.
		int scrollPos = Math.round((float)row / tableModel.getRowCount() * table.getSize().height);
		JViewport viewport = (JViewport) table.getParent();
		int viewHeight = viewport.getView().getSize().height;
		int viewportHeight = viewport.getExtentSize().height;
		
		// Offsets beyond the last full viewport are clamped to it, and to 0 when the table is
		// shorter than the viewport.
		if (scrollPos < (viewHeight - viewportHeight)) {
			viewport.setViewPosition(new Point(0, scrollPos));
		} else {
			viewport.setViewPosition(new Point(0, Math.max(0, viewHeight - viewportHeight)));
		}

		// Selecting the match is deferred to the event queue through RowSelector.
		SwingUtilities.invokeLater(new RowSelector(this,table, currentRow));
	}

	private void addToHistory(JTextField textField) {
		JMenuItem item = new JMenuItem(searchPattern);
		item.addActionListener(new SearchMenuListener(this,textField));

		MenuElement[] menuItems = historyMenu.getSubElements();

		// A pattern already in the menu is not added again and keeps its place; otherwise any
		// entry at index 9 is removed before the new one goes to index 0, so the menu holds ten
		// entries at most.
		for (int i=0;i<menuItems.length;i++) {
			String text = ((JMenuItem)menuItems[i]).getText();
			
			if (text.equals(searchPattern)) {
				return;
			} else if (i==9) {
				historyMenu.remove(i);
			}
		}
		
		historyMenu.insert(item,0);
	}

// { ************************ KEY LISTENER ************************
	public final void keyTyped(KeyEvent e) {
	}

	public final void keyPressed(KeyEvent e) {
	}

	public final void keyReleased(KeyEvent e) {
		// Escape stores the typed text in history and empties the field, then always goes on to
		// search because it passes the check below even with progressive search off.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			JTextField textField = (JTextField) e.getSource();
			searchPattern = textField.getText();
			addToHistory(textField);
			textField.setText("");
		}

		if (!(getModel().getResource().getBoolean("ProgressiveSearchToolBar")
			|| e.getKeyCode() == KeyEvent.VK_ESCAPE)) {
			return;
		}

		JTextField textField = (JTextField) e.getSource();
		String text = textField.getText();
		// Text without '*' becomes a prefix search, "ab" turning into "ab*"; an empty field gives
		// "*", which matches the first cell. Every run starts from the top-left.
		if (text.indexOf("*") == -1) {
			searchPattern = text + "*";
		} else {
			searchPattern = text;
		}
		
		searchFrom(0, 0);
	}

// { ************************ MOUSE LISTENER ************************
	public final void mouseClicked(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	public final void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	/**
	 * Checked on both press and release because platforms differ in which of the two is the popup
	 * trigger.
	 */
	private void showPopup(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;

		historyMenu.show(e.getComponent(), e.getX(), e.getY());
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	/**
	 * These static accessors give other classes in the package the private search fields; the
	 * setters return the value just stored.
	 */
	static String getSearchPattern(FindNextAction fna) {
		return fna.searchPattern;
	}

	static String getLastSearch(FindNextAction fna) {
		return fna.lastSearch;
	}

	static String setLastSearch(FindNextAction fna,String lastSearch) {
		fna.lastSearch = lastSearch;
		return fna.lastSearch;
	}

	static String setSearchPattern(FindNextAction fna,String searchPattern) {
		fna.searchPattern = searchPattern;
		return fna.searchPattern;
	}
}
