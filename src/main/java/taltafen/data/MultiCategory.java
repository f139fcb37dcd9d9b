package taltafen.data;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.event.TableModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * One table over several categories of a structure: the rows of each category follow those of
 * the category added before it.
 */
public class MultiCategory extends TableData {
	/**
	 * The categories in the order they were added; each one's rows follow those of the ones before
	 * it.
	 */
	private Vector categories = new Vector();

	public MultiCategory(CategoryStructure struct) {
		super(struct);
	}

	/**
	 * Every category of the tree in preorder, the root's own category first.
	 */
	public MultiCategory(DefaultTreeModel tree) {
		// The root node's object must be a CategoryStructure; it becomes this table's structure.
		this((CategoryStructure) ((DefaultMutableTreeNode) tree.getRoot()).getUserObject());
		Enumeration e = ((DefaultMutableTreeNode) tree.getRoot()).preorderEnumeration();
		while (e.hasMoreElements()) {
			Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
			// A node that holds no TableData, the root among them, stands for the structure's own
			// category when there is one.
			if (o instanceof TableData)
				addCategory((TableData) o);
			else if (structure.getCategory() != null)
				addCategory(structure.getCategory());
		}
	}

	public void addCategory(TableData category) {
		categories.addElement(category);
	}

	private TableData category(int index) {
		return (TableData) categories.elementAt(index);
	}

	/** The index of the category that holds the row; rows past the end go to the last one. */
	private int indexOf(int row) {
		int index = 0;
		// Stops at the last category, so a row past the end maps there. With rows 3 and 5, row 4
		// gives index 1, row 9 also index 1. Needs at least one category.
		while (index < categories.size() - 1 && row >= category(index).getRowCount()) {
			row -= category(index).getRowCount();
			index++;
		}
		return index;
	}

	/** The number of rows before the category at the index. */
	private int offset(int index) {
		int rows = 0;
		for (int i = 0; i < index; i++)
			rows += category(i).getRowCount();
		return rows;
	}

	public int getRowCount() {
		// The offset past every category is the total row count.
		return offset(categories.size());
	}

	/** The category that holds the row. */
	public TableData getSubCategory(int row) {
		return category(indexOf(row));
	}

	/** The row's index within its category. */
	public int toCategoryRow(int row) {
		// With rows 3 and 5, row 4 becomes row 1 of the second category.
		return row - offset(indexOf(row));
	}

	public Object getValueAt(int row, int col) {
		return getSubCategory(row).getValueAt(toCategoryRow(row), col);
	}

	public void setValueAt(Object value, int row, int col) {
		getSubCategory(row).setValueAt(value, toCategoryRow(row), col);
	}

	public Item getRow(int row) {
		return getSubCategory(row).getRow(toCategoryRow(row));
	}

	public void addRow(Item row) {
		// New rows always go to the last category.
		category(categories.size() - 1).addRow(row);
	}

	public void insertRow(Item row, int pos) {
		getSubCategory(pos).insertRow(row, toCategoryRow(pos));
	}

	public void removeRow(int row) {
		getSubCategory(row).removeRow(toCategoryRow(row));
	}

	/**
	 * Fires the event; an event of one of the categories is passed on with this table's rows.
	 */
	public void fireTableChanged(TableModelEvent e) {
		// Only events from one of the categories are rewritten; any other event is fired
		// unchanged.
		int index = categories.indexOf(e.getSource());
		if (index != -1) {
			// A header or whole-table event keeps its kind; a row range is shifted by the
			// category's offset: rows 0 to 1 of a category after 3 rows become 3 to 4.
			if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
				e = new TableModelEvent(this, TableModelEvent.HEADER_ROW);
			else if (e.getLastRow() == Integer.MAX_VALUE)
				e = new TableModelEvent(this);
			else
				e = new TableModelEvent(this, e.getFirstRow() + offset(index),
					e.getLastRow() + offset(index), e.getColumn(), e.getType());
		}
		super.fireTableChanged(e);
	}
}
