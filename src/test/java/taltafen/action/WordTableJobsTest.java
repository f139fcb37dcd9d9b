/*
 * Drives the main word table through the UI. Before each test, jobs.txt is rewritten with Animals
 * (dog, cat, cow) and Fruits (pear, apple, fig, banana), and a MainFrame is started on it. Tests
 * then select tree nodes, click the first column header and run named actions. The UI steps run
 * through SwingUtilities.invokeAndWait, so assertions read the table only after the event thread
 * has handled them. firstColumn returns view column 0 as a comma-joined string in view order.
 */
package taltafen.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import taltafen.ui.MainFrame;
import taltafen.ui.StartupPanel;
import taltafen.ui.component.SortIndicator;
import taltafen.TreeLoad;

public class WordTableJobsTest {

	private MainFrame frame;
	private StartupPanel panel;
	private Session session;

	@Before
	public void start() throws Exception {
		File voc = new File("jobs.txt").getAbsoluteFile();
		try (FileWriter w = new FileWriter(voc)) {
			w.write("{title=Jobs\n{LEStruct=English;French;level,ID\n{maxID=7\n[Animals]\n"
				+ "dog;chien;5,1\ncat;chat;5,2\ncow;vache;5,3\n"
				+ "[Fruits]\npear;poire;5,4\napple;pomme;5,5\nfig;figue;5,6\nbanana;banane;5,7\n");
		}
		frame = new MainFrame();
		// With KeepColumnsSorted=No, the view falls back to file order after a delete.
		// ColumnsWidth holds the saved widths, 150 and 300.
		String[] args = {"-StartingFile=" + voc.getPath(), "-KeepColumnsSorted=No", "-ColumnsWidth=150_300"};
		panel = TreeLoad.start(frame, args);
		session = panel.getApp();
	}

	@After
	public void stop() {
		frame.dispose();
	}

	@Test
	public void savedColumnWidthsComeBackAtStart() throws Exception {
		assertEquals("150_300", session.getResource().getString("ColumnsWidth"));
		// An empty task lets the work already queued on the event thread finish before the widths
		// are read.
		SwingUtilities.invokeAndWait(() -> { });
		TableColumnModel cm = panel.getTable().getColumnModel();
		// the table's first layout shares its extra width evenly, keeping the saved difference
		assertEquals(150, cm.getColumn(1).getWidth() - cm.getColumn(0).getWidth(), 1);
	}

