package taltafen.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import taltafen.action.Session;
import taltafen.data.CategoryStructure;
import taltafen.data.Item;
import taltafen.misc.KeyValueStore;

/**
 * Each row is stored as a single "key:value" string and split again whenever a cell is read.
 */
final class PropertiesTableModel extends AbstractTableModel {

    private String[] columnNames = {"properties.key", "properties.value"};
    private Vector rows = new Vector();
    private Item item;
    private Session app;
    private KeyValueStore currentProperties;
    private int categoryCount;

    public PropertiesTableModel(PropertiesPanel pp, Item i, Session s){
        app = s;
        item = i;
        CategoryStructure cs = s.getCategoryStructure();
        // Reload indexes below the category count select the options of that category.
        categoryCount = cs.getCategoryCount();
    }

    // Table model
    public final int getRowCount(){ return rows.size(); }
    public final int getColumnCount(){ return 2; }
    /**
     * columnNames holds resource keys, which are translated on every call.
     */
    public final String getColumnName(int i){ return app.getResource().getText(columnNames[i]); }

    public final Object getValueAt(int row, int col){
        // Rows past the end of the list read as empty, so a stale row index returns "" instead of
        // throwing.
        if (row > rows.size() - 1) return "";
        String s = (String) rows.get(row);
        // The split is at the first colon, so "a:b:c" gives the key "a" and the value "b:c". A
        // colon typed into a key moves the rest of it into the value.
        if (col == 0) return s.substring(0, s.indexOf(":"));
        else return s.substring(s.indexOf(":")+1);
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex){ return true; }

    // Own addRow & removeRows to handle modifications
    public final void addRow(){
        // ":" is a row with an empty key and an empty value.
        rows.addElement(":");
        fireTableDataChanged();
    }

    public final void removeRows(int[] selectedRows){
        // From the highest index down, since JTable gives the selection in ascending order and
        // each removal shifts the rows below it.
        for(int i=selectedRows.length-1; i >= 0; i--)
            rows.removeElementAt(selectedRows[i]);
        fireTableDataChanged();
    }

    public final void setValueAt(Object v, int row, int col){
        String s;

        // The string is rebuilt from the other column's current text, keeping the "key:value"
        // form.
        if (col == 0) s = v + ":" + getValueAt(row, 1);
        else s = getValueAt(row, 0) + ":" + v;

        rows.setElementAt(s, row);
    }

    /**
     * Rows are always cleared. When selectedIndex matches neither branch, the table stays empty.
     */
    static void reload(PropertiesTableModel psm, int selectedIndex){
        KeyValueStore extras;
        psm.rows = new Vector();
        psm.currentProperties = null;
        if (selectedIndex < psm.categoryCount)
            psm.currentProperties = psm.item.getOptions(selectedIndex);
        else if (selectedIndex == psm.categoryCount + psm.app.getCategoryStructure().getColumnKeys().length - 1 && (extras = psm.item.getExtras()) != null) // if the selected index corresponds to additional properties
            psm.currentProperties = extras; // level and ID are kept apart from the extras

        if (psm.currentProperties != null){
            // We fill the table with the selected properties
            Enumeration e = psm.currentProperties.keys();
            while(e.hasMoreElements()){
                String key = (String) e.nextElement();
                psm.rows.addElement(key + ":" + psm.currentProperties.getProperty(key));
            }
        }
        psm.fireTableDataChanged();
    }

}
