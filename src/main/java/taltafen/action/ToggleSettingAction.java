/*
 * Changes one setting of the session resource, whose key is the action name. In mode 200 each call
 * flips the value between Yes and No, and in modes 100 and 150 it stores the action command. Any
 * other mode does nothing.
 */
package taltafen.action;

import java.awt.event.ActionEvent;

import taltafen.misc.StringUtils;

/** modifies application settings */
public class ToggleSettingAction extends SessionAction {

  /** action mode: 200 toggles Yes/No, 100 and 150 store the action command */
  private int mode = 0;

  public ToggleSettingAction(String name, int mode, Session main) {

    // Delegates with an empty range.
    this(name, new Object[] { }, mode, main);
  }

  public ToggleSettingAction(String name, Object[] range, int mode, Session main) {

    super(name, main);

    putValue("key", name);

    putValue("range", StringUtils.toVector(range));

    this.mode = mode;
  }

  public final int getMode() { return mode; }

  public final String getSetting() {

    return getModel().getResource().getString((String) getValue("key"));
  }

  public final void setSetting(String val) {

    getModel().getResource().setString((String) getValue("key"), val);
  }

  public void actionPerformed(ActionEvent ev) {

    if (mode == 200) {

      // Any value other than "Yes", whether "No" or something else, becomes "Yes".
      if (getSetting().equals("Yes")) {

        getModel().getResource().setString((String) getValue("key"), "No");

      } else {

        getModel().getResource().setString((String) getValue("key"), "Yes");
      }
    }

    else if (mode == 100 || mode == 150) {

      // The action command becomes the stored value, so the item that fires the action must carry
      // the value it selects.
      getModel().getResource().setString((String) getValue("key"), ev.getActionCommand());
    }
  }
}
