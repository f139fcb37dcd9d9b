package taltafen.action;

import java.awt.event.ActionEvent;

import taltafen.data.Item;
import taltafen.ui.PropertiesPanel;
import taltafen.ui.Windows;

/**
* The properties menu action, shows the properties of the selected question.
*/
public final class PropertiesAction extends SessionAction {

	/**
	 * Constructor for PropertiesAction.
	 * @param model Session model for table and score
	 */
	public PropertiesAction(Session model) {
		super("Properties...", model);

		// In read-only mode the action is disabled once and never listens to list selection, so it
		// stays disabled.
		if(getModel().getResource().isReadOnly())
			this.setEnabled(false);
		else attachListSelection();
	}
	
	/**
	 * Shows properties dialogue panel.
	 * @param ae The action event
	 */
	public final void actionPerformed(ActionEvent ae) {
		Item item = getModel().getSelectedQuestion();
		// With no selected question the action does nothing.
		if(item == null) return;
		PropertiesPanel panel = new PropertiesPanel(item, getModel());
		Windows.createDialog(panel, getModel().getContainer());
	}
}
