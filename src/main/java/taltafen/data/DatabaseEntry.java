package taltafen.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import taltafen.misc.KeyValueStore;
import taltafen.misc.StringUtils;

/**
 * This is for internal use, to emulate an item, while in fact the data are
 * really kept in a SQL database instead of the memory.
 */
public final class DatabaseEntry extends Item {
	/**
	 * Holds only the identifiers of a row; every getter and setter runs its own query on the
	 * shared connection.
	 */
	private CategoryStructure structure;
	private Connection conn;
	private int catId, rowId;

	/**
	 * Leaves structure and conn null, and every data method needs both.
	 */
	public DatabaseEntry() {
		super();
	}

	public DatabaseEntry(CategoryStructure struct, Connection c, int cat, int id) {
		super();
		structure = struct;
		conn = c;
		catId = cat;
		rowId = id;
	}

	public final void setValue(String newVal, int col){			
		try {
			// Columns below the category count use stored category names; later ones use the
			// structure's column attributes. The name goes into the SQL text, while the value is
			// bound as a parameter.
			String colName = (col < structure.getCategoryCount() ? 
						structure.getStoredCategoryName(col) :
						structure.getColumnAttribute(col - structure.
																	getCategoryCount()));
			PreparedStatement st = conn.prepareStatement("UPDATE CATEGORY_" + catId +
					" SET " + colName + "=? WHERE ROW=" + rowId);
			st.setString(1, newVal);
			st.executeUpdate();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public final String getValue(int col) {
		try (Statement st = conn.createStatement()) {
			String colName = (col < structure.getCategoryCount() ? 
						structure.getStoredCategoryName(col) :
						structure.getColumnAttribute(col - structure.getCategoryCount()));

			ResultSet res = st.executeQuery("SELECT " + colName + " FROM CATEGORY_" + 
					catId + " WHERE ROW=" + rowId);
			// A missing row reads as "".
			if (res.next())
				return res.getString(1);
			else
				return "";
		} catch (SQLException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Counts only category columns, not attribute columns.
	 */
	public final int getColumnCount() {
		return structure.getCategoryCount();
	}

// ================================================
// Option-related methods
	/**
	 * Sets the option 'key' to value 'val' for this row. The column
	 * argument is not used here. The OPTION table is created if needed.
	 *
	 * @param String key Cell attribute identification key.
	 * @param String val Cell macro text value.
	 * @param int col The column number to which the entry is affixed.
	 */
	public final void setOption(String key, String val, int col) { 
		// Looks for the key on this row first, to choose between UPDATE and INSERT. Both
		// statements take the value first and the key second, so the same setString calls serve
		// either.
		try (PreparedStatement query = conn.prepareStatement("SELECT VALUE FROM OPTION WHERE " +
							"KEY=? AND CATEGORY=" + catId + " AND ROW=" + rowId)) {
			query.setString(1, key);
			ResultSet res = query.executeQuery();

			PreparedStatement st;
			if (res.next())
				st = conn.prepareStatement("UPDATE OPTION SET VALUE=? WHERE " +
						"KEY=? AND CATEGORY=" + catId + " AND ROW=" + rowId);
			else
				st = conn.prepareStatement("INSERT INTO OPTION (VALUE, KEY, CATEGORY, ROW) " +
						"VALUES (?, ?, " + catId + ", " + rowId + ")");
			try (st) {
				st.setString(1, val);
				st.setString(2, key);
				st.executeUpdate();
			}
		} catch (SQLException e) {
			// Any SQL error is taken to mean the OPTION table is missing: the table is created and
			// the whole call repeated. Where it cannot be created, the error is only printed.
			try (Statement st = conn.createStatement()) {
				st.executeUpdate("CREATE TABLE OPTION (KEY VARCHAR(16), " +
								"VALUE VARCHAR(128), CATEGORY INT, ROW INT)"); 
				setOption(key, val, col);
			} catch (SQLException e2) {
				e2.printStackTrace();
			}

			e.printStackTrace();
		}
	}

	/**
	 * Gets all the options of this row. The column argument is not used
	 * here.
	 */
	public final KeyValueStore getOptions(int col) {
		// Options belong to the row, not to a column. On error, the store comes back empty or
		// partly filled.
		KeyValueStore options = new KeyValueStore();

		try (Statement st = conn.createStatement()) {
			ResultSet res = st.executeQuery("SELECT KEY, VALUE FROM OPTION WHERE " +
							"CATEGORY=" + catId + " AND ROW=" + rowId);

			while (res.next())
				options.setProperty(res.getString(1), res.getString(2));
		} catch (SQLException e) {  
			e.printStackTrace();
		}

		return options;
	}

	/**
	 * Returns the content of the option, or "" if it is not set.
	 */
	public final String getOption(String key, int col) {
		try {
			String str = getOptions(col).getProperty(key);
			// Null and "" both come back as "".
			return (str == null || str.equals("") ? "" : str);
		} catch (Exception e) {
			return "";
		}
	}

// ================================================
// Field/attribute-related methods
	/**
	 * Sets a text value to the named column of this row.
	 *
	 * @param String field Column name (in the table).
	 * @param String val Cell entry content.
	 */
	public final void setField(String field, String val) {
		try {
			PreparedStatement st = conn.prepareStatement("UPDATE CATEGORY_" + catId +
							" SET " + field + "=? WHERE ROW=" + rowId);
			st.setString(1, val);
			st.executeUpdate();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the extra attributes of the item.
	 */
	public final KeyValueStore getExtras() {
		KeyValueStore extras = new KeyValueStore();

		try {
			// The last ";" part of LEStruct is a comma-separated list of extra column names, used
			// verbatim as the SELECT list. Results therefore map to names by position: "a;b;x,y"
			// selects x and y.
			String extraStr = structure.getValue("LEStruct");
			String[] parts = StringUtils.tokenize(extraStr, ";");
			String[] extraColumns = StringUtils.tokenize(parts[parts.length - 1], ",");

			Statement st = conn.createStatement();
			ResultSet res = st.executeQuery("SELECT " + parts[parts.length - 1] + " FROM CATEGORY_" + catId +
											" WHERE ROW=" + rowId); 

			if (res.next())
				for (int i = 1; i <= extraColumns.length; i++) {
					extras.setProperty(extraColumns[i - 1], res.getString(i));
				}
				
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return extras;
	}

	/**
	 * Gets the value of the named column of this row.
	 *
	 * @return the value in the item, "" if not found
	 */
	public final String getField(String key) {
		try {
			PreparedStatement st = conn.prepareStatement("SELECT " + key + " FROM CATEGORY_" + catId +
											" WHERE ROW=?");
			st.setInt(1, rowId);
			ResultSet res = st.executeQuery();
			String value = (res.next() ? res.getString(1) : "");
			st.close();
			return value;
		} catch (SQLException e) {
			// Errors such as an unknown column name give "" without being printed.
			return "";
		}
	}

	/**
	 * Returns the value of the attribute column at index <code>pos</code>.
	 * The column-to-attribute reference is done via the
	 * <code>CategoryStructure</code> instance attached to this row.
	 *
	 * @param int pos Index of the attribute column.
	 */
	public final String getColumnValue(int pos) {
		return getField(structure.getColumnAttribute(pos));
	}

// =======================================================================
// Misc. internal use methods
	/**
	 * Returns the identifier of the word.
	 */
	public final int getId() {
		String str = getField("ID");
		// A SQL NULL gives 0; an empty or non-numeric value makes parseInt throw
		// NumberFormatException.
		if (str == null)
			return 0;
		return Integer.parseInt(str);
	}

	/**
	 * Sets the identifier of the word. Should not be used, or only with
	 * care.
	 */
	public final void setId(int id) {
		setField("ID", String.valueOf(id));
	}

// ================================
// Misc data value query
	/**
	 * Returns the level of the item, or 5 if none is present.
	 */
	public final int getLevel() {
		String ilevel = getField("level");

		// A null or blank level gives 5 here, whereas Item.getLevel gives 9. Non-numeric text
		// throws.
		if (ilevel != null && !ilevel.trim().equals(""))
			return Integer.parseInt(ilevel);
		else
			return 5;
	}

// ===============================================================
// Misc.
	/**
	 * Returns the string representation of the tuple of values in
	 * the item.
	 */
	public final String toString() {
		return new FileConvertion().itemToString(this);
	}
	
	public final Object clone() {
		// Returns the same wrapper; any copy would still address the same database row.
		return this;
	}
}
