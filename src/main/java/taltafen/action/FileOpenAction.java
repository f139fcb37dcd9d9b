/*
 * Opens a word file or a score file, chosen by the action name. "Open..." reads the tree model
 * through Resource, clears the modified flag, and records the file as the current file, database
 * path and StartingFile setting. "OpenScore..." deserializes a HitCounter from the file system and
 * records it as ScoreFile. The active flag tells whether loading succeeded, and selectFile returns
 * the chosen path or null.
 */
package taltafen.action;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import taltafen.data.FileConvertion;
import taltafen.data.HitCounter;
import taltafen.data.SQLCategory;
import taltafen.misc.Resource;

public final class FileOpenAction extends FileAction {

	public FileOpenAction(String actionName,Session model) {
		super(actionName,model);
	}

	public final void execute(String fileName,String actionName) {
		InputStream in=null;
		// Score files are opened straight from disk and other files through Resource. A failed
		// score open leaves in null.
		if(actionName.equals("OpenScore...")) {
			try {
				in=new FileInputStream(fileName);
			} catch(IOException ioe) {
				System.err.println("Error: "+
					ioe.getMessage()+" with "+fileName);
			}
		} else {
			in = Resource.getInputStream(fileName);
		}
		// the stream is closed however the reading ends
		try (InputStream stream = in) {
			// A null stream from either branch becomes FileNotFoundException, so both kinds of
			// failure reach the same handler.
			if(in==null) throw new FileNotFoundException(fileName+
				" not found in directory "+
				System.getProperty("user.dir")+" .");
			if(actionName.equals("Open...")) {
				getModel().setTreeModel(new FileConvertion().readTreeModel(
					in,null));
				getModel().setModified(false);
				getModel().setCurrentFile(fileName);
				SQLCategory.setDatabasePath(fileName);
				getModel().getResource().setString("StartingFile",fileName);
			} else if(actionName.equals("OpenScore...")) {
				final ObjectInputStream objectInputStream=
					new ObjectInputStream(in);

				// A missing class is rethrown as IOException so it takes the normal failure path.
				try {
					getModel().setScore(
						(HitCounter)objectInputStream.readObject());
				} catch(ClassNotFoundException e) {
					throw new IOException(e.toString());
				}
				getModel().getResource().setString("ScoreFile",fileName);
			}
			active=true;
		} catch(FileNotFoundException fe) {
			// Score file failures stay silent; only other files show the warning dialog.
			if(!actionName.equals("OpenScore...")) {
				JOptionPane.showMessageDialog(getModel().getContainer(),
					getModel().getResource().getText(
						"search.NotFound"),
					"File not found",
					JOptionPane.WARNING_MESSAGE);
				fe.printStackTrace();
			}
			active=false;
		} catch(IOException ioe) {
			if(!actionName.equals("OpenScore...")) {
				ioe.printStackTrace();
			}
			active=false;
		}
	}

	public final String selectFile(String actionName,String title,
		JComponent parentComponent) {
			try {
			final String suffix;
			final int option;

			// The suffix filters the dialog: .pra for score files, .txt otherwise.
			if(actionName.equals("OpenScore...")) suffix=".pra";
			else suffix=".txt";

			option=showFileDialog(title,parentComponent,
				suffix,null);
			// Cancel gives null, and any exception below is swallowed and also gives null.
			if(option==JFileChooser.CANCEL_OPTION) return null;
			return fileChooser.getSelectedFile().toString();
			} catch(Exception e) {
			}
			return null;
	}
}
