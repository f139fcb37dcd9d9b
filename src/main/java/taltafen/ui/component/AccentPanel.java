/*
 * Listens to the keyboard focus manager for the permanent focus owner and remembers the last text
 * component that held focus; each letter button then replaces that component's selection with its
 * letter. The listener is added in the constructor and removed only in dispose, so the dialog has
 * to be disposed for it to stop following focus.
 */
package taltafen.ui.component;

import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;

/**
 * A window of accented letters that takes no focus; a click types the letter into the text field
 * last focused.
 */
public final class AccentPanel extends JDialog implements ActionListener, PropertyChangeListener {

	private static final String LETTERS =
		"\u00e0\u00e1\u00e2\u00e4\u00e3\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef"
		+ "\u00f1\u00f2\u00f3\u00f4\u00f6\u00f5\u00f8\u0153\u00f9\u00fa\u00fb\u00fc\u00fd\u00ff\u00df"
		+ "\u010d\u010f\u011b\u0148\u0159\u0161\u0165\u016f\u017e";

	private final KeyboardFocusManager focusManager =
		KeyboardFocusManager.getCurrentKeyboardFocusManager();
	private JTextComponent target;

	public AccentPanel(JComponent component) {
		super(JOptionPane.getFrameForComponent(component),
			component instanceof AbstractButton ? ((AbstractButton) component).getText() : "");
		// With neither the window nor its buttons taking focus, the text field keeps its focus and
		// caret while a letter is clicked.
		setFocusableWindowState(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Feeds the current focus owner through the same handler, so a text field focused before
		// the dialog opened is already the target.
		propertyChange(new PropertyChangeEvent(focusManager, "permanentFocusOwner", null,
			focusManager.getPermanentFocusOwner()));
		focusManager.addPropertyChangeListener("permanentFocusOwner", this);

		getContentPane().setLayout(new GridLayout(0, 14));
		// The lower-case letters are followed by their upper-case forms; toUpperCase turns ß into
		// "SS", which is removed, so ß appears only in lower case.
		String letters = LETTERS + LETTERS.toUpperCase().replace("SS", "");
		for (int i = 0; i < letters.length(); i++) {
			JButton key = new JButton(letters.substring(i, i + 1));
			key.setFocusable(false);
			key.addActionListener(this);
			getContentPane().add(key);
		}
		pack();
		setLocationRelativeTo(getOwner());
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Focus moving to anything that is not a text component, or to nothing, keeps the previous
		// target.
		if (e.getNewValue() instanceof JTextComponent) {
			target = (JTextComponent) e.getNewValue();
		}
	}

	public void actionPerformed(ActionEvent e) {
		if (target != null) {
			target.replaceSelection(e.getActionCommand());
		}
	}

	public void dispose() {
		focusManager.removePropertyChangeListener("permanentFocusOwner", this);
		super.dispose();
	}
}
