package taltafen.data;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import taltafen.misc.KeyValueStore;
import taltafen.misc.SortedSectionStore;
import taltafen.misc.StringUtils;

/**
* The structure of a table: categories, column keys, questions and title,
* kept as key-value pairs in a store.
* @see KeyValueStore
*/
public class CategoryStructure implements Serializable, Cloneable {
	/**
	 * The caches are transient and rebuilt lazily from the store, so after deserialization they
	 * start out null.
	 */
	private transient String[] categoryNames;
	private transient String[] columnKeys;
	private transient String[] columnAttributes;
	private transient String[] questionTexts;
	private int idCounter;
	private KeyValueStore store = new KeyValueStore();
	private TableData category;
	// contains the sorted columns
	private SortedSectionStore sorter = new SortedSectionStore(store);

	/**
	 * Gets the store, where all info is saved.
	 * @return store
	 */
	public final KeyValueStore getStore() {
		// This is the live store; changes made through it bypass clearCache.
		return store;
	}
	
	/**
	 * Adds a key with no value, which the store writes as a bare line.
	 * @param key Key to add
	 */
	public final void addKey(String key) {
		store.addKey(key);
	}	
	
	/**
	 * Stores a value for a key in the given language and clears the cache.
	 * @param key First part of a key-value pair, which won't contain "{".
	 * @param language Language of the value. "" = default language
	 * @param value Value to be set
	 * @see #getLocalized(String)
	 */
	public final void setLocalized(String key, String language, String value) {
		clearCache();
		String shortLang = "";
		if(!language.trim().equals(""))
			shortLang = "_"+language;
		// Every structure key gets a leading "{". setLocalized("title", "de", v) stores
		// "{title_de"; a blank or all-space language stores "{title".
		store.setProperty("{"+ key +
			shortLang, value);
	}

	/**
	 * Gets the value of a key in the language of the default locale,
	 * or in the default language if there is none.
	 * @param key Localized key
	 * @return Localized value
	 * @see #setLocalized(String, String, String)
	 */
	public final String getLocalized(String key) {
		// get the value from the current locale. First try the ISO 639 language-code
		String value = store.getProperty("{"+ key + "_" +
			Locale.getDefault().getLanguage());
		// Falls back to the default language key and returns null when that is missing too.
		if(value == null)
			// then it can only be the default language
			return store.getProperty("{"+ key);
		return value;
	}
	
	/**
	 * Gets a value for the specified non-localized key.
	 * @param key Non-localized key
	 * @return Stored value for non-localized key
	 */
	public final String getValue(String key) {
		return store.getProperty("{"+ key);
	}

	/**
	 * Sets a value for the specified non-localized key and clears the cache.
	 * @param key Non-localized key
	 * @param value Non-localized value
	 */
	public final void setValue(String key, String value) {
		clearCache();
		store.setProperty("{"+ key, value);
	}
	
	/**
	 * Invalidates / clears the cache.
	 */
	public final void clearCache() {
		// invalidate cache
		categoryNames = null;
		columnKeys = null;
		columnAttributes = null;
		questionTexts = null;
	}
	
	/**
	 * Gets an array of the localized names of the categories
	 * in the current table. The result is cached.
	 * @return array with the category names
	 * @see #getCategoryCount()
	 */
	public String[] getCategoryNames() {
		if(categoryNames == null) {
			// "LEStruct" holds categories separated by ";", and its last part holds
			// comma-separated column keys. For "a;b;k1,k2" the category names are [a,b].
			Vector vector = StringUtils.splitToVector(getLocalized("LEStruct"), ";");
			// the last part holds the column keys
			vector.removeElementAt(vector.size()-1);
			categoryNames = StringUtils.toStringArray(vector);
		}
		return categoryNames;
	}

	/**
	 * Gets the number of categories.
	 * @return the number of categories
	 */
	public int getCategoryCount() {
		return getCategoryNames().length;
	}

	/**
	 * Gets the localized name of a category.
	 * @param column Index name to retrieve category name
	 * @return name of category name such as hello, welcome
	 * @see #getCategoryCount()
	 */
	public String getCategoryName(int column) {
		return getCategoryNames()[column];
	}
	
