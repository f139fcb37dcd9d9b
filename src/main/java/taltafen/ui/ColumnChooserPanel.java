/*
 * Builds a panel of check boxes, one per name in the session's category structure, and later
 * reports which boxes are checked as column numbers. The constructor lays out a heading label, the
 * boxes, a 10-pixel gap and a button panel through the BasePanel row helpers. selectedColumns
 * reads the boxes that the constructor put into the checkBoxes array, so it relies on the panel
 * having been built.
 */
package taltafen.ui;

import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JSeparator;

import taltafen.action.Session;
import taltafen.data.CategoryStructure;
import taltafen.misc.StringUtils;
import taltafen.ui.component.BasePanel;

/**
* Panel for choosing the columns that are shown.
*/
public final class ColumnChooserPanel extends BasePanel {

	/**
	 * Box i stands for category i, and selectedColumns reports a checked box by that same index.
	 */
	private JCheckBox[] checkBoxes;

	private boolean firstStart = false;

	public ColumnChooserPanel(final Session argSession,
								final boolean initialConstruction) {
		super(argSession, "FirstStart", "startFaster");
		// always built as on the first start, whatever the argument says
		firstStart = true;

		addRow(createLabel("SelectTheUsedColumns", true));

		CategoryStructure cat = session.getCategoryStructure();

		int intCheckBoxCount =
				firstStart
					? cat.getCategoryCount()
					: cat.getCategoryCount()
						+ cat.getColumnKeys().length;
		checkBoxes = new JCheckBox[intCheckBoxCount];

		String[] categories = cat.getCategoryNames();

		for (int i = 0; i < categories.length; i++) {
			checkBoxes[i] = new JCheckBox(categories[i]);

			if (firstStart) {
				// Pre-checks only the first three categories: with five categories, boxes 0, 1 and
				// 2 start checked and boxes 3 and 4 start unchecked.
				checkBoxes[i].setSelected(i < 3);
			}

			// Not opaque, so the panel's own background shows behind each box.
			checkBoxes[i].setOpaque(false);
			addRow(checkBoxes[i]);
		}

		if (!firstStart) {
			addRow(new JSeparator());

			String[] columns = session.getCategoryStructure().getColumnKeys();

			for (int i = 0; i < columns.length; i++) {
				checkBoxes[categories.length + i] = new JCheckBox(columns[i]);
				checkBoxes[categories.length + i].setOpaque(false);
				addRow(checkBoxes[categories.length + i]);
			}

			String colString;
			int[] colIndexes;
			colString = session.getResource().getString("ShowColumns");
			colIndexes = StringUtils.splitDefault(colString);

			for (int i = 0; i < colIndexes.length; i++) {
				checkBoxes[colIndexes[i]].setSelected(true);
			}
		}

		add(Box.createVerticalStrut(10));
		addRow(createButtonPanel(null));
	}

	/**
	 * Left empty because the constructor adds every row itself.
	 */
	protected void addControls() {
	}

	/**
	* Return the column numbers that the user wants to show.
	*/
	public int[] selectedColumns(final boolean panelAlreadyLoaded) {
		int[] selectedColumns;

		// Walks the boxes from 0 upward, so the indexes come out ascending; with no box checked,
		// the result is an empty array.
		Vector vColumnsChecked = new Vector();

		for (int i = 0; i < checkBoxes.length; i++) {
			if (checkBoxes[i].isSelected()) {
				vColumnsChecked.addElement(new Integer(i));
			}
		}

		// Also reports every column key, numbered after the last box: with 4 boxes and 2 column
		// keys, 4 and 5 are appended whether or not anything is checked.
		if (panelAlreadyLoaded) {
			CategoryStructure cat = session.getCategoryStructure();

			for (int i = 0; i < cat.getColumnKeys().length; i++) {
				vColumnsChecked.addElement(new Integer(checkBoxes.length + i));
			}
		}

		// Copies the collected Integers into a plain int array of the same length and order.
		selectedColumns = new int[vColumnsChecked.size()];

		for (int i = 0; i < vColumnsChecked.size(); i++) {
			selectedColumns[i] = ((Integer) vColumnsChecked.elementAt(i)).intValue();
		}

		return selectedColumns;
	}
}
