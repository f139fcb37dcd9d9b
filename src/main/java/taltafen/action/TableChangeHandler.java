/*
 * Listens to the table model and relinks the controller when rows are inserted or deleted. It
 * rebuilds categories, then the table model, then columns; update events change nothing.
 */
package taltafen.action;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class TableChangeHandler implements TableModelListener {
	private final TableController controller;

	TableChangeHandler(TableController controller) {
		this.controller=controller;
	}


	public final void tableChanged(TableModelEvent e) {
		// we have to relink all the columns
		if(e.getType()==TableModelEvent.INSERT ||
		   e.getType()==TableModelEvent.DELETE) {
			controller.rebuildCategories();
			controller.rebuildTableModel();
			controller.rebuildColumns();
		}
	}

}
