/*
 * Table cell renderer that paints no cell background. On the focused cell only, it shows the row's
 * sub-category from the TableData model as a tooltip.
 */
package taltafen.ui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import taltafen.data.TableData;

/**
* Transparent cell renderer that shows the row's sub-category as tooltip
* on the focused cell.
*/
final class TooltipCellRenderer extends DefaultTableCellRenderer {

	public Component getTableCellRendererComponent(final JTable table,
				final Object value,
				final boolean isSelected,
				final boolean hasFocus,
				final int row,
				final int column) {
		JComponent c =
			(JComponent) super.getTableCellRendererComponent(table,
							value,
							isSelected,
							hasFocus,
							row,
							column);

		// Set on every call, so the table's background shows through every cell the renderer
		// returns.
		c.setOpaque(false);

		if (hasFocus) {
			c.setToolTipText(((TableData) table.getModel())
					.getSubCategory(row).toString());
		} else {
			// One component paints all the cells, so the tooltip must be reset on every cell that
			// lacks focus.
			c.setToolTipText(null);
		}

		return c;
	}
}
