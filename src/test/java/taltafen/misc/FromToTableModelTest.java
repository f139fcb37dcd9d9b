/*
 * Checks FromToTableModel, a view over a category that shows only rows whose level lies in a range
 * or whose words match a star pattern. The static helpers build the English/French structure,
 * items with a level, and a comma-joined column.
 */
package taltafen.misc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import taltafen.data.CategoryStructure;
import taltafen.data.Item;
import taltafen.data.PlainTextCategory;
import taltafen.data.TableData;

public class FromToTableModelTest {

	static CategoryStructure structure() {
		CategoryStructure s = new CategoryStructure();
		s.getStore().setProperty("{LEStruct", "English;French;level,ID");
		return s;
	}

	static Item item(String en, String fr, int level) {
		Item i = new Item(2);
		i.setValue(en, 0);
		i.setValue(fr, 1);
		// The level is a string field and appears as column 2 of the view.
		i.setField("level", "" + level);
		return i;
	}

	static String column(TableData t, int col) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < t.getRowCount(); r++)
			sb.append(r == 0 ? "" : ",").append(t.getValueAt(r, col));
		return sb.toString();
	}

	private static PlainTextCategory words() {
		PlainTextCategory c = new PlainTextCategory(structure());
		c.addRow(item("cat", "chat", 1));
		c.addRow(item("dog", "chien", 5));
		c.addRow(item("cart", "charrette", 9));
		c.addRow(item("boat", "bateau", 3));
		return c;
	}

	@Test
	public void levelRangeShowsOnlyTheRowsBetweenItsBounds() {
		PlainTextCategory c = words();
		// Both bounds are inclusive: 3..5 shows levels 5 and 3, and 5..9 shows levels 5 and 9.
		FromToTableModel m = new FromToTableModel(c, 3, 5);
		assertEquals("dog,boat", column(m, 0));
		m.setLevelRange(5, 9);
		assertEquals("dog,cart", column(m, 0));
		// an edit goes to the row shown, and a level that leaves the range hides it
		m.setValueAt("1", 0, 2);
		assertEquals("1", c.getValueAt(1, 2));
		assertEquals("cart", column(m, 0));
	}

	@Test
	public void filterFollowsTheStarRules() {
		FromToTableModel m = new FromToTableModel(words());
		int[] english = {0};
		m.filter("ca*", english);
		assertEquals("cat,cart", column(m, 0));
		m.filter("*at", english);
		assertEquals("cat,boat", column(m, 0));
		m.filter("*oa*", english);
		assertEquals("boat", column(m, 0));
		m.filter("c*t", english);
		assertEquals("cat,cart", column(m, 0));
		m.filter("DOG", english);
		assertEquals("dog", column(m, 0));
		// Both columns are searched, so chien and charrette match through the French column.
		m.filter("ch*", new int[] {0, 1});
		assertEquals("cat,dog,cart", column(m, 0));
		m.filter("", english);
		assertEquals("cat,dog,cart,boat", column(m, 0));
	}
}
