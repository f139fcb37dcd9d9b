package taltafen.ui;

import javax.swing.SingleSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

	private final StartupPanel tabbedPane;

	TabChangeListener(final StartupPanel tp) {
		tabbedPane = tp;
	}

	/**
	 * The event source must be a SingleSelectionModel. Nothing happens while the panel has no
	 * actions.
	 */
	public void stateChanged(final ChangeEvent e) {
		SingleSelectionModel model = (SingleSelectionModel) e.getSource();

		// Selecting the second tab triggers the "ask" action
		if (model.getSelectedIndex() == 1) {
			if (StartupPanel.getActions(tabbedPane) != null) {
				StartupPanel.getActions(tabbedPane).getAction("ask").actionPerformed(null);
			}
		}
	}
}
