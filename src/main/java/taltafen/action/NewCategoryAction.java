/*
 * Builds a new category structure from the tables filled in a dialog and installs it as the
 * session's tree model. Table 0 gives localized keys per language column, and tables 1 and 2
 * together give one "LEStruct" value per column. Table 3 gives "questions". The From and To
 * settings are then clamped to the new category names, and the session is marked modified.
 */
package taltafen.action;

import java.awt.event.ActionEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import taltafen.data.CategoryStructure;
import taltafen.data.PlainTextCategory;
import taltafen.misc.StringUtils;
import taltafen.ui.NewItemPanel;
import taltafen.ui.Windows;

/** creates new table */
public final class NewCategoryAction extends SessionAction {

  public NewCategoryAction(Session main) {

    super("New...", main);
        
    // A read-only resource leaves the action disabled from the start.
    if (getModel().getResource().isReadOnly()) {

      setEnabled(false);
    }
  }

  public final void actionPerformed(ActionEvent ev) {

    var ndp = new NewItemPanel(getModel());

    Windows.createDialog(ndp, getModel().getContainer());

    // A cancelled dialog leaves the current tree untouched.
    if (ndp.isCancelled()) {

      return;
    }

    var category = new CategoryStructure();

    for (var i = 0; i < ndp.getTableRowCount(0); ++i) {

      // Column 0 holds each row's key, so values are read from column 1 on.
      for (var j = 1; j < ndp.getTableColumnCount(0); ++j) {

        String str;

        // A cell starting with "#" adds the cell text itself as a bare key, not the key of column 0.
        // Blank cells are skipped.
        if ((str = ndp.getCellValue(0, i, j)).startsWith("#")) {

          category.addKey(str);
        }

        else if (!str.trim().equals("")) {

          category.setLocalized(ndp.getCellValue(0, i, 0),
                                ndp.getTableColumnName(0, j),
                                ndp.getCellValue(0, i, j));
        }
      }
    }

    for (var i = 0; i < ndp.getTableColumnCount(1); ++i) {

      // Column i with table 1 values a,b and table 2 values x,y gives "a;b;x,y".
      category.setLocalized("LEStruct", ndp.getTableColumnName(1, i),
                            StringUtils.joinStrings(ndp.getColumnValues(1, i), ";") + ";" +
                            StringUtils.joinStrings(ndp.getColumnValues(2, i), ","));
    }

    for (var i = 0; i < ndp.getTableColumnCount(3); ++i) {

      category.setLocalized("questions", ndp.getTableColumnName(3, i), StringUtils.joinStrings(ndp.getColumnValues(3, i), ";"));
    }

    category.setCategory(new PlainTextCategory(category));

    var rs = getModel().getResource();
    var ctNames = category.getCategoryNames();

    // An index past the last category name is reset, From to the first and To to the last. For
    // example, three names and To 5 give To 2.
    if (rs.getInt("From") >= ctNames.length) {

      rs.setString("From", "0");
    }

    if (rs.getInt("To") >= ctNames.length) {

      rs.setString("To", "" + (ctNames.length - 1));
    }

    var nr = new DefaultMutableTreeNode(category);

    var tm = new DefaultTreeModel(nr);

    // The sorter and the session share the same new tree model.
    category.getSorter().setTreeModel(tm);

    getModel().setTreeModel(tm);

    getModel().setModified(true);
  }
}