	/**
	 * Gets the indices of all columns including the column keys,
	 * so basically an iterative array 0...n - 1.
	 * @return columnIndices indices of all columns
	 * @see #getColumnKeys()
	 */
	public final int[] getColumnIndices() {
		// Categories come first, then column keys: 2 categories and 2 keys give [0,1,2,3]. This is
		// the same numbering that save and filterValue expect.
		int[] columnIndices = new int[getCategoryCount() + 
		                                 getColumnKeys().length];
		for(int j = 0; j < columnIndices.length; j++) columnIndices[j] = j;
		return columnIndices;
	}
	
	/**
	 * Gets the non-localized names of the categories in the table.
	 * @return array with all the category names
	 */
	public String[] loadCategoryNames() {
		Vector vector = StringUtils.splitToVector(getValue("LEStruct"), ";");
		// the last part holds the column keys
		vector.removeElementAt(vector.size()-1);
		return StringUtils.toStringArray(vector);
	}

	/**
	 * Gets the stored 'untranslated' category name.
	 * @param column Index name to retrieve category name
	 * @return name of category name such as hello, welcome
	 */
	public String getStoredCategoryName(int column) {
		return loadCategoryNames()[column];
	}

	/**
	 * Gets the attribute at a column from the non-localized structure.
	 * The result is cached.
	 * @param column Index of attribute
	 * @return Attribute at index
	 * @see #loadColumnAttributes()
	 */
	public final String getColumnAttribute(int column) {
		if(columnAttributes == null) {
			// Attributes come from the non-localized structure, but they share positions with the
			// localized column keys.
			String[] tempStrings = StringUtils.tokenize(
				store.getProperty("{LEStruct"), ";");
			columnAttributes = StringUtils.tokenize(
				tempStrings[tempStrings.length-1], ",");
		}
		return columnAttributes[column];
	}
	
	/**
	 * Gets the localized column keys, the comma separated last part
	 * of the structure. The result is cached.
	 * @return column keys specified in the setting file
	 */
	public final String[] getColumnKeys() {
		if (columnKeys == null) {
			String[] tempStrings = StringUtils.tokenize(
				getLocalized("LEStruct"), ";");
			columnKeys = StringUtils.tokenize(tempStrings[tempStrings.length-1], ",");
		}
		return columnKeys;
	}

	/**
	 * Gets the comma separated last part of the non-localized structure.
	 * @return array with all column attributes
	 */
	public final String[] loadColumnAttributes() {
		String[] tempStrings = StringUtils.tokenize(
			getValue("LEStruct"), ";");
		return StringUtils.tokenize(tempStrings[tempStrings.length-1], ",");
	}

	/**
	 * Gets a question text for a specified column. An empty question text
	 * is replaced by the category name, prepended with "the_".
	 * @param column number to retrieve the question text
	 * @return questions the question that should be asked to the user
	 */
	public final String getQuestion(int column) {
		if(questionTexts == null) {
			Vector vector = StringUtils.splitToVector(getLocalized("questions"), ";");
			// Padding with "" guarantees one entry per category before the loop below indexes it.
			while(vector.size() < getCategoryCount())
				vector.addElement("");
			questionTexts = StringUtils.toStringArray(vector);

			// replace empty questions with something
			for(int j=0; j< getCategoryCount(); j++)
				if(questionTexts[j].trim().equals(""))
					questionTexts[j] = "the_"+categoryNames[j];
		}
		return questionTexts[column];
	}

	/**
	 * Gets the localized title, or an empty string if there is none.
	 * @return title Localized title or in default language
	 */
	public String toString() {
		if(getLocalized("title") == null) return "";
		return getLocalized("title");
	}
	
	/**
	 * Gets the id counter.
	 * @return idCounter
	 * @see #nextId()
	 */
	public final int getIdCounter() {
		return idCounter;
	}

	/**
	 * Increments the id counter and returns the new value.
	 * @return the next id
	 * @see #getIdCounter()
	 */
	public final int nextId() {
		// Pre-increment: starting from 0, the first id handed out is 1.
		return ++idCounter;
	}
	
	/**
	 * Sets <code>idCounter</code> to a specific value.
	 * @param idCounter Id counter value to be set
	 * @see #getIdCounter()
	 */
	public final void setIdCounter(int idCounter) {
		this.idCounter = idCounter;
	}
	
