/*
 * Edits JTree node labels in a single text field: editing starts only on a double-click, the field
 * is filled from the node's user object, and an EditCommitListener on the field reacts when Enter
 * is pressed.
 */
package taltafen.ui;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

final class TreeNodeEditor extends AbstractCellEditor implements TreeCellEditor {
    private JTree tree;
    private JTextField textField;

    public TreeNodeEditor(JTree t) {
        this.tree = t;
    }

    /**
     * Returns a text field holding the user object of the node being edited.
     */
    public final Component getTreeCellEditorComponent(JTree tree, Object value,
                                                      boolean isSelected,
                                                      boolean expanded,
                                                      boolean leaf, int row) {
        // The field and its listener are made once and reused, so repeated edits do not stack
        // listeners.
        if (textField == null) {
            textField = new JTextField();
            textField.addActionListener(new EditCommitListener(this));
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
        // value must be a DefaultMutableTreeNode; the toString of its user object becomes the
        // starting text.
        textField.setText(node.getUserObject().toString());
        return textField;
    }

    /**
     * Returns the user object of the node being edited, or of the selected node.
     */
    public final Object getCellEditorValue() {
        // Returns the node's stored object, not the field's text; when no edit is in progress, the
        // selected node is used instead.
        TreePath p = tree.getEditingPath();
        if (p == null) {
            p = tree.getSelectionPath();
        }
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)p.
                                      getLastPathComponent();
        return node.getUserObject();
    }

    /**
     * Editing is only allowed on a double-click MouseEvent.
     */
    public final boolean isCellEditable(EventObject evt) {
        // Key presses and calls with a null event are refused, as are single clicks.
        if (evt instanceof MouseEvent) {
            MouseEvent m = (MouseEvent) evt;
            if (m.getClickCount() < 2) {
                return false;
            }
            return true;
        }
        return false;
    }

    static JTree getTree(TreeNodeEditor tne) {
        return tne.tree;
    }

    static JTextField getTextField(TreeNodeEditor tne) {
        return tne.textField;
    }
}
