/*
 * Starts the program once, then drives its dialogs as a user would. Each test opens a dialog by
 * calling an action through invokeLater, polls the open windows until the wanted panel appears,
 * changes controls, and presses a button. It then checks the settings, category structure or item
 * the dialog wrote. All tests share one session, so changes made by one test stay visible to later
 * ones, and the name order fixes which test runs when.
 */
package taltafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import taltafen.action.NewCategoryAction;
import taltafen.action.PropertiesAction;
import taltafen.action.Session;
import taltafen.action.SettingsStore;
import taltafen.data.Item;
import taltafen.misc.Resource;
import taltafen.TreeLoad;

/** The dialogs, opened from their actions on the started program, changed and closed. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the new structure comes last
public class DialogsTest {

    /**
     * Set on the event thread in start and read from the test thread by every test afterwards.
     */
    private static Session session;

    @BeforeClass
    public static void start() throws Exception {
        // The panel is built inside invokeAndWait so Swing components are made on the event
        // thread; TreeLoad.await is then called on the session before any test runs.
        SwingUtilities.invokeAndWait(() -> session = new StartupPanel(new JFrame(), new String[0]).getApp());
        TreeLoad.await(session);
    }

    /** Runs opener on the event thread and gives the panel of the modal dialog it shows. */
    public static <T extends Component> T open(Runnable opener, Class<T> type) throws Exception {
        // Uses invokeLater rather than invokeAndWait because a modal dialog's setVisible blocks
        // until the dialog closes, which would hang the test thread.
        SwingUtilities.invokeLater(opener);
        // Polls up to 100 times at 100 ms, about ten seconds, before failing.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Only showing JDialogs are searched, so dialogs that earlier tests closed are not
                // matched.
                T p = w instanceof JDialog && w.isShowing() ? find(w, type, null) : null;
                if (p != null) return p;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with " + type);
    }

    /** The first component of the type whose button text or command (or field/combo) matches. */
    public static <T extends Component> T find(Container c, Class<T> type, String name) {
        for (Component child : c.getComponents()) {
            // With a null name, any component of the type matches; otherwise only buttons whose
            // text or action command equals the name do. Fields and combos are therefore found by
            // type alone, depth first in component order.
            if (type.isInstance(child) && (name == null || child instanceof AbstractButton
                    && (name.equals(((AbstractButton) child).getText())
                        || name.equals(((AbstractButton) child).getActionCommand()))))
                return type.cast(child);
            if (child instanceof Container) {
                T t = find((Container) child, type, name);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void click(Container panel, String name) throws Exception {
        // Clicks on the event thread and waits for it; a button that is not found surfaces as an
        // exception from invokeAndWait.
        SwingUtilities.invokeAndWait(() -> find(panel, AbstractButton.class, name).doClick());
    }

    private static String text(String key) {
        // Looks up the localized text, so buttons labelled from resources can be found in any
        // locale.
        return session.getResource().getText(key);
    }

    @Test
    public void lookAndFeelDialogShowsTheCurrentLook() throws Exception {
        // Set before opening, so the dialog reads it when it is built.
        session.getResource().setString("LookAndFeel", "Nimbus");
        JComboBox c = open(() -> session.getWindow().getAction("look&feel").actionPerformed(null), JComboBox.class);
        assertEquals("Nimbus", c.getSelectedItem());
        click(SwingUtilities.getWindowAncestor(c), "Cancel");
    }

    @Test
    public void optionsOkStoresControlsAndCancelStoresNone() throws Exception {
        Resource r = session.getResource();
        // Known starting values; the two clicks below flip both of them.
        r.setString("KeepColumnsWidth", "No");
        r.setString("SearchFromLeft2Right", "Yes");
        // Cancel runs first and must store nothing, so the OK round still starts from "No" and
        // "Yes" and flips them to "Yes" and "No".
        for (String close : new String[] {"Cancel", "OK"}) {
            OptionsPanel p = open(() -> new SettingsStore("GenOptions...", session).actionPerformed(null), OptionsPanel.class);
            click(p, "KeepColumnsWidth");
            click(p, text("options.SearchFromTopToBottom"));
            click(p, close);
            // An empty invokeAndWait lets events queued by the click run before the disposal
            // check.
            SwingUtilities.invokeAndWait(() -> { });
            assertFalse(SwingUtilities.getWindowAncestor(p).isDisplayable());
        }
        assertEquals("Yes", r.getString("KeepColumnsWidth"));
        assertEquals("No", r.getString("SearchFromLeft2Right"));
    }

    @Test
    public void searchOptionsBindComboAndRadioButtons() throws Exception {
        Resource r = session.getResource();
        r.setString("SearchFrom", "0");
        r.setString("SearchShowColumns", "1");
        SearchOptionsPanel[] p = new SearchOptionsPanel[1];
        // Shown in a frame, not a modal dialog, so invokeAndWait returns; the one-element array
        // carries the panel out of the lambda.
        SwingUtilities.invokeAndWait(() -> Windows.createFrame(p[0] = new SearchOptionsPanel(session), null));
        // Picks the second entry, which OK stores as "1".
        SwingUtilities.invokeAndWait(() -> find(p[0], JComboBox.class, null).setSelectedIndex(1));
        // the combo of the "Only" choice also stores an index: "All" must win
        click(p[0], text("search.AllColumns"));
        click(p[0], "OK");
        assertEquals("1", r.getString("SearchFrom"));
        assertEquals("All", r.getString("SearchShowColumns"));
    }

    @Test
    public void searchOptionsModeRowIsAsHighAsItsButtons() throws Exception {
        SearchOptionsPanel[] p = new SearchOptionsPanel[1];
        SwingUtilities.invokeAndWait(() -> p[0] = new SearchOptionsPanel(session));
        Component modeRow = find(p[0], AbstractButton.class, text("search.Translation")).getParent();
        // A maximum height equal to the preferred height keeps the row from growing taller when
        // the panel is enlarged.
        assertEquals(modeRow.getPreferredSize().height, modeRow.getMaximumSize().height);
    }

    @Test
    public void newItemPanelAddAfterTheLastSectionAddsTheLastQuestion() throws Exception {
        NewItemPanel p = open(() -> new NewCategoryAction(session).actionPerformed(null), NewItemPanel.class);
        Object[] expected = new Object[3], seen = new Object[3];
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = find(p, JTabbedPane.class, null);
            tabs.setSelectedIndex(1);
            // The second tab holds the sections table.
            JTable sections = find((Container) tabs.getComponentAt(1), JTable.class, null);
            int last = sections.getRowCount() - 1;
            sections.setRowSelectionInterval(last, last);
            // Expected: table 3 in the panel ends with last + 2 rows, one more than the sections
            // table; its row at last keeps its first cell, and the row after it is empty.
            expected[0] = last + 2;
            expected[1] = p.getCellValue(3, last, 0);
            expected[2] = "";
            // The click and the reads happen in one event-thread task, so nothing else runs
            // between them.
            find(p, AbstractButton.class, "Add").doClick();
            seen[0] = p.getTableRowCount(3);
            seen[1] = p.getCellValue(3, last, 0);
            seen[2] = p.getCellValue(3, last + 1, 0);
        });
        // Cancel, so the new category is not created.
        click(p, "Cancel");
        assertEquals(Arrays.asList(expected), Arrays.asList(seen));
    }

    @Test
    public void structureOfNewItemPanelHasTheNewLanguage() throws Exception {
        NewItemPanel p = open(() -> new NewCategoryAction(session).actionPerformed(null), NewItemPanel.class);
        String[] expected = {"", "", "", ""};
        SwingUtilities.invokeAndWait(() -> {
            JTabbedPane tabs = find(p, JTabbedPane.class, null);
            // The first text field takes the language name, so the stored keys end in "_xx".
            find(p, JTextField.class, null).setText("xx");
            for (int tab = 1; tab < 4; tab++) {
                tabs.setSelectedIndex(tab);
                // Each of tabs 1 to 3 gets a new language column, and the values below go into the
                // last column.
                find(p, AbstractButton.class, "AddNewLanguage").doClick();
                JTable table = find((Container) tabs.getComponentAt(tab), JTable.class, null);
                for (int row = 0; row < table.getRowCount(); row++) { // row 0 left empty: stored as " "
                    if (row > 0) table.setValueAt(tab + "v" + row, row, table.getColumnCount() - 1);
                    // Row 0 contributes " "; later rows are joined with "," on tab 2 and ";" on
                    // tabs 1 and 3, e.g. tab 1 with three rows gives " ;1v1;1v2".
                    expected[tab] += row == 0 ? " " : (tab == 2 ? "," : ";") + tab + "v" + row;
                }
            }
        });
        click(p, "OK");
        SwingUtilities.invokeAndWait(() -> { });
        // LEStruct_xx joins tabs 1 and 2 with ";", and questions_xx holds tab 3 alone; expected[0]
        // is unused.
        assertEquals(expected[1] + ";" + expected[2], session.getCategoryStructure().getValue("LEStruct_xx"));
        assertEquals(expected[3], session.getCategoryStructure().getValue("questions_xx"));
    }

    @Test
    public void propertiesAttributesShowTheItemsOwnAndKeepThem() throws Exception {
        SwingUtilities.invokeAndWait(() -> session.getRowSelection().setSelectionInterval(1, 1));
        Item item = session.getSelectedQuestion();
        // The item already has a hint option before the dialog opens.
        item.setOption("hint", "x", 0);
        // The first round adds the note attribute and presses OK; the second reopens the dialog
        // and presses OK unchanged, so the attribute must survive a round trip.
        for (int i = 0; i < 2; i++) {
            final boolean add = i == 0;
            PropertiesPanel p = open(() -> new PropertiesAction(session).actionPerformed(null), PropertiesPanel.class);
            SwingUtilities.invokeAndWait(() -> {
                JComboBox c = find(p, JComboBox.class, null);
                c.setSelectedIndex(c.getItemCount() - 1); // the attributes
                if (add) {
                    find(p, AbstractButton.class, "Add").doClick();
                    JTable table = find(p, JTable.class, null);
                    table.setValueAt("note", table.getRowCount() - 1, 0);
                    table.setValueAt("sweet", table.getRowCount() - 1, 1);
                }
            });
            click(p, "OK");
            SwingUtilities.invokeAndWait(() -> { });
        }
        assertEquals("sweet", item.getField("note"));
        // The hint set as an option is expected not to show as a field.
        assertEquals("", item.getField("hint"));
    }

    @Test
    public void propertiesDeleteTheSelectedRowsAndEnterSetsTheLevel() throws Exception {
        SwingUtilities.invokeAndWait(() -> session.getRowSelection().setSelectionInterval(2, 2));
        Item item = session.getSelectedQuestion();
        Vector keys = new Vector();
        PropertiesPanel p = open(() -> new PropertiesAction(session).actionPerformed(null), PropertiesPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            JTable table = find(p, JTable.class, null);
            for (String key : new String[] {"a", "b", "c"}) {
                find(p, AbstractButton.class, "Add").doClick();
                table.setValueAt(key, table.getRowCount() - 1, 0);
            }
            // Selects the two rows before the last, a and b, leaving c.
            table.setRowSelectionInterval(table.getRowCount() - 3, table.getRowCount() - 2);
            find(p, AbstractButton.class, "Delete").doClick();
            // Keys are read after the delete, from the table as it now stands.
            for (int row = 0; row < table.getRowCount(); row++) keys.add(table.getValueAt(row, 0));
            JComboBox c = find(p, JComboBox.class, null);
            c.setSelectedIndex(item.getColumnCount()); // the level
            JTextField word = find(p, JTextField.class, null);
            word.setText("7");
            // Sends the field's action event, as Enter does, so the level is taken before OK is
            // pressed.
            word.postActionEvent();
        });
        click(p, "OK");
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals("c", keys.lastElement());
        assertFalse(keys.contains("a") || keys.contains("b"));
        assertEquals("7", item.getField("level"));
    }

    @Test
    public void propertiesOkWritesAnOptionBackToTheItem() throws Exception {
        SwingUtilities.invokeAndWait(() -> session.getRowSelection().setSelectionInterval(0, 0));
        Item item = session.getSelectedQuestion();
        Vector events = new Vector();
        // The listener stays on the shared table model after this test; it only collects events
        // here.
        session.getTableModel().addTableModelListener(e -> events.add(e));
        PropertiesPanel p = open(() -> new PropertiesAction(session).actionPerformed(null), PropertiesPanel.class);
        SwingUtilities.invokeAndWait(() -> {
            find(p, AbstractButton.class, "Add").doClick();
            JTable table = find(p, JTable.class, null);
            table.setValueAt("hint", table.getRowCount() - 1, 0);
            table.setValueAt("a pet", table.getRowCount() - 1, 1);
        });
        click(p, "OK");
        SwingUtilities.invokeAndWait(() -> { });
        // The option sits at index 0, the same index used when setting it.
        assertEquals("a pet", item.getOption("hint", 0));
        // the table is told, and shows the changed word
        assertFalse(events.isEmpty());
    }
}
