package taltafen.data;

import java.io.Serializable;

import taltafen.misc.KeyValueStore;

/**
 * <p>An item object holds the complete description and information of a
 * certain entry of the dictionary.</p>
 *
 * <p>The most basic unit of information of the Item class are the cells of
 * information. The Item class may be specialized in subclasses for other
 * forms of storage.</p>
 *
 */
public class Item implements Serializable, Cloneable {
	/** Intrinsic data. All data here are stored as String. */
	private String[] values;
	/** Options set. */
	private KeyValueStore[] optionsByColumn;
	/** Additional attributes, by name. */
	private KeyValueStore extras;
	/** Level. */
	private String level;
	/** ID. */
	private int id = -1;

// ================================================
// Construction
	/**
	 * Creates a new empty row.
	 */
	public Item() {
	}

	/**
	 * Creates a new empty row with the specified amount of columns.
	 *
	 * @param cols The number of columns of the item.
	 */
	public Item(int cols) {
		// All cells start as null, and getValue reads null as "".
		values = new String[cols];
	}

// ================================================
// Basic row data (col >= 0) methods
	/** 
	 * Sets a column-specific text value to the specified column.
	 *
	 * @param String val Cell entry content.
	 * @param int col Column number of the cell to set.
	 */
	public void setValue(String val, int col) {
		try {
			// An out-of-range column is printed and ignored.
			values[col] = val;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 
	 * Returns a column-specific text value from the specified column, or
	 * the empty string if it is null.
	 *
	 * @param int col Column number.
	 *
	 * @return the content of the cell.
	 */
	public String getValue(int col) {
		try {
			if (values[col] == null)
				return "";
			return this.values[col];
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns the number of columns of the row.
	 *
	 * @return the amount of cells present.
	 */
	public int getColumnCount() {
		// Needs values, which the no-argument constructor leaves null.
		return this.values.length;
	}

// ================
// Option-related methods
	/**
	 * Sets the option 'key' to value 'val' for the field belonging to the
	 * column 'col'.
	 *
	 * @param String key Cell attribute identification key.
	 * @param String val Cell content.
	 * @param int col The column number to which the entry is affixed.
	 */
	public void setOption(String key, String val, int col) {
		// Created on first use, with one slot per value column; each slot gets its own store on
		// first use.
		if (optionsByColumn == null)
			optionsByColumn = new KeyValueStore[values.length];

		KeyValueStore p;
		if ((p = optionsByColumn[col]) == null) {
			optionsByColumn[col] = new KeyValueStore();
			p = optionsByColumn[col];
		}

		p.setProperty(key, val);
	}

	/**
	 * Gets all the options related to the column 'col', or null if there
	 * are none.
	 */
	public KeyValueStore getOptions(int col) {
		if (optionsByColumn == null)
			return null;
		else 
			return optionsByColumn[col];
	}

	/**
	 * Returns the content of the option in the context of a category.
	 */
	public String getOption(String key, int col) {
		// Returns null when the column has no options at all, but "" when it has options without
		// this key.
		if (optionsByColumn == null || optionsByColumn[col] == null)
			return null;

		String p = optionsByColumn[col].getProperty(key);
		return (p == null ? "" : p);
	}

// ================================================
// Field/attribute-related methods
	/**
	 * Sets a text value to the named field. If the field previously
	 * existed in the class, it is simply overwritten.
	 *
	 * @param String field Column name.
	 * @param String val Cell entry content.
	 */
	public void setField(String field, String val) {
		// "level" and "ID" are kept in their own fields, not in extras. An ID that does not parse
		// as an int throws NumberFormatException.
		if (field.equals("level")) {
			level = val;
			return;
		} else if (field.equals("ID")) {
			setId(Integer.parseInt(val));
			return;
		}

		if (extras == null)
			extras = new KeyValueStore();

		extras.setProperty(field, val);
	}

	/**
	 * Returns the additional attributes of the item.
	 */
	public KeyValueStore getExtras() {
		return this.extras;
	}

	/**
	 * Gets the value of the named extra property (attribute).
	 *
	 * @return the property in the item, "" if not found
	 */
	public String getField(String key) {
		// The level is null until it is set.
		if (key.equals("level"))
			return level;
		else if (key.equals("ID"))
			return String.valueOf(id);

		String str;
		if (extras != null && (str = extras.getProperty(key)) != null)
			return str;
		else 
			return "";
	}

	/**
	 * Gets the column value: an <strong><i><code>index</code></i></strong>
	 * value, starting from the first additional property, followed by
	 * the <code>level</code> and the <code>ID</code> column.
	 *
	 * @return the property value, "" if not found
	 */
	public String getColumnValue(int col) {
		// Indices run through the extras first, then level, then ID. With two extras: 0 and 1 are
		// extras, 2 is level, 3 is ID, and anything else gives "".
		int extraCount = (extras == null ? 0 : extras.size());
		if (col < extraCount) {
			String value = null;

			if ((value = extras.getPropertyAt(col)) != null)
				   return value;
		} else {
			if (col == extraCount) 
				return level;
			else if (col == extraCount + 1)
				return ("" + id);
		}

		return "";
	}

// =======================================================================
// Misc. internal use methods
	/**
	 * Returns the identifier of the word.
	 */
	public int getId() {
		return id;
	}

	/**
	 * Sets the identifier of the word. Should not be used, or only with
	 * care.
	 */
	public void setId(int id) {
		this.id = id;
	}

// ================================
// Misc data value query
	/**
	 * Returns the level of the item, or 9 if none is present.
	 */
	public int getLevel() {
		try {
			// A null or non-numeric level makes parseInt throw NumberFormatException, which gives
			// 9.
			return Integer.parseInt(level);
		} catch (NumberFormatException e) {
			return 9;
		}
	}

// ==================================================================
// Misc.
	/**
	 * Returns the string representation of the tuple of values in
	 * the item.
	 */
	public String toString() {
		return new FileConvertion().itemToString(this);
	}

	public Object clone() throws CloneNotSupportedException {
		// The copy gets its own values array and cloned option and extra stores, so changing the
		// copy leaves the original as it was.
		Item newItem = (values == null ? new Item() : new Item(values.length));

		for (int i = 0; values != null && i < values.length; i++) {
			newItem.setValue(values[i], i);

			if (optionsByColumn != null && optionsByColumn[i] != null) {
				if (newItem.optionsByColumn == null)
					newItem.optionsByColumn = new KeyValueStore[values.length];
				newItem.optionsByColumn[i] = (KeyValueStore)optionsByColumn[i].clone();
			}
		}

		newItem.id = this.id;
		newItem.level = this.level;

		if (extras != null)
			newItem.extras = (KeyValueStore)this.extras.clone();
		return newItem;
	}
}
