/*
 * Sorts a category's rows through SortableTableModel and reads them back through a
 * FromToTableModel stacked on top, checking the row order the view shows after each call. It also
 * checks how view rows map back to model rows, and where a row inserted while sorted ends up.
 */
package taltafen.misc;

import static org.junit.Assert.assertEquals;
import static taltafen.misc.FromToTableModelTest.column;
import static taltafen.misc.FromToTableModelTest.item;
import static taltafen.misc.FromToTableModelTest.structure;

import org.junit.Test;

import taltafen.data.CategoryStructure;
import taltafen.data.MultiCategory;
import taltafen.data.PlainTextCategory;

public class SortableTableModelTest {

	@Test
	public void sortsTheViewBothWays() {
		CategoryStructure s = structure();
		PlainTextCategory c = new PlainTextCategory(s);
		for (String w : new String[] {"pear", "", "apple", "fig"})
			c.addRow(item(w, w, 5));
		MultiCategory m = new MultiCategory(s);
		m.addCategory(c);
		SortableTableModel sorted = new SortableTableModel(m);
		FromToTableModel view = new FromToTableModel(sorted, 1, 9);
		sorted.sortBy(0, true);
		// Ascending puts the empty word after every other word; descending puts it first.
		assertEquals("apple,fig,pear,", column(view, 0));
		sorted.sortBy(0, false);
		assertEquals(",pear,fig,apple", column(view, 0));
		// the model row under a sorted view row
		assertEquals(3, sorted.toModelRow(view.toModelRow(2)));
		sorted.resetOrder();
		assertEquals("pear,,apple,fig", column(view, 0));
	}

	@Test
	public void aWordInsertedIntoASortedTableComesFirst() {
		PlainTextCategory c = new PlainTextCategory(structure());
		for (String w : new String[] {"pear", "apple", "fig"})
			c.addRow(item(w, w, 5));
		SortableTableModel sorted = new SortableTableModel(c);
		sorted.sortBy(0, true);
		// the source puts the new word after pear, the first row
		sorted.insertRow(item("kiwi", "kiwi", 5), 0);
		// Kiwi lands at row 0 even though the table is sorted ascending.
		assertEquals("kiwi,apple,fig,pear", column(sorted, 0));
	}
}
