package taltafen.data;

import java.util.Vector;

import taltafen.misc.StringUtils;

/**
 * <p>A subset category structure adheres to the same management methods
 * as defined by the CategoryStructure class, but leaves out some of the
 * categories: only the columns at the given indices are kept.</p>
 */
public final class SubsetCategoryStructure extends CategoryStructure {
	/** Indices of the columns to include, or null to include all columns. */
	private int[] columnIndices;

	/**
	 * <p>Creates a new structure instance. Unless <code>columns</code> is
	 * "all", it is parsed into the indices of the columns to use.</p>
	 *
	 * @param columns the columns to use, or "all".
	 */
	public SubsetCategoryStructure(String columns) {
		super();

		// "all" in any case leaves columnIndices null, which keeps every column; anything else is
		// parsed into indices.
		if (!columns.equalsIgnoreCase("all"))
			columnIndices = StringUtils.splitDefault(columns);
	}

	public final String[] getCategoryNames() {
		Vector s = StringUtils.splitToVector(getLocalized("LEStruct"), ";");
		// The last ";"-separated part of LEStruct is not a category name; DatabaseEntry.getExtras
		// reads that part as the list of extra columns.
		s.removeElementAt(s.size() - 1);
		String[] allCols = StringUtils.toStringArray(s);

		if (columnIndices == null)
			return allCols;

		String[] out = new String[columnIndices.length];

		// Indices refer to the full list, so an index at or past its length throws.
		for (int i = 0; i < out.length; i++)
			out[i] = allCols[columnIndices[i]];

		return out;
	}

	public final int getCategoryCount() {
		return this.getCategoryNames().length;
	}

	public final String getCategoryName(int category) {
		return getCategoryNames()[category];
	}

	/**
	 * Applies the same selection to the stored names, so the stored and displayed names stay
	 * aligned by position.
	 */
	public final String[] loadCategoryNames() {
		Vector s = StringUtils.splitToVector(getValue("LEStruct"), ";");
		s.removeElementAt(s.size() - 1);
		String[] allCols = StringUtils.toStringArray(s);

		if (columnIndices == null)
			return allCols;

		String[] out = new String[columnIndices.length];

		for (int i = 0; i < out.length; i++)
			out[i] = allCols[columnIndices[i]];

		return out;
	}

	public final String getStoredCategoryName(int category) {
		return loadCategoryNames()[category];
	}
}
