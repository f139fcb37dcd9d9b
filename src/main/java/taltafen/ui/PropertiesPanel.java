/*
 * Edits one item in a dialog-like panel: the item is cloned, and every edit goes to the clone
 * until ok copies the result back to the original. A combo box chooses a section: an index below
 * the item's column count picks that column, whose word is shown in the text field and whose
 * options fill the key/value table; a higher index picks a category attribute, which is shown as
 * an item field. Before the selection changes, saveEdits writes the table rows back into the
 * clone, so the table only holds the section in selectedIndex. ok saves the current section first,
 * then replaces the original's values, options, extras, level and ID.
 */
package taltafen.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import taltafen.action.Session;
import taltafen.data.CategoryStructure;
import taltafen.data.Item;
import taltafen.misc.KeyValueStore;
import taltafen.ui.component.BasePanel;

/**
 * To edit properties of an item (word).
 */
public final class PropertiesPanel extends BasePanel {
    /**
     * The item passed in; it is written only in ok, while every other edit goes to edited.
     */
    private Item original;
    private Item edited;
    private PropertiesTableModel tableModel;
    /**
     * Index in sectionCombo of the section the table currently shows; it starts at 0 to match the
     * reload of section 0 in the constructor, and saveEdits writes rows back to this section.
     */
    private int selectedIndex = 0;

    private JComboBox sectionCombo;
    private JTextField wordField;
    private JTable table;
    private JButton addButton;
    private JButton deleteButton;

    /**
     * Creates a new PropertyPanel.
     * @param item the item whose props will be edited
     * @param app the application session
     */
    public PropertiesPanel(Item item, Session app) {
        // table and wordField are used right after this call, so they must already exist once the
        // BasePanel constructor returns.
        super(app, "EditProperties", "properties");

        this.original = item;
        try {
            this.edited = (Item)this.original.clone();
        } catch(Exception e) {
            e.printStackTrace();
        }
        this.tableModel = new PropertiesTableModel(this, this.edited,
                                                   this.session);
        // Fill the table with section 0, the first column, which is where selectedIndex starts.
        PropertiesTableModel.reload(tableModel, 0);
        table.setModel(tableModel);
        wordField.setText(edited.getValue(0));
    }

