package taltafen.misc;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultTreeModel;

import taltafen.data.MultiCategory;
import taltafen.data.TableData;

/**
 * A class that stores information about the default sort of lexicon sections.
 */
public final class SortedSectionStore implements Serializable {
	private Hashtable sortedCache;
	private KeyValueStore store;
	private DefaultTreeModel treeModel;

	public SortedSectionStore(KeyValueStore store) {
		sortedCache = new Hashtable();
		this.store = store;
	}

	public final void setTreeModel(DefaultTreeModel treeModel) {
		this.treeModel = treeModel;
	}

	public final int[] getSortedRows(int index) {
		int[] sorted = (int[]) sortedCache.get(new Integer(index));
		if (sorted == null) {
			// Stored values are ';'-joined row indices under keys "{sorted_section_" plus the
			// column.
			String value = store.getProperty("{sorted_section_" + index);
			if (value != null) {
				int[] temp = StringUtils.splitToInts(value, ";");
				MultiCategory m = new MultiCategory(treeModel);
				sorted = new int[m.getRowCount()];
				// Rows with an empty value were not saved, so they are appended after the saved
				// prefix in row order.
				System.arraycopy(temp, 0, sorted, 0, temp.length);
				int j = temp.length;
				for (int i = 0; i < m.getRowCount(); i++) {
					String cell = (String) m.getValueAt(i, index);
					if ((cell == null || cell.length() == 0) && j < sorted.length) {
						sorted[j] = i;
						j++;
					}
				}
				sortedCache.put(new Integer(index), sorted);
			}
		}
		return sorted;
	}


	/**
	 * Returns the rows within the given range and section, counted from the start of the range.
	 */
	public final int[] getRowsInRange(int index, int from, int length) {
		int[] indices = getSortedRows(index);
		int[] range = new int[length];
		int j = 0;
		for (int i = 0; i < indices.length; i++) {
			// Keeps only rows inside the window in saved order; the tail stays zero if fewer
			// matches than length.
			if (indices[i] >= from && indices[i] < from + length) {
				range[j++] = indices[i] - from;
			}
		}
		return range;
	}

	/**
	 * Returns the row of the whole vocabulary where the given rows begin, or -1 where they are not
	 * one run of it.
	 */
	public final int getRunStart(TableData rows) {
		MultiCategory m = new MultiCategory(treeModel);
		int from = 0;
		while (from < m.getRowCount() && m.getSubCategory(from) != rows.getSubCategory(0)) {
			from++;
		}
		for (int i = 0; i < rows.getRowCount(); i++) {
			if (from + i >= m.getRowCount() || m.getSubCategory(from + i) != rows.getSubCategory(i)) {
				return -1;
			}
		}
		return from;
	}

	/**
	 * Saves the given sort order for the given column to behave as the default.
	 * The stored order stops at the first row without a value in that column.
	 */
	public final void saveSortedRows(int index, int[] sorted) {
		// Clones so later changes to the caller's array do not alter the cached order.
		sortedCache.put(new Integer(index), sorted.clone());
		MultiCategory m = new MultiCategory(treeModel);
		int j = 0;
		// Count the leading rows that have a value in this column.
		for (j = 0; j < m.getRowCount(); j++) {
			// The order must sort empty values last, which compareStrings and compareRows ensure,
			// so the stored prefix ends at the first empty one.
			if (((String) m.getValueAt(sorted[j], index)).length() == 0) {
				break;
			}
		}
		if (j == m.getRowCount()) {
			store.setProperty("{sorted_section_" + index, StringUtils.joinInts(sorted, ';'));
		} else {
			int[] subArray = new int[j];
			System.arraycopy(sorted, 0, subArray, 0, j);
			store.setProperty("{sorted_section_" + index, StringUtils.joinInts(subArray, ';'));
		}
	}

	public final boolean hasSavedSort(int column) {
		return store.containsKey("{sorted_section_" + column);
	}

	/**
	 * Sorts all columns of the table.
	 */
	public final void sortAllColumns() {
		MultiCategory m = new MultiCategory(treeModel);
		SortableTableModel sortModel = new SortableTableModel(m);
		for (int column = 0; column < m.getStructure().getCategoryCount(); column++) {
			// True here means natural comparison order, as stored by sortAndSave.
			sortModel.sortAndSave(column, true);
		}
	}

	/**
	 * Sorts all columns of the table if necessary.
	 */
	public final void ensureSorted(boolean including_b) {
		java.util.Vector sections = StringUtils.splitToVector(store.getProperty("{LEStruct"), ";");
		// The last piece of the split is not counted as a section.
		int limit = sections.size() - 1;
		for (int i = 0; i < limit; i++) {
			if (!store.containsKey("{sorted_section_" + i)) {
				// One missing section re-sorts and saves every column.
				sortAllColumns();
			}
		}
	}

	/**
	 * Clears the saved sort orders from memory and from the store.
	 */
	public final void clearCache() {
		java.util.Vector sections = new java.util.Vector();
		java.util.Enumeration keys = store.keys();
		while (keys.hasMoreElements()) {
			String currentKey = (String) keys.nextElement();
			if (currentKey.startsWith("{sorted_section_")) {
				// Throws NumberFormatException if a matching key has a non-numeric suffix.
				int section =
					Integer.parseInt(currentKey.substring("{sorted_section_".length()));
				sections.addElement(new Integer(section));
			}
		}
		java.util.Enumeration e = sections.elements();
		while (e.hasMoreElements()) {
			int section = ((Integer) e.nextElement()).intValue();
			if (sortedCache.get(new Integer(section)) != null) {
				sortedCache.remove(new Integer(section));
			}
			if (store.containsKey("{sorted_section_" + section)) {
				store.remove("{sorted_section_" + section);
			}
		}
	}
	
	/**
	 * Returns the saved orders of the given sections as "key=value" lines,
	 * with the sections renumbered by their position in the array.
	 */
	public final String formatSorted(int[] sections) {
		String output = "";
		for (int i = 0; i < sections.length; i++) {
			String currentKey = "{sorted_section_" + sections[i];
			String savedOrder = store.getProperty(currentKey);
			if (savedOrder != null) {
				// Output uses position i, not the section number, so sections are renumbered in
				// array order.
				output += "{sorted_section_" + i + "=" + savedOrder + "\n";
			}
		}
		return output;
	}
}
