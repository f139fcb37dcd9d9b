/*
 * Lets the user pick one of the bundled word files as the starting file. The action command names
 * the file, which is stored as a local resource path under the setting key and then opened at once
 * through a file-open action.
 */
package taltafen.action;

import java.awt.event.ActionEvent;

import taltafen.misc.StringUtils;

/** sets standard starting file */
public final class StartingFileAction extends ToggleSettingAction {

  /** standard files */
  private String[] fileNames = {

    "vocabulary", "irregular", "countries", "elements",
    "states", "departments", "morse"
  };

  public StartingFileAction(Session main) {

    super("StartingFile", 100, main);

    putValue("range", StringUtils.toVector(fileNames));
  }

  public final void actionPerformed(ActionEvent ev) {

    final var action = ev.getActionCommand();

    final var fileName = "local://" + action + ".txt";

    getModel().getResource().setString((String) getValue("key"), fileName);

    final var open = new FileOpenAction("Open...", getModel());

    // The open action reads the file to load from its "fileName" value, set just before it runs.
    open.putValue("fileName", fileName);
    open.actionPerformed(ev);
  }
}
