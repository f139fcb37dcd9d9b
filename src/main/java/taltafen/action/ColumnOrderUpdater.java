/*
 * Reapplies a FindNextAction's search pattern as a filter on the table model. It passes the model
 * index of each view column, so the filter follows the on-screen column order.
 */
package taltafen.action;

import javax.swing.JTable;

import taltafen.misc.FromToTableModel;

final class ColumnOrderUpdater implements Runnable {
	private final int columnCount;
	private final JTable table;
	private final FindNextAction findAction;

	ColumnOrderUpdater(FindNextAction findAction,int columnCount,JTable table) {
		this.findAction=findAction;
		this.columnCount=columnCount;
		this.table=table;
	}

	public final void run() {
		// nothing to do when the pattern has not changed
		if(FindNextAction.getSearchPattern(findAction).equals(
			FindNextAction.getLastSearch(findAction))) {
			return;
			}
		// Entry i is the model column shown at view position i.
		final int[] modelColumns=new int[columnCount];

		for(int i=0;i < modelColumns.length;i++) {
			modelColumns[i]=table.
				convertColumnIndexToModel(i);
		}

		((FromToTableModel)findAction.getModel().getTableModel()).
			filter(FindNextAction.getSearchPattern(findAction),modelColumns);
		// Recording the pattern makes later runs return early until the pattern changes.
		FindNextAction.setLastSearch(findAction,FindNextAction.getSearchPattern(findAction));

	}

}
