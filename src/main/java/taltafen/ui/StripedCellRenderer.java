/*
 * Renders table cells with alternating row backgrounds, and gives the focused cell a tooltip
 * holding that row's sub-category from the table model. It starts from the default renderer's
 * component and changes only its background and tooltip.
 */
package taltafen.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import taltafen.data.TableData;

/**
* Cell renderer with alternately shaded rows that shows the row's
* sub-category as tooltip on the focused cell.
*/
final class StripedCellRenderer extends DefaultTableCellRenderer {

	private final Color stripeColor;
	private final Color baseColor;

	StripedCellRenderer(final Color argStripeColor, final Color argBaseColor) {
		stripeColor = argStripeColor;
		baseColor = argBaseColor;
	}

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

		// Selected or focused cells keep the default renderer's colors. Other cells alternate: odd
		// rows such as 1 and 3 get the stripe color, and even rows get the base color.
		if (!isSelected && !hasFocus) {
			if ((row % 2) == 1) {
				c.setBackground(stripeColor);
			} else {
				c.setBackground(baseColor);
			}
		}

		// Requires the table model to be a TableData. The tooltip is cleared on every other cell
		// because one renderer component paints all the cells.
		if (hasFocus) {
			c.setToolTipText(((TableData) table.getModel())
					.getSubCategory(row).toString());
		} else {
			c.setToolTipText(null);
		}

		return c;
	}
}
