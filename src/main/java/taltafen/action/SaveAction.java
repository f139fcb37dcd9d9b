package taltafen.action;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import taltafen.data.CategoryStructure;
import taltafen.data.FileConvertion;
import taltafen.data.PlainTextCategory;
import taltafen.data.SQLCategory;
import taltafen.data.TableData;
import taltafen.misc.StringUtils;

/**
* The save menu actions. It makes the distinction between:
* <UL>
*   <LI>"Save", saves the table as text file</LI>
*   <LI>"SaveAs...", saves the table as text, HTML or database file</LI>
*   <LI>"SaveScore...", saves the score as score file</LI>
*   <LI>"SaveText", saves the text stored under "content"</LI>
*   <LI>"SaveConfiguration...", saves the settings</LI>
* </UL>
*/
public class SaveAction extends FileAction {
	private JCheckBox viewCheck;
	private JCheckBox propertiesCheck, selectedCategoryCheck;
	private JCheckBox htmlCheck;
	private JCheckBox databaseCheck;
	private JList columnKeyList;
	
	/**
	 * Constructor for SaveAction.
	 * @param name Name of the action
	 * @param model Session model for table and score
	 */
	public SaveAction(String name, Session model) {
		super(name, model);
	}
	
	/**
	 * Gets an absolute path to a file where the current table will be saved.
	 * If the command is 'Save', the current filename will be returned,
	 * otherwise a file chooser will pop up that allows users to
	 * choose another name.
	 * @param actionCommand Command to select different formats
	 * @param dialogTitle Dialog title the user will see
	 * @param parent The parent component for the dialog
	 * @return Absolute path to the chosen file, or null if the dialog was cancelled
	 */
	public final String selectFile(String actionCommand,
			String dialogTitle, JComponent parent) {
		/* if the command is 'Save', use the current file unless it is empty
		or was loaded from local:// or http:// */
		if(actionCommand.equals("Save") && !getModel().getCurrentFile().equals("") &&
				!getModel().getCurrentFile().startsWith("local://") &&
				!getModel().getCurrentFile().startsWith("http://"))
			return getModel().getCurrentFile();
		// otherwise 'Save' behaves like 'SaveAs...'
		if(actionCommand.equals("Save")) actionCommand = "SaveAs...";
		
		String defaultExtension;
		if(actionCommand.equals("SaveScore..."))
			defaultExtension = ".pra";
		else if(actionCommand.equals("SaveConfiguration..."))
			defaultExtension = ".ini";
		else defaultExtension = ".txt";

		JPanel accessory = null;
		// The check boxes and the column list are created only for "SaveAs...".
		// execute("SaveAs...") and writeTable read them, so they depend on an earlier selectFile
		// call with "Save" or "SaveAs...".
		if(actionCommand.equals("SaveAs...")) {
			viewCheck = new JCheckBox(getModel().getResource().getText("SaveAsView"));
			propertiesCheck = new JCheckBox(getModel().getResource().getText("SaveProperties"),
				true);
			selectedCategoryCheck = new JCheckBox(getModel().getResource().getText("SaveSelectedCategory"));	
			htmlCheck = new JCheckBox(getModel().getResource().getText("SaveInHTML"));
			databaseCheck = new JCheckBox(getModel().getResource().getText("SaveInDatabase"));
			columnKeyList = new JList(getModel().getCategoryStructure().getColumnKeys());
			// select all by default
			columnKeyList.getSelectionModel().setSelectionInterval(0,
				columnKeyList.getModel().getSize() - 1);			
			accessory = new JPanel();
			accessory.setLayout(new BoxLayout(accessory, BoxLayout.Y_AXIS));

			accessory.add(viewCheck);
			accessory.add(propertiesCheck);
			accessory.add(new JLabel(getModel().getResource().getText("Options")+":"));
			accessory.add(new JScrollPane(columnKeyList));
			accessory.add(selectedCategoryCheck);
			accessory.add(htmlCheck);
			accessory.add(databaseCheck);
		}
		
		// Only CANCEL_OPTION is turned into null; every other dialog result goes on to read the
		// selected file.
		if(showFileDialog(dialogTitle, parent, defaultExtension, accessory) ==
			JFileChooser.CANCEL_OPTION)
			return null;
		/* Set the extension if there is no extension (dot) set by the user.
		If the user has set one, he probably wants to have a different format. */
		String fileName = fileChooser.getSelectedFile().getAbsolutePath();
		// The default extension is added only when the file name has no dot at all; a name the user
		// typed with an extension is kept as it stands.
		if(fileChooser.getSelectedFile().getName().indexOf(".") == -1)	fileName += defaultExtension;
		return fileName;
	}
	
