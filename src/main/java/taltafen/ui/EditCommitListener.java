package taltafen.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import taltafen.data.TableData;

final class EditCommitListener implements ActionListener {

	private final TreeNodeEditor owner;

	EditCommitListener(final TreeNodeEditor argOwner) {
		owner = argOwner;
	}

	/**
	 * The editor value must be a TableData. The title is set before stopEditing, so it is in place
	 * when editing ends.
	 */
	public void actionPerformed(final ActionEvent e) {
		// Store the edited text in the node being edited, then stop editing.
		TableData label =
			(TableData) TreeNodeEditor.getTree(owner).getCellEditor().getCellEditorValue();
		label.setTitle(TreeNodeEditor.getTextField(owner).getText());
		TreeNodeEditor.getTree(owner).stopEditing();
	}

}
