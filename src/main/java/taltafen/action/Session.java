/*
 * Holds the application state: resource settings, the vocabulary as both a table model and a tree
 * model, the score, the current question and the table and tree selection models. Changes are
 * announced through a PropertyChangeSupport under names such as "score", "question", "tableModel"
 * and "allModel". The constructor loads a starting vocabulary with fallbacks, then a score. Each
 * successful load sets up a one-node tree and starts a LoadTreeTask for the file. Actions reach
 * selected rows by mapping view rows through the table model's wrapper chain, and setModified
 * keeps a " *" marker in the frame title.
 */
package taltafen.action;

import java.applet.Applet;
import java.awt.Container;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import taltafen.data.CategoryStructure;
import taltafen.data.FileConvertion;
import taltafen.data.HitCounter;
import taltafen.data.Item;
import taltafen.data.MultiCategory;
import taltafen.data.PlainTextCategory;
import taltafen.data.TableData;
import taltafen.misc.FromToTableModel;
import taltafen.misc.Resource;
import taltafen.misc.SortableTableModel;
import taltafen.misc.StringUtils;
import taltafen.ui.StartupPanel;

/**
 * Serves as a controller of the application.
 * Holds the vocabulary, the score, the current question and the selection models.
 */ 
public final class Session implements TableModelListener
{
   private PropertyChangeSupport changeSupport;
   private ListSelectionModel rowSelection;
   private TreeSelectionModel  treeSelection;
   /**
    * Expected to be a FromToTableModel wrapping a SortableTableModel wrapping a MultiCategory;
    * getCategoryAt and getQuestionAt cast along that chain.
    */
   private TableData tableModel;
   private HitCounter score;
   private Item question;
   /**
    * The category the current question came from, always set together with question.
    */
   private TableData questionCategory;
   private DefaultTreeModel treeModel;
   private JFrame frame;
   private Container container; //Frame or applet
   private StartupPanel window;
   private String currentFile = "";
   private Resource resource;
   private boolean modified = false;


   /**
    * Constructor.
    */
   public Session(Container cont, StartupPanel start, String[] args)
   {
      container = cont;
      window = start;
      // Applets get a Resource that also knows their applet context.
      if (cont instanceof Applet)
         resource = new Resource(args, ((Applet) cont).getAppletContext());
      else
         resource = new Resource(args);
      changeSupport = new PropertyChangeSupport(this);
      // In the same-frame case the container must be a JFrame; setCurrentFile and setModified edit
      // this frame's title.
      if (resource.useSeparateFrame()) //other frame
      {
         frame = new JFrame();
         frame.setLocation(start.getLocation());
         frame.setSize(start.getSize());
      }
      else //same frame
         frame = (JFrame) cont;
      String vocabulary = this.resource.getString("StartingFile");
      if (vocabulary == null || vocabulary.equals(""))
         vocabulary = "local://vocabulary.txt";
      if (!this.loadVocabulary(vocabulary))
      {
         if (!this.loadVocabulary("local://vocabulary.txt"))
            this.loadVocabulary("local://irregular.txt");
      }
      String scoreFile = this.resource.getString("ScoreFile");
      if (!scoreFile.equals(""))
      {
         // The score is read by presetting fileName and actionType on a FileOpenAction, so
         // actionPerformed skips the dialog and ignores the null event. A new HitCounter replaces
         // it when the action is inactive or no score was set.
         FileOpenAction openFile = new FileOpenAction("Open...", this);
         openFile.putValue("fileName", resource.getString("ScoreFile"));
         openFile.putValue("actionType", "OpenScore...");
         openFile.actionPerformed(null);
         if (!openFile.isActive() || this.score == null)
            this.setScore(new HitCounter());
      }
      else
         this.setScore(new HitCounter());
   }


