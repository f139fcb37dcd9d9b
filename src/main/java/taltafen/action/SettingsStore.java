/*
 * One action class serves many menu commands, picked by the "type" value, which holds the action
 * name. Commands include About, Exit, Accent, Find, two option dialogs, help and a memory monitor,
 * plus several web pages opened in a browser. Exit may save a modified file, then saves settings
 * through saveSettings and ends the program. saveSettings writes the configuration to settingFile
 * plus ".ini" and saves a changed score file.
 */
package taltafen.action;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import taltafen.data.HitCounter;
import taltafen.misc.BrowserControl;
import taltafen.misc.Resource;
import taltafen.ui.OptionsPanel;
import taltafen.ui.OptionsPanel2;
import taltafen.ui.SearchPanel;
import taltafen.ui.Windows;
import taltafen.ui.component.AboutPanel;
import taltafen.ui.component.AccentPanel;
import taltafen.ui.component.HTMLViewer;
import taltafen.ui.component.MemoryMonitor;

public final class SettingsStore extends SessionAction {

	public SettingsStore(String actionName,Session model) {
		super(actionName,model);
		putValue("type",actionName);
		if(actionName.equals("Memory...")) {
			// Clears the icon name that configure set, so this entry carries none.
			putValue("iconName",null);
		}
		// Exit is disabled when the resource is embedded.
		if(actionName.equals("Exit") && model.getResource().isEmbedded()) {
			setEnabled(false);
		}
	}

	public final void actionPerformed(ActionEvent e) {
		final String type=(String)getValue("type");
		if(type.equals("About...")) {
			Windows.createFrame(new AboutPanel(getModel()),
				getModel().getContainer());
		} else if(type.equals("Exit")) {

			JFrame frame=(JFrame)getModel().getContainer();

			// ask to save
			if(getModel().isModified()) {
				final int result=JOptionPane.showConfirmDialog(
				frame,"Save file before exit ?",
				"save",JOptionPane.YES_NO_CANCEL_OPTION,
				JOptionPane.QUESTION_MESSAGE);

				// Cancel or closing the dialog aborts the exit. No skips saving but still exits.
				if (result == JOptionPane.CANCEL_OPTION ||
					result == JOptionPane.CLOSED_OPTION)
					return;
				if (result == JOptionPane.YES_OPTION) {
					// save
					final SaveAction save=new SaveAction(
						"Save",getModel());
					save.actionPerformed(e);
				}
			}

			// save settings
			saveSettings(getModel(),
				getModel().getResource().getString(
					"SettingFile"));

			// If System.exit throws, such as a SecurityException under a security manager, the
			// frame is disposed and emptied instead.
			try {
				System.exit(0);
			} catch(Exception se) {
				frame.dispose();
				frame.removeAll();
			}
		} else if(type.equals("Accent")) {
			// The event source must be a JComponent, since the accent panel is built for it.
			final JComponent component=(JComponent)e.getSource();
			final AccentPanel panel=new AccentPanel(
				component);
			panel.setVisible(true);
		} else if(type.equals("Find...")) {
			Windows.createFrame(
				new SearchPanel(getModel()),getModel().getContainer());
		} else if(type.equals("GenOptions...")) {
			Windows.createDialog(
				new OptionsPanel(getModel()),getModel().getContainer());
		} else if(type.equals("QuestionOpt...")) {
			Windows.createDialog(
				new OptionsPanel2(getModel()),getModel().getContainer());
		} else if(type.equals("Index...")) {
			URL url = Resource.getURL("help/index.html");
			HTMLViewer viewer = new HTMLViewer(url,getModel());
			JFrame help = Windows.createFrame(
				viewer,getModel().getContainer());
			// The help frame fills the right half of the screen at full height: a 1920x1080 screen
			// gives 960x1080 at x=960.
			final Dimension screenSize=Toolkit.getDefaultToolkit().
				getScreenSize();
			help.setSize(screenSize.width/2,screenSize.height);
			help.setLocation(screenSize.width/2,0);
			help.validate();
		} else if(type.equals("HelpOnline")) {
			String sURL = "http://www.study-cards.example/index.html";
			BrowserControl.displayURL(sURL,
				getModel().getContainer(),true);
		} else if(type.equals("Memory...")) {
			MemoryMonitor memoryMonitor = new MemoryMonitor();
			Windows.createFrame(memoryMonitor,getModel().getContainer());
		} else if(type.equals("Register...")) {
			String sURL = "http://www.study-cards.example/register.html";
			BrowserControl.displayURL(sURL,getModel().getContainer(),true);
		} else if(type.equals("DeployOnIntranet")) {
			String sURL = "http://www.study-cards.example/deploy.html";
			BrowserControl.displayURL(sURL,getModel().getContainer(),true);
		} else if(type.equals("RunOnline")) {
			String sURL = getModel().getResource().getString("RunOnlineURL");

			// A null or empty RunOnlineURL setting falls back to the built-in address.
			if(sURL==null || sURL.equals(""))
				sURL = "http://www.study-cards.example/applet.html";

			BrowserControl.displayURL(sURL,getModel().getContainer(),false);
		}
	}

	public static void saveSettings(Session model,String settingFile) {
		// reset the stored split divider position
		if(!model.getResource().getString("SplitLocation").equals("")) {
			model.getResource().setString("SplitLocation","");
		}

		// Outside embedded mode the name settingFile+".ini" is used as given. In embedded mode the
		// file goes in the user directory and is skipped when settingFile is null.
		if(!model.getResource().isEmbedded() ) {
			final SaveAction saveconfig=new SaveAction("SaveConfiguration...",model);
			String sFile = settingFile+".ini";
			saveconfig.putValue("fileName",sFile);
			saveconfig.actionPerformed(null);
		} else {
			if(settingFile!=null) {
				final SaveAction saveconfig=new SaveAction("SaveConfiguration...",model);
				File fileout = new File(Resource.getUserDirectory(),settingFile+".ini");
				saveconfig.putValue("fileName",fileout.getAbsolutePath() );
				saveconfig.actionPerformed(null);
			}
		}

		// The score is written back only when a score file was recorded and the score reports
		// changes.
		if(!model.getResource().getString("ScoreFile").equals("")) {
			final HitCounter score=model.getScore();
			if(score.isModified()) {
				final SaveAction saveScore=new SaveAction("SaveScore...",model);
				saveScore.putValue("fileName",model.getResource().getString("ScoreFile"));
				saveScore.actionPerformed(null);
			}
		}
	}
}
