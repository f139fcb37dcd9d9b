package taltafen.action;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JTextField;

final class SearchMenuListener implements ActionListener {
	private JTextField searchField;
	private final FindNextAction panel;

	SearchMenuListener(FindNextAction panel,JTextField searchField) {
		this.panel=panel;
		this.searchField=searchField;
	}

	public final void actionPerformed(ActionEvent evt) {
		JMenuItem source = (JMenuItem)evt.getSource();
		String text = source.getText();
		searchField.setText(text);
		if(panel.getModel().getResource().getBoolean(
			"ProgressiveSearchToolBar") &&
			text.indexOf("*")==-1) {
			FindNextAction.setSearchPattern(panel,text+"*");
		} else {
			FindNextAction.setSearchPattern(panel,text);
		}
		panel.searchFrom(0,0);
	}

}
