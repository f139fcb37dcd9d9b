package taltafen.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import taltafen.action.Session;
import taltafen.data.CategoryStructure;
import taltafen.misc.KeyValueStore;
import taltafen.misc.Resource;
import taltafen.misc.StringUtils;
import taltafen.ui.component.BasePanel;

/** NewItemPanel edits the category structure: infos, sections, options and questions. */
public final class NewItemPanel extends BasePanel implements ChangeListener {

    private JTabbedPane tabbedPane;
    /**
     * Four tables, one per tab and always in this order: infos (0), sections (1), options (2),
     * questions (3); loadData and actionPerformed use these indexes directly.
     */
    private JTable[] tables;
    private DefaultTableModel[] tableModels;
    private JTextField languageField;
    private JButton addButton;
    private JButton deleteButton;

    /** Creates new panel */
    public NewItemPanel(Session s) {
        super(s, "New", "new");

        // loadData sets a model on every entry of tables, so addControls must already have filled
        // that array.
        loadData();
    }

    protected final void addControls(){
        tables = new JTable[4];
        tableModels = new DefaultTableModel[4];
        for(int i=0; i < 4; i++)
            tables[i] = new JTable();

        setLayout(new BorderLayout(5, 5));

        // The North panel contains the JTextField and button for adding a new column to the tables
        JPanel northPanel = new JPanel();
        northPanel.setOpaque(false);
        languageField = new JTextField(4);
        JButton newLanguageButton = createButton("AddNewLanguage");
        northPanel.add(languageField);
        northPanel.add(newLanguageButton);
        add(northPanel, BorderLayout.NORTH);

        // The West panel contains the add/delete buttons
        JPanel westPanel = new JPanel();
        westPanel.setOpaque(false);
        westPanel.setLayout(new BoxLayout(westPanel, BoxLayout.Y_AXIS));
        addButton = createButton("Add");
        addButton.setIcon(Resource.getImageIcon("forward16.gif"));
        addButton.setHorizontalTextPosition(SwingConstants.LEFT);
        westPanel.add(addButton);
        deleteButton = createButton("Delete");
        deleteButton.setIcon(Resource.getImageIcon("back16.gif"));
        westPanel.add(deleteButton);
        westPanel.add(Box.createVerticalGlue());
        westPanel.add(Box.createVerticalStrut(50));
        add(westPanel, BorderLayout.WEST);

        // The Center panel contains the tabs of tables
        tabbedPane = new JTabbedPane();
        tabbedPane.addTab(session.getResource().getText("new.Infos"), new JScrollPane(tables[0]));
        tabbedPane.addTab(session.getResource().getText("new.Sections"), new JScrollPane(tables[1]));
        tabbedPane.addTab(session.getResource().getText("new.Options"), new JScrollPane(tables[2]));
        tabbedPane.addTab(session.getResource().getText("new.Questions"), new JScrollPane(tables[3]));
        tabbedPane.setTabPlacement(JTabbedPane.RIGHT);
        tabbedPane.setPreferredSize(new Dimension(250, 150));
        // Tab changes switch Add and Delete off on the questions tab; see stateChanged.
        tabbedPane.addChangeListener(this);
        add(tabbedPane, BorderLayout.CENTER);

        add(createButtonPanel(null), BorderLayout.SOUTH);
    }

    /** Loads the category structure into the tables; called by the constructor */
    public final void loadData(){
        CategoryStructure cs = session.getCategoryStructure();
        KeyValueStore info = cs.getStore();
        Enumeration keys = info.keys();
        // Each data[i] is a list of columns for table i: element 0 of a column vector is its
        // header, and the following elements are the cell values from top to bottom.
        Vector[] data = new Vector[4];
        Vector headerV = new Vector();
        Vector storeV;

        // The first infos column, headed by the translated "key", holds the info key names, one
        // per row.
        headerV.addElement(session.getResource().getText("key"));
        data[0] = new Vector();
        data[0].addElement(headerV);

        // Every table starts with a column headed " " for keys without a category. In infos it is
        // the second column; in the other tables the first uncategorized key replaces it.
        for(int i=0; i < 4; i++){
            storeV = new Vector();
            storeV.addElement(" ");
            if (i != 0) data[i] = new Vector();
            data[i].addElement(storeV);
        }

        String key;
        String category;
        int underscoreIndex;
        Vector vector;
        while(keys.hasMoreElements()){
            key = (String) keys.nextElement();

            // Stored keys start with "{", which key.substring(1) strips before the value lookup; the
            // comment lines, "{maxID" and "{sorted_section" keys never appear in any table.
            if (key.startsWith("{") && !key.equals("{maxID") && !key.startsWith("{sorted_section")){
                // The category is the text after the first underscore, so "{questions_xx" gives
                // "xx". Keys without an underscore go under the default " " category.
                if ((underscoreIndex = key.indexOf("_")) == -1) category = " ";
                else category = key.substring(underscoreIndex + 1);

                // The ";"-separated value becomes one column, with the category as its header.
                storeV = StringUtils.splitToVector(cs.getValue(key.substring(1)), ";");
                storeV.insertElementAt(category, 0);

                if (key.startsWith("{LEStruct")){
                    // For sections, the last ";" field is a ","-separated list of option IDs,
                    // which becomes its own column in the options table. For example, "a;b;1,2"
                    // gives the sections column [cat, a, b] and the options column [cat, 1, 2].
                    String sOptionIDs = (String) storeV.elementAt(storeV.size()-1);
                    storeV.removeElementAt(storeV.size()-1);
                    Vector options = StringUtils.splitToVector(sOptionIDs, ",");
                    options.insertElementAt(category, 0);
                    if (underscoreIndex == -1){ // 1st item -> overwrites the default data
                        data[1].setElementAt(storeV, 0);
                        data[2].setElementAt(options, 0);
                    }
                    else {
                        data[1].addElement(storeV);
                        data[2].addElement(options);
                    }
                }
                else if (key.startsWith("{questions")){
                    if (underscoreIndex == -1) data[3].setElementAt(storeV, 0); // overwrites item
                    else data[3].addElement(storeV);
                }
                else {
                    // Each info key adds one row: its name goes into the header column, and its
                    // value goes into the column of its category.
                    headerV = (Vector) data[0].elementAt(0);
                    boolean found = false;
                    if (underscoreIndex == -1){ // 1st item
                        headerV.addElement(key.substring(1));
                        vector = (Vector) data[0].elementAt(1); // 2nd column where the values are stored
                        vector.addElement(cs.getValue(key.substring(1)));
                    }
                    else {
                        Enumeration e = data[0].elements();
                        while(e.hasMoreElements()){
                            vector = (Vector) e.nextElement();
                            if (vector.elementAt(0).equals(category)){
                                vector.addElement(cs.getValue(key.substring(1)));
                                found = true;
                            }
                        }
                        if (!found){ // 1st value of this category
                            vector = new Vector();
                            vector.addElement(category);
                            vector.addElement(cs.getValue(key.substring(1)));
                            data[0].addElement(vector);
                        }
                    }
                }
            }
        }

        // The row count comes from the first column of each table. Every other column needs at
        // least as many entries, or elementAt throws ArrayIndexOutOfBoundsException.
        for(int i=0; i < 4; i++){
            tableModels[i] = new DefaultTableModel(0,0); // 0 rows, 0 columns
            for(int j=0; j < data[i].size(); j++)
                tableModels[i].addColumn(((Vector) data[i].elementAt(j)).elementAt(0));
            vector = (Vector) data[i].elementAt(0);
            for(int j=1; j < vector.size(); j++){
                String[] line = new String[data[i].size()];
                for(int k=0; k < data[i].size(); k++)
                    line[k] = (String) ((Vector) data[i].elementAt(k)).elementAt(j); // values (first item is a table header)
                tableModels[i].addRow(line);
            }
            tables[i].setModel(tableModels[i]);
        }
    }

