/*
 * Base for actions that work on a file name. actionPerformed reads the "fileName" value and, when
 * it is empty, asks the subclass's selectFile for a name under a localized title. It then hands
 * the name and the "actionType" value to execute. showFileDialog stores its chooser in
 * fileChooser, and actionPerformed reads that chooser afterward to update the "user.dir" system
 * property, which the next dialog starts from. A caller can preset "fileName" to skip the dialog
 * entirely.
 */
package taltafen.action;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Properties;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Encapsulates a common functionality of actions, which ask the user
 *  for a file name to execute.
 */ 
public abstract class FileAction extends SessionAction
{
   protected JFileChooser fileChooser;
   protected boolean active = true;


   public FileAction(String actionName, Session model)
   {
      super(actionName, model);
      // An empty name is the marker that makes actionPerformed ask the user.
      this.putValue("fileName", "");
      if (this.getModel().getResource().isReadOnly())
         this.setEnabled(false);
      this.putValue("actionType", actionName);
   }


   public void actionPerformed(ActionEvent actionEvent)
   {
      String fileName = (String) this.getValue("fileName");
      String actionType = (String) this.getValue("actionType");
      if (fileName.equals("")) //ask the user
      {
         String title;
         // Titles use the resource key without a trailing "...", so "SaveAs..." looks up "SaveAs".
         if (actionType.endsWith("..."))
            title = this.getModel().getResource().getText(actionType.substring(0, actionType.length() - 3));
         else
            title = this.getModel().getResource().getText(actionType);
         // The event source is cast to JComponent only on this path; a caller that presets
         // fileName may pass a null event.
         fileName = selectFile(actionType, title, (JComponent) actionEvent.getSource());
         if (fileName == null || fileName.equals("")) return;
         // fileChooser is non-null only once showFileDialog has run.
         if ((!fileName.startsWith("http:") || !fileName.startsWith("local:")) && fileChooser != null)
         {
            Properties props = System.getProperties();
            props.put("user.dir", fileChooser.getSelectedFile().getPath());
            System.setProperties(props);
         }
      }
      this.execute(fileName, actionType);
   }


   public abstract String selectFile(String actionType, String title, JComponent jp);


   public abstract void execute(String fileName, String actionType);


   public final boolean isActive()
   {
      return active;
   }


   public final int showFileDialog(String title, JComponent parent,
                                   String extension, JComponent accessory)
   {
      // A fresh chooser is built for each dialog, opening at the current user.dir.
      fileChooser = new JFileChooser(System.getProperty("user.dir"));
      fileChooser.setDialogTitle(title);
      if (this.getValue("actionType").equals("SaveAs..."))
      {
         String name = this.getModel().getCurrentFile();
         if (name.indexOf("://") != -1)
            name = name.substring(name.indexOf("://") + 3);
         fileChooser.setSelectedFile(new File(name));
      }
      if (accessory != null)
         fileChooser.setAccessory(accessory);
      fileChooser.setFileFilter(new ExtensionFileFilter(this, extension));
      // Returns the JFileChooser option, e.g. APPROVE_OPTION; the title also labels the approve
      // button.
      return fileChooser.showDialog(parent, title);
   }
}
