/*
 * Decorates table header cells with an arrow showing each column's sort state, keyed by model
 * column so the state stays with its data when columns are dragged. getTableCellRendererComponent
 * lets the header's default renderer build the cell, then adds the icon and colour. It also
 * remembers the header it last painted, so repaint() does nothing until a cell has been rendered
 * once.
 */
package taltafen.ui.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

import taltafen.misc.Resource;

/**
 * Header renderer that shows the sort state of each column (by model index):
 * 0 unsorted, 1 descending, 2 ascending.
 */
public final class SortIndicator implements TableCellRenderer {

	/**
	 * Maps a model column index to its state; a column with no entry reads as 0.
	 */
	private final Hashtable states = new Hashtable();
	/**
	 * -1 matches no model column, so no header is drawn blue until setHighlightedColumn is called.
	 */
	private int highlighted = -1;
	private JTableHeader header;

	public SortIndicator(Resource resource) {
	}

	public final void setSortState(int column, int state) {
		states.put(Integer.valueOf(column), Integer.valueOf(state));
	}

	public final int getState(int column) {
		Integer state = (Integer) states.get(Integer.valueOf(column));
		return state == null ? 0 : state.intValue();
	}

	/** 0 -> 1 -> 2 -> 0; the other columns become unsorted. */
	public final void cycleState(int column) {
		// Example: from state 2, (2 + 1) % 3 = 0, so a third click returns the column to unsorted.
		int next = (getState(column) + 1) % 3;
		states.clear();
		setSortState(column, next);
	}

	public final void setHighlightedColumn(int column) {
		highlighted = column;
	}

	public final void repaint() {
		if (header != null) {
			header.repaint();
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		header = table.getTableHeader();
		Component c = header.getDefaultRenderer().getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);
		// The view index is converted because states and the highlight are both stored by model
		// index.
		int modelColumn = table.convertColumnIndexToModel(column);
		if (c instanceof JLabel) {
			JLabel label = (JLabel) c;
			int state = getState(modelColumn);
			// State 2 draws the up arrow and state 1 the down arrow; LEADING puts the text before
			// the icon.
			label.setIcon(state == 0 ? null : new Arrow(state == 2));
			label.setHorizontalTextPosition(SwingConstants.LEADING);
		}
		c.setForeground(modelColumn == highlighted ? Color.blue : header.getForeground());
		return c;
	}

	/** A small triangle pointing up (ascending) or down. */
	private static final class Arrow implements Icon {
		private final boolean up;

		Arrow(boolean up) {
			this.up = up;
		}

		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(c.getForeground());
			// The triangle spans x to x+8 and y+2 to y+7, inside the 9 by 9 size the icon reports.
			int top = y + 2, bottom = y + 7;
			if (up) {
				g.fillPolygon(new int[] {x, x + 4, x + 8}, new int[] {bottom, top, bottom}, 3);
			} else {
				g.fillPolygon(new int[] {x, x + 4, x + 8}, new int[] {top, bottom, top}, 3);
			}
		}

		public int getIconWidth() {
			return 9;
		}

		public int getIconHeight() {
			return 9;
		}
	}
}