    /**
     * Returns one value per row of column j in table i; the array is empty when the table has no
     * rows.
     */
    public final String[] getColumnValues(int i, int j){
        String[] result = new String[tableModels[i].getRowCount()];
        for(int k=0; k < tableModels[i].getRowCount(); k++)
            result[k] = (String) tableModels[i].getValueAt(k, j);
        return result;
    }

    public final String getCellValue(int i, int j, int k){
        return (String) tableModels[i].getValueAt(j, k);
    }

    public final int getTableRowCount(int i){
        return tableModels[i].getRowCount();
    }

    public final int getTableColumnCount(int i){
        return tableModels[i].getColumnCount();
    }

    public final String getTableColumnName(int i, int j){
        return tableModels[i].getColumnName(j);
    }

    /**
     * Every command applies to the table of the selected tab and is then also passed on to
     * BasePanel.
     */
    public final void actionPerformed(ActionEvent e){
        String action = e.getActionCommand();
        int selectedTab = tabbedPane.getSelectedIndex();

        // The column is added to the selected table only, with empty cells. An empty field adds a
        // column with an empty header.
        if (action.equals("AddNewLanguage"))
            tableModels[selectedTab].addColumn(languageField.getText(), Collections.nCopies(tableModels[selectedTab].getRowCount(), "").toArray());

        if (action.equals("Add")){
            // One empty cell per current column, so the row matches the table width even after a
            // language column has been added.
            Vector newRow = new Vector();
            for(int i=0; i < tableModels[selectedTab].getColumnCount(); i++){
                newRow.add("");
            }
            // we insert the row in the good place
            // we get the selected row; if there is no selected row or the last is selected we add the row at the end; otherwise we insert it before the selected row
            int selectedRow = tables[selectedTab].getSelectedRow();
            // decided before the row is added, as the row count grows with it
            boolean atEnd = selectedRow < 0 || selectedRow == tableModels[selectedTab].getRowCount()-1;
            if (atEnd)
                tableModels[selectedTab].addRow(newRow);
            else
                tableModels[selectedTab].insertRow(selectedRow, newRow);

            // we do the same thing for questions TableModel if the selectedTab is 1
            if (selectedTab == 1){
                if (atEnd)
                    tableModels[3].addRow((Vector) newRow.clone());
                else
                    tableModels[3].insertRow(selectedRow, (Vector) newRow.clone());
            }
        }

        if (action.equals("Delete")){
            int[] selectedRows = tables[selectedTab].getSelectedRows();
            // Rows are removed from the highest index down, since JTable returns the selection in
            // ascending order and each removal shifts the rows below it.
            for(int i=selectedRows.length-1; i >= 0; i--)
                tableModels[selectedTab].removeRow(selectedRows[i]);
            // we do the same thing for questions TableModel if the selectedTab is 1
            if (selectedTab == 1)
                for(int i=selectedRows.length-1; i >= 0; i--)
                    tableModels[3].removeRow(selectedRows[i]);
        }

        super.actionPerformed(e);
    }

    public final void stateChanged(ChangeEvent e){
        // Question rows are kept in step with section rows by Add and Delete on tab 1, so they are
        // never added or removed on their own.
        boolean enableState = tabbedPane.getSelectedIndex() != 3; // soit 3 onglet questions
        addButton.setEnabled(enableState);
        deleteButton.setEnabled(enableState);
    }
}
