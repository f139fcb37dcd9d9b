/*
 * Adds one given row to a table's existing selection when run.
 */
package taltafen.action;

import javax.swing.JTable;

final class RowSelector implements Runnable {
	private final JTable table;
	private final int row;

	RowSelector(FindNextAction panel,JTable table,int row) {
		this.table=table;
		this.row=row;
	}

	public final void run() {
		table.addRowSelectionInterval(row,row);
	}

}
