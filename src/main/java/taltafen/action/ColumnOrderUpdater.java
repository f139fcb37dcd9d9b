package taltafen.action;

import javax.swing.JTable;

import taltafen.misc.FromToTableModel;

final class ColumnOrderUpdater implements Runnable {
	private final int columnCount;
	private final JTable table;
	private final FindNextAction panel;

	ColumnOrderUpdater(FindNextAction panel,int columnCount,JTable table) {
		this.panel=panel;
		this.columnCount=columnCount;
		this.table=table;
	}

	public final void run() {
		// nothing to do when the pattern has not changed
		if(FindNextAction.getSearchPattern(panel).equals(
			FindNextAction.getLastSearch(panel))) {
			return;
			}
		final int[] rcolumnIndex;

		rcolumnIndex=new int[columnCount];

		for(int i=0;i < rcolumnIndex.length;i++) {
			rcolumnIndex[i]=table.
				convertColumnIndexToModel(i);
		}

		((FromToTableModel)panel.getModel().getTableModel()).
			filter(FindNextAction.getSearchPattern(panel),rcolumnIndex);
		FindNextAction.setLastSearch(panel,FindNextAction.getSearchPattern(panel));

	}

}
