/*
 * A plain JTree over the given DefaultTreeModel, adding nothing else.
 */
package taltafen.ui.component.tree;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * The category tree.
 */
public class BaseTree extends JTree {

	public BaseTree(DefaultTreeModel model) {
		super(model);
	}
}
