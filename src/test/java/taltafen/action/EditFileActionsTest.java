/*
 * Drives the editor's file and edit actions on a fully started window. Each test gets a fresh
 * MainFrame whose tree has loaded, with PasteInsertsWords set to Yes, and the frame is disposed
 * afterwards. Actions are looked up by name on the StartupPanel and run on the event thread
 * through invokeAndWait. Dialogs they open are caught with the open and find helpers from
 * DialogsTest. Several tests write files into the working directory and read them back.
 */
package taltafen.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static taltafen.ui.DialogsTest.find;
import static taltafen.ui.DialogsTest.open;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import taltafen.data.CategoryStructure;
import taltafen.data.FileConvertion;
import taltafen.ui.ColumnChooserPanel;
import taltafen.ui.MainFrame;
import taltafen.ui.StartupPanel;
import taltafen.TreeLoad;

public class EditFileActionsTest {

	private MainFrame frame;
	private StartupPanel panel;
	private Session session;

	@Before
	public void start() throws Exception {
		frame = new MainFrame();
		panel = TreeLoad.start(frame);
		session = panel.getApp();
		// The paste tests expect each pasted line to be added as a new word, which this setting
		// selects.
		SwingUtilities.invokeAndWait(() -> session.getResource().setString("PasteInsertsWords", "Yes"));
	}

	@After
	public void stop() {
		frame.dispose();
	}

	/**
	 * Counts the rows whose first view column equals value exactly, to see whether a word was
	 * added or removed.
	 */
	private int count(String value) {
		int n = 0;
		JTable table = panel.getTable();
		for (int r = 0; r < table.getRowCount(); r++)
			if (value.equals(table.getValueAt(r, 0)))
				n++;
		return n;
	}

