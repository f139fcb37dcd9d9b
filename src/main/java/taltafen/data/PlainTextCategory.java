package taltafen.data;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

/**
 * Keeps the rows in memory as Item objects, so a row index is simply the index into the Vector.
 */
public class PlainTextCategory extends TableData {
	/**
	 * The rows of a category are stored as Item objects. The Item class can
	 * be extended in order to implement some other form of storage
	 * (see SQLCategory for example).
	 */
	private Vector rows = new Vector(64);

	/**
	 * Creates a new empty Category.
	 */
	public PlainTextCategory(CategoryStructure struct) {
		super(struct);
	}

	/**
	 * Creates a Category with the corresponding structure. The argument
	 * <code>props</code> is stored along with the data, it might contain
	 * some general information on the category, like its name.
	 *
	 * @param struct structure of the category to create.
	 * @param props a mapping to hold miscellaneous information.
	 */
	public PlainTextCategory(CategoryStructure struct, Properties props) {
		super(struct);
		setProperties(props);
	}


// ======================================================================
// Override methods of TableData
	/**
	 * Returns the value of the item at <code>(row, col)</code>. If
	 * the table doesn't contain the corresponding key, the methods returns
	 * the empty string.
	 */
	public Object getValueAt(int row, int col) {
		Item i = (Item)rows.elementAt(row);

		// Columns at or past fixedColumnCount are option columns, read from the Item's named field
		// optionColumns[col - fixedColumnCount]; a null field shows as "" so the table never
		// displays null.
		if (col >= fixedColumnCount) {
			if (i.getField(optionColumns[col - fixedColumnCount]) != null)
				return i.getField(optionColumns[col - fixedColumnCount]);
			else
				return "";
		} else
			return i.getValue(col);
	}

	/** 
	 * Writes the object of the table at the (<code>row</code>,
	 * <code>col</code>) position.
	 *
	 * @param obj object to write in the table.
	 * @param row row of the table.
	 * @param col column of the table.
	 */
	public void setValueAt(Object obj, int row, int col) {
		// The old value is read before writing so that an event is fired only when the text really
		// changes; writing the same string fires nothing.
		String oldVal = (String)getValueAt(row, col);
		String newVal = obj.toString();
		Item i = (Item)rows.elementAt(row);

		if (col >= fixedColumnCount)
			i.setField(optionColumns[col - fixedColumnCount], newVal);
		else
			i.setValue(newVal, col);

		if (!newVal.equals(oldVal))
			fireTableChanged(new TableModelEvent(this, row, row, col, 
														TableModelEvent.UPDATE));
	}

	public int getRowCount() {
		return rows.size();
	}

// ================
// Row access
	/**
	 * Returns an <code>Enumeration</code> object to access the rows of
	 * the category.
	 */
	public Enumeration rowElements() {
		return rows.elements();
	}

	/**
	 * Returns the entire row of the Category at index <code>id</code>.
	 *
	 * @see Item
	 */
	public Item getRow(int id) {
		return (Item)rows.elementAt(id);
	}

	/**
	 * Adds the given row at the end of the category.
	 */
	public void addRow(Item row) {
		// The event range is the new last index, so the size is read after the element is added.
		rows.addElement(row);
		fireTableRowsInserted(rows.size()-1, rows.size()-1);
	}

	/**
	 * Inserts the given row after position <code>pos</code>, or appends it
	 * if <code>pos</code> is at or past the last row.
	 */
	public void insertRow(Item row, int pos) {
		// The row goes after pos: with 5 rows, pos 2 inserts at index 3, and pos 4 or more
		// appends.
		if (pos >= getRowCount() - 1)
			rows.addElement(row);
		else
			rows.insertElementAt(row, pos + 1);

		fireTableRowsInserted(Math.min(pos+1, rows.size()-1), Math.min(pos+1, rows.size()-1));
	}

	/**
	 * Removes the row at the index <code>row</code>.
	 */
	public void removeRow(int row) {
		rows.removeElementAt(row);
		fireTableRowsDeleted(row, row);
	}
}
