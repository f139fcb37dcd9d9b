/*
 * Chooser filter that shows directories and files whose names end with the given extension; the
 * action argument is not kept.
 */
package taltafen.action;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class ExtensionFileFilter extends FileFilter
{
   private String extension;


   public ExtensionFileFilter(FileAction action, String ext)
   {
      extension = ext;
   }


   public final boolean accept(File f)
   {
      if (f.getName().endsWith(extension) || f.isDirectory())
         return true;
      else
         return false;
   }


   public final String getDescription()
   {
      // Expects the extension to begin with one character such as a dot: ".txt" gives "txt files
      // (*.txt)".
      return extension.substring(1) + " files (*" + extension + ")";
   }
}
