/*
 * Checks MultiCategory, which joins the rows of several categories into one table, against
 * vocabulary.txt. It covers how a joined row maps back to its category and local row. It also
 * covers whether edits, inserts and deletes reach the right category, and whether re-fired events
 * carry joined row numbers.
 */
package taltafen.data;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Test;

public class MultiCategoryTest {
	/**
	 * Walks the tree in preorder for the category whose {cat_title matches, and returns null if
	 * none does.
	 */
	private static TableData category(DefaultTreeModel tree, String title) {
		java.util.Enumeration e = ((DefaultMutableTreeNode) tree.getRoot()).preorderEnumeration();
		while (e.hasMoreElements()) {
			Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			if (o instanceof TableData && title.equals(((TableData) o).getProperties().getProperty("{cat_title")))
				return (TableData) o;
		}
		return null;
	}

	@Test
	public void treeRowsMapToTheirCategories() {
		DefaultTreeModel tree = new FileConvertion().readFile("local://vocabulary.txt");
		MultiCategory all = new MultiCategory(tree);
		TableData pets = category(tree, "Pets");
		// Row 6 is the first Pets row, so its local row is 0 and Pets' own getRowIndex is 6.
		assertEquals(57, all.getRowCount());
		assertEquals("hello", all.getValueAt(0, 0));
		assertSame(pets, all.getSubCategory(6));
		assertEquals(0, all.toCategoryRow(6));
		assertEquals(pets.getRowIndex(), 6);
		assertEquals("chien", all.getValueAt(6, 1));
		assertEquals("dimanche", all.getValueAt(56, 1));
	}

	@Test
	public void editsAndInsertsReachTheRightCategoryAndFireMappedEvents() {
		DefaultTreeModel tree = new FileConvertion().readFile("local://vocabulary.txt");
		final TableData fruit = category(tree, "Fruit"), days = category(tree, "Days");
		final MultiCategory m = new MultiCategory(
			(CategoryStructure) ((DefaultMutableTreeNode) tree.getRoot()).getUserObject());
		m.addCategory(fruit);
		m.addCategory(days);
		// as TableController passes the events of the selected categories on
		fruit.addTableModelListener(e -> m.fireTableChanged(e));
		days.addTableModelListener(e -> m.fireTableChanged(e));
		final Vector events = new Vector();
		m.addTableModelListener(e -> events.addElement(e));

		assertEquals(12, m.getRowCount());
		m.setValueAt("Pomme", 0, 1);
		assertEquals("Pomme", fruit.getValueAt(0, 1));
		Item item = new Item(3);
		item.setValue("weekend", 0);
		// Fruit has 5 rows and Days has 7, so Days starts at joined row 5. The item goes after
		// joined row 7, at row 8, which is local row 3 of Days, and the insert event reports 8.
		m.insertRow(item, 7);
		assertEquals("weekend", days.getValueAt(3, 0));
		assertEquals(8, days.getRowCount());
		// Joined row 6 is local row 1 of Days; Wednesday moves up into it.
		m.removeRow(6);
		assertEquals("Wednesday", days.getValueAt(1, 0));
		assertEquals(3, events.size());
		TableModelEvent update = (TableModelEvent) events.elementAt(0);
		TableModelEvent insert = (TableModelEvent) events.elementAt(1);
		TableModelEvent delete = (TableModelEvent) events.elementAt(2);
		// The insert event's source is the MultiCategory, not Days.
		assertSame(m, insert.getSource());
		assertEquals(0, update.getFirstRow());
		assertEquals(8, insert.getFirstRow());
		assertEquals(TableModelEvent.INSERT, insert.getType());
		assertEquals(6, delete.getFirstRow());
		assertEquals(TableModelEvent.DELETE, delete.getType());
	}
}
