package taltafen.data;

import java.util.Enumeration;

/**
 * An enumeration meant to go over all the rows of the addressed category.
 *
 * @see TableData
 */
final class RowEnumeration implements Enumeration {
	private int index;
	private final TableData category;

	RowEnumeration(TableData cat) {
		category = cat;
		index = 0;
	}

	public final boolean hasMoreElements() {
		// The bound is read on every call, so removing rows during the enumeration shortens it.
		if (index < category.getRowCount())
			return true;
		else 
			return false;
	}

	public final Object nextElement() {
		return category.getRow(index++);
	}
}