	/**
	 * A negative child selects the root, so the table shows all seven words; 0 selects Animals and
	 * 1 selects Fruits.
	 */
	private void select(int child) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) session.getTreeModel().getRoot();
			TreePath path = new TreePath(root);
			if (child >= 0)
				path = path.pathByAddingChild(root.getChildAt(child));
			panel.getTree().setSelectionPath(path);
		});
	}

	/**
	 * Sends one click 5 pixels inside the first header cell; modifiers carries keys such as Shift.
	 */
	private void clickHeader(int modifiers) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTableHeader header = panel.getTable().getTableHeader();
			Rectangle r = header.getHeaderRect(0);
			header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), modifiers, r.x + 5, r.y + 5, 1, false));
		});
	}

	private String firstColumn() {
		JTable table = panel.getTable();
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < table.getRowCount(); r++)
			sb.append(r == 0 ? "" : ",").append(table.getValueAt(r, 0));
		return sb.toString();
	}

	@Test
	public void headerSortOfTheWholeVocabularyIsSavedAndOrdersASubCategory() throws Exception {
		// The Shift click sorts descending and saves that sort, and a plain click then turns it
		// ascending. Selecting Fruits shows its file order, pear,apple,fig,banana, and two clicks
		// there give descending, then ascending.
		select(-1);
		clickHeader(InputEvent.SHIFT_DOWN_MASK);
		assertEquals("pear,fig,dog,cow,cat,banana,apple", firstColumn());
		assertEquals(1, ((SortIndicator) panel.getTable().getColumnModel().getColumn(0).getHeaderRenderer()).getState(0));
		assertTrue(session.getCategoryStructure().getSorter().hasSavedSort(0));
		clickHeader(0);
		assertEquals("apple,banana,cat,cow,dog,fig,pear", firstColumn());
		select(1);
		assertEquals("pear,apple,fig,banana", firstColumn());
		clickHeader(0);
		assertEquals("pear,fig,banana,apple", firstColumn());
		clickHeader(0);
		assertEquals("apple,banana,fig,pear", firstColumn());
	}

	private void delete(int... rows) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int r : rows)
				panel.getTable().addRowSelectionInterval(r, r);
			panel.getAction("deleteElements").actionPerformed(null);
		});
	}

	@Test
	public void deletingSeveralRowsOfASortedTableDeletesJustThem() throws Exception {
		select(-1);
		// The first click sorts descending, so rows 1 and 2 are fig and dog; afterwards the rest
		// show in file order. Two clicks then give ascending order, apple,banana,cat,cow,pear, so
		// rows 0, 1 and 4 are apple, banana and pear.
		clickHeader(0);
		delete(1, 2);
		assertEquals("cat,cow,pear,apple,banana", firstColumn());
		clickHeader(0);
		clickHeader(0);
		delete(0, 1, 4);
		assertEquals("cat,cow", firstColumn());
	}

	private void edit(int row, String word) throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.getTable().setValueAt(word, row, 0));
	}

	@Test
	public void addAndDeleteOnASortedTableKeepItSorted() throws Exception {
		session.getResource().setString("KeepColumnsSorted", "Yes");
		select(-1);
		clickHeader(0);
		SwingUtilities.invokeAndWait(() -> {
			panel.getTable().setRowSelectionInterval(2, 2);
			panel.getAction("addElement").actionPerformed(null);
		});
		// the new word, still empty, comes first in this order, and it is the one selected
		assertEquals(",pear,fig,dog,cow,cat,banana,apple", firstColumn());
		assertEquals(0, panel.getTable().getSelectedRow());
		// Ascending order puts the empty word last. With KeepColumnsSorted on, deleting apple and
		// banana leaves the rest in that order.
		clickHeader(0);
		assertEquals("apple,banana,cat,cow,dog,fig,pear,", firstColumn());
		// delete only adds to the selection, so the row addElement selected has to be cleared
		// first.
		SwingUtilities.invokeAndWait(() -> panel.getTable().clearSelection());
		delete(0, 1);
		assertEquals("cat,cow,dog,fig,pear,", firstColumn());
	}

	@Test
	public void translationFindsWordsChangedAfterASort() throws Exception {
		select(-1);
		// Row 0 is dog before any sort, and row 6 is apple after the descending sort. So 'horse'
		// keeps chien and 'ant' keeps pomme, and both must still be found after deleting pear
		// shifts the rows.
		edit(0, "horse");
		clickHeader(0);
		assertEquals("pear,horse,fig,cow,cat,banana,apple", firstColumn());
		edit(6, "ant");
		delete(0);
		session.getResource().setString("SearchFrom", "0");
		session.getResource().setString("TranslateTo", "1");
		assertEquals("pomme chien", new Translator(session.getTreeModel(), session.getResource()).translate("ant horse"));
	}

	@Test
	public void aSavedOrderSortsOnlyTheRowsItFits() throws Exception {
		select(-1);
		clickHeader(0);
		// Fruits, then Animals: not one run of the vocabulary
		select(1);
		SwingUtilities.invokeAndWait(() -> panel.getTree().addSelectionRow(1));
		clickHeader(0);
		assertEquals("pear,fig,dog,cow,cat,banana,apple", firstColumn());
		// a word added to Animals moves the start of Fruits
		select(0);
		// With Animals selected, addElement adds a word there. After the root is sorted again,
		// Fruits still sorts to just its own four words.
		SwingUtilities.invokeAndWait(() -> panel.getAction("addElement").actionPerformed(null));
		select(-1);
		clickHeader(0);
		select(1);
		clickHeader(0);
		assertEquals("pear,fig,banana,apple", firstColumn());
	}

	@Test
	public void pasteOverWordsStartsAtTheTopAndAddsWordsPastTheLast() throws Exception {
		// dog and cat are copied. With no selection, the paste overwrites Fruits from row 0,
		// replacing pear and apple. With row 3 selected, it overwrites banana with dog and appends
		// cat as a fifth row.
		select(0);
		SwingUtilities.invokeAndWait(() -> {
			panel.getTable().setRowSelectionInterval(0, 1);
			panel.getAction("copy").actionPerformed(null);
		});
		select(1);
		SwingUtilities.invokeAndWait(() -> {
			panel.getTable().clearSelection();
			panel.getAction("paste").actionPerformed(null);
		});
		assertEquals("dog,cat,fig,banana", firstColumn());
		SwingUtilities.invokeAndWait(() -> {
			panel.getTable().setRowSelectionInterval(3, 3);
			panel.getAction("paste").actionPerformed(null);
		});
		assertEquals("dog,cat,fig,dog,cat", firstColumn());
		// sorted: the last row, cat, is overwritten and the word past it is added
		SwingUtilities.invokeAndWait(() -> {
			// fig and dog are copied. Sorted descending, Animals reads dog,cow,cat, so row 2 is
			// cat: fig replaces it and dog is added after it, and the view then shows these in
			// file order.
			panel.getTable().setRowSelectionInterval(2, 3);
			panel.getAction("copy").actionPerformed(null);
		});
		select(0);
		clickHeader(0);
		SwingUtilities.invokeAndWait(() -> {
			panel.getTable().setRowSelectionInterval(2, 2);
			panel.getAction("paste").actionPerformed(null);
		});
		assertEquals("dog,fig,dog,cow", firstColumn());
	}

	@Test
	public void showColumnsInAnotherOrderReordersTheTable() throws Exception {
		select(0);
		SwingUtilities.invokeAndWait(() -> session.getResource().setString("ShowColumns", "1_0"));
		assertEquals("chien", panel.getTable().getValueAt(0, 0));
	}

	/**
	 * Runs Find next the given number of times and appends the selected row after each run, or -1
	 * when nothing is selected. Only the first call with a pattern comes from a text field holding
	 * it; the others come from a String source and continue the last search.
	 */
	private String finds(String pattern, int times) throws Exception {
		StringBuilder sb = new StringBuilder();
		FindNextAction find = (FindNextAction) panel.getAction("findNext");
		for (int i = 0; i < times; i++) {
			Object from = i == 0 && pattern != null ? new JTextField(pattern) : "menu";
			SwingUtilities.invokeAndWait(() -> find.actionPerformed(new ActionEvent(from, 0, "")));
			SwingUtilities.invokeAndWait(() -> sb.append(panel.getTable().getSelectedRow()));
		}
		return sb.toString();
	}

	@Test
	public void findNextVisitsTheMatchingCellsInOrder() throws Exception {
		select(0);
		// Find next before any search text finds nothing
		assertEquals("-1", finds(null, 1));
		// down each column first, then across each row; a search past the end keeps the last match
		assertEquals("12011", finds("c*", 5));
		// A new pattern starts again from the top: dog in row 0, cow in row 2, then no further
		// match.
		assertEquals("022", finds("*o*", 3));
		SwingUtilities.invokeAndWait(() -> session.getResource().setString("SearchFromLeft2Right", "No"));
		// Now the search goes row by row, left to right: chien in row 0, cat and chat in row 1,
		// cow in row 2.
		assertEquals("01122", finds("c*", 5));
		assertEquals("111", finds("*at", 3));
		assertEquals("1", finds("C*t", 1));
		assertEquals("2", finds("COW", 1));
	}
}
