package taltafen.data;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import taltafen.misc.KeyValueStore;
import taltafen.misc.Resource;
import taltafen.misc.StringUtils;

/**
 * Reads vocabulary files of the native format into a tree of categories and writes them back,
 * or exports them as text with the chosen delimiters or as HTML.
 * The native format: the structure's store, the rows of the root's category, then per category
 * a line with its title inside one pair of brackets per level, its "{key=value" properties and
 * its rows: the category values separated by ";", a value followed by its options as
 * "{key=value,...}", then the attribute values separated by ",".
 */
public class FileConvertion {
	/** With it, convert(tree, true) puts the rows in SQLCategory tables at its database path. */
	public boolean saveInDatabase;
	/**
	 * Null means every value column, followed in the native format by one column per attribute.
	 */
	private int[] columnIndices;
	private boolean html, showAttributes, sorted;
	private boolean writeProperties = true, fullData = true;
	private String separator = ";", separatorInfo = ",";
	private String beforeLE = "", afterLE = "\n", beforeCat = "[", afterCat = "]\n";
	/**
	 * By default no level is filtered out.
	 */
	private int levelMin = Integer.MIN_VALUE, levelMax = Integer.MAX_VALUE;
	/** The stored attribute names while a tree is converted. */
	private String[] attributes;

	/**
	 * Reads the tree of a file, "local://" resource or URL; null when it cannot be read.
	 */
	public DefaultTreeModel readFile(String name) {
		try {
			InputStream in = Resource.openStream(name);
			try {
				return readTreeModel(in, null);
			} finally {
				// Closed even when reading fails.
				in.close();
			}
		} catch (IOException e) {
			System.err.println("Error: " + e.getMessage() + "; " + name);
			return null;
		}
	}

	/**
	 * Reads the tree: the root holds the structure (a new one when null), whose category has the
	 * rows before the first category line; each node below holds a category.
	 */
	public DefaultTreeModel readTreeModel(InputStream in, CategoryStructure structure)
			throws IOException {
		if (structure == null)
			structure = new CategoryStructure();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(structure);
		read(in, structure, root, null);
		DefaultTreeModel tree = new DefaultTreeModel(root);
		// The sorter gets the tree only after every node is in it.
		structure.getSorter().setTreeModel(tree);
		return tree;
	}

	/**
	 * Reads the rows of every category as one category over the given columns ("all", or the
	 * indices joined by "_").
	 */
	public TableData loadCategory(InputStream in, String columns) throws IOException {
		// Without a root the category lines are skipped, so the rows of all categories go into one
		// category.
		return read(in, new SubsetCategoryStructure(columns), null,
			columns.equalsIgnoreCase("all") ? null : StringUtils.splitDefault(columns));
	}

	/**
	 * Reads only the structure, over the given columns.
	 */
	public CategoryStructure loadCategoryStructure(InputStream in, String columns)
			throws IOException {
		CategoryStructure structure = new SubsetCategoryStructure(columns);
		readHeader(in, structure);
		return structure;
	}

	/**
	 * Reads the header lines ("{", "#", "//" and empty lines) into the structure's store;
	 * returns the line after them.
	 */
	private static String readHeader(InputStream in, CategoryStructure structure)
			throws IOException {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		String line;
		// The first line that is none of these ends the header and is returned, so read() handles
		// it as the first content line.
		while ((line = readLine(in)) != null && (line.length() == 0 || line.startsWith("{")
				|| line.startsWith("#") || line.startsWith("//")))
			header.write((line + "\n").getBytes("ISO-8859-1"));
		structure.getStore().load(new ByteArrayInputStream(header.toByteArray()), "[");
		return line;
	}

	/**
	 * Reads one ISO-8859-1 line without its end; null at the end of the stream.
	 */
	public static String readLine(InputStream in) throws IOException {
		StringBuffer line = new StringBuffer();
		int c;
		// Every byte becomes one char; "\r" is dropped anywhere, so "\r\n" ends a line like "\n".
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				line.append((char) c);
		// A last line without "\n" is still returned; an empty line inside the stream gives "".
		if (c == -1 && line.length() == 0)
			return null;
		return line.toString();
	}

