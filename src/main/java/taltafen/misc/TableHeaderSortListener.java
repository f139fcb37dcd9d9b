package taltafen.misc;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.table.JTableHeader;

import taltafen.action.Session;
import taltafen.data.MultiCategory;
import taltafen.ui.component.SortIndicator;

/**
 * A mouse listener on a table header that sorts the table by the clicked column.
 */
public final class TableHeaderSortListener extends MouseAdapter {

	private JTableHeader header;
	private SortIndicator indicator;
	private Session session;

	public TableHeaderSortListener(Session session, JTableHeader header, SortIndicator indicator) {
		this.session = session;
		this.header = header;
		this.indicator = indicator;
	}

	public final void mouseClicked(MouseEvent e) {
		// Find the clicked column.
		int column = header.columnAtPoint(e.getPoint());

		// Translate to the underlying model.
		column = header.getTable().convertColumnIndexToModel(column);

		indicator.setHighlightedColumn(column);
		indicator.cycleState(column);

		header.repaint();

		// Abort any edits that were in progress.
		if (header.getTable().isEditing()) {
			// Stops the edit, keeping the edited value, so sorting does not move the cell under an
			// active editor.
			header.getTable().getCellEditor().stopCellEditing();
		}

		int endState = 0;
		boolean ascending = false;

		// Indicator states as used here: 0 unsorted, 1 reverse order, 2 natural order.
		if (2 == indicator.getState(column)) {
			ascending = true;
			endState = 1;
		} else if (1 == indicator.getState(column)) {
			endState = 1;
			ascending = false;
		}

		// The table's model wraps the sortable model; sorting works on the inner one.
		SortableTableModel sortModel = (SortableTableModel) ((FromToTableModel) header.getTable().getModel()).getInnerModel();
		if (endState != 0 
				&& e.getClickCount() == 1 && column != -1) { // Sort on single click.

			int shiftDown = (e.getModifiers() & InputEvent.SHIFT_MASK);
			int ctrlDown = (e.getModifiers() & InputEvent.CTRL_MASK);

			// Holding shift always sorts in reverse order.
			ascending = ascending && shiftDown == 0;

			// Ctrl-click sorts all rows and saves the order.
			boolean saveMode = ctrlDown != 0;

			if (saveMode) {
				sortModel.sortAndSave(column, ascending);
			} else {
				// Without a saved order, sorting the full table also saves it.
				SortedSectionStore sor = session.getCategoryStructure().getSorter();
				// A full-table sort with no saved order is saved, so later partial views can reuse
				// it via sortBy.
				if (!sor.hasSavedSort(column) && sortModel.getRowCount() == new MultiCategory(session.getTreeModel()).getRowCount()) {
					sortModel.sortAndSave(column, ascending);
				} else {
					sortModel.sortBy(column, ascending);
				}
			}

			// Shows the reverse direction forced by shift.
			if (shiftDown != 0) {
				indicator.setSortState(column, 1);
			}
			session.getResource().setString("SortedColumn", (ascending ? "+" : "-") + column);
			header.repaint();
		}

		// If the column isn't in a sorted state, simply reset to the natural order.
		if (endState == 0) {
			sortModel.resetOrder();
			session.getResource().setString("SortedColumn", "0");
		}

		((FromToTableModel) header.getTable().getModel()).refresh();
		indicator.setHighlightedColumn(-1); // Clear hilighting for all columns.
		indicator.repaint();
	}
}
