package taltafen.data;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Abstract table model for the data of a category. The column names
 * come from its CategoryStructure, and general information on the table is
 * kept in a Properties object. It is up to the implementation to decide
 * how the rows are stored.</p>
 * 
 * @see PlainTextCategory
 * @see SQLCategory
 */

public abstract class TableData extends AbstractTableModel
												implements Cloneable  {
	/** Names of the columns of the table. */
	protected transient String[] fixedColumns;
	/**
	 * Display names of the non-category columns, from the structure's column keys.
	 */
	private transient String[] extraColumns;
	protected transient String[] optionColumns;
	/** Column count. */
	protected transient int fixedColumnCount;
	private transient int extraColumnCount;

	/** Row selection index. */
	private int rowIndex = -1;

	/** The structure of the whole. */
	protected CategoryStructure structure;
	/** Properties for this level of data. */
	protected Properties properties;	

	/**
	 * Column names and counts are read once here; later changes to the structure are not seen by
	 * this table.
	 */
	public TableData(CategoryStructure struct) {
		super();

		this.structure = struct;
		this.properties = new Properties();
		// A default title, lost when setProperties replaces the whole object.
		properties.put("{cat_title", "not defined");

		fixedColumnCount = struct.getCategoryCount();
		extraColumnCount = struct.getColumnKeys().length;

		fixedColumns = struct.getCategoryNames();
		extraColumns = struct.getColumnKeys();
		// The stored names of the extra columns. Both this array and extraColumns are indexed by
		// col - fixedColumnCount.
		optionColumns = struct.loadColumnAttributes();
	}

	public boolean isCellEditable(int row, int col) {
		return true;
	}

	/**
	 * Returns the number of entries on each row: the constant amount of
	 * fixed categories, plus extra non-category data.
	 */
	public int getColumnCount() {
		// Fixed categories first, then extra columns; getColumnName and getValueAt split at
		// fixedColumnCount.
		return fixedColumnCount + extraColumnCount;
	}

	/**
	 * Returns the table column name at index <index>.
	 */
	public String getColumnName(int index) {
		if (index >= fixedColumnCount)
			return extraColumns[index - fixedColumnCount];
		else 
			return fixedColumns[index];
	}

// ================
// Fundamental row access methods
	/**
	 * <p>Returns the entire entry of the Category at index <code>id</code>.
	 * This implementation returns null.</p>
	 *
	 * @return the raw data entry.
	 *
	 * @see Item
	 * @see PlainTextCategory
	 */
	public Item getRow(int id) {
		// Unimplemented.
		return null;
	}

	/**
	 * Adds the given row at the end of the category.
	 */
	public void addRow(Item i) {
		// Unimplemented.
	}

	/**
	 * Inserts the given row at position <code>pos</code>.
	 */
	public void insertRow(Item row, int pos) {
		// Unimplemented.
	}

	/**
	 * Removes the row at the index <code>row</code>.
	 */
	public void removeRow(int row) {
		// Unimplemented.
	}

// ========================================================================
// Fundamental recordset access methods
	/**
	 * <p>Returns an <code>Enumeration</code> object to access the rows of
	 * the category. Each element of the enumeration is of type Item.</p>
	 *
	 * @see Item
	 */
	public Enumeration rowElements() {
		// RowEnumeration fetches each element with getRow, which returns null here, so a subclass
		// has to override getRow for this to give rows.
		return new RowEnumeration(this);
	}
	
// ======================================================================
// Misc.
	/**
	 * Returns the category structure of this table. The structure defines
	 * how the data will be handled by the application.
	 */
	public final CategoryStructure getStructure() {
		return structure;
	}

	/**
	 * Returns the table properties. A data Properties object holds
	 * different pairs.
	 *
	 * "{cat_title": The canonical way to designate this table.
	 *
	 * @return the Properties object for this table.
	 */
	public final Properties getProperties() {
		return properties;
	}

	/**
	 * Sets the Properties object of this table.
	 *
	 * @param props the new properties.
	 */
	public final void setProperties(Properties props) {
		// Replaces the object instead of merging into it; a null here makes setTitle and toString
		// throw.
		this.properties = props;
	}

	/**
	 * Defines the title of the category for the current default locale.
	 */
	public final void setTitle(String newTitle) {
		// Only a default locale equal to Locale.ENGLISH writes the plain key. Others write
		// "{cat_title_" plus the language code, so en_US writes "{cat_title_en".
		if (Locale.getDefault().equals(Locale.ENGLISH))
			properties.put("{cat_title", newTitle);
		else
			properties.put("{cat_title_" + Locale.getDefault().getLanguage(), 
						newTitle);
	}

// ====================================
// Row selection -------------------
// ====================================
	/**
	 * Returns the index of the item that is currently selected.
	 */
	public final int getRowIndex() {
		return rowIndex;
	}

	/**
	 * Sets the selection index.
	 *
	 * @param index the index of the row to select.
	 */
	public final void setRowIndex(int index) {
		this.rowIndex = index;
	}

// ====================================
// Sub-categories -------------------
// ====================================
	/**
	 * Returns the sub-category at index <code>i</code>. This implementation
	 * returns the table itself.
	 */
	public TableData getSubCategory(int i) {
		// Returns this table whatever i is.
		return this;
	}

	public Object clone() throws CloneNotSupportedException {
		// A shallow copy: the structure, properties and column arrays are shared with the
		// original.
		return super.clone();
	}
	
	/**
	 * Uses the title for the current language if present, otherwise the plain "{cat_title", else
	 * (the rows before the first category) the structure's title.
	 */
	public String toString() {
		String content = 
			properties.getProperty("{cat_title_" + 
					Locale.getDefault().getLanguage());
		if (content == null)
			return properties.getProperty("{cat_title", structure.toString());
		else
			return content;
	}
}
