package taltafen.ui.component;

import java.awt.Frame;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

import taltafen.misc.Resource;
import taltafen.ui.Windows;

/**
 * Shows the named image in the middle of the screen until disposed; nothing when it is not shipped.
 */
public final class SplashWindow extends JWindow {

	public SplashWindow(String imageName, Frame owner) {
		super(owner);
		ImageIcon image = Resource.getImageIcon(imageName);
		// Without the image the window is never packed or shown, but the caller still disposes it.
		if (image != null) {
			getContentPane().add(new JLabel(image));
			pack();
			// Centred after pack(), once the size is known.
			Windows.centerWindow(this, null);
			setVisible(true);
		}
	}
}
