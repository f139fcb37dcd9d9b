/*
 * Builds a preferences form of one row per setting. On OK it stores the search direction after the
 * base panel has stored the other options. The two search radio buttons share a ButtonGroup, so at
 * most one is selected, and ok() turns that choice into Yes or No.
 */
package taltafen.ui;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import taltafen.action.Session;
import taltafen.ui.component.BasePanel;

/** Dialog panel to modify general preferences, such as search direction,
 *  toolbars configuration, etc...
 */
public final class OptionsPanel extends BasePanel {

    private JRadioButton searchLeftToRightButton;
    private JRadioButton searchTopToBottomButton;

    public OptionsPanel(Session s){
        super(s, "Options", "options", true);
    }

    protected final void addControls(){
        addRow(createFileField("StartingFile"));
        addRow(createCheckBox("UseInterneBrowser", "UseInterneBrowser"));
        addRow(createCheckBox("KeepColumnsWidth", "KeepColumnsWidth"));
        addRow(createCheckBox("KeepColumnsSorted", "KeepColumnsSorted"));

        ButtonGroup searchButtonGroup = new ButtonGroup();
        // Both radio buttons point at the SearchFromLeft2Right setting: left-to-right stands for
        // Yes, top-to-bottom for No.
        searchLeftToRightButton = createRadioButton("SearchFromLeftToRight", "SearchFromLeft2Right", "Yes");
        searchButtonGroup.add(searchLeftToRightButton);
        addRow(searchLeftToRightButton);
        searchTopToBottomButton = createRadioButton("SearchFromTopToBottom", "SearchFromLeft2Right", "No");
        searchButtonGroup.add(searchTopToBottomButton);
        addRow(searchTopToBottomButton);

        addRow(createCheckBox("ShowLargeIcon", "ShowLargeIcon"));
        addRow(createCheckBox("ShowTextInToolbar", "ShowTextInToolbar"));
        addRow(createCheckBox("ProgressiveSearchToolBar", "ProgressiveSearchToolBar"));
        addRow(createCheckBox("FilterSearchToolBar", "FilterSearchToolBar"));
        addRow(createCheckBox("PasteInsertsWords", "PasteInsertsWords"));
        // The AlwaysOnTop row is left out when running as an applet.
        if (!session.getResource().isApplet()) addRow(createCheckBox("AlwaysOnTop", "AlwaysOnTop"));
        addRow(createButtonPanel(null));
    }

    /*
     * Stores the search direction in addition to the other options.
     */
    protected final void ok(){
        // The base store runs first, so the write below is the last one to SearchFromLeft2Right.
        // With neither button selected, it writes No.
        super.ok();
        session.getResource().setString("SearchFromLeft2Right", searchLeftToRightButton.isSelected()?"Yes":"No");
    }

}
