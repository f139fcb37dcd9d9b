/*
 * Each row of MENUS becomes a menu titled by the localized "menu." text of its first entry; later
 * entries name actions looked up in the ActionMap, and names without an action are skipped.
 * createItem picks the form of each entry: a plain item, a check box for a toggle in mode 200, or
 * for other toggles a submenu of choices whose events all go to the same action.
 */
package taltafen.ui.component;

import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

import taltafen.action.ActionMap;
import taltafen.action.Session;
import taltafen.action.SessionAction;
import taltafen.action.ShowColumnsAction;
import taltafen.action.ToggleSettingAction;

/** The menu bar: every action of the ActionMap; null marks a separator. */
public final class MenuPanel extends JMenuBar {

	private static final String[][] MENUS = {
		{"File", "new", "open", "openLocal", "save", "saveAs", null, "openScore", "saveScore", null,
			"print", null, "loadPreferences", "savePreferences", "startFaster", null, "exit"},
		{"Edit", "cut", "copy", "paste", null, "find", "findNext", null, "addElement", "deleteElements",
			"addCategory", "deleteCategory", null, "properties"},
		{"View", "viewLevelMin", "viewLevelMax", "includeSubCat", "showColumns", null, "from", "to"},
		{"Question", "ask", "checkAnswer", "playSound", null, "questionOptions"},
		{"Options", "chooseUILg", "look&feel", "showKeys", null, "genOptions"},
		{"Links", "britannica", "wikipedia", "wiktionary", "cambridge", "dictionary", "collins", "wordsmyth",
			"encarta", "webster1828", "webster1913", "allwords", "infoplease", "russian", null,
			"altavista", "yahoo", "google", "googleWeb", "answers"},
		{"Help", "help", "helpOnline", null, "register", "deploy", "runOnline", null, "memory", "about"}};

	public MenuPanel(ActionMap actions, Session session) {
		for (int m = 0; m < MENUS.length; m++) {
			JMenu menu = new JMenu(session.getResource().getText("menu." + MENUS[m][0]));
			for (int i = 1; i < MENUS[m].length; i++) {
				// Separators are added whether or not the actions around them exist.
				if (MENUS[m][i] == null)
					menu.addSeparator();
				else if (actions.getAction(MENUS[m][i]) != null)
					menu.add(createItem(actions.getAction(MENUS[m][i])));
			}
			add(menu);
		}
	}

	private static JMenuItem createItem(SessionAction action) {
		if (!(action instanceof ToggleSettingAction))
			return new JMenuItem(action);
		ToggleSettingAction toggle = (ToggleSettingAction) action;
		String setting = toggle.getSetting();
		if (toggle.getMode() == 200) {
			JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
			// The box starts ticked when the setting is "Yes".
			item.setSelected("Yes".equals(setting));
			return item;
		}
		JMenu menu = new JMenu(action);
		Vector range = (Vector) action.getValue("range");
		Vector separators = (Vector) action.getValue("separator");
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < range.size(); i++) {
			String value = String.valueOf(range.elementAt(i));
			// In mode 100 a choice's command is its shown value, otherwise its position in the
			// range as text, e.g. the third entry gives "2"; radio items are selected by comparing
			// this command with the setting.
			String command = toggle.getMode() == 100 ? value : String.valueOf(i);
			AbstractButton item;
			if (toggle instanceof ShowColumnsAction) {
				// The "separator" list holds range positions before which a separator is placed.
				if (separators != null && separators.contains(new Integer(i)))
					menu.addSeparator();
				// The setting holds column indices joined by "_"; wrapping it in "_" makes
				// matching exact, so "1_12" becomes "_1_12_", which holds "_1_" and "_12_" but not
				// "_2_".
				item = new JCheckBoxMenuItem(value, ("_" + setting + "_").indexOf("_" + i + "_") != -1);
			} else {
				item = new JRadioButtonMenuItem(value, command.equals(setting));
				// Only radio items join the group, so one choice is selected at a time while
				// column check boxes stay independent.
				group.add(item);
			}
			item.setActionCommand(command);
			// The toggle action receives each choice's event and reads the command set above.
			item.addActionListener(action);
			menu.add(item);
		}
		return menu;
	}
}
