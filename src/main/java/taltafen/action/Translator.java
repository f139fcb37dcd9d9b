/*
 * Translates free text word by word through a MultiCategory built from the category tree. A
 * StringTokenizer that returns delimiters as tokens splits the text, and each word found in the
 * search column is replaced by the value in the translate column. Lookups binary-search the
 * sorter's sorted rows, or scan linearly when there is no sort order. With AdvancedSearch they
 * also try a RulesIndex, whose rules may call findExactRow back. translate re-reads the
 * SearchFrom, TranslateTo and AdvancedSearch settings on each call, while extractCategory uses the
 * values from the constructor or the last translate.
 */
package taltafen.action;

import java.util.StringTokenizer;

import javax.swing.tree.DefaultTreeModel;

import taltafen.data.MultiCategory;
import taltafen.data.PlainTextCategory;
import taltafen.data.TableData;
import taltafen.data.Item;
import taltafen.misc.Resource;
import taltafen.misc.SortableTableModel;
import taltafen.misc.SortedSectionStore;

/**
 * Translates a text word by word using the vocabulary of a category tree.
 */
public class Translator
{
   private StringTokenizer tokenizer;
   private MultiCategory category;
   /**
    * Set by findRow before every lookup and read by findExactRow, so a callback from the rule
    * index sees the count from the latest findRow.
    */
   private int rowCount;
   private Resource resource;
   private SortedSectionStore searchIndex;
   /**
    * Row indexes in search-column order, or null, in which case findExactRow scans linearly.
    */
   private int[] sortedRows;    
   private int searchColumn;
   private int translateColumn;
   private boolean advancedSearch = false;
   private RulesIndex advancedSearcher;


   /**
    * Constructor.
    */
   public Translator(DefaultTreeModel model, Resource resource)
   {
      this.category = new MultiCategory(model);
      this.resource = resource;
      this.searchIndex = category.getStructure().getSorter(); 
      this.searchColumn = resource.getInt("SearchFrom");
      this.sortedRows = searchIndex.getSortedRows(searchColumn);   
      this.translateColumn = resource.getInt("TranslateTo");
      this.advancedSearch = resource.getBoolean("AdvancedSearch");
      if (advancedSearch)
         advancedSearcher = new RulesIndex(category, searchColumn);
   }


   /**
    * Builds a category of the vocabulary entries found in the given text.
    */
   public final TableData extractCategory(String text)
   {
      TableData cat = new PlainTextCategory(category.getStructure());
      this.setupTokenizer(text);
      String word;
      while (tokenizer.hasMoreTokens())
      {
         word = tokenizer.nextToken();
         if (isSeparator(word)) continue;
         Item question = null;
         int row = this.findRow(word);
         if (row != -1)
            question = category.getRow(row);
         if (question != null)
            cat.addRow(question);
      }
      return cat;
   }


   /**
    * Translates a source string.
    */
   public final String translate(String text)
   {
      searchColumn = resource.getInt("SearchFrom");
      sortedRows = searchIndex.getSortedRows(searchColumn);
      translateColumn = resource.getInt("TranslateTo");
      advancedSearch = resource.getBoolean("AdvancedSearch");
      if (advancedSearch)
         advancedSearcher = new RulesIndex(category, searchColumn);
      this.setupTokenizer(text);
	   StringBuffer buffer = new StringBuffer();
      String word = "";
      String separator = "";
	   while(tokenizer.hasMoreTokens())
	   {
         String next = tokenizer.nextToken();
         if (Translator.isSeparator(next))
         {
            /* separator found */
            separator += next;
            continue;
         }
         
         // Tries the held word, the separators after it and the next word as one entry, e.g. "ice
         // cream", unless the held word is empty or "to". After a match the held word is cleared,
         // so at most two words are ever joined.
         if (findRow(word + separator + next) != -1 && (!word.equals("") && !word.equals("to")))
         {
            /* found next word in the dictionary */
            String nextWord = word + separator + next;
            buffer.append(translateWord(nextWord));
            word = "";
            separator = "";
         }
         else
         {
            // No joined match: the held word is translated, the gathered separators are copied as
            // they are, and next becomes the held word.
            if (!word.equals(""))
               buffer.append(translateWord(word));
            buffer.append(separator);
            separator = "";
            word = next;
         }
	   }
      // Flushes the last held word and any trailing separators.
      if (!word.equals(""))
         buffer.append(translateWord(word));
      buffer.append(separator);
	   return buffer.toString();
   }