   /**
    * Loads the given file.
    * Returns true if the file was loaded, false otherwise.
    */
   private boolean loadVocabulary(String fileName)
   {
      String vocFileName = fileName;
      String catStruct = "all";
      if (!this.resource.getString("CatStruct").equals(""))
      {
         vocFileName = "local://vocabularyCatStruct.txt";
         catStruct = this.resource.getString("CatStruct");
      }
      // try-with-resources closes the stream; only an IOException makes this return false, and
      // other exceptions propagate.
      try (InputStream in = Resource.openStream(vocFileName))
      {
         FileConvertion convertionTool = new FileConvertion();
         TableData loaded = convertionTool.loadCategory(in, catStruct);
         // Until the tree task ends, the loaded category's structure stands as a one-node tree.
         loaded.getStructure().setCategory(loaded);
         // The root node's user object is the CategoryStructure, which getCategoryStructure
         // depends on.
         this.treeModel = new DefaultTreeModel(new DefaultMutableTreeNode(loaded.getStructure()));
         // treeModel is assigned first, so getCategoryStructure already works when the
         // "tableModel" event fires.
         this.setTableModel(loaded);
         this.setCurrentFile(fileName);
      }
      catch (IOException e)
      {
          System.err.println("Error: " + e.getMessage() + "; " + vocFileName);
          return false;
      }
      // The task is given the requested fileName rather than vocFileName, and it starts only after
      // a successful load.
      LoadTreeTask task = new LoadTreeTask(this, fileName);
      task.start();
      return true;
   }
 

   /**
    * Returns the category of the given table row.
    */
   public final TableData getCategoryAt(int row)
   {
      // Maps a view row to a MultiCategory row in two steps, first through the FromTo model and
      // then through the sortable model. The MultiCategory then returns the sub-category that
      // holds that row.
      FromToTableModel fromToModel = (FromToTableModel) tableModel;
      row = fromToModel.toModelRow(row);
      SortableTableModel sortableModel = (SortableTableModel) fromToModel.getInnerModel();
      row = sortableModel.toModelRow(row);
      MultiCategory model = (MultiCategory) sortableModel.getInnerModel();
      TableData category = model.getSubCategory(row);
      return category;
   }


   /**
    * Returns a list of selected categories in the category tree.
    * If it was selected the "IncludeSubCategories", subcategories are included in the result also.
    */
   public final TableData[] getSelectedCategories()
   {
      Vector result = new Vector();
      // Returns an empty array when no selection model has been set yet or nothing is selected.
      if (treeSelection == null) return new TableData[0];
      TreePath[] paths = treeSelection.getSelectionPaths();
      if (paths == null || paths.length == 0)
         return new TableData[0];
      for (int i = 0; i < paths.length; i++)
      {
         DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
         // With IncludeSubCategories "Yes", every node of each selected subtree is walked in
         // preorder; a CategoryStructure node stands for the whole vocabulary via getCategory.
         // Nodes with other user objects are skipped. Duplicates are kept, so selecting a parent
         // and its child lists the child twice.
         if (resource.getString("IncludeSubCategories").equals("Yes"))
         {
            Enumeration allNodes = node.preorderEnumeration();
            while (allNodes.hasMoreElements())
            {
               DefaultMutableTreeNode current = (DefaultMutableTreeNode) allNodes.nextElement();
               if (current.getUserObject() != null && current.getUserObject() instanceof TableData)
                  result.addElement(current.getUserObject());
               else if (current.getUserObject() instanceof CategoryStructure)
               {
                  TableData allData = this.getCategoryStructure().getCategory();
                  result.addElement(allData);
               }
            }
         }
         else if (node.getUserObject() != null && node.getUserObject() instanceof TableData)
            result.addElement(node.getUserObject());
         else if (node.getUserObject() != null && node.getUserObject() instanceof CategoryStructure)
         {
            TableData allData = this.getCategoryStructure().getCategory();
            result.addElement(allData);
         }
      }
	   /* finally transform the vector into an array */
	   TableData[] categories = new TableData[result.size()];
	   Enumeration selected = result.elements();
	   int counter = 0;
	   while(selected.hasMoreElements())
		   categories[counter++] = (TableData) selected.nextElement();
      return categories;
   }


   /**
    * Returns the tree path for the current selected category.
    */
   public final TreePath getSelectionPath()
   {
      // Needs setSelectionModels to have run; returns null when nothing is selected.
      return treeSelection.getSelectionPath();
   }


   public final void setScore(HitCounter score)
   {
      HitCounter oldScore = this.score;
      this.score = score;
      // PropertyChangeSupport fires nothing when old and new are equal and non-null, so setting
      // the same counter again is silent.
      changeSupport.firePropertyChange("score", oldScore, this.score);
   }


   public final HitCounter getScore()
   {
      return score;
   }


   public final void recordAnswer(boolean rightAnswer, int row)
   {
	   score.record(rightAnswer, row);
      // The old value is always the opposite of the new one, so the event fires on every answer;
      // listeners read the outcome from the new value.
      changeSupport.firePropertyChange("goodAnswer", new Boolean(!rightAnswer), new Boolean(rightAnswer));
   }


