package taltafen.action;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

import taltafen.misc.StringUtils;

/**
 * Used on the Columns menu item to define what columns
 * or character to show in the main table.
 */
public final class ShowColumnsAction extends ToggleSettingAction implements TableColumnModelListener {
	
	
	/**
	 * The range lists category names first, then column keys. With 3 names and 4 keys, the range
	 * has 7 entries and the separator sits at index 3.
	 */
	public ShowColumnsAction(Session session_) {
		super("ShowColumns", 300, session_);

		String[] levels = session_.getCategoryStructure().getCategoryNames();
		String[] columns = session_.getCategoryStructure().getColumnKeys();

		String[] comboValues = new String[levels.length + columns.length];
		int i = 0;
		for (; i < levels.length; i++) {
			comboValues[i] = levels[i];
		}
		
		// the separator must be after levels and before characters
		Vector indexes = new Vector();
		indexes.addElement(new Integer(i));
		putValue("separator", indexes);

		for (; i < levels.length + columns.length; i++) {
			comboValues[i] = columns[i - levels.length];
		}
		putValue("range", StringUtils.toVector(comboValues));
	}

	
// { ************************ ACTION LISTENER ************************
	/**
	 * Adds or deletes some integers item
	 * in the _ordered_ list of columns (linguistics) or levels (confidence) to show.
	 * The items are numbers separated by underscores,
	 * representing the item index in the String list array
	 * of available columns or levels.
	 */
	public final void actionPerformed(ActionEvent e) {
		String value = e.getActionCommand();
		// The action command must be an integer, or parseInt throws NumberFormatException.
		int realValue = Integer.parseInt(value);
		
		if (((AbstractButton) e.getSource()).isSelected()) { 
			// A selected item is appended, so "0_2" plus 3 gives "0_2_3".
			setSetting(getSetting()+"_"+realValue);
		} else {
			String source = getSetting();
			StringBuffer str = new StringBuffer(source);
			String strIndex = realValue + "_";
			int length = strIndex.length();
			int realIndex;

			// The value is matched as "_n_", a leading "n_" or a trailing "_n", so 3 never matches
			// inside 13. Only the first occurrence is removed. A setting holding just "3" matches
			// none of the three forms and stays unchanged.
			if ((realIndex = source.indexOf("_" + realValue +"_")) != -1) {
				str = StringUtils.removeRange(str, realIndex, length);
			} else if (source.startsWith(realValue + "_")) {
				str = StringUtils.removeRange(str, 0, length);
			} else if (source.endsWith("_" + realValue)) {
				str = StringUtils.removeRange(str, source.length() - length, length);
			}
			setSetting(str.toString());
		}
	}
	
// { ************************ TABLE COLUMN MODEL LISTENER ************************
	
    public final void columnAdded(TableColumnModelEvent e) { }

	/**
	 * Changes the order of columns in settings.
	 */
    public final void columnMoved(TableColumnModelEvent e) {
        // The two view positions are swapped, not shifted. A drag that fires one move per adjacent
        // step still ends in the right order. Both indexes must lie within the setting's list.
        int fromIndex = e.getFromIndex();
        int toIndex   = e.getToIndex();

		String value = getSetting();
			
		int[] currentColumns = StringUtils.splitDefault(value);
		
		StringUtils.swap(currentColumns, fromIndex, toIndex);
		
		setSetting(StringUtils.joinInts(currentColumns));
    }

    public final void columnRemoved(TableColumnModelEvent e) {
    	
    }
    
    public final void columnMarginChanged(ChangeEvent e) {
    	
    }

    public final void columnSelectionChanged(ListSelectionEvent e) {
    	
    }
}