   /**
    * Translates one word.
    */
   private String translateWord(String word)
   {
      String resultWord;
      // The word must not be empty. One trailing non-letter is set apart before lookup, so "dog." is
      // looked up as "dog" and the "." follows the result.
      String tail = "";
      char lastChar = word.charAt(word.length() - 1);
      if (!Character.isLetter(lastChar))
      {
         tail = word.substring(word.length() - 1);
         word = word.substring(0, word.length() - 1);
      }

      resultWord = word;
      int row = findRow(word);
		// A found row uses its translation unless it is null, or empty while ShowNotFound is on;
		// then the source word is kept. A word that is not found is shown only with ShowNotFound,
		// so "xyz." with it off yields just ".".
		if (row != -1)
      {
         String translation = (String) category.getValueAt(row, translateColumn);
         if (translation != null && !(translation.equals("") && resource.getBoolean("ShowNotFound")))
            /* a word is found in the dictionary */
         {
            resultWord = translation;
         }
         return resultWord + tail;
      }
      if (resource.getBoolean("ShowNotFound"))
         return resultWord + tail;
      else
         return tail;
   }


   /**
    * Setups a StringTokenizer for the given text.
    */
   private void setupTokenizer(String text)
   {
      String delimiter = resource.getString("SearchSeparator");
      // The two-character setting "\n" stands for a newline. An empty setting uses the built-in
      // list of punctuation, digits and whitespace, so numbers pass through as separators. Both
      // branches return delimiters as tokens, which translate copies into its output.
      if (delimiter.equals("\\n"))
         delimiter = "\n";
      if (delimiter.equals(""))
      {
         delimiter = "«»(){}[]<>#$£%&_*+-/=\\\"';,.:|¿?¡!0123456789" + " \t\n\r\f";
         this.tokenizer = new StringTokenizer(text, delimiter, true);
      }
      else
         this.tokenizer = new StringTokenizer(text, delimiter, true);
   }


   private int findRow(String searchWord)
   {
      this.rowCount = category.getRowCount();
      int row = findExactRow(searchWord);
      if (row != -1)
         return row;
      else if (advancedSearch)
      {
         // Only with AdvancedSearch: tries the rule index first, then its ending rules, which
         // may call back into findExactRow.
         row = advancedSearcher.findRow(searchWord);
         if (row != -1)
            return row;
         else
            return advancedSearcher.findRowByRules(this, searchWord);
      }
      else
         return -1;
   }


   final int findExactRow(String searchWord)
   {
      int row = -1;
      if (this.sortedRows == null)
      {
         // A linear scan accepts either exact equality or compareStrings returning 0.
         for (int i = 0; i < rowCount; i++)
         {
            String text = (String) category.getValueAt(i, searchColumn);
            if (searchWord.equals(text))
               return i;
            if (SortableTableModel.compareStrings(searchWord, text) == 0)
               return i;
         }
      }
      else if (rowCount > 0)
         row = binarySearchRow(searchWord, 0, rowCount);
      return row;
   }


   private int binarySearchRow(String searchWord, int min, int max)
   {
      // Searches positions min to max of sortedRows and returns the model row stored there, not
      // the position. When the range has narrowed to curr == min without a match, position max is
      // tried once if it lies inside the array. Example with 4 rows and a smaller word: (0,4)
      // gives curr 2, then (0,2) gives curr 1, then (0,1) gives curr 0. (1,1) is checked next, and
      // its failure returns -1.
      int curr = (min + max) / 2;
      int result = SortableTableModel.compareStrings(searchWord, (String) category.getValueAt(sortedRows[curr], searchColumn));
      if (curr == min)
         if (result == 0)
            return sortedRows[curr];
         else if (max > curr && max < sortedRows.length)
            return binarySearchRow(searchWord, max, max);
         else
            return -1;
      else if (result == 0)
         return sortedRows[curr];
      else if (result < 0)
         return binarySearchRow(searchWord, min, curr);
      else
         return binarySearchRow(searchWord, curr, max);
   }


   private static boolean isSeparator(String s)
   {
      // A separator is a blank token or a single non-letter character; longer non-blank tokens
      // count as words.
      if (s.trim().equals("") || (s.length() == 1 && !Character.isLetter(s.charAt(0))))
         return true;
      else
         return false;
   }


   /**
    * Leaves every field at its default; only the other constructor sets up the category, settings
    * and index.
    */
   public Translator()
   {
   }
}
