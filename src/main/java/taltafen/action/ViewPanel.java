/*
 * Searches the text of the Document stored in its "document" value using a Translator over the
 * session's tree. With SearchMode "1" it shows the translated text in a wrapped text area.
 * Otherwise it shows a table of the found entries, with the columns chosen by SearchShowColumns
 * and a button for CopyAction. The result opens in a new frame, and the columns used are kept for
 * getShownColumns.
 */
package taltafen.action;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import taltafen.data.TableData;
import taltafen.misc.Resource;
import taltafen.misc.StringUtils;
import taltafen.ui.Windows;

/**
 * Shows the result of a search of its "document" text: with SearchMode "1" the translation of the
 * text, otherwise a table of the vocabulary entries found in it, with a Copy action.
 */
public final class ViewPanel extends SessionAction
{
   /**
    * Null until the first table search, then replaced by each later one.
    */
   private int[] columns;

   public ViewPanel(Session model)
   {
      super("Find...", model);
   }


   public final void actionPerformed(ActionEvent actionEvent)
   {
      Resource resource = getModel().getResource();
      // The "document" value must be set on this action before it fires.
      Document document = (Document) getValue("document");
      String text;
      try
      {
         text = document.getText(0, document.getLength());
      }
      catch (BadLocationException e)
      {
         // If the text cannot be read, no result window opens.
         return;
      }
      Translator translator = new Translator(getModel().getTreeModel(), resource);
      JComponent result;
      // Any SearchMode other than "1" produces the table.
      if (resource.getString("SearchMode").equals("1"))
      {
         JTextArea area = new JTextArea(translator.translate(text), 8, 30);
         area.setLineWrap(true);
         area.setWrapStyleWord(true);
         result = new JScrollPane(area);
      }
      else
      {
         TableData found = translator.extractCategory(text);
         // "All" shows every column of the found structure, "AsView" uses ShowColumns, and any
         // other value is read as a single column index, so "2" shows only column 2.
         String show = resource.getString("SearchShowColumns");
         if (show.equals("All"))
            columns = found.getStructure().getColumnIndices();
         else if (show.equals("AsView"))
            columns = StringUtils.splitDefault(resource.getString("ShowColumns"));
         else
            columns = new int[] {resource.getInt("SearchShowColumns")};
         // The column model starts empty, so only the columns added below appear, in the listed
         // order.
         JTable table = new JTable(found, new DefaultTableColumnModel());
         for (int i = 0; i < columns.length; i++)
            table.addColumn(new TableColumn(columns[i]));
         result = new JPanel(new BorderLayout());
         result.add(new JScrollPane(table), BorderLayout.CENTER);
         result.add(new JButton(new CopyAction(this, getModel(), table, found)), BorderLayout.SOUTH);
      }
      result.putClientProperty("title", resource.getText("search.Search"));
      Windows.createFrame(result, getModel().getContainer());
   }


   /**
    * Returns the columns shown by the given view.
    */
   public static int[] getShownColumns(ViewPanel view)
   {
      // Returns the stored array itself, which is null if this view has not yet shown a table.
      return view.columns;
   }
}
