package taltafen.data;

import java.awt.Point;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>The basic properties of a <code>SQLCategory</code> are the same as with
 * a <code>PlainTextCategory</code>, but the rows are stored in a SQL database.
 * By default this type of category uses the HSQL database engine, even
 * though this is made transparent to the rest of the program.</p>
 *
 * <p>Use the <code>setDatabasePath()</code> method to define the path of the
 * HSQL database to use.<p>
 *
 * <p>You can use a database accessible via JDBC by using the
 * <code>configureConnection()</code> method. In this case, instances of this 
 * class intended for storing Items will assume that they have read and write
 * access to the database defined by the arguments to configureConnection.
 * 
 * @see DatabaseEntry
 */

public class SQLCategory extends PlainTextCategory {
	/* Connection to database */
	private static Connection conn;
	/* Globally defined path to database, for native on-disk storage. */
	private static String path;
	/* Path to the JDBC driver.*/
	private static String driver = "org.hsqldb.jdbcDriver";
	/* URL to database instance. */
	private static String url;
	/* Category ID */
	private int catId;

	/* For internal use only. */
	private Vector columnQueries = new Vector();
	/**
	 * Values already read from the database, keyed by Point(row, col). Since Point compares by
	 * value, a fresh Point finds an earlier entry.
	 */
	private Hashtable cellCache = new Hashtable();

	/**
	 * <p>Constructs a new database-stored Category, with the specified category
	 * ID, structure, and properties, as well as whether or not the corresponding
	 * table, if it already exists, should be deleted and recreated.</p>
	 *
	 * <p>Use this constructor to either create a table (if the
	 * category has never been read from a data file) or to read a table 
	 * already met in the past during the same session.</p>
	 *
	 * @param struct structure of the category to create.
	 * @param id identifier of the category to create.
	 * @param props a mapping to hold miscellaneous information.
	 * @param recreate whether to delete any table already present or not.
	 */
	public SQLCategory(CategoryStructure struct, Properties props, int id, 
					boolean recreate) {
		super(struct, props);

		catId = id;

		// Without recreate, the existing CATEGORY_<id> table is reused. conn is static and shared
		// by every instance, so only the first instance to get here opens it.
		try {
			if (recreate)
				createTable();
			else
				if (conn == null)
					connect();

				// Prepare one query per column.
			for (int i = 0; i < getColumnCount(); i++) {
				String colName = (i < fixedColumns.length ?
								struct.getStoredCategoryName(i) : 
								optionColumns[i - fixedColumns.length]);

				PreparedStatement st = 
					conn.prepareStatement("SELECT " + colName + " FROM " +
					   "CATEGORY_" + id + " WHERE ROW=?");
				columnQueries.addElement(st);
			}
		} catch (SQLException e) {
			// Errors are printed, not thrown, so the object is built even when preparing fails.
			e.printStackTrace();
		}
	}

	/**
	 * Used only when no url is configured, and only if set before the first connection is opened,
	 * since conn is then kept.
	 */
	public static void setDatabasePath(String p) {
		path = p;
	}

	public static String getDatabasePath() {
		return path;
	}

	/**
	 * Configures driver and url to connect to the database. If driver is
	 * set, then url should be the url to connect using this driver (a valid
	 * jdbc URL).
	 *
	 * url has to contain any username and password needed by the driver.
	 *
	 * @param driverName The driver to use.
	 * @param databaseURL The JDBC URL to the database
	 */
	public static void configureConnection(String driverName, String databaseURL) {
		// Affects only a connection not yet opened; once conn is set it is reused.
		driver = driverName;
		url = databaseURL;
	}

// ======================================================================
// Database and table creation
	/* 
	 * Creates an empty accessible table in the database with the current
	 * database path and driver configuration. If a table with the same ID
	 * already exists, it is dropped.
	 *
	 * The table has a ROW column as primary key, followed by one VARCHAR
	 * column per stored category name and per option column. The method
	 * initiates the connection unless already connected.
	 */
	private void createTable() throws SQLException {
			// Make sure the connection is valid. 
		if (conn == null)
			connect();

		Statement st = conn.createStatement();

			// Erase table if it exists.
		st.executeUpdate("DROP TABLE CATEGORY_" + catId + " IF EXISTS");

			// Make a list of column types
		String strCols = "";
		for (int i = 0; i < fixedColumns.length; i++) {
			String colName =structure.getStoredCategoryName(i);
			strCols += colName + " VARCHAR, ";
		}

		for (int i = 0; i < optionColumns.length; i++)
			strCols += optionColumns[i] + " VARCHAR, ";

		// Strips the trailing ", " left by the loops: fixed columns A, B and option C give "A
		// VARCHAR, B VARCHAR, C VARCHAR". At least one column is needed, otherwise substring
		// throws.
		strCols = strCols.substring(0, strCols.length() - 2);

		// The local HSQL database gets a CACHED (disk-backed) table; a database reached through a
		// configured url gets a plain CREATE TABLE.
		String tableType = (SQLCategory.url != null ? "CREATE TABLE " :
				"CREATE CACHED TABLE ");

			// Create an empty table.
		st.executeUpdate(tableType + "CATEGORY_" + catId + " (ROW INT PRIMARY KEY, " +
						strCols + ")");
		st.close();
	}

