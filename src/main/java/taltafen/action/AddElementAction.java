/*
 * Adds a blank word row to the session's table below the selected row and marks the session
 * modified. It then scrolls down a little if needed and selects the new row. The action follows
 * tree selection, but a read-only resource leaves it disabled with no listeners.
 */
package taltafen.action;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.JTable;
import javax.swing.JViewport;

import taltafen.data.CategoryStructure;
import taltafen.data.Item;

public final class AddElementAction extends SessionAction {

	public AddElementAction(Session model) {
		super("AddElement",model);
		if(getModel().getResource().isReadOnly()) {
			setEnabled(false);
			return;
		}
		// attachListSelection disables the action. enableOnTreeSelection then re-enables it and
		// stops list events from changing that state.
		attachListSelection();
		enableOnTreeSelection();
	}

	public final void actionPerformed(ActionEvent e) {
		final int curIndex=getModel().getSelectedRow();
		final CategoryStructure cstruct;
		cstruct=getModel().getCategoryStructure();
		Item newRow=new Item(cstruct.getCategoryCount());
		final String[] cnames=cstruct.loadColumnAttributes();
		// Every attribute name except the last gets a value: "level" starts at "5" and the others
		// are empty.
		for(int i=0;i < cnames.length-1;i++) {
			if(cnames[i].equals("level"))
				newRow.setField(cnames[i],"5");
			else newRow.setField(cnames[i],"");
		}
		newRow.setId(cstruct.nextId());
		getModel().getTableModel().insertRow(newRow,curIndex);
		getModel().setModified(true);

		final JTable table=getModel().getWindow().
			getTable();
		// the new word's view row, which a sorted table moves away from curIndex+1
		int newIndex=curIndex+1;
		for(int i=0;i < table.getRowCount();i++)
			if(getModel().getTableModel().getRow(i).getId()==newRow.getId()) newIndex=i;

		// scroll down when the new row is below the visible area
		final int rowY=Math.round(
			(float)newIndex/table.getModel().
			getRowCount()*table.getSize().height);
		final JViewport parent=(JViewport)table.getParent();
		final int viewHeight=parent.getExtentSize().height;
		// rowY estimates the row's pixel offset as its share of the table height. For example, row
		// 50 of 100 in a 2000-pixel table gives 1000. When the viewport bottom is above rowY+20,
		// the view moves down 20 pixels, once.
		if(parent.getViewPosition().y+
			viewHeight < rowY+20) {
			parent.setViewPosition(new Point(0,
				parent.getViewPosition().y+20));
		}

		table.addRowSelectionInterval(newIndex,newIndex);


	}

}
