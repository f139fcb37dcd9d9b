/*
 * Gathers the installed look-and-feel names plus the working-folder files accepted by
 * ThemePackFilter, and lets the user pick one in a LookAndFeelSetting dialog. A confirmed choice
 * is stored as the LookAndFeel setting, after which the window is rebuilt and the UI of the
 * existing container is refreshed. setLookAndFeel applies a name, loading a theme pack through
 * SkinLF or matching an installed look.
 */
package taltafen.action;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import taltafen.ui.Windows;

/** lets the user choose an installed look and feel or a theme pack of the working folder */
public final class LookAndFeelAction extends SessionAction {

	public LookAndFeelAction(Session model) {
		super("LookAndFeel...", model);
	}

	public final void actionPerformed(ActionEvent e) {
		Vector looks = new Vector();
		UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
		for (int i = 0; i < installed.length; i++)
			looks.addElement(installed[i].getName());
		// list returns null when the folder cannot be read, which is why the loop checks packs for
		// null.
		String[] packs = new File(".").list(new ThemePackFilter(this));
		for (int i = 0; packs != null && i < packs.length; i++)
			looks.addElement(packs[i]);

		LookAndFeelSetting panel = new LookAndFeelSetting(this, getModel(), looks);
		Windows.createDialog(panel, getModel().getContainer());
		// A cancelled dialog leaves the stored setting and the window unchanged.
		if (panel.isCancelled())
			return;
		getModel().getResource().setString("LookAndFeel", panel.getLookAndFeel());
		getModel().getWindow().rebuild();
		SwingUtilities.updateComponentTreeUI(getModel().getContainer());
	}

	/** name: an installed look (name or class name) or a *themepack.zip file, applied with SkinLF */
	public final void setLookAndFeel(String name) {
		try {
			// The suffix test ignores case, so "BlueThemepack.zip" also loads as a SkinLF pack.
			if (name.toLowerCase().endsWith("themepack.zip")) {
				SkinLookAndFeel.setSkin(SkinLookAndFeel.loadThemePack(name));
				UIManager.setLookAndFeel(new SkinLookAndFeel());
				return;
			}
			UIManager.LookAndFeelInfo[] installed = UIManager.getInstalledLookAndFeels();
			// A name that matches no installed look, by display name or by class name, changes
			// nothing.
			for (int i = 0; i < installed.length; i++)
				if (installed[i].getName().equals(name) || installed[i].getClassName().equals(name))
					UIManager.setLookAndFeel(installed[i].getClassName());
		} catch (Exception e) {
			// Any failure is only reported, and the current look and feel stays in place.
			System.err.println("Look and feel " + name + ": " + e);
		}
	}
}
