package taltafen.action;

import java.awt.event.ActionEvent;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

import taltafen.data.FileConvertion;
import taltafen.misc.StringUtils;
import taltafen.ui.ColumnChooserPanel;
import taltafen.ui.Windows;

/** action that lets user not to show some columns and
    to optimize sorting to speed up taltafen startup */
public final class StartFasterAction extends SessionAction {

  /**
   * Set from the constructor's trimDatabase; when true, the chosen columns without a saved sort are
   * re-sorted before the file is written.
   */
  private boolean trimToSelection = false;

  public StartFasterAction(Session main, boolean trimDatabase) {
    super("StartFaster...", main);
    trimToSelection = trimDatabase;

    // Choosing columns writes a data file and the settings file, so a read-only resource disables
    // the action.
    if (getModel().getResource().isReadOnly()) {

      setEnabled(false);
    }
  }

  public final void actionPerformed(ActionEvent ev) {

    var dr = new ColumnChooserPanel(getModel(), true);

    Windows.createDialog(dr, getModel().getContainer());

    if (dr.isCancelled()) {
            
      return;
    }

    var ans = dr.selectedColumns(true);

    // Only a proper subset of columns changes anything; choosing none or all columns leaves files
    // and settings untouched.
    if ((ans.length != 0) && ans.length != getModel().getCategoryStructure().getCategoryCount()) {
            
      if (trimToSelection) {
                
        var ss = getModel().getCategoryStructure().getSorter();

        for (var i = 0; i < ans.length; ++i) {

          if (!ss.hasSavedSort(ans[i])) {
                        
            ss.sortAllColumns();
          }
        }
      }

      try {
                
        if ((ans.length == 0) || (ans.length == getModel().getCategoryStructure().getCategoryCount())) {} // nothing
        else {

          var fc = new FileConvertion();
          fc.setColumnIndices(ans);
          fc.setSorted(true);

          // The text holds only the chosen columns in sorted order.
          var text = fc.convert(getModel().getTreeModel(), true);

          try (var f = new FileOutputStream("vocabulary_fast.txt"); var out = new DataOutputStream(f)) {
            // Characters above U+00FF are written as Unicode escapes, as writeBytes keeps one byte.
            out.writeBytes(StringUtils.escapeUnicode(text));
          }
        }

        // The next start loads the reduced file instead of the full one.
        getModel().getResource().setString("StartingFile", "vocabulary_fast.txt");
        // Stored as indices joined by '_'. The kept languages are the first columns of the new
        // file, so keeping columns 0 and 2 of three gives "0_1".
        var shown = dr.selectedColumns(false);
        for (var i = 0; i < shown.length; ++i) {

          shown[i] = i;
        }
        getModel().getResource().setString("ShowColumns", StringUtils.joinInts(shown, '_'));

        // The settings file name is the SettingFile value plus ".ini".
        var settingFN = getModel().getResource().getString("SettingFile") + ".ini";

        try (var out = new FileOutputStream(settingFN)) {

          getModel().getResource().getSettings().store(out, "");
        }
      }

      catch (IOException ex) {
        JOptionPane.showMessageDialog(getModel().getContainer(), ex.getMessage(),
            (String) getValue(NAME), JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
