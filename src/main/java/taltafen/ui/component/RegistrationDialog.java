/*
 * Builds the window that reports an unregistered copy: the localized message sits in the center,
 * and a button row below holds a Register... button run by a SettingsStore action and a Close
 * button whose click reaches actionPerformed and disposes the dialog.
 */
package taltafen.ui.component;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import taltafen.action.Session;
import taltafen.action.SettingsStore;
import taltafen.misc.Resource;

/**
 * Tells that this copy is unregistered and offers the Register... action.
 */
public final class RegistrationDialog extends JDialog implements ActionListener {

	public RegistrationDialog(Session session, JFrame owner) {
		super(owner, session.getResource().getText("Unregistered"));
		Resource resource = session.getResource();
		JLabel message = new JLabel(resource.getText("registration.Message"));
		// A 15-pixel empty border on every side keeps the message text away from the dialog's
		// edges.
		message.setBorder(new EmptyBorder(15, 15, 15, 15));
		getContentPane().add(message, BorderLayout.CENTER);
		JPanel buttons = new JPanel();
		buttons.add(new JButton(new SettingsStore("Register...", session)));
		JButton close = new JButton(resource.getText("registration.Close"));
		// Only the Close button is wired to this listener, so actionPerformed needs no check of
		// the event source.
		close.addActionListener(this);
		buttons.add(close);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e) {
		dispose();
	}
}
