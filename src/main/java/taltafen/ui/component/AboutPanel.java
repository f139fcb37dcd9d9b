/*
 * Lays out a bordered panel with the shipped icon on the left and the program's info text beside
 * it, storing the localized "About" text under the "title" client property.
 */
package taltafen.ui.component;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import taltafen.TaltaFen;
import taltafen.action.Session;
import taltafen.misc.Resource;

/**
 * The program's name, version and copyright.
 */
public final class AboutPanel extends JPanel {

	public AboutPanel(Session session) {
		super(new BorderLayout(10, 10));
		setBorder(new EmptyBorder(10, 10, 10, 10));
		putClientProperty("title", session.getResource().getText("About"));
		add(new JLabel(Resource.getImageIcon("iconJLIt.gif")), BorderLayout.WEST);
		// A new TaltaFen object is made here only to read its applet info; the area is read-only
		// and transparent, so it reads like a label that keeps line breaks.
		JTextArea info = new JTextArea(new TaltaFen().getAppletInfo());
		info.setEditable(false);
		info.setOpaque(false);
		add(info, BorderLayout.CENTER);
	}
}