	/**
	 * Saves to the file depending on the command:
	 * <UL>
	 *  <LI>actionCommand is 'Save': Saves the current table in text format.</LI>
	 *  <LI>actionCommand is 'SaveAs...': Saves the selected columns or the
	 * 		selected category of the current table with the chosen options.</LI>
	 * 	<LI>actionCommand is 'SaveScore...': Stores the score.</LI>
	 * 	<LI>actionCommand is 'SaveText': Stores the text under "content".</LI>
	 * 	<LI>actionCommand is 'SaveConfiguration...': Stores the settings.</LI>
	 * </UL>
	 * @param file Absolute path to file to store the table, score or settings
	 * @param actionCommand Command for available formats that can be stored
	 */
	public final void execute(String file, String actionCommand) {
		try {
			// create the output directory if not detected
			if(new File(file).getParentFile() != null &&
					!new File(file).getParentFile().exists())
				new File(file).getParentFile().mkdirs();
			// Opening the stream creates or truncates the file before the command is looked at, so
			// a branch that fails or matches nothing leaves an empty file.
			FileOutputStream fos = new FileOutputStream(file);
		
			if(actionCommand.equals("Save")) {
				confirmResort();
				// The database path is set to the target file before the table is converted, for
				// both "Save" and "SaveAs...".
				SQLCategory.setDatabasePath(file);
				// write the whole table as text
				DataOutputStream dos = new DataOutputStream(fos);
				DefaultTreeModel treeModel = getModel().getTreeModel();
				FileConvertion fileConvertion = new FileConvertion();
				fileConvertion.setColumnIndices(getModel().getCategoryStructure().getColumnIndices());
				String asciiString = fileConvertion.convert(treeModel, true);
				// writeBytes keeps only the low eight bits of each char, so characters above
				// U+00FF are written as Unicode escapes.
				dos.writeBytes(StringUtils.escapeUnicode(asciiString));
				// Closing the DataOutputStream also closes fos; the later fos.close() on an
				// already closed FileOutputStream has no effect.
				dos.close();
				// everything is saved, so table is unmodified.
				getModel().setModified(false);
				// a table loaded from local:// or http:// is now bound to the saved file
				if(getModel().getCurrentFile().startsWith("local://") ||
						getModel().getCurrentFile().startsWith("http://")) {
					getModel().setCurrentFile(file);
					getModel().getResource().setString("StartingFile", file);
				}
			} else if(actionCommand.equals("SaveAs...")) {
				confirmResort();
				SQLCategory.setDatabasePath(file);
				writeTable(fos);
				/* the opened table should be associated with the saved file,
				e.g. when the user clicks on File/Close */
				if(!htmlCheck.isSelected() && !selectedCategoryCheck.isSelected()) {
					getModel().setCurrentFile(file);
					getModel().getResource().setString("StartingFile", file);
				}
			} else if(actionCommand.equals("SaveScore...")) {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(getModel().getScore());
				oos.close();
			} else if(actionCommand.equals("SaveText")) {
				// store text info
				DataOutputStream dos = new DataOutputStream(fos);
				// The "content" value must be a String, or the cast throws outside the IOException
				// handler.
				dos.writeBytes((String)getValue("content"));
				dos.close();
			} else if(actionCommand.equals("SaveConfiguration...")) {
				// short file name without extension, e.g. file/bla.ini gives bla
				String shortFile = file;
				shortFile = shortFile.indexOf(File.separator) !=
					-1 ? shortFile.substring(shortFile.lastIndexOf(File.separator)+1,
					shortFile.length()-4) : shortFile.substring(0, shortFile.length()-4);
				
				// set the setting file and store the settings
				getModel().getResource().getSettings().setProperty("SettingFile", shortFile);
				getModel().getResource().getSettings().store(fos, "");
			}
			fos.close();
			// active records whether the last save finished without an IOException; other
			// exceptions propagate and leave it unchanged.
			active=true;
		} catch(IOException ioe) {
			active=false;
			ioe.printStackTrace(); 
		}
	}

