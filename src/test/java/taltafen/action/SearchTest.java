/*
 * Runs Translator and ViewPanel over a small English–French vocabulary and compares the resulting
 * text, tables and clipboard. The Resource built in load is handed to the Translator, so a
 * setString inside a test changes the next translate call. JUnit runs load again before each test,
 * so no setting carries over from one test to the next.
 */
package taltafen.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.PlainDocument;

import org.junit.Before;
import org.junit.Test;

import taltafen.data.FileConvertion;
import taltafen.data.TableData;
import taltafen.misc.Resource;
import taltafen.ui.StartupPanel;
import taltafen.TreeLoad;

public class SearchTest {

	private Resource resource;
	private Translator translator;

	@Before
	public void load() throws Exception {
		// Rows read English;French;level,ID. 'the' and 'is' sit before the Words category, and dog
		// carries an rq option, through which advanced search finds 'dogs'.
		String voc = "{title=Search\n{LEStruct=English;French;level,ID\n{questions=;\n{maxID=6\n"
			+ "the;le;1,1\nis;est;1,2\n[Words]\ndog{rq=dogs};chien;1,3\ncity;ville;1,4\nice cream;glace;1,5\nbig;grand;1,6\n";
		resource = new Resource(new String[] {"-SearchFrom=0", "-TranslateTo=1", "-SearchSeparator=", "-ShowNotFound=Yes"});
		translator = new Translator(new FileConvertion().readTreeModel(new ByteArrayInputStream(voc.getBytes()), null), resource);
	}

	@Test
	public void translateJoinsPhrasesAndKeepsPunctuation() {
		// Case is ignored ('The' gives 'le'), 'ice cream' becomes the single word 'glace', and
		// punctuation stays in place.
		assertEquals("le chien est grand, le glace!", translator.translate("The dog is big, the ice cream!"));
		resource.setString("SearchSeparator", " ");
		assertEquals("le chien.", translator.translate("the dog."));
	}

	@Test
	public void wordsNotFoundAreKeptOrDropped() {
		// 'cat' is unknown: with ShowNotFound=Yes it passes through, and with No it is dropped
		// while the space before the full stop stays.
		assertEquals("le cat.", translator.translate("the cat."));
		resource.setString("ShowNotFound", "No");
		assertEquals("le .", translator.translate("the cat."));
	}

	@Test
	public void extractCategoryListsTheEntriesFound() {
		// 'A' and 'in' have no entry, so three rows come back, in the order their words appear in
		// the text.
		TableData found = translator.extractCategory("A dog in the city");
		assertEquals(3, found.getRowCount());
		assertEquals("dog", found.getValueAt(0, 0));
		assertEquals("the", found.getValueAt(1, 0));
		assertEquals("ville", found.getValueAt(2, 1));
	}

	@Test
	public void advancedSearchUsesRqAndRules() {
		// Plurals pass through unchanged until AdvancedSearch is on; then 'dogs' is found through
		// dog's rq option and 'cities' without one.
		assertEquals("dogs cities", translator.translate("dogs cities"));
		resource.setString("AdvancedSearch", "Yes");
		assertEquals("chien ville", translator.translate("dogs cities"));
	}

	@Test
	public void viewPanelShowsTheChosenColumnsAndCopies() throws Exception {
		JFrame frame = new JFrame();
		StartupPanel[] panel = new StartupPanel[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = new StartupPanel(frame, new String[] {"-SearchSeparator="}));
		Session session = panel[0].getApp();
		TreeLoad.await(session);
		session.getResource().setString("ShowColumns", "1_0");
		// Each mode pairs with its expected columns: All gives every column index of the
		// structure, AsView follows ShowColumns 1_0, and 2 shows only column 2.
		String[] shows = {"All", "AsView", "2"};
		int[][] columns = {session.getCategoryStructure().getColumnIndices(), {1, 0}, {2}};
		for (int i = 0; i < shows.length; i++) {
			session.getResource().setString("SearchShowColumns", shows[i]);
			ViewPanel view = new ViewPanel(session);
			PlainDocument text = new PlainDocument();
			text.insertString(0, "A dog and a cat.", null);
			view.putValue("document", text);
			SwingUtilities.invokeAndWait(() -> view.actionPerformed(null));
			assertArrayEquals(columns[i], ViewPanel.getShownColumns(view));
		}
		// Each actionPerformed opens a frame, so the last one comes from the third view, with one
		// column; its pane holds the table's scroll pane first and the copy button second.
		Container shown = (Container) ((JFrame) Frame.getFrames()[Frame.getFrames().length - 1]).getContentPane().getComponent(0);
		JTable table = (JTable) ((JScrollPane) shown.getComponent(0)).getViewport().getView();
		assertEquals(2, table.getRowCount());
		assertEquals(1, table.getColumnCount());
		SwingUtilities.invokeAndWait(() -> {
			table.setRowSelectionInterval(0, 1);
			((JButton) shown.getComponent(1)).doClick();
		});
		String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		assertEquals("Hund\nKatze\n", copied);
		// the pasted words are copies: changing one leaves the word found
		session.getResource().setString("PasteInsertsWords", "Yes");
		TableData words = session.getTableModel();
		SwingUtilities.invokeAndWait(() -> {
			panel[0].getTable().setRowSelectionInterval(0, 0);
			panel[0].getAction("paste").actionPerformed(null);
			words.setValueAt("wolf", 1, 0);
		});
		int dogs = 0;
		for (int r = 0; r < words.getRowCount(); r++)
			if ("dog".equals(words.getValueAt(r, 0)))
				dogs++;
		assertEquals(1, dogs);
		// With SearchMode 1 and an empty document, the test only requires actionPerformed to
		// finish without an exception.
		session.getResource().setString("SearchMode", "1");
		ViewPanel empty = new ViewPanel(session);
		empty.putValue("document", new PlainDocument());
		SwingUtilities.invokeAndWait(() -> empty.actionPerformed(null));
		for (Frame f : Frame.getFrames())
			f.dispose();
	}
}
