package taltafen.action;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import taltafen.data.TableData;
import taltafen.misc.Resource;
import taltafen.misc.StringUtils;

/** indexes the dictionary on basis of the rules */
public final class RulesIndex {

  /** maps the "rq" option text to the row index */
  private Hashtable indexByRequest;

  /** the main item model */
  private TableData model;

  /** the request column contains the text for indexing */
  private int column;

  /** rules for converting */
  private String[] rules;

  public RulesIndex(TableData model, int column) {

    this.model = model;
    this.column = column;

    indexByRequest = new Hashtable();
    indexRows();

    loadRules();
  }

  /** builds the index */
  private void indexRows() {

    for (var i = 0; i < model.getRowCount(); ++i) {

      var row = model.getRow(i);
      var rowop = row.getOptions(column);

      if (rowop != null) {

        for (Enumeration<?> opkeys = rowop.keys(); opkeys.hasMoreElements(); ) {

          final var opkey = (String) opkeys.nextElement();
          final var op = rowop.getProperty(opkey);

          if ((op != null) && !op.equals("") && opkey.equals("rq")) {

            indexByRequest.put(op, Integer.valueOf(i));
          }
        }
      }
    }
  }

  /** finds row in the index */
  public final int findRow(String text) {

    Integer ix = (Integer) indexByRequest.get(text);

    if (ix == null) {

      return -1;
    }

    return ix.intValue();
  }

  /** reads the rules of the request column; the first data line holds the column names */
  private void loadRules() {

    try {

      var in = Resource.getInputStream("local://rules.txt");
            
      // A missing file is reported as FileNotFoundException, which the IOException handler
      // catches, so rules stays null and findRowByRules returns -1.
      if (in == null) {

        throw new FileNotFoundException("rules.txt");
      }

      var dis = new DataInputStream(in);

      var ruleList = new Vector();

      var crLine = "";
      var reqColumn = -1;

      while (crLine != null) {

        // The loop ends after readLine returns null, because the while condition sees the null.
        if (((crLine = dis.readLine()) == null) || crLine.equals("") || crLine.startsWith("#")) {

          // ignore comments, empty lines

        } else {

          var rule = StringUtils.toStringArray(StringUtils.splitToVector(crLine, ";"));

          // The first data line is a header. The rule column is the one whose name equals this
          // model column's name, and if several match, the last one wins.
          if (reqColumn == -1) {

            var colNames = model.getStructure().loadCategoryNames();

            for (var i = 0; i < rule.length; ++i) {

              if (colNames[column].equals(rule[i])) {

                reqColumn = i;
              }
            }

            // With no matching name, the first column is used.
            if (reqColumn == -1) {

              reqColumn = 0;
            }

          } else if (rule[reqColumn].indexOf('>') != -1) {

            ruleList.addElement(rule[reqColumn]);
          }
        }
      }

      dis.close();
      in.close();

      this.rules = new String[ruleList.size()];
      for (var i = 0; i < ruleList.size(); ++i) {

        this.rules[i] = (String) ruleList.elementAt(i);
      }

    } catch (IOException ex) {
    }
  }

  /** replaces a matching ending by the rule and looks the result up */
  public final int findRowByRules(Translator translator, String str) {

    if ((rules == null) || (rules.length == 0)) {

      return -1;
    }

    for (var i = 0; i < rules.length; ++i) {

      String rr = rules[i];

      int gix;

      // gix is both the position of '>' and the length of the ending, e.g. "ies>y" gives gix 3.
      if (str.endsWith(rr.substring(0, gix = rr.indexOf('>')))) {

        String add = "";

        if (!rr.endsWith(">")) {

          add = rr.substring(gix + 1);
        }

        // e.g. "cities" with "ies>y" gives the stem "cit" and the lookup "city"; "s>" just drops
        // the "s".
        String stem = str.substring(0, str.length() - gix);

        // An empty stem is never looked up, e.g. "ies" with the rule "ies>y".
        if (!stem.equals("")) {

          int ir = -1;
                    
          if ((ir = translator.findExactRow(stem + add)) != -1) {

            return ir;
          }
        }
      }
    }

    return -1;
  }
}