	/**
	 * Connects to the database engine. If a url was configured, it is used
	 * directly; otherwise the HSQL database at the configured path is
	 * opened.
	 */
	private static void connect() {
		// Errors are only printed, in which case conn stays null.
		try {
			Class.forName(driver);
			String urlUsed;

			if (SQLCategory.url != null) {
				urlUsed = url;
				conn = DriverManager.getConnection(urlUsed);
			} else {
				urlUsed = "jdbc:hsqldb:" + path;
				conn = DriverManager.getConnection(urlUsed, "sa", "");
			}

			// With auto-commit, each row-shifting UPDATE in insertRow and removeRow commits on its
			// own; no transaction covers a whole shift.
			conn.setAutoCommit(true);
			// Each commit reaches the disk at once, so the rows survive an exit without SHUTDOWN.
			if (SQLCategory.url == null)
				conn.createStatement().execute("SET WRITE_DELAY FALSE");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

// ==================================================================
// Overriden methods from TableData
	/**
	 * Returns the value of the item at <code>(row, col)</code>. If
	 * the table doesn't contain the corresponding key, the methods returns
	 * the empty string.
	 */
	public Object getValueAt(int row, int col) {
		Point tmp = new Point(row, col);

		if (cellCache.get(tmp) != null)
			return cellCache.get(tmp);

		try {
			PreparedStatement pr = (PreparedStatement)columnQueries.elementAt(col);
			pr.setInt(1, row);
			ResultSet rs = pr.executeQuery();

			// A missing row reads as "" and is not stored in cellCache.
			if (!rs.next())
				return "";

			String res = rs.getString(1);
			cellCache.put(new Point(row, col), res);
			return res;
		} catch (SQLException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Runs a COUNT query on every call, and the row enumeration calls this at every step.
	 */
	public int getRowCount() {
		try (Statement st = conn.createStatement()) {
			ResultSet res = st.executeQuery("SELECT COUNT(*) FROM CATEGORY_" + catId);
			if (!res.next())
				return 0;
			return res.getInt(1);
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/** 
	 * Writes the entry to the cell located at (<code>row</code>,
	 * <code>col</code>).
	 *
	 * @param obj object to write in the table.
	 * @param row row of the table.
	 * @param col column of the table.
	 */
	public void setValueAt(Object obj, int row, int col) {
		// Only this cell's stored value is dropped; the write goes straight to the table through a
		// DatabaseEntry.
		cellCache.remove(new Point(row, col));
		String newVal = obj.toString();
		Item i = getRow(row);
		i.setValue(newVal, col);
	}

// ================================================================
// Recordset access
	/**
	 * Returns an <code>Enumeration</code> object to access the rows of
	 * the category.
	 */
	public final Enumeration rowElements() {
		return new SQLRowEnumeration(this);
	}

	/**
	 * <p>Returns the entire entry of the Category at index <code>id</code>.
	 * It returns only a wrapper around the actual recordset data.</p>
	 *
	 * @return the raw data entry.
	 *
	 * @see Item
	 */
	public final Item getRow(int id) {
		// Returns a new wrapper on each call. Reads and writes through it reach the database at
		// once, and nothing is held in memory.
		return new DatabaseEntry(getStructure(), conn, catId, id);
	}

	/**
	 * Adds a row at the end of the table.
	 */
	public final void addRow(Item i) {
		// Row numbers run from 0 without gaps, so the row count is past the last row.
		insertRow(i, getRowCount());
	}

	/**
	 * Inserts the given row after position <code>pos</code>, or appends it
	 * if <code>pos</code> is at or past the last row, shifting the rows
	 * after it down by one.
	 */
	public final void insertRow(Item newRow, int pos) {
		// As in PlainTextCategory: pos -1 inserts at 0, and pos 4 or more of 5 rows appends.
		pos = Math.min(pos + 1, getRowCount());
		String strCols = "";
		String strNbs = "";

		for (int i = 0; i < fixedColumns.length; i++) {
			String colName =structure.getStoredCategoryName(i);
			strCols += colName + ", ";
			strNbs += "?, ";
		}

		for (int i = 0; i < optionColumns.length; i++) {
			strCols += optionColumns[i] + ", ";
			strNbs += "?, ";
		}

		strCols = strCols.substring(0, strCols.length() - 2);
		strNbs = strNbs.substring(0, strNbs.length() - 2);

		try {
			// Rows at or after pos move up by one, highest first, so no UPDATE hits the ROW
			// primary key of a row not yet moved. With rows 0..3 and pos 2: 3 becomes 4, then 2
			// becomes 3, then the new row takes 2.
			Statement shifter = conn.createStatement();
			ResultSet res = shifter.executeQuery("SELECT ROW FROM CATEGORY_" + catId + 
								" WHERE ROW>=" + pos + " ORDER BY ROW DESC");

			while (res.next()) {
				int line = res.getInt(1);
				Statement st = conn.createStatement();
				st.executeUpdate("UPDATE CATEGORY_" + catId + " SET ROW=" + (line + 1) +
								" WHERE ROW=" + line);
				st.close();
			}

			shifter.close();

			String request = "INSERT INTO CATEGORY_" + catId + " (ROW, " +
						strCols + ") VALUES (" + pos + ", " + strNbs + ")";
			PreparedStatement st = conn.prepareStatement(request);

			// Parameters 1 to fixedColumns.length hold the fixed values; the option values follow,
			// in the same order as strCols.
			for (int j = 0; j < fixedColumns.length; j++)
				st.setString(j + 1, newRow.getValue(j));

			for (int j = 0; j < optionColumns.length; j++)
				st.setString(j + fixedColumns.length + 1, newRow.getField(optionColumns[j]));

			st.executeUpdate();
			st.close();

			// The options of the rows that moved, if any did, go with them.
			if (pos < getRowCount() - 1) {
				st = conn.prepareStatement("UPDATE OPTION SET ROW=ROW+1 WHERE CATEGORY=? AND ROW>=?");
				st.setInt(1, catId);
				st.setInt(2, pos);
				st.executeUpdate();
				st.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Row numbers have shifted, so every stored cell value is dropped.
		cellCache.clear();
		fireTableRowsInserted(pos, pos);
	}

	/**
	 * Removes the row at position <code>row</code>. This method cannot leave
	 * empty rows in the table, so it does a decrement on every line that comes
	 * after <code>row</code>.
	 *
	 * @param row the row to delete.
	 */
	public final void removeRow(int row) {
		try {
			Statement shifter = conn.createStatement();
			shifter.executeUpdate("DELETE FROM CATEGORY_" + catId + " WHERE ROW=" +
							row);

			shifter.executeUpdate("DELETE FROM CATEGORY_" + catId + " WHERE ROW=" +
							row);
			ResultSet res = shifter.executeQuery("SELECT ROW FROM CATEGORY_" + catId +
							" WHERE ROW>" + row + " ORDER BY ROW");

			// Rows move down in ascending order, so each lands in a slot that is already free.
			// Deleting 1 from rows 0..3 turns 2 into 1, then 3 into 2.
			while (res.next()) {
				int line = res.getInt(1);
				Statement st = conn.createStatement();
				st.executeUpdate("UPDATE CATEGORY_" + catId + " SET ROW=" + (line - 1) +
											" WHERE ROW=" + line);
				st.close();
			}

			shifter.close();

			// The options of the row go with it, and those of the rows that moved go with them.
			PreparedStatement st = conn.prepareStatement("DELETE FROM OPTION WHERE CATEGORY=? " +
							"AND ROW=?");
			st.setInt(1, catId);
			st.setInt(2, row);
			st.executeUpdate();
			st.close();
			st = conn.prepareStatement("UPDATE OPTION SET ROW=ROW-1 WHERE CATEGORY=? AND ROW>?");
			st.setInt(1, catId);
			st.setInt(2, row);
			st.executeUpdate();
			st.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		cellCache.clear();
		fireTableRowsDeleted(row, row);
	}
}
