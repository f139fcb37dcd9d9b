package taltafen.data;

import java.util.Enumeration;

/**
 * An enumeration meant to go over all the rows of the addressed category.
 *
 * @see SQLCategory
 */
final class SQLRowEnumeration implements Enumeration {
	private int index;
	private final SQLCategory category;

	SQLRowEnumeration(SQLCategory cat) {
		category = cat;
		index = 0;
	}

	public final boolean hasMoreElements() {
		// The row count is queried again on every call, so rows added during the enumeration are
		// also visited.
		if (index < category.getRowCount())
			return true;
		else 
			return false;
	}

	public final Object nextElement() {
		return category.getRow(index++);
	}
}
