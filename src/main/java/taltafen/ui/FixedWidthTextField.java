/*
 * Text field whose maximum size equals its preferred size, so layouts never stretch it.
 */
package taltafen.ui;

import java.awt.Dimension;

import javax.swing.JTextField;

final class FixedWidthTextField extends JTextField {

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}
}
