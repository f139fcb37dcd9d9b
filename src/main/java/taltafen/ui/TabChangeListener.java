/*
 * Watches a tab selection model and, when the tab at index 1 becomes selected, runs the ask action
 * from the startup panel's actions, provided those actions exist.
 */
package taltafen.ui;

import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

	private final StartupPanel startupPanel;

	TabChangeListener(final StartupPanel panel) {
		startupPanel = panel;
	}

	public void stateChanged(final ChangeEvent e) {
		SingleSelectionModel model = (SingleSelectionModel) e.getSource();

		// Selecting the second tab triggers the "ask" action
		if (model.getSelectedIndex() == 1) {
			if (StartupPanel.getActions(startupPanel) != null) {
				// The ask action is called with a null event.
				StartupPanel.getActions(startupPanel).getAction("ask").actionPerformed(null);
			}
		}
	}
}