	@Test
	public void copiedRowsAreOnTheClipboardAndPasteAddsThem() throws Exception {
		JTable table = panel.getTable();
		int rows = table.getRowCount();
		String first = (String) table.getValueAt(0, 0);
		int before = count(first);
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 1);
			panel.getAction("copy").actionPerformed(null);
		});
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		String text = (String) clipboard.getData(DataFlavor.stringFlavor);
		// Two selected rows give two lines, each beginning with the row's cells separated by tabs.
		assertEquals(2, text.trim().split("\n").length);
		assertTrue(text, text.startsWith(first + "\t" + table.getValueAt(0, 1)));
		SwingUtilities.invokeAndWait(() -> panel.getAction("paste").actionPerformed(null));
		assertEquals(rows + 2, table.getRowCount());
		// Pasting the two copied rows adds two rows, one of which is a second copy of the first
		// word.
		assertEquals(before + 1, count(first));
		assertTrue(session.isModified());
	}

	@Test
	public void cutThenPasteMovesRows() throws Exception {
		JTable table = panel.getTable();
		int rows = table.getRowCount();
		String first = (String) table.getValueAt(0, 0);
		Object second = table.getValueAt(1, 0);
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 1);
			panel.getAction("cut").actionPerformed(null);
		});
		assertEquals(rows - 2, table.getRowCount());
		assertEquals(0, count(first));
		SwingUtilities.invokeAndWait(() -> {
			// After the cut, row 3 is selected, so the two moved rows are expected at rows 4 and
			// 5.
			table.setRowSelectionInterval(3, 3);
			panel.getAction("paste").actionPerformed(null);
		});
		assertEquals(rows, table.getRowCount());
		// pasted after the selected row, in their order
		assertEquals(first, table.getValueAt(4, 0));
		assertEquals(second, table.getValueAt(5, 0));
	}

	@Test
	public void pasteOfForeignTextAddsRows() throws Exception {
		JTable table = panel.getTable();
		int rows = table.getRowCount();
		SwingUtilities.invokeAndWait(() -> panel.getAction("copy").actionPerformed(null));
		// Tab and semicolon both separate fields here, and each of the two lines is expected to
		// become one row.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("qqa\tqqb\nqqc;qqd\n"), null);
		// The empty invokeAndWait lets the events queued so far run before the paste.
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 0);
			panel.getAction("paste").actionPerformed(null);
		});
		assertEquals(rows + 2, table.getRowCount());
		assertEquals(1, count("qqa"));
		assertEquals(1, count("qqc"));
	}

	@Test
	public void loadedPreferencesReplaceTheSettings() throws Exception {
		File ini = new File("myprefs.ini").getAbsoluteFile();
		SwingUtilities.invokeAndWait(() -> {
			session.getResource().setString("ViewLevelMax", "7");
			((FileAction) panel.getAction("savePreferences")).execute(ini.getPath(), "SaveConfiguration...");
			session.getResource().setString("ViewLevelMax", "3");
			((FileAction) panel.getAction("loadPreferences")).execute(ini.getPath(), "LoadConfiguration...");
		});
		// SettingFile must hold the path without its four-character ".ini" suffix, e.g.
		// "/x/myprefs.ini" gives "/x/myprefs".
		String name = ini.getPath().substring(0, ini.getPath().length() - 4);
		assertEquals(name, session.getResource().getString("SettingFile"));
		// 7 was saved before the value was changed to 3, so reading 7 shows that loading replaced
		// the current setting.
		assertEquals("7", session.getResource().getString("ViewLevelMax"));
	}

	@Test
	public void installedLookIsApplied() throws Exception {
		LookAndFeelAction action = (LookAndFeelAction) panel.getAction("look&feel");
		// Nimbus is given by its name and Metal by its class name; setLookAndFeel must accept both
		// forms.
		SwingUtilities.invokeAndWait(() -> action.setLookAndFeel("Nimbus"));
		assertEquals("Nimbus", UIManager.getLookAndFeel().getName());
		SwingUtilities.invokeAndWait(() -> action.setLookAndFeel(MetalLookAndFeel.class.getName()));
		assertEquals("Metal", UIManager.getLookAndFeel().getName());
	}

	@Test
	public void printDrawsTheTableOnPagesThroughPagePrinter() throws Exception {
		PagePrinter printer = new PagePrinter((PrintAction) panel.getAction("print"));
		BufferedImage page = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 700, 900);
		// Page 0 must exist for this table and page 99 must not.
		assertEquals(Printable.PAGE_EXISTS, printer.print(g, new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, printer.print(g, new PageFormat(), 99));
		// Any pixel that is not white shows that something was drawn on the white page.
		boolean inked = false;
		for (int x = 0; x < 700 && !inked; x++)
			for (int y = 0; y < 900 && !inked; y++)
				inked = page.getRGB(x, y) != Color.white.getRGB();
		assertTrue(inked);
	}

	@Test
	public void editedCellMarksTheVocabularyModified() throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.getTable().setValueAt("qqz", 0, 1));
		assertTrue(session.isModified());
		// The modified state must show as " *]" at the end of the bracketed part of the title.
		assertTrue(frame.getTitle(), frame.getTitle().contains(" *]"));
	}

	@Test
	public void savingTheSelectedCategoryWritesItsWordsAlone() throws Exception {
		String dir = System.getProperty("user.dir");
		File file = new File("animals-only.txt").getAbsoluteFile();
		SwingUtilities.invokeAndWait(() -> {
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) session.getTreeModel().getRoot();
			// Selects the root's first child category, so that only its words are to be saved.
			panel.getTree().setSelectionPath(new TreePath(root).pathByAddingChild(root.getChildAt(0)));
			// The table is sorted first, and the saved file is still expected to contain no
			// {sorted_section line.
			session.getCategoryStructure().getSorter().sortAllColumns();
		});
		JFileChooser chooser = open(() -> panel.getAction("saveAs").actionPerformed(new ActionEvent(panel.getTable(), 0, "")),
			JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			// Ticking the chooser's SaveSelectedCategory check box is what limits the file to the
			// selected category.
			find(chooser, JCheckBox.class, session.getResource().getText("SaveSelectedCategory")).setSelected(true);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		SwingUtilities.invokeAndWait(() -> { });
		System.setProperty("user.dir", dir);
		String text = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
		// The dog row must be present and hello must be absent.
		assertTrue(text, text.contains("\ndog{"));
		assertFalse(text, text.contains("hello"));
		assertFalse(text, text.contains("{sorted_section"));
	}

	@Test
	public void startFasterShowsTheKeptLanguagesAtTheNextStart() throws Exception {
		// Pointing SettingFile at "fast" lets the fast-start choice and the next start share the
		// same settings name.
		session.getResource().getSettings().setProperty("SettingFile", "fast");
		String[] names = session.getCategoryStructure().getCategoryNames();
		ColumnChooserPanel dialog = open(() -> panel.getAction("startFaster").actionPerformed(null), ColumnChooserPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			// Unticking the second language should leave only the first and third columns at the
			// next start.
			find(dialog, JCheckBox.class, names[1]).setSelected(false);
			find(dialog, AbstractButton.class, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
		MainFrame next = new MainFrame();
		// A second window started with -SettingFile=fast must show just the kept languages.
		JTable table = TreeLoad.start(next, "-SettingFile=fast").getTable();
		next.dispose();
		assertEquals(2, table.getColumnCount());
		assertEquals(names[0], table.getColumnName(0));
		assertEquals(names[2], table.getColumnName(1));
	}

	@Test
	public void printedPagesBreakBetweenRows() throws Exception {
		PagePrinter printer = new PagePrinter((PrintAction) panel.getAction("print"));
		Graphics2D g = new BufferedImage(700, 900, BufferedImage.TYPE_INT_RGB).createGraphics();
		// Page 1 is requested first and must exist, so this table needs at least two pages.
		assertEquals(Printable.PAGE_EXISTS, printer.print(g, new PageFormat(), 1));
		// the first page, full as a second one follows, holds a whole number of rows
		assertEquals(Printable.PAGE_EXISTS, printer.print(g, new PageFormat(), 0));
		// Example: with a row height of 16, a clip 480 high holds exactly 30 rows and cuts none.
		assertEquals(0, g.getClipBounds().height % panel.getTable().getRowHeight());
	}

	private static String firstLevel(String file) {
		// Reads the file back into a tree; the root's user object is the CategoryStructure, and
		// the level field of its first row is returned.
		DefaultTreeModel tree = new FileConvertion().readFile(file);
		CategoryStructure structure = (CategoryStructure) ((DefaultMutableTreeNode) tree.getRoot()).getUserObject();
		return structure.getCategory().getRow(0).getField("level");
	}

	@Test
	public void savedAndFastStartFilesKeepCharactersBeyondLatin1() throws Exception {
		String file = new File("level-two.txt").getAbsolutePath();
		// U+2161 lies outside ISO-8859-1, so it survives only if the saved files use an encoding
		// that can hold it.
		SwingUtilities.invokeAndWait(() -> session.getTableModel().setValueAt("\u2161", 0, 3));
		// The save first opens a question, which is answered No before the file is written.
		JOptionPane resort = open(() -> ((FileAction) panel.getAction("save")).execute(file, "Save"), JOptionPane.class);
		SwingUtilities.invokeAndWait(() -> find(resort, AbstractButton.class, "No").doClick());
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("\u2161", firstLevel(file));
		session.getResource().getSettings().setProperty("SettingFile", "fast");
		ColumnChooserPanel dialog = open(() -> panel.getAction("startFaster").actionPerformed(null), ColumnChooserPanel.class);
		SwingUtilities.invokeAndWait(() -> {
			find(dialog, JCheckBox.class, session.getCategoryStructure().getCategoryNames()[1]).setSelected(false);
			find(dialog, AbstractButton.class, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(() -> { });
		// The fast-start file vocabulary_fast.txt must keep the same character in its first row.
		assertEquals("\u2161", firstLevel("vocabulary_fast.txt"));
	}
}
