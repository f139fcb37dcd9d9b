/*
 * Opens a web page for the selected item. The value of one shown column is URL-encoded and placed
 * into a link template, and the result goes to an internal HTML viewer frame or the system
 * browser, depending on the UseInterneBrowser setting.
 */
package taltafen.action;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.net.URLEncoder;

import taltafen.misc.BrowserControl;
import taltafen.misc.StringUtils;
import taltafen.ui.Windows;
import taltafen.ui.component.HTMLViewer;

/**
 * action that opens a link built from the selected item in web browser
 */
public final class OpenLinkAction extends SessionAction {

  /** open link for column with this number */
  private int column = 0;

  public OpenLinkAction(String name, String link, int column, Session main) {

    super(name, main);

    putValue("link", link);

    this.column = column;

    attachListSelection();
  }

  public final void actionPerformed(ActionEvent ev) {

    var it = getModel().getSelectedQuestion();

    if (it == null) {

      return;
    }

    var link = (String) getValue("link");

    var column = this.column;

    // A column of -1 means the column selected in the table when the action fires.
    if (this.column == -1) {

      column = getModel().getWindow().getTable().getSelectedColumn();
    }

    var visibleColumns = StringUtils.splitDefault(getModel().getResource().getString("ShowColumns"));

    String str = null;

    try {

      // column is a position in ShowColumns and maps to a model column. If that column is past the
      // item's columns, or the lookup throws, value 0 is used without encoding. For example, no
      // table selection gives -1 and an out-of-bounds array index.
      if (visibleColumns[column] < it.getColumnCount()) {

        str = URLEncoder.encode(it.getValue(visibleColumns[column]));

      } else {

        str = it.getValue(0);
      }

    } catch (Throwable ex) {

      str = it.getValue(0);
    }

    int ix;

    // "$" in the link marks where the value is inserted, otherwise it is appended
    if ((ix = link.indexOf("$")) == -1) {

      str = link + str;

    } else {

      // Only the first "$" is replaced, so "a$b" with "cat" gives "acatb".
      str = link.substring(0, ix) + str + link.substring(ix + 1);
    }

    var useInternalBrowser = getModel().getResource().getBoolean("UseInterneBrowser");

    if (useInternalBrowser) {

      try {
                
        // A malformed URL is printed and no frame opens.
        var u = new URL(str);
        var frame = Windows.createFrame(new HTMLViewer(u, getModel()), getModel().getContainer());
        frame.setSize(640, 480);
        frame.setLocation(0, 0);
        frame.validate();
      } catch (Exception ex) {

        ex.printStackTrace();
      }

    } else {

      BrowserControl.displayURL(str, getModel().getContainer(), false);
    }
  }
}