   public final void setQuestion(Item item, TableData category)
   {
      Item old = this.question;
      // With no previous question, or the same item again, a placeholder Item(0) becomes the old
      // value so the event is not suppressed as unchanged.
      if (this.question == null || old.equals(item))
         old = new Item(0);
      this.question = item;
      this.questionCategory = category;
      changeSupport.firePropertyChange("question", old, this.question);
   }


   public final Item getQuestion()
   {
      return question;
   }


   public final TableData getQuestionCategory()
   {
      return this.questionCategory;
   }


   public final void setTreeModel(DefaultTreeModel model)
   {
      this.treeModel = model;
      // The column count is category count plus column-key count, read from the new model's root,
      // so treeModel must be assigned before this line.
      int numberOfColumns = this.getCategoryStructure().getCategoryCount()
            + this.getCategoryStructure().getColumnKeys().length;
      String showColumns = this.resource.getString("ShowColumns");
      String colWidth = this.resource.getString("ColumnsWidth");
      int[] columns = StringUtils.splitDefault(showColumns);
      int[] columnWidth = StringUtils.splitDefault(colWidth);
      //check if some of them deleted
      String newColumns = "";
      String newColumnWidth = "";
      // Keeps only column indexes below numberOfColumns, together with the width at the same
      // position, rejoined with "_". Example: ShowColumns "0_1_5", widths "80_90_70" and 4 columns
      // give "0_1" and "80_90".
      for (int i = 0; i < columns.length; i++)
         if (columns[i] < numberOfColumns)
         {
            newColumns += "_" + columns[i];
            if (i < columnWidth.length)
               newColumnWidth += "_" + columnWidth[i];
         }
      if (newColumns.length() > 0)
         newColumns = newColumns.substring(1);
      if (newColumnWidth.length() > 0)
         newColumnWidth = newColumnWidth.substring(1);
      // The comparison is textual; when the rebuilt list differs, both settings are rewritten and
      // sorting resets to column 0.
      if (!newColumns.equals(showColumns))
      {
         this.resource.setString("ShowColumns", newColumns);
         this.resource.setString("ColumnsWidth", newColumnWidth);
         this.resource.setString("SortedColumn", "0");
      }
      // "allModel" fires only once the window has a table; its null old value means it is never
      // suppressed.
      if (window.getTable() != null)
         changeSupport.firePropertyChange("allModel", null, treeModel);
   }


   public final DefaultTreeModel getTreeModel()
   {
      return treeModel;
   }


   public final void setCurrentFile(String fileName)
   {
      this.currentFile = fileName;
      String cleanName = fileName;
      if (fileName.indexOf(File.separator) != -1 && !fileName.startsWith("local://"))
         cleanName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
      else if (fileName.startsWith("local://"))
         cleanName = fileName.substring(8);
      if (cleanName.endsWith(".txt"))
         cleanName = cleanName.substring(0, cleanName.length() - ".txt".length());
      String title = frame.getTitle();
      int start = title.indexOf("[");
      // A title starting with "[" is left alone, and a title with no "[" gets the name appended in
      // brackets. Otherwise the text from the first "[" to the first "]" is replaced: "App[old *]"
      // becomes "App[vocabulary]", which also drops the modified marker.
      if (start == 0) return;
      if (start == -1)
      {
         frame.setTitle(title + "[" + cleanName + "]");
         return;
      }
      frame.setTitle(title.substring(0, start) + "[" + cleanName + title.substring(title.indexOf("]")));
   }


   public final String getCurrentFile()
   {
      return this.currentFile;
   }


   public final void setTableModel(TableData model)
   {
      tableModel = model;
      changeSupport.firePropertyChange("tableModel", null, tableModel);
	   // Registers this session so that UPDATE events from plain-text categories mark the
	   // vocabulary modified, as tableChanged shows.
	   tableModel.addTableModelListener(this);
   }


   public final TableData getTableModel()
   {
      return tableModel;
   }


   public final CategoryStructure getCategoryStructure()
   {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeModel.getRoot();
      // Relies on the root node holding a CategoryStructure, as loadVocabulary and LoadTreeTask
      // set it up.
      return (CategoryStructure) node.getUserObject();
   }


   public final Resource getResource()
   {
      return resource;
   }


   public final void setSelectionModels(ListSelectionModel list, TreeSelectionModel tree)
   {
      rowSelection = list;
      treeSelection = tree;
   }


   public final ListSelectionModel getRowSelection()
   {
      return rowSelection;
   }


