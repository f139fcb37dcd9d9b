/*
 * Removes each category node selected in the shared tree model, marks the session modified and
 * clears the row selection; a read-only resource disables the action.
 */
package taltafen.action;

import java.awt.event.ActionEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Deletes a category.
 */
public final class DeleteCategoryAction extends SessionAction {

	public DeleteCategoryAction(Session session_) {
		super("DeleteCategory", session_);

        // Otherwise enabling follows the tree selection.
        if (getModel().getResource().isReadOnly()) {
            setEnabled(false);
        } else {
            enableOnTreeSelection();
        }
	}

	public final void actionPerformed(ActionEvent e) {

		DefaultTreeModel treeModel = getModel().getTreeModel();
		TreePath[] paths = getModel().getTreeSelection().getSelectionPaths();
		
		// A null or empty selection returns before anything is marked modified.
		if (paths == null || (paths != null && paths.length <= 0)) {
			return;
		}	
		for(int i = paths.length-1 ; i >= 0; i--) {
			DefaultMutableTreeNode node  = (DefaultMutableTreeNode) (paths[i].getLastPathComponent());
			MutableTreeNode parentNode = (MutableTreeNode) (node.getParent());

			// A node without a parent, such as the tree root, is left in place.
			if (parentNode != null) {
				treeModel.removeNodeFromParent(node);
				treeModel.nodesWereRemoved(parentNode, null, null);
			}
		}

		getModel().setModified(true);
		getModel().getRowSelection().clearSelection();
	}
}
