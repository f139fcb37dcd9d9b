/*
 * Starts the program in a MainFrame before each test and disposes of it after. It walks the menu
 * bar to check that every action in ActionMap is reachable from some menu item. It also clicks
 * sub-menu items of the setting actions and checks the setting each one writes to the Resource.
 */
package taltafen.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import taltafen.action.ActionMap;
import taltafen.action.Session;
import taltafen.ui.MainFrame;
import taltafen.ui.StartupPanel;
import taltafen.TreeLoad;

public class MenuPanelTest {

	private MainFrame frame;
	private StartupPanel panel;

	@Before
	public void start() throws Exception {
		frame = new MainFrame();
		panel = TreeLoad.start(frame);
	}

	@After
	public void stop() {
		frame.dispose();
	}

	/**
	 * Collects both the action and the listeners of each button, since an item can reach an action
	 * either way.
	 */
	private static void collect(MenuElement e, Set<Object> reached) {
		if (e instanceof AbstractButton) {
			reached.add(((AbstractButton) e).getAction());
			reached.addAll(Arrays.asList(((AbstractButton) e).getActionListeners()));
		}
		for (MenuElement c : e.getSubElements())
			collect(c, reached);
	}

	/** the item of the action's sub-menu that carries the command */
	private static AbstractButton item(MenuElement e, Object action, String command) {
		// Matches an item with the given command that has the action as a listener but no action
		// set.
		if (e instanceof AbstractButton && command.equals(((AbstractButton) e).getActionCommand())
				&& Arrays.asList(((AbstractButton) e).getActionListeners()).contains(action)
				&& ((AbstractButton) e).getAction() == null)
			return (AbstractButton) e;
		for (MenuElement c : e.getSubElements())
			if (item(c, action, command) != null)
				return item(c, action, command);
		return null;
	}

	@Test
	public void everyActionIsReachedFromTheMenus() {
		Set<Object> reached = new HashSet<>();
		collect(frame.getJMenuBar(), reached);
		// Fails with the key's name for the first action no menu item reaches.
		for (Object key : new ActionMap(panel).keySet())
			assertTrue((String) key, reached.contains(panel.getAction((String) key)));
	}

	@Test
	public void settingItemsSetTheirSettings() throws Exception {
		Session s = panel.getApp();
		JMenuBar bar = frame.getJMenuBar();
		// doClick(0) clicks without holding the button pressed.
		SwingUtilities.invokeAndWait(() -> item(bar, panel.getAction("viewLevelMax"), "5").doClick(0));
		assertEquals("5", s.getResource().getString("ViewLevelMax"));
		// mode 150: the command is the index of the category name
		AbstractButton to = item(frame.getJMenuBar(), panel.getAction("to"), "1");
		// The item's label is the category name at the index in its command.
		assertEquals(s.getCategoryStructure().getCategoryNames()[1], to.getText());
		SwingUtilities.invokeAndWait(() -> to.doClick(0));
		assertEquals("1", s.getResource().getString("To"));
		// mode 300: a check item per column, checked while the column is shown
		AbstractButton column = item(frame.getJMenuBar(), panel.getAction("showColumns"), "1");
		assertNotNull(column);
		// Underscores around the value make "1" match only a whole entry, e.g. "0_1" gives
		// "_0_1_", which contains it, while "11" gives "_11_", which does not.
		boolean shown = ("_" + s.getResource().getString("ShowColumns") + "_").contains("_1_");
		assertEquals(shown, column.isSelected());
		SwingUtilities.invokeAndWait(() -> column.doClick(0));
		// The click toggles column 1 in ShowColumns.
		assertEquals(!shown, ("_" + s.getResource().getString("ShowColumns") + "_").contains("_1_"));
	}
}
