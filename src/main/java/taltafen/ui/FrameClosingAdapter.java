/*
 * Disposes the given frame when its window is asked to close, releasing its native resources.
 */
package taltafen.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class FrameClosingAdapter extends WindowAdapter {

		private final JFrame frame;

		FrameClosingAdapter(final JFrame w) {
			frame = w;
		}

		public void windowClosing(final WindowEvent e) {
			frame.dispose();
		}
	}
