/*
 * Copies the table rows the user has selected to the clipboard. Each selected row index is turned
 * into its Item through the table data model, and the items go to the shared clipboard helper
 * together with the columns the view shows.
 */
package taltafen.action;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

import taltafen.data.Item;
import taltafen.data.TableData;

/** action that copies selected items to clipboard */
final class CopyAction extends ClipboardCopier {

  private final JTable table;

  private final TableData model;

  private final ViewPanel view;

  CopyAction(ViewPanel view, Session main, JTable table, TableData model) {
        
    super(main);

    this.view = view;

    this.table = table;
    this.model = model;
  }

  public final void actionPerformed(ActionEvent ev) {

    // An empty selection gives an empty array, which is still passed on to the helper.
    var selRows = table.getSelectedRows();

    var selItems = new Item[selRows.length];

    for (var i = 0; i < selItems.length; ++i) {

      selItems[i] = model.getRow(selRows[i]);
    }

    ClipboardHelper.getInstance().copyEntries(selItems, ViewPanel.getShownColumns(view), false);
  }
}
