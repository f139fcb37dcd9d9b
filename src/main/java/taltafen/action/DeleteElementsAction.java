package taltafen.action;

import java.awt.event.ActionEvent;
import java.util.Vector;

import taltafen.misc.FromToTableModel;
import taltafen.misc.SortableTableModel;

/**
 * Deletes the rows selected in the table.
 */
public final class DeleteElementsAction extends SessionAction {
	
	
	/**
	 * A read-only resource disables the action for good. The list-selection listener is attached
	 * only when the resource is writable.
	 */
	public DeleteElementsAction(Session session_) {
		super("DeleteElements", session_);

        if (getModel().getResource().isReadOnly()) {
            setEnabled(false);
        } else {
            attachListSelection();
        }
	}

// { ************************ LISTENERS ************************

	public final void actionPerformed(ActionEvent e) {
		deleteSelected();
	}
// } ************************ LISTENERS ************************
	
	/** Deletes the rows selected. */
	public final void deleteSelected() {
		
		int[] selectedRows = getModel().getSelectedRows();

		FromToTableModel tableModel = (FromToTableModel) getModel().getTableModel();
		SortableTableModel sortedModel = (SortableTableModel) tableModel.getInnerModel();

		// Selected view rows are mapped to their data rows and insertion-sorted ascending, so the
		// reverse loop below removes the last data row first, through the sortable model.
		if (sortedModel.isSorted()) {
			// sort the selection to be able to delete
			// from bottom to top if the display is sorted
			java.util.Vector selVect = new java.util.Vector();

			for (int i = 0; i < selectedRows.length; i++) {
				int rowModel = tableModel.toModelRow(selectedRows[i]);
				rowModel = sortedModel.toModelRow(rowModel);
				int pos = 0;
				while (pos < selVect.size() && 
				 	rowModel > ((Integer) selVect.elementAt(pos)).intValue()) {
					pos += 1;
				}
				if (pos == selVect.size()) {
					selVect.addElement(new Integer(rowModel));
				} else {
					selVect.insertElementAt(new Integer(rowModel), pos);
				}
			}
			selectedRows = new int[selVect.size()];
			for (int i = 0; i < selVect.size(); i++) {
				selectedRows[i] = ((Integer) selVect.elementAt(i)).intValue();
			}
		}


		// Rows are deleted from last to first so earlier indexes stay valid. Deleting rows 2 and 5
		// removes 5 first; removing 2 first would shift the old row 5 to 4.
		for (int i = selectedRows.length - 1; i >= 0; i--) {
			(sortedModel.isSorted() ? sortedModel : tableModel).removeRow(selectedRows[i]);
		}	
		
		// This runs even when nothing was selected.
		getModel().setModified(true);
		getModel().getRowSelection().clearSelection();
	}

}
