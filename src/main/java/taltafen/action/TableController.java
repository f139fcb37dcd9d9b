package taltafen.action;

import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import taltafen.data.MultiCategory;
import taltafen.data.TableData;
import taltafen.misc.FromToTableModel;
import taltafen.misc.SortableTableModel;
import taltafen.misc.StringUtils;
import taltafen.misc.TableHeaderSortListener;
import taltafen.ui.Windows;
import taltafen.ui.component.SortIndicator;

/** JTable items controller */
public final class TableController implements PropertyChangeListener,
        TableModelListener, TreeSelectionListener {

  /** the JTable widget for items viewing */
  private JTable table;

  /** main program instance */
  private Session main;

  /** all selected categories combined into one model */
  private MultiCategory category;

  /** the categories this controller listens to */
  private TableData[] listened;

  private MouseListener headerListener;

  private TableModelListener filterListener;

  /** sortable view of the categories filtered by the view levels */
  private TableData viewModel;

  private Hashtable columnsByIndex;

  public TableController(JTable table, Session main) {

    this.table = table;
    this.main = main;
  }

  /** refreshes columns, main category contents */
  protected final void refresh() {

    // Widths are saved before the rebuild replaces the columns, e.g. widths 120, 80 and 200 give
    // "120_80_200" once the trailing "_" is removed. A table unshown or without columns saves none.
    if (main.getResource().getBoolean("KeepColumnsWidth") && table.isShowing()
        && table.getColumnCount() > 0) {

      var cm = table.getColumnModel();

      var wb = new StringBuffer();

      var nc = cm.getColumnCount();

      for (var i = 0; i < nc; ++i) {

        wb.append(cm.getColumn(i).getWidth());
        wb.append("_");
      }

      if (wb.length() > 0) {

        wb = StringUtils.removeRange(wb, wb.length() - 1, 1);
      }

      main.getResource().setString("ColumnsWidth", wb.toString());
    }

    // The order matters: the table model wraps the new category, and the columns come from that
    // model.
    rebuildCategories();
    rebuildTableModel();
    rebuildColumns();
  }

  protected final void rebuildCategories() {

    var selCategories = main.getSelectedCategories();

    // The categories selected before stop reporting to this controller.
    if (listened != null) {

      for (var i = 0; i < listened.length; ++i) {

        listened[i].removeTableModelListener(this);
      }
    }

    listened = selCategories;
        
    category = new MultiCategory(main.getCategoryStructure());
        
    for (var i = 0; i < selCategories.length; ++i) {

      // Removing before adding stops a category that is listed twice (nested selections) from
      // registering this controller twice.
      selCategories[i].removeTableModelListener(this);
      selCategories[i].addTableModelListener(this);
            
      category.addCategory(selCategories[i]);
    }
  }

  protected final void rebuildTableModel() {

    if (viewModel != null) {

      // The old view model is detached so it stops notifying after being replaced.
      viewModel.removeTableModelListener(filterListener);
    }

    // Layers: combined category, sortable model, then level filter. Later casts rely on this exact
    // nesting.
    viewModel = new FromToTableModel(new SortableTableModel(category),
                                     main.getResource().getInt("ViewLevelMin"),
                                     main.getResource().getInt("ViewLevelMax"));

    filterListener = new TableChangeHandler(this);

    viewModel.addTableModelListener(filterListener);

    main.setTableModel(viewModel);

    table.setModel(viewModel);

    // Indexes the columns JTable created for the new model; keys of an earlier model are dropped.
    indexColumns(table.getColumnModel());
  }

  /** shows only the columns listed in ShowColumns */
  protected final void rebuildColumns() {
        
    var cm = table.getColumnModel();

    if (columnsByIndex == null) {

      indexColumns(cm);
    }

    // All indexed columns are dropped first, so only the ShowColumns entries are added back below.
    for (Enumeration<?> cs = columnsByIndex.elements(); cs.hasMoreElements(); ) {

      cm.removeColumn((TableColumn) cs.nextElement());
    }

    for (Enumeration<?> cs = cm.getColumns(); cs.hasMoreElements();) {

      cm.removeColumn((TableColumn) cs.nextElement());
    }

    // ShowColumns sets the display order, and unknown indices are skipped, e.g. "2_0" shows column
    // 2 and then column 0.
    var ixs = StringUtils.splitDefault(main.getResource().getString("ShowColumns"));

    var sortIndicator = new SortIndicator(main.getResource());

    TableCellRenderer bgrenderer = null;

    // Only "image" or "color" replaces the cell renderer; any other value or null keeps the
    // default.
    if ((main.getResource().getString("TableBackground") != null) &&
        main.getResource().getString("TableBackground").equals("image")) {

      bgrenderer = Windows.createCellRenderer();

    } else if ((main.getResource().getString("TableBackground") != null) &&
               main.getResource().getString("TableBackground").equals("color")) {

      bgrenderer = Windows.createStripedRenderer();
    }

    // A single editor is shared by all visible columns.
    var ce = Windows.createCellEditor();

    for (var i = 0; i < ixs.length; ++i) {

      Object iobj = null;

      if ((iobj = columnsByIndex.get(Integer.valueOf(ixs[i]))) != null) {

        var column = (TableColumn) iobj;

        column.setHeaderRenderer(sortIndicator);
                
        if (bgrenderer != null) {

          column.setCellRenderer(bgrenderer);
        }

        column.setCellEditor(ce);
                
        cm.addColumn(column);
      }
    }

    var jth = table.getTableHeader();

    // The old header listener is removed so a header click is handled by only one listener.
    if (headerListener != null) {

      jth.removeMouseListener(headerListener);
    }

    headerListener = new TableHeaderSortListener(main, jth, sortIndicator);
    jth.addMouseListener(headerListener);

    // "0" means unsorted. Otherwise a sign and a column follow, e.g. "+3" sorts column 3
    // ascending; any first character other than '+' means descending.
    var sortSetting = main.getResource().getString("SortedColumn");

    if (main.getResource().getBoolean("KeepColumnsSorted") && !sortSetting.equals("0")) {

      var asc = sortSetting.charAt(0) == '+';
      var sortCol = Integer.parseInt(sortSetting.substring(1));

      // Sort state 2 marks ascending and 1 marks descending.
      sortIndicator.setSortState(sortCol, asc ? 2 : 1);
            
      ((SortableTableModel) ((FromToTableModel) viewModel).getInnerModel()).sortBy(sortCol, asc);
    }

    if (main.getResource().getBoolean("KeepColumnsWidth")) {

      table.sizeColumnsToFit(-2);

    } else {

      table.sizeColumnsToFit(-1);
    }
  }

  public final void propertyChange(PropertyChangeEvent ev) {

    if (ev.getPropertyName().equals("ShowColumns")) {

      // Rebuilt unless the table shows these columns already, e.g. after a column was dragged.
      var shown = new int[table.getColumnCount()];

      for (var i = 0; i < shown.length; ++i) {

        shown[i] = table.getColumnModel().getColumn(i).getModelIndex();
      }

      if (!StringUtils.joinInts(shown).equals(ev.getNewValue())) {

        rebuildColumns();
      }
    }

    // The level range changes in place on the filter model, without a rebuild.
    if (ev.getPropertyName().equals("ViewLevelMin") || ev.getPropertyName().equals("ViewLevelMax")) {

      ((FromToTableModel) viewModel).setLevelRange(main.getResource().getInt("ViewLevelMin"),
                                                   main.getResource().getInt("ViewLevelMax"));
    }

    if (ev.getPropertyName().equals("LevelMin")) {

      // With ViewLevelAsQuestion set, the question level range is copied into the view level
      // range.
      if (main.getResource().getBoolean("ViewLevelAsQuestion")) {

        main.getResource().setString("ViewLevelMin", main.getResource().getString("LevelMin"));
      }
    }

    if (ev.getPropertyName().equals("LevelMax")) {

      if (main.getResource().getBoolean("ViewLevelAsQuestion")) {

        main.getResource().setString("ViewLevelMax", main.getResource().getString("LevelMax"));
      }
    }
  }

  public final void tableChanged(TableModelEvent ev) {

    // category is null until the first rebuildCategories. Events from any selected category are
    // passed on through the combined model, and to the session, which marks cell edits modified.
    if (category != null) {

      category.fireTableChanged(ev);
    }
    main.tableChanged(ev);
  }

  /** regenerates the table if the tree selection changes */
  public final void valueChanged(TreeSelectionEvent ev) {

    // No refresh happens while StringUtils.checked is true.
    if (!StringUtils.checked) {

      refresh();
    }
  }

  /** remembers the columns by their model position */
  private void indexColumns(TableColumnModel cm) {

    if (cm == null) {

      return;
    }

    if (columnsByIndex == null) {

      columnsByIndex = new Hashtable();
    }

    columnsByIndex.clear();

    int ix = 0;

    for (Enumeration<?> cs = cm.getColumns(); cs.hasMoreElements(); ) {

      var nc = (TableColumn) cs.nextElement();

      columnsByIndex.put(Integer.valueOf(ix), nc);

      ++ix;
    }
  }
}
