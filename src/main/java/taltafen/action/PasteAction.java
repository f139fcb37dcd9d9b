package taltafen.action;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import taltafen.data.Item;
import taltafen.misc.StringUtils;

/** action that inserts items (rows) from clipboard into the table */
public final class PasteAction extends SessionAction {

  public PasteAction(Session main) {

    super("Paste", main);

    if (getModel().getResource().isReadOnly()) {

      setEnabled(false);

    } else {

      attachListSelection();

      enableOnTreeSelection();
    }
  }

  public final void actionPerformed(ActionEvent ev) {
        
    // Stays -1 when there is no row selection.
    int selRow = -1;

    if (getModel().getRowSelection() != null) {

      selRow = getModel().getSelectedRow();
    }

    final var asInsert = getModel().getResource().getBoolean("PasteInsertsWords");

    final var visibleColumns = StringUtils.splitDefault(getModel().getResource().getString("ShowColumns"));

    // Overwriting starts at the first row when no row is selected; words past the last row are
    // added as new words.
    final var firstRow = Math.max(selRow, 0);

    final var rowCount = getModel().getTableModel().getRowCount();

    // Content can be a Vector of items, an item array or an array of tree nodes; anything else
    // changes no data.
    final var data = ClipboardHelper.getInstance().getContents(getModel());

    if (data == null) {

      return;
    }

    if (data instanceof Vector) {

      var ip = (Vector) data;

      // Inserted items are walked from last to first with a fixed insert position, which keeps
      // the clipboard order when each insert lands at selRow. Overwriting walks from first to
      // last, so the rows in the table are written before an insert can move them, and each word
      // past the last row goes after the row shown before it.
      for (var k = ip.size() - 1; k >= 0; --k) {

        var i = asInsert ? k : ip.size() - 1 - k;

        var item = (Item) ip.elementAt(i);

        if (asInsert) {

          getModel().getTableModel().insertRow(item, selRow);

        } else if (firstRow + i >= rowCount) {

          getModel().getTableModel().insertRow(item, firstRow + i - 1);

        } else {

          // Overwrite mode: item i replaces the visible columns of row firstRow + i, e.g. row 3
          // and three items fill rows 3, 4 and 5.
          for (var j = 0; j < visibleColumns.length; ++j) {

            getModel().getTableModel().setValueAt(item.getValue(visibleColumns[j]), firstRow + i, visibleColumns[j]);
          }
        }
      }

    } else if (data instanceof Item[]) {

      var ip = (Item[]) data;

      for (var k = ip.length - 1; k >= 0; --k) {

        var i = asInsert ? k : ip.length - 1 - k;

        if (asInsert) {
                    
          getModel().getTableModel().insertRow(ip[i], selRow);

        } else if (firstRow + i >= rowCount) {

          getModel().getTableModel().insertRow(ip[i], firstRow + i - 1);

        } else {

          for (var j = 0; j < visibleColumns.length; ++j) {

            getModel().getTableModel().setValueAt(ip[i].getValue(visibleColumns[j]), firstRow + i, visibleColumns[j]);
          }
        }
      }

    } else if (data instanceof DefaultMutableTreeNode[]) {

      var nodes = (DefaultMutableTreeNode[]) data;

      // Nodes are also walked backwards, since each one goes into the same index.
      for (var i = nodes.length - 1; i >= 0; --i) {

        insertNode(nodes[i]);
      }
    }

    getModel().setModified(true);
  }

  /** inserts the node into an expanded selected node, otherwise after it */
  private void insertNode(DefaultMutableTreeNode node) {

    // Requires a tree selection.
    var parent = (DefaultMutableTreeNode) getModel().getSelectionPath().getLastPathComponent();

    if (getModel().getWindow().getTree().isExpanded(getModel().getSelectionPath())) {

      getModel().getTreeModel().insertNodeInto(node, parent, 0);

    } else {

      var parentParent = (DefaultMutableTreeNode) parent.getParent();

      var ix = parentParent.getIndex(parent);

      getModel().getTreeModel().insertNodeInto(node, parentParent, ix + 1);
    }
  }
}
