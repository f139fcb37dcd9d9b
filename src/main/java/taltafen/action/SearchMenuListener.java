/*
 * Turns a picked search menu item into a new search. The item's text fills the search field and
 * becomes the pattern, then searchFrom(0,0) runs.
 */
package taltafen.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JTextField;

final class SearchMenuListener implements ActionListener {
	private JTextField searchField;
	private final FindNextAction findAction;

	SearchMenuListener(FindNextAction findAction,JTextField searchField) {
		this.findAction=findAction;
		this.searchField=searchField;
	}

	public final void actionPerformed(ActionEvent evt) {
		JMenuItem source = (JMenuItem)evt.getSource();
		String text = source.getText();
		searchField.setText(text);
		// With progressive search on, a pattern without * gets one appended, so "cat" searches as
		// "cat*".
		if(findAction.getModel().getResource().getBoolean(
			"ProgressiveSearchToolBar") &&
			text.indexOf("*")==-1) {
			FindNextAction.setSearchPattern(findAction,text+"*");
		} else {
			FindNextAction.setSearchPattern(findAction,text);
		}
		findAction.searchFrom(0,0);
	}

}