	/**
	 * Reads the header into the structure, then the categories: with a root, a node for each
	 * under the node of the level above; without, all rows go to the root's category, holding
	 * only the given columns (null: all). Returns the root's category.
	 */
	private TableData read(InputStream in, CategoryStructure structure,
			DefaultMutableTreeNode root, int[] columns) throws IOException {
		in = new BufferedInputStream(in);
		String line = readHeader(in, structure);
		structure.clearCache();
		String database = structure.getValue("database");
		if (database != null) {
			// Removed so the header does not carry it on; convert writes it anew only with
			// saveInDatabase.
			structure.getStore().remove("{database");
			SQLCategory.setDatabasePath(database);
		}
		if (structure.getValue("maxID") != null)
			structure.setIdCounter(Integer.parseInt(structure.getValue("maxID")));
		// The number of value columns; the part at this index of a row holds the attributes.
		int count = StringUtils.splitToVector(structure.getValue("LEStruct"), ";").size() - 1;
		String[] names = structure.loadColumnAttributes();

		Properties props = new Properties();
		// The root's category gets id 0 and the categories 1, 2, ... in file order, the same ids
		// convert counts in preorder.
		TableData category = newCategory(structure, props, database, 0);
		structure.setCategory(category);
		DefaultMutableTreeNode node = root;
		int id = 0;
		for (; line != null; line = readLine(in)) {
			if (line.startsWith("[")) {
				// Without a root, the "{" lines after a title go to the root's properties too.
				if (root == null)
					continue;
				line = line.trim();
				int level = 0;
				// The level is the number of leading brackets: "[[Verbs]]" gives level 2 and the
				// title "Verbs"; max keeps a line of only brackets at an empty title.
				while (level < line.length() && line.charAt(level) == '[')
					level++;
				props = new Properties();
				props.put("{cat_title", StringUtils.unescapeUnicode(
					line.substring(level, Math.max(level, line.length() - level))));
				category = newCategory(structure, props, database, ++id);
				// Climbs back to the node one level above; a level that jumps deeper just nests
				// one step below the current node.
				while (node.getLevel() >= level)
					node = (DefaultMutableTreeNode) node.getParent();
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(category);
				node.add(child);
				node = child;
			} else if (line.startsWith("{")) {
				int i = line.indexOf('=');
				// Property lines without "=" are ignored.
				if (i != -1)
					props.put(line.substring(0, i),
						StringUtils.unescapeUnicode(line.substring(i + 1)));
			} else if (line.length() > 0 && !line.startsWith("#")) {
				Item item = parseItem(line, count, names, columns);
				// The counter ends at least at the highest row id read.
				if (item.getId() > structure.getIdCounter())
					structure.setIdCounter(item.getId());
				category.addRow(item);
			}
		}
		if (root != null) {
			int offset = 0;
			// Preorder is the file order, so each category's row index is the number of rows
			// before it: with 3 root rows and 5 in the first category, the second starts at 8.
			for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements();) {
				Object o = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
				// The root holds the structure, so its rows are the structure's category.
				TableData t = (o instanceof TableData) ? (TableData) o : structure.getCategory();
				t.setRowIndex(offset);
				offset += t.getRowCount();
			}
		}
		return structure.getCategory();
	}

	private TableData newCategory(CategoryStructure structure, Properties props,
			String database, int id) {
		if (database == null)
			return new PlainTextCategory(structure, props);
		return new SQLCategory(structure, props, id, false);
	}

	private Item parseItem(String line, int count, String[] names, int[] columns) {
		Vector parts = split(line, ';');
		// With columns, the item holds only those, in their order: {2, 0} takes part 2 into value
		// 0.
		Item item = new Item(columns == null ? count : columns.length);
		for (int c = 0; c < item.getColumnCount(); c++) {
			int from = (columns == null) ? c : columns[c];
			// Missing parts leave the value unset.
			if (from < parts.size())
				setValue(item, (String) parts.elementAt(from), c);
		}
		// Attributes come from the part after all values, even when only some columns are kept;
		// they match the names by position, and empty ones are skipped.
		if (parts.size() > count) {
			Vector values = split((String) parts.elementAt(count), ',');
			for (int a = 0; a < names.length && a < values.size(); a++)
				if (((String) values.elementAt(a)).length() > 0)
					item.setField(names[a],
						StringUtils.unescapeUnicode((String) values.elementAt(a)));
		}
		return item;
	}

	/** Sets a value given as "text{key=value,...}". */
	private void setValue(Item item, String text, int col) {
		int brace = text.indexOf('{');
		// Options only when there is a "{" and the text ends with "}": "Haus{g=n}" gives the value
		// "Haus" and the option g=n.
		if (brace != -1 && text.endsWith("}")) {
			Vector options = split(text.substring(brace + 1, text.length() - 1), ',');
			for (int i = 0; i < options.size(); i++) {
				String option = (String) options.elementAt(i);
				int eq = option.indexOf('=');
				if (eq != -1)
					item.setOption(option.substring(0, eq),
						StringUtils.unescapeUnicode(option.substring(eq + 1)), col);
			}
			text = text.substring(0, brace);
		}
		item.setValue(StringUtils.unescapeUnicode(text), col);
	}

	/** Splits the text at the separator, except inside braces. */
	private static Vector split(String text, char separator) {
		Vector parts = new Vector();
		int depth = 0, start = 0;
		// Separators inside braces, nested ones too, do not split.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '{')
				depth++;
			else if (c == '}')
				depth--;
			else if (c == separator && depth == 0) {
				parts.addElement(text.substring(start, i));
				start = i + 1;
			}
		}
		// The rest is always added, so "" gives one empty part and a trailing separator an empty
		// last part.
		parts.addElement(text.substring(start));
		return parts;
	}

	/**
	 * Converts the tree: the native file (with saveInDatabase, the rows go into the database
	 * instead), or the export with the delimiters set here.
	 */
	public String convert(DefaultTreeModel tree, boolean nativeFormat) throws IOException {
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getRoot();
		CategoryStructure structure = (CategoryStructure) root.getUserObject();
		int count = structure.getCategoryCount();
		attributes = structure.loadColumnAttributes();
		StringBuffer out = new StringBuffer();
		if (nativeFormat) {
			if (sorted)
				structure.getSorter().ensureSorted(false);
			// maxID is written only when the counter is above 0.
			if (structure.getIdCounter() > 0)
				structure.setValue("maxID", String.valueOf(structure.getIdCounter()));
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			structure.save(header, columnIndices != null ? columnIndices
				: structure.getColumnIndices());
			out.append(header.toString("ISO-8859-1"));
			// It starts with "{" and comes before any row or title line, so read() finds it in the
			// header.
			if (saveInDatabase)
				out.append("{database=").append(SQLCategory.getDatabasePath()).append('\n');
		} else if (html) {
			String title = escape(structure.toString());
			out.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; " +
				"charset=ISO-8859-1\"><title>").append(title).append("</title></head><body>\n<h1>")
				.append(title).append("</h1>\n<table border=\"1\">\n");
		}
		int id = 0;
		// The id counts every node, root and skipped ones included, matching the ids read() gives.
		for (Enumeration e = root.preorderEnumeration(); e.hasMoreElements(); id++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
			TableData category = node.isRoot() ? structure.getCategory()
				: (TableData) node.getUserObject();
			// A node without a category writes nothing but still takes an id.
			if (category == null)
				continue;
			if (!node.isRoot() && nativeFormat) {
				Properties props = category.getProperties();
				String title = StringUtils.escapeUnicode(props.getProperty("{cat_title", ""));
				// One bracket pair per level: "Verbs" at level 2 becomes "[[Verbs]]".
				for (int level = 0; level < node.getLevel(); level++)
					title = "[" + title + "]";
				out.append(title).append('\n');
				if (writeProperties)
					for (Iterator i = new TreeSet(props.keySet()).iterator(); i.hasNext();) {
						String key = (String) i.next();
						// The title is already in the bracket line.
						if (!key.equals("{cat_title"))
							out.append(key).append('=').append(StringUtils.escapeUnicode(
								props.getProperty(key))).append('\n');
					}
			} else if (!node.isRoot())
				out.append(beforeCat).append(html ? escape(category.toString())
					: category.toString()).append(afterCat);
			// With saveInDatabase no rows go into the text, and the level filter does not apply.
			if (nativeFormat && saveInDatabase)
				saveRows(category, structure, id, count);
			else
				for (int r = 0; r < category.getRowCount(); r++) {
					// Read once: a database row is fetched anew on every getRow.
					Item row = category.getRow(r);
					if (row.getLevel() >= levelMin && row.getLevel() <= levelMax)
						out.append(line(row, count, nativeFormat));
				}
		}
		// HTML opened a table before the first row, so the last one is closed here.
		if (html && !nativeFormat)
			out.append("</table>\n</body></html>\n");
		// Cleared so convert(Item) and itemToString, called outside a tree conversion, read
		// attributes by column and add no attribute columns.
		attributes = null;
		return out.toString();
	}

	/** Puts the rows of the category into the database table of the given id. */
	private void saveRows(TableData category, CategoryStructure structure, int id, int count) {
		// copied first: the category may be the very table that is recreated
		Vector rows = new Vector();
		for (int r = 0; r < category.getRowCount(); r++) {
			Item row = category.getRow(r);
			// The copy holds the values, the options and the non-empty attributes.
			Item copy = new Item(count);
			for (int c = 0; c < count; c++)
				copy.setValue(row.getValue(c), c);
			copyOptions(row, copy, count);
			for (int a = 0; a < attributes.length; a++) {
				String value = row.getField(attributes[a]);
				if (value != null && value.length() > 0)
					copy.setField(attributes[a], value);
			}
			rows.addElement(copy);
		}
		SQLCategory table = new SQLCategory(structure, category.getProperties(), id, true);
		for (int r = 0; r < rows.size(); r++) {
			table.addRow((Item) rows.elementAt(r));
			copyOptions((Item) rows.elementAt(r), table.getRow(r), count);
		}
	}

	private static void copyOptions(Item from, Item to, int count) {
		for (int c = 0; c < count; c++) {
			KeyValueStore options = from.getOptions(c);
			// A column without options is skipped.
			for (Enumeration k = (options == null) ? null : options.keys();
					k != null && k.hasMoreElements();) {
				String key = (String) k.nextElement();
				to.setOption(key, options.getProperty(key), c);
			}
		}
	}

	/** One item line with the export options. */
	public String convert(Item item) {
		return line(item, item.getColumnCount(), false);
	}

	/** The item's values and options, as in the native format. */
	public String itemToString(Item item) {
		String line = line(item, item.getColumnCount(), true);
		// Drops the trailing "\n".
		return line.substring(0, line.length() - 1);
	}

	private String line(Item item, int count, boolean nativeFormat) {
		String sep = nativeFormat ? ";" : separator;
		int[] columns = columnIndices;
		if (columns == null) {
			// Without chosen columns all values are written, and in a native tree conversion one
			// column per attribute: with 2 values and 3 attributes, indices 2 to 4 are attributes
			// 0 to 2.
			columns = new int[count + (nativeFormat && attributes != null ? attributes.length : 0)];
			for (int c = 0; c < columns.length; c++)
				columns[c] = c;
		}
		Vector values = new Vector(), attrs = new Vector();
		for (int i = 0; i < columns.length; i++)
			if (columns[i] < count)
				values.addElement(value(item, columns[i], nativeFormat));
			else
				attrs.addElement(attribute(item, columns[i] - count));
		// All attributes are added only when no attribute column was chosen.
		if (!nativeFormat && showAttributes && attrs.isEmpty() && attributes != null)
			for (int a = 0; a < attributes.length; a++)
				attrs.addElement(attribute(item, a));
		StringBuffer text = new StringBuffer(nativeFormat ? "" : beforeLE);
		join(text, values, sep);
		// In the native format the attribute part is always written, even when empty: two empty
		// attributes give "Haus;house;,".
		if ((nativeFormat && attributes != null) || !attrs.isEmpty()) {
			text.append(sep);
			join(text, attrs, nativeFormat ? "," : separatorInfo);
		}
		return text.append(nativeFormat ? "\n" : afterLE).toString();
	}

	private static void join(StringBuffer text, Vector parts, String sep) {
		for (int i = 0; i < parts.size(); i++)
			text.append(i == 0 ? "" : sep).append(parts.elementAt(i));
	}

	private String value(Item item, int col, boolean nativeFormat) {
		String text = item.getValue(col);
		// Native text escapes non-Latin-1 chars, HTML escapes markup, other exports stay raw.
		text = nativeFormat ? StringUtils.escapeUnicode(text) : html ? escape(text) : text;
		// Options are left out in HTML and without fullData.
		KeyValueStore options = (fullData && !html) ? item.getOptions(col) : null;
		if (options == null || options.isEmpty())
			return text;
		StringBuffer buffer = new StringBuffer(text).append('{');
		for (Enumeration k = options.keys(); k.hasMoreElements();) {
			String key = (String) k.nextElement();
			buffer.append(key).append('=').append(nativeFormat
				? StringUtils.escapeUnicode(options.getProperty(key)) : options.getProperty(key));
			if (k.hasMoreElements())
				buffer.append(',');
		}
		return buffer.append('}').toString();
	}

	private String attribute(Item item, int index) {
		String value = (attributes != null) ? item.getField(attributes[index])
			: item.getColumnValue(index);
		if (value == null)
			return "";
		return html ? escape(value) : value;
	}

	private static String escape(String text) {
		// "&" is replaced first so the entities added after it are not escaped again.
		return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	/** Exports HTML: each category a table under its title, unless other delimiters follow. */
	public void enableHtml() {
		html = true;
		separator = "</td><td>";
		separatorInfo = separator;
		setElementDelimiters("<tr><td>", "</td></tr>\n");
		// Each category title closes the previous table and opens a new one; later setters
		// override these delimiters.
		setCategoryDelimiters("</table>\n<h2>", "</h2>\n<table border=\"1\">\n");
	}

	/** The columns to write: category indices, then column key indices after the categories. */
	public void setColumnIndices(int[] columnIndices) {
		this.columnIndices = columnIndices;
	}

	/** The separators between two values and between two attributes. */
	public void setSeparators(String separator, String separatorInfo) {
		this.separator = separator;
		this.separatorInfo = separatorInfo;
	}

	public void setElementDelimiters(String before, String after) {
		beforeLE = before;
		afterLE = after;
	}

	public void setCategoryDelimiters(String before, String after) {
		beforeCat = before;
		afterCat = after;
	}

	/** The lowest level of the words written. */
	public void setLevelMin(int levelMin) {
		this.levelMin = levelMin;
	}

	/** The highest level of the words written. */
	public void setLevelMax(int levelMax) {
		this.levelMax = levelMax;
	}

	/** Whether the export writes every attribute. */
	public void setShowAttributes(boolean showAttributes) {
		this.showAttributes = showAttributes;
	}

	/** Whether the native file holds the category properties. */
	public void setWriteProperties(boolean writeProperties) {
		this.writeProperties = writeProperties;
	}

	/** Whether values are written with their options. */
	public void setFullData(boolean fullData) {
		this.fullData = fullData;
	}

	/** Whether the native file gets the sorted sections of every column. */
	public void setSorted(boolean sorted) {
		this.sorted = sorted;
	}
}
