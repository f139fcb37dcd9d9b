package taltafen.action;

import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/** loads the settings of another .ini file */
public final class LoadPreferencesAction extends FileAction {

	public LoadPreferencesAction(Session model) {
		super("LoadConfiguration...", model);
	}

	public final String selectFile(String actionType, String title, JComponent parent) {
		if (showFileDialog(title, parent, ".ini", null) != JFileChooser.APPROVE_OPTION)
			return null;
		// Null when the dialog is cancelled, so nothing is loaded.
		return fileChooser.getSelectedFile().getPath();
	}

	/** SettingFile becomes the file's path without extension; StartupPanel reloads from it */
	public final void execute(String fileName, String actionType) {
		String name = new File(fileName).getName();
		// Only the file name's last dot counts, so "my.dir/conf.ini" gives "my.dir/conf"; a name
		// without a dot stays unchanged.
		if (name.lastIndexOf('.') != -1)
			fileName = fileName.substring(0, fileName.length() - name.length() + name.lastIndexOf('.'));
		getModel().getResource().setString("SettingFile", fileName);
	}
}