	/**
	 * Writes the store to a stream in ISO-8859-1, one key per line.
	 * Column related values are filtered to the selected columns,
	 * the sorted sections are written once and <code>maxID</code> is only
	 * written if the last selected column is the <code>ID</code> column.
	 * @param os Where store to be saved to
	 * @param columnIndices Indices of the columns to be written
	 * @exception IOException if there is an I/O error
	 */
	public final void save(OutputStream os, int[] columnIndices) throws IOException {
		// Keys are written unescaped in ISO-8859-1; only values pass through escapeUnicode.
		BufferedWriter br = new BufferedWriter(
			new OutputStreamWriter(os, "ISO-8859-1"));
		boolean wrote = false;
		Enumeration en = store.keys();
		while(en.hasMoreElements()) {
			String key = (String)en.nextElement();
			// comments are written unchanged
			if(key.startsWith("#") || key.startsWith("//")) {
				br.write(key);
				br.newLine();
				continue;
			}
			// write all sorted sections once
			if(key.startsWith("{sorted_section")) {
				// However many sorted section keys exist, the sorter writes them once, filtered to
				// columnIndices.
				if(!wrote) {
					br.write(sorter.formatSorted(columnIndices));
					wrote = true;
				}
				// don't write separately
				continue;
			}
			// double check if the column exists to set maxID
			if(key.startsWith("{maxID")) {
				boolean exist = false;
				// With 2 categories and 2 keys, lastColumn is 3. maxID is kept only when that
				// index is selected and the last key's attribute is "ID".
				int lastColumn = getCategoryCount() + getColumnKeys().length - 1;
				for(int j=0; j< columnIndices.length; j++) {
					// the same column
					if(getColumnKeys().length > 0 && columnIndices[j] == lastColumn) {
						// ID is the last item
						if(getColumnAttribute(getColumnKeys().length-1).equals("ID"))
							exist = true;
					}
				}
				if(exist) {
					String value = store.getProperty(key);
					// only write when the column exists
					br.write(key + "=" + value);
					// take the next line
					br.newLine();
				}
				continue;
			}
			String value = filterValue(key, store.getProperty(key),
				columnIndices);
			// A key without a value is written alone, without "=".
			if(value != null)
				br.write(key + "=" + StringUtils.escapeUnicode(value));
			else br.write(key);
			// take the next line
			br.newLine();
		}
		br.close();
	}
	
	/**
	 * Filters separated values from a key-value pair.
	 * Only the structure, the category titles and the questions are
	 * filtered to the selected columns; other values are returned unchanged.
	 * @param key Key
	 * @param value Original separated value
	 * @param columnIndices indices of columns, column keys at the end.
	 * 	The ordering of the array can be different from the write line
	 * @return the filtered value
	 */
	private String filterValue(String key, String value, int[] columnIndices) {
		// Only the structure, category titles and questions are filtered; every other value is
		// returned unchanged.
		if(!key.startsWith("{LEStruct") && !key.startsWith("{catTitleStruct") &&
			!key.startsWith("{questions")) return value;

		String[] parts = StringUtils.tokenize(value, ";");
		String[] keyNames = key.startsWith("{LEStruct") ?
			StringUtils.tokenize(parts[parts.length-1], ",") : null;
		Vector vector = new Vector(parts.length);
		// columnIndices doesn't have to be sorted!
		for(int i=0; i< columnIndices.length; i++)
			// only return existing languages
			if(columnIndices[i] < getCategoryCount() &&
				columnIndices[i] < parts.length)
				vector.addElement(parts[columnIndices[i]]);
		value = StringUtils.joinStrings(StringUtils.toStringArray(vector), ";");
		// append the selected column keys after the categories
		if(key.startsWith("{LEStruct")) {
			// The separator is appended even when no key column is selected, leaving an empty key
			// part.
			value += ";";
			for(int j=0, k=0; j< columnIndices.length; j++)
				// only the column keys
				if(columnIndices[j] >= getCategoryCount()) {
					if(k != 0)
						value += ",";
					value += keyNames[columnIndices[j] - getCategoryCount()];
					k++;
				}
		}
		return value;
	}

	/**
	 * Sets the current category and resets its row index.
	 * @param category Table data
	 */
	public final void setCategory(TableData category) {
		// The row index of the given category is reset before it becomes current.
		category.setRowIndex(0);
		this.category = category;
	}
	
	/**
	 * Gets the current category.
	 * @return the current category
	 */
	public final TableData getCategory() {
		return category;
	}
	
	/**
	 * Gets the object sorter.
	 * @return the sorter
	 */
	public final SortedSectionStore getSorter() {
		return sorter;
	}
	
	/**
	 * Creates and returns a shallow copy of this object.
	 * @return cloned category structure
	 * @see java.lang.Cloneable
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone is shallow, so the copy shares the store, sorter and current category with
		// the original.
		return super.clone();
	}
}
