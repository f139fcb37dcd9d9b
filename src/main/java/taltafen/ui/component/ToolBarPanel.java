/*
 * Fills a non-floating tool bar from the BUTTONS list. A null entry becomes a separator,
 * "findField" becomes a text field that sends Enter, key and mouse events to the findNext action,
 * and any other name becomes a button for that action. A name with no action in the ActionMap is
 * skipped. The ShowLargeIcon and ShowTextInToolbar settings are read once here.
 */
package taltafen.ui.component;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.JToolBar;

import taltafen.action.ActionMap;
import taltafen.action.FindNextAction;
import taltafen.action.Session;
import taltafen.action.SessionAction;
import taltafen.misc.Resource;
import taltafen.ui.Windows;

/** The tool bar: the common actions and the find field; null marks a separator. */
public final class ToolBarPanel extends JToolBar {

	private static final String[] BUTTONS = {"new", "open", "save", "print", null, "cut", "copy", "paste",
		null, "addElement", "deleteElements", null, "findField", "findNext", null, "playSound"};

	public ToolBarPanel(ActionMap actions, Session session) {
		setFloatable(false);
		boolean large = session.getResource().getBoolean("ShowLargeIcon");
		boolean text = session.getResource().getBoolean("ShowTextInToolbar");
		for (int i = 0; i < BUTTONS.length; i++) {
			if (BUTTONS[i] == null) {
				addSeparator();
			} else if (BUTTONS[i].equals("findField")) {
				// The cast requires findNext to be present as a FindNextAction; the field also
				// takes its tooltip from that action.
				FindNextAction find = (FindNextAction) actions.getAction("findNext");
				JTextField field = Windows.createTextField();
				field.setToolTipText((String) find.getValue(SessionAction.SHORT_DESCRIPTION));
				field.addActionListener(find);
				field.addKeyListener(find);
				field.addMouseListener(find);
				field.setMinimumSize(field.getPreferredSize());
				add(field);
			} else if (actions.getAction(BUTTONS[i]) != null) {
				SessionAction action = actions.getAction(BUTTONS[i]);
				JButton button = new JButton(action);
				Icon icon = button.getIcon();
				if (large) {
					// The large image name is the action's iconName value followed by "24.gif";
					// when no such image exists, the button keeps the action's own icon.
					Icon largeIcon = Resource.getImageIcon(action.getValue("iconName") + "24.gif");
					if (largeIcon != null)
						icon = largeIcon;
				}
				button.setIcon(icon);
				// without an icon the text stays, so that no button is blank
				button.setHideActionText(!text && icon != null);
				// A non-focusable button leaves keyboard focus where it was when clicked.
				button.setFocusable(false);
				add(button);
			}
		}
	}
}