    protected final void addControls() {
        JPanel propertiesInPanel = createPanel();
        JLabel propertiesInLabel = createLabel("PropertiesIn", true);
        propertiesInPanel.add(propertiesInLabel);

        sectionCombo = createComboBox("newSection");
        String[] strings = session.getCategoryStructure().getColumnKeys();
        for (int i = 0; i < strings.length; i++) {
            sectionCombo.addItem(strings[i]);
        }
        propertiesInPanel.add(sectionCombo);
        this.addRow(propertiesInPanel);

        JPanel wordPanel = createPanel();
        JLabel wordLabel = createLabel("Word", true);
        wordPanel.add(wordLabel);
        wordField = new JTextField(25);
        wordField.setActionCommand("newWord");
        wordField.addActionListener(this);
        wordPanel.add(wordField);
        this.addRow(wordPanel);

        table = new JTable();
        JScrollPane sp = new JScrollPane(table);
        sp.setPreferredSize(new Dimension(150, 100));
        this.addRow(sp);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setOpaque(false);
        addButton = createButton("Add");
        buttonPanel.add(addButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        deleteButton = createButton("Delete");
        buttonPanel.add(deleteButton);
        buttonPanel.add(Box.createHorizontalStrut(10));
        this.addRow(wrapPanel(buttonPanel));
    }

    /**
     * Method that corresponds to the pressing of the OK button.
     */
    public final void ok() {
        // Write the rows of the section still shown into edited, or the last table edits would be
        // lost.
        saveEdits();

        for (int i = 0; i < edited.getColumnCount(); i++) {
            original.setValue(edited.getValue(i), i);
            KeyValueStore props = edited.getOptions(i);
            // Only columns where edited has options replace the original's; if edited has none for
            // a column, the original's options for that column are left as they are.
            if (props != null) {
                KeyValueStore originalProp = original.getOptions(i);
                if (originalProp != null) {
                    original.getOptions(i).clear();
                }
                props = edited.getOptions(i);
                Enumeration enumeration = props.keys();
                while (enumeration.hasMoreElements()) {
                    String s = (String) enumeration.nextElement();
                    original.setOption(s, edited.getOptions(i).getProperty(s), i);
                }
            }
        }

        // Extras are replaced as a whole, not merged; an item may have none.
        if (original.getExtras() != null) original.getExtras().clear();
        if (edited.getExtras() != null) {
            Enumeration extras = edited.getExtras().keys();
            while (extras.hasMoreElements()) {
                String s = (String) extras.nextElement();
                original.setField(s, edited.getExtras().getProperty(s));
            }
        }
        // The level and the ID are kept apart from the extras.
        original.setField("level", edited.getField("level"));
        original.setId(edited.getId());
        // Marks the session modified so the change gets saved, and redraws the table.
        session.setModified(true);
        // The whole table is marked updated, since the row that holds this item is not looked up
        // here.
        session.getTableModel().fireTableRowsUpdated(0, session.getTableModel().getRowCount() - 1);
    }

    private void saveEdits() {
        // Emptying the store first makes rows deleted in the table disappear from the item; for
        // indices past the columns, the extras are emptied only at the one index tested below.
        if (selectedIndex < edited.getColumnCount()) {
            KeyValueStore props = edited.getOptions(selectedIndex);
            if (props != null) {
                props.clear();
            }
        } else {
            CategoryStructure cs = session.getCategoryStructure();
            String[] temp = cs.getColumnKeys();
            if (selectedIndex == edited.getColumnCount() + temp.length - 1) {
                KeyValueStore props = edited.getExtras();
                if (props != null) {
                    props.clear();
                }
            }
        }

        // Each row is a key in column 0 and a value in column 1; a column section gets them as
        // options of that column, and any other section gets them as item fields.
        for (int i = 0; i < tableModel.getRowCount(); i++) {
            String key = (String)tableModel.getValueAt(i, 0);
            String value = (String)tableModel.getValueAt(i, 1);
            if (selectedIndex < edited.getColumnCount()) {
                edited.setOption(key, value, selectedIndex);
            } else {
                edited.setField(key, value);
            }
        }
    }

    /**
     * Handles the section, word, add and delete commands.
     */
    public final void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("newSection")) {
            // Section events that arrive before the constructor has built the table model are
            // ignored.
            if (tableModel == null) return;
            // Save the outgoing section, still in selectedIndex, before switching; this happens
            // for column sections and for the last combo entry, while rows of other attribute
            // sections are not written back.
            if (selectedIndex < edited.getColumnCount()
                    || ( selectedIndex >= edited.getColumnCount() &&
                        selectedIndex == sectionCombo.getItemCount() - 1)) {
                saveEdits();
            }
            selectedIndex = sectionCombo.getSelectedIndex();
            boolean addEnabled = true;
            // Example with 2 columns: index 1 shows column 1's word, and index 3 shows the field
            // of attribute 3 - 2 = 1.
            if (selectedIndex < original.getColumnCount()) {
                wordField.setText(edited.getValue(selectedIndex));
            } else {
                CategoryStructure categoryStructure = session.
                                                      getCategoryStructure();
                String attribute = categoryStructure.getColumnAttribute(
                                   selectedIndex - edited.getColumnCount());
                wordField.setText(edited.getField(attribute));
                // Among attribute sections, only the one named ID allows adding and deleting rows;
                // column sections always allow it.
                addEnabled = attribute.equals("ID");
            }
            PropertiesTableModel.reload(tableModel, selectedIndex);
            addButton.setEnabled(addEnabled);
            deleteButton.setEnabled(addEnabled);
            table.getColumnModel().getColumn(0).setCellEditor(Windows.
                    createCellEditor());
            table.getColumnModel().getColumn(1).setCellEditor(Windows.
                    createCellEditor());
        }
        if (command.equals("newWord")) {
            // The word goes to the section currently selected in the combo: a column's word, or
            // else the attribute field shown.
            if (selectedIndex < edited.getColumnCount()) {
                // The value goes to the combo's current selection, which matches selectedIndex
                // once a newSection event has been handled.
                edited.setValue(wordField.getText(),
                                sectionCombo.getSelectedIndex());
            } else {
                edited.setField(session.getCategoryStructure().getColumnAttribute(
                                selectedIndex - edited.getColumnCount()), wordField.getText());
            }
        }
        if (command.equals("Add")) {
            tableModel.addRow();
            table.getColumnModel().getColumn(0).setCellEditor(Windows.
                    createCellEditor());
            table.getColumnModel().getColumn(1).setCellEditor(Windows.
                    createCellEditor());
        }
        if (command.equals("Delete")) {
            int[] selection = table.getSelectedRows();
            tableModel.removeRows(selection);
        }
        // Every command, including those handled above, is also passed on to BasePanel.
        super.actionPerformed(e);
    }
}