	/**
	 * Saves the current table to the specified stream. Only the shown
	 * or all table columns plus the selected column keys are written,
	 * optionally only the selected category, as text or HTML.
	 * @param fos Stream to write the table to
	 * @exception IOException if the strings cannot be written to a file
	 */
	private void writeTable(OutputStream fos) throws IOException {
		DefaultTreeModel treeModel = getModel().getTreeModel();
		FileConvertion fileConvertion = new FileConvertion();
		int totalCategories = getModel().getCategoryStructure().getCategoryCount();
		int[] selected = columnKeyList.getSelectedIndices();
		int[] columnIndices;

		// only get columns which are shown
		if(viewCheck.isSelected()) {
			int[] shownColumns = StringUtils.splitDefault(getModel().
				getResource().getString("ShowColumns"));
			Vector indices = new Vector();
			for(int i=0 ; i < shownColumns.length; i++)
				if(shownColumns[i] < totalCategories)
					indices.addElement(new Integer(shownColumns[i]));
			// Shown columns at or beyond totalCategories are dropped, so only category columns
			// come from "ShowColumns". The tail is reserved for the selected column keys.
			columnIndices =	new int[indices.size() + selected.length];
			// convert it to int[]
			for(int i=0; i< indices.size(); i++)
				columnIndices[i] = ((Integer)indices.elementAt(i)).intValue();
		// add all table colums
		} else {
			// Layout: category indices first, then the selected keys offset by totalCategories.
			// With 3 categories and keys 0 and 2 selected, this gives [0,1,2,3,5].
			columnIndices = new int[totalCategories +selected.length];
			for(int i=0; i< totalCategories; i++)
				columnIndices[i] = i;
		}
		
		// List panel indices start from zero
		for(int i=0; i< selected.length; i++)
			columnIndices[i+columnIndices.length-
			 selected.length] = totalCategories + selected[i];
		
        // add them to the fileConvertion
		fileConvertion.setColumnIndices(columnIndices);
		fileConvertion.setWriteProperties(propertiesCheck.isSelected());
		
		// export to a new model only containing selected category
		if(selectedCategoryCheck.isSelected()) {
			CategoryStructure catStruct = getModel().getCategoryStructure();
			// The root holds a copy of the structure whose own rows, those before the first
			// category, are left out.
			CategoryStructure rootStruct;
			try {
				rootStruct = (CategoryStructure)catStruct.clone();
			} catch(CloneNotSupportedException e) {
				throw new IOException(e.toString());
			}
			rootStruct.setCategory(new PlainTextCategory(rootStruct));
			// The saved orders index the rows of the whole vocabulary, not those of this category.
			catStruct.getSorter().clearCache();
			DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(rootStruct);
			// Only the first selected category names the new category, so at least one category
			// must be selected. Its rows are the rows of the current table model.
			TableData newCategory = new PlainTextCategory(catStruct, getModel().getSelectedCategories()[0].getProperties());
			// store the rows of the table
			for (int row = 0; row < getModel().getTableModel().getRowCount(); row++)
				newCategory.addRow(getModel().getQuestionAt(row));
			// add only selected category
			rootNode.add(new DefaultMutableTreeNode(newCategory));
			// A new one-category tree is converted; the session's own tree model is not replaced.
			treeModel = new DefaultTreeModel(rootNode);
		}
		
		if(htmlCheck.isSelected())
			fileConvertion.enableHtml();
		if(databaseCheck.isSelected())
			fileConvertion.saveInDatabase = true;

		DataOutputStream dos = new DataOutputStream(fos);
		if(htmlCheck.isSelected()) {
			String htmlString = fileConvertion.convert(treeModel, false);
			// store using HTML encoding
			dos.writeBytes(StringUtils.escapeHtml(htmlString));
		} else {
			String asciiString = fileConvertion.convert(treeModel, true);
			// store using ASCII encoding
			dos.writeBytes(StringUtils.escapeUnicode(asciiString));
		}
		dos.close();
	}
	
	/**
	 * If the data have changed, asks the user whether the columns should
	 * be resorted and lets the sorter of the category structure act on it.
	 */
	private void confirmResort() {
		JFrame frame;
		if(getModel().isModified()) {
			// JOptionPane's shared frame owns the dialog when the container is not a JFrame.
			if(getModel().getContainer() instanceof JFrame)
				frame = (JFrame)getModel().getContainer();
			else frame = null;
			int answer = JOptionPane.showConfirmDialog (frame,
				"The data have changed. Do you to resort the column?",
				"Resort columns",
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE);

			CategoryStructure catStruct =
				getModel().getCategoryStructure();

			// "Yes" calls sortAllColumns; any other answer, including closing the dialog,
			// calls ensureSorted(false).
			if(answer == JOptionPane.YES_OPTION)
				catStruct.getSorter().sortAllColumns();
			else catStruct.getSorter().ensureSorted(false);
		}
	}
}
