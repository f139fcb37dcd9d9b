/*
 * Disposes the given dialog when its window is asked to close, releasing its native resources.
 */
package taltafen.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

final class DialogClosingAdapter extends WindowAdapter {

	private final JDialog dialog;

	DialogClosingAdapter(final JDialog w) {
		dialog = w;
	}

	public void windowClosing(final WindowEvent e) {
		dialog.dispose();
	}
}
