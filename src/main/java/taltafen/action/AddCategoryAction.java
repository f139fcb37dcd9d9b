/*
 * Adds a new, empty plain-text category as the last child of the tree node selected in the
 * session. It then marks the session modified and tells the tree model about the insert so the
 * tree shows the child. The constructor disables the action for read-only resources; otherwise
 * tree selection decides whether it is enabled.
 */
package taltafen.action;

import java.awt.event.ActionEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import taltafen.data.PlainTextCategory;
import taltafen.data.TableData;

public final class AddCategoryAction extends SessionAction
{
   public AddCategoryAction(Session model)
   {
      super("AddCategory", model);
      if (this.getModel().getResource().isReadOnly())
         this.setEnabled(false);
      else
         enableOnTreeSelection();
   }


   public final void actionPerformed(ActionEvent actionEvent)
   {
      // Requires a selected tree path; with no selection parentPath is null.
      TreePath parentPath = this.getModel().getSelectionPath();
      DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) parentPath.getLastPathComponent();
      TableData cat = null;
      Object data = parentNode.getUserObject();
      cat = new PlainTextCategory(this.getModel().getCategoryStructure());

      // The new category starts right after the parent's rows: a parent at row index 10 with 5
      // rows gives 15. A non-TableData parent, such as the root's CategoryStructure, uses the
      // whole vocabulary's row count.
      if (data instanceof TableData)
         cat.setRowIndex(((TableData) data).getRowIndex() + ((TableData) data).getRowCount());
      else
         cat.setRowIndex(this.getModel().getCategoryStructure().getCategory().getRowCount());

      DefaultMutableTreeNode childNode;

      childNode = new DefaultMutableTreeNode(cat);
      childNode.setAllowsChildren(true);

      parentNode.insert(childNode, parentNode.getChildCount());

      this.getModel().setModified(true);

      // The child was appended at the end just above, so its index is childCount - 1; the notice
      // must follow the insert.
      this.getModel().getTreeModel().nodesWereInserted(parentNode, new int[] {parentNode.getChildCount() - 1});

      this.getModel().getWindow().getTree().expandPath(parentPath);
      this.getModel().getWindow().getTree().setSelectionPath(parentPath);
   }
}
