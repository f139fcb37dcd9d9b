/*
 * Copies to the clipboard through the shared ClipboardHelper: either the given items, or the nodes
 * of the tree selection when the items are null, limited to the columns listed in the ShowColumns
 * setting.
 */
package taltafen.action;

import java.awt.event.ActionEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import taltafen.data.Item;
import taltafen.misc.StringUtils;

/** copies the selected rows, or the selected categories, to the clipboard */
public class ClipboardCopier extends SessionAction {

	public ClipboardCopier(Session model) {
		super("Copy", model);
	}

	public void actionPerformed(ActionEvent e) {
		copyItems(getModel().getSelectedQuestions(), false);
	}

	/** items null: the selected tree nodes are copied */
	public final void copyItems(Item[] items, boolean move) {
		// Rows and nodes are copied with the same columns the view shows.
		int[] columns = StringUtils.splitDefault(getModel().getResource().getString("ShowColumns"));
		if (items != null) {
			ClipboardHelper.getInstance().copyEntries(items, columns, move);
			return;
		}
		TreePath[] paths = getModel().getTreeSelection().getSelectionPaths();
		// With nothing selected in the tree, nothing is copied.
		if (paths == null)
			return;
		// The last component of each selection path is the selected node itself.
		DefaultMutableTreeNode[] nodes = new DefaultMutableTreeNode[paths.length];
		for (int i = 0; i < paths.length; i++)
			nodes[i] = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
		ClipboardHelper.getInstance().copyNodes(nodes, columns, move);
	}
}