   public final TreeSelectionModel getTreeSelection()
   {
      return treeSelection;
   }


   public final int getSelectedRow()
   {
      if (rowSelection.isSelectionEmpty()) return -1;
      // Lead index in view coordinates, or -1 when the selection is empty.
      return rowSelection.getLeadSelectionIndex();
   }


   public final Item getSelectedQuestion()
   {
      int row = getSelectedRow();
      if (row == -1) return null;
      return getQuestionAt(row);
   }


   public final Item getQuestionAt(int row)
   {
      if (row == -1) return null;
      // Repeats the view-to-model mapping of getCategoryAt; toCategoryRow then turns the
      // MultiCategory row into a row inside that sub-category.
      TableData category = getCategoryAt(row);
      FromToTableModel fromToModel = (FromToTableModel) tableModel;
      row = fromToModel.toModelRow(row);
      SortableTableModel sortableModel = (SortableTableModel) fromToModel.getInnerModel();
      row = sortableModel.toModelRow(row);
      MultiCategory model = (MultiCategory) sortableModel.getInnerModel();
      int categoryRow = model.toCategoryRow(row);
      return category.getRow(categoryRow);
   }


   public final Item[] getSelectedQuestions()
   {
      // Returns null rather than an empty array when there is no lead index, and CutAction depends
      // on that. Only the selected indexes between min and max are kept, so rows 2, 3 and 7 yield
      // three items in ascending order.
      int leadSelIndex = rowSelection.getLeadSelectionIndex();
      if (leadSelIndex == -1) return null;
      Vector indexes = new Vector();
      int start = rowSelection.getMinSelectionIndex();
      int end = rowSelection.getMaxSelectionIndex();
      for (int i = start; i <= end; i++)
         if (rowSelection.isSelectedIndex(i))
            indexes.addElement(new Integer(i));
      Item[] list = new Item[indexes.size()];
      for (int i = 0; i < indexes.size(); i++)
         list[i] = this.getQuestionAt(((Integer) indexes.elementAt(i)).intValue());
      return list;
   }


   public final int[] getSelectedRows()
   {
      // Same scan as getSelectedQuestions, but returns the view row indexes.
      int leadSelIndex = rowSelection.getLeadSelectionIndex();
      if (leadSelIndex == -1) return null;
      Vector indexes = new Vector();
      int start = rowSelection.getMinSelectionIndex();
      int end = rowSelection.getMaxSelectionIndex();
      for (int i = start; i <= end; i++)
         if (rowSelection.isSelectedIndex(i))
            indexes.addElement(new Integer(i));
      int[] list = new int[indexes.size()];
      for (int i = 0; i < list.length; i++)
         list[i] = ((Integer) indexes.elementAt(i)).intValue();
      return list;
   }


   /**
    * Marks the vocabulary as modified or unmodified and updates the frame title.
    */
   public final void setModified(boolean modified)
   {
      this.modified = modified;
      String title = frame.getTitle();
      // Expects a "]" in the title, which setCurrentFile adds.
      int closeBracketPosition = title.indexOf("]"); //[Mycategories] ....
      // Inserts " *" before the first "]", so "App[voc]" becomes "App[voc *]". Every change
      // clears the sorter cache, whose saved orders index the rows as they were.
      if (modified)
         this.getCategoryStructure().getSorter().clearCache();
      // Checking for " *]" keeps the marker from being added twice.
      if (modified && title.indexOf(" *]") == -1)
      {
         frame.setTitle(title.substring(0, closeBracketPosition) + " *" + title.substring(closeBracketPosition));
      }
      // Removal cuts the two characters before the first "]", so "App[voc *]" returns to
      // "App[voc]".
      if (!modified && title.indexOf(" *]") != -1)
         frame.setTitle(title.substring(0, closeBracketPosition - 2) + title.substring(closeBracketPosition));
   }


   /**
    * Returns whether the vocabulary was modified.
    */
   public final boolean isModified()
   {
      return modified;
   }


   public final void tableChanged(TableModelEvent e)
   {
      // Only UPDATE events from PlainTextCategory sources count here; actions such as
      // AddCategoryAction call setModified themselves.
      if (e.getSource() instanceof PlainTextCategory && e.getType() == TableModelEvent.UPDATE)
         this.setModified(true);
   }


   public final PropertyChangeSupport getChangeSupport()
   {
      return changeSupport;
   }


   public final Container getContainer()
   {
      return container;
   }


   public final StartupPanel getWindow()
   {
      return window;
   }
}
