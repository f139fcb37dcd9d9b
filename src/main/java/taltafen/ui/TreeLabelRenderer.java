/*
 * Tree cell renderer that reuses one transparent label for every node. The label takes the tree's
 * font, enabled state and text for the node. Selected nodes are colored blue and other nodes
 * black, and the icon is the look and feel's leaf, open or closed icon.
 */
package taltafen.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

final class TreeLabelRenderer extends JLabel implements TreeCellRenderer {

	/**
	* Default constructor for this class.
	*/
	public TreeLabelRenderer() {
		super();

		setOpaque(false);
		setBackground(null);
	}

	/**
	* Return component used to paint the node.
	*/
	public Component getTreeCellRendererComponent(
			final JTree tree,
			final Object value,
			final boolean selected,
			final boolean expanded,
			final boolean leaf,
			final int row,
			final boolean hasFocus) {
		setFont(tree.getFont());

		String stringValue =
				tree.convertValueToText(value, selected,
						expanded, leaf, row, hasFocus);

		setEnabled(tree.isEnabled());
		setText(stringValue);

		if (selected) {
			setForeground(Color.blue);
		} else {
			setForeground(Color.black);
		}

		// Leaf status is checked before expansion, so an expanded leaf still shows the leaf icon.
		if (leaf) {
			setIcon(UIManager.getIcon("Tree.leafIcon"));
		} else if (expanded) {
			setIcon(UIManager.getIcon("Tree.openIcon"));
		} else {
			setIcon(UIManager.getIcon("Tree.closedIcon"));
		}

		return this;
	}
}
