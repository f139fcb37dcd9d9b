package taltafen.misc;

import java.util.Arrays;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import taltafen.data.Item;
import taltafen.data.TableData;

/**
 * A view of another table: the rows whose item level lies in [from, to],
 * optionally only those matching a search pattern.
 */
public class FromToTableModel extends TableData implements TableModelListener {

	/** The table viewed. */
	protected TableData source;
	/** The source row of each view row; null shows every source row in order. */
	protected int[] rowOrder;

	/**
	 * Stays false until a level range is set; from and to are then both 0.
	 */
	private boolean levelFilter;
	private int from, to;
	private String pattern;
	private int[] columns;

	/** A view that filters nothing. */
	public FromToTableModel(TableData source) {
		super(source.getStructure());
		this.source = source;
		source.addTableModelListener(this);
	}

	public FromToTableModel(TableData source, int from, int to) {
		this(source);
		setLevelRange(from, to);
	}

	public final void setLevelRange(int from, int to) {
		levelFilter = true;
		this.from = from;
		this.to = to;
		refresh();
	}

	/**
	 * Shows only the rows where one of the given columns matches the pattern:
	 * "ab*" begins with ab, "*ab" ends with ab, "a*b" both, "*ab*" holds ab,
	 * else the whole cell, ignoring case. An empty pattern shows all rows.
	 */
	public final void filter(String pattern, int[] columns) {
		// An empty pattern is stored as null, which select treats as no pattern.
		this.pattern = pattern == null || pattern.length() == 0 ? null : pattern;
		this.columns = columns;
		// Cleared so that, with no filter left, select keeps it null and every source row shows.
		rowOrder = null;
		refresh();
	}

	/** Reselects the rows of the source and redraws. */
	public final void refresh() {
		select();
		fireTableDataChanged();
	}

	private void select() {
		// With neither filter, rowOrder stays as it is.
		if (!levelFilter && pattern == null) {
			return;
		}
		int n = source.getRowCount();
		int[] rows = new int[n];
		int count = 0;
		for (int i = 0; i < n; i++) {
			// without a level range, every row passes it as if at level from
			int level = levelFilter ? source.getRow(i).getLevel() : from;
			if (level >= from && level <= to && (pattern == null || matches(i))) {
				rows[count++] = i;
			}
		}
		rowOrder = Arrays.copyOf(rows, count);
	}

	private boolean matches(int row) {
		// Only the first star splits the pattern; only the whole-cell test ignores case. "ab*"
		// needs prefix "ab" and suffix ""; "*ab*" has star 0 and is caught by the third test,
		// which looks for "ab" anywhere.
		int star = pattern.indexOf('*');
		for (int c = 0; c < columns.length; c++) {
			// The searched columns must hold strings or null; a null cell never matches.
			String cell = (String) source.getValueAt(row, columns[c]);
			if (cell != null && (cell.equalsIgnoreCase(pattern) || (star != -1
					&& cell.startsWith(pattern.substring(0, star))
					&& cell.endsWith(pattern.substring(star + 1)))
					|| (star == 0 && pattern.length() > 1 && pattern.endsWith("*")
					&& cell.indexOf(pattern.substring(1, pattern.length() - 1)) != -1))) {
				return true;
			}
		}
		return false;
	}

	public int toModelRow(int row) {
		return rowOrder == null ? row : rowOrder[row];
	}

	/** The slot of rowOrder that holds view row 0. */
	public int getFromIndex() {
		return 0;
	}

	public final TableData getInnerModel() {
		return source;
	}

	public int getRowCount() {
		return rowOrder == null ? source.getRowCount() : rowOrder.length;
	}

	public Object getValueAt(int row, int column) {
		return source.getValueAt(toModelRow(row), column);
	}

	public void setValueAt(Object value, int row, int column) {
		source.setValueAt(value, toModelRow(row), column);
	}

	public Item getRow(int row) {
		return source.getRow(toModelRow(row));
	}

	public TableData getSubCategory(int row) {
		return source.getSubCategory(toModelRow(row));
	}

	/** Inserts after the given view row (-1: at the top). */
	public void insertRow(Item item, int row) {
		// A negative row is passed on as it is, so -1 still means the top.
		source.insertRow(item, row < 0 ? row : toDataRow(row));
	}

	public void removeRow(int row) {
		source.removeRow(toDataRow(row));
	}

	/** A sorted source takes the rows of its own source on insert and remove. */
	private int toDataRow(int row) {
		row = toModelRow(row);
		return source instanceof FromToTableModel ? ((FromToTableModel) source).toModelRow(row) : row;
	}

	/** Passes the source's changes on, reselecting the rows when they may have moved. */
	public void tableChanged(TableModelEvent e) {
		// An update may change which rows match, so the selection is made again.
		if (e.getType() == TableModelEvent.UPDATE && e.getSource() != this && (levelFilter || pattern != null)) {
			int[] old = rowOrder;
			select();
			// With the same rows, all view rows are marked updated, since only the source's row
			// numbers are known.
			if (Arrays.equals(old, rowOrder) && e.getLastRow() != Integer.MAX_VALUE) {
				fireTableRowsUpdated(0, getRowCount() - 1);
			} else {
				fireTableDataChanged();
			}
		} else {
			// Every other event is passed on with the source's row numbers, this model as the
			// source.
			fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
		}
	}
}
