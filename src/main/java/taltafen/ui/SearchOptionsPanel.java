/*
 * Builds the search options panel as rows of controls made by the BasePanel helpers: a start
 * choice, the separator, the search mode, and side-by-side options for column and translation
 * searches, followed by a button panel. Most controls are bound to a Resource setting by the key
 * they are created with. ok() first runs BasePanel's ok, then stores the separator text and the
 * Only combo's index itself when their radio buttons are selected, and hands the All and AsView
 * buttons to saveComponent. The fields carry those widgets from addControls to ok, so ok needs
 * addControls to have run first.
 */
package taltafen.ui;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import taltafen.action.Session;
import taltafen.ui.component.BasePanel;

/**
* Panel with the search options.
*/
public final class SearchOptionsPanel extends BasePanel {

	private JRadioButton asViewButton;
	private JRadioButton columnModeButton;
	private JRadioButton allColumnsButton;

	/**
	 * Selected when the stored separator matches none of the preset values; its text field then
	 * supplies the value that ok writes.
	 */
	private JRadioButton separatorOtherButton;
	private JTextField separatorField;

	/**
	 * When this button is selected, ok stores the combo's selected index as the SearchShowColumns
	 * value.
	 */
	private JRadioButton onlyColumnsButton;
	private JComboBox showColumnsCombo;

	public SearchOptionsPanel(final Session argSession) {
		super(argSession, "SearchOptions", "search", true);
	}

	public void addControls() {
		JPanel startRow = createPanel();
		JLabel from = createLabel("From", false);
		startRow.add(from);
		JComboBox fromCombo = createComboBox("SearchFrom");
		from.setLabelFor(fromCombo);
		startRow.add(fromCombo);
		addRow(startRow);

		JPanel separatorRow = createPanel();
		separatorRow.setBorder(
				new TitledBorder(
					localized("Separator")));
		ButtonGroup separatorGroup = new ButtonGroup();
		// Read before the buttons are made, so the Other button and the text field can reflect the
		// stored value.
		String sep = session.getResource().getString("SearchSeparator");
		JRadioButton separatorNormalButton = createRadioButton("Return", "SearchSeparator", "\\n");
		JRadioButton separatorAllButton = createRadioButton("AllNonLetters", "SearchSeparator", "");
		// Preset values are the two-character backslash-n string, the empty string and a single
		// space. A stored comma, for example, makes this false, which selects Other and puts the
		// comma in the text field.
		boolean sepIsNormal = sep.equals("\\n") || sep.equals("")
			|| sep.equals(" ");
		// The initial selection comes from the comparison above rather than from matching a stored
		// value.
		separatorOtherButton = createRadioButton("Other", "SeparatorOther", !sepIsNormal);
		separatorGroup.add(separatorNormalButton);
		separatorGroup.add(separatorAllButton);
		separatorGroup.add(separatorOtherButton);
		separatorField = new JTextField(2);
		// Only non-preset values are copied in, so the field stays empty whenever a preset
		// applies.
		if (!sepIsNormal) {
			separatorField.setText(sep);
		}
		// Pressing Enter in the field sends an action event with the command SeparatorText to this
		// panel.
		separatorField.setActionCommand("SeparatorText");
		separatorField.addActionListener(this);
		separatorRow.add(separatorNormalButton);
		separatorRow.add(separatorAllButton);
		separatorRow.add(separatorOtherButton);
		separatorRow.add(separatorField);
		addRow(separatorRow);

		JPanel modeRow = new JPanel();
		modeRow.setBorder(
				new TitledBorder(
					session.getResource().getText("Mode")));
		modeRow.setLayout(new GridLayout(1, 2));
		modeRow.setOpaque(false);
		ButtonGroup modeGroup = new ButtonGroup();
		// Column mode is stored as 0 and Translation mode as 1 under SearchMode.
		columnModeButton = createRadioButton("Column", "SearchMode", "0");
		JRadioButton translationModeButton = createRadioButton("Translation", "SearchMode", "1");
		modeGroup.add(columnModeButton);
		modeGroup.add(translationModeButton);
		modeRow.add(columnModeButton);
		modeRow.add(translationModeButton);
		// Caps the height at the preferred height, so the row can still widen but does not grow
		// taller.
		modeRow.setMaximumSize(
				new Dimension(
					modeRow.getMaximumSize().width,
					modeRow.getPreferredSize().height));
		addRow(modeRow);

		// Two equal cells side by side: column options on the left, translation options on the
		// right.
		JPanel optionsRow = new JPanel();
			optionsRow.setLayout(new GridLayout(1, 2));
			optionsRow.setOpaque(false);

		JPanel columnSubpanel = new JPanel();
			columnSubpanel.setLayout(new BoxLayout(columnSubpanel,
								BoxLayout.Y_AXIS));
			columnSubpanel.setBorder(new TitledBorder(localized("Column")));
			columnSubpanel.setOpaque(false);
			JLabel columnShowLabel = createLabel("Show", true);
			ButtonGroup showColumnGroup = new ButtonGroup();
			allColumnsButton = createRadioButton("AllColumns", "SearchShowColumns", "All");

			asViewButton = createRadioButton("AsInView", "SearchShowColumns", "AsView");

			// Starts selected whenever the stored SearchShowColumns integer is anything other than
			// -1.
			onlyColumnsButton =
					createRadioButton("Only", "SearchShowColumns",
							session.getResource().getInt("SearchShowColumns") != -1);
			// Adds a colon and a space to the label so it leads into the combo box placed after
			// it.
			onlyColumnsButton.setLabel(onlyColumnsButton.getLabel() + ": ");
			showColumnGroup.add(allColumnsButton);
			showColumnGroup.add(asViewButton);
			showColumnGroup.add(onlyColumnsButton);
			showColumnsCombo = createComboBox("SearchShowColumns");
			columnSubpanel.add(columnShowLabel);
			columnSubpanel.add(allColumnsButton);
			columnSubpanel.add(asViewButton);
			columnSubpanel.add(onlyColumnsButton);
			columnSubpanel.add(showColumnsCombo);
		optionsRow.add(columnSubpanel);

		JPanel translationSubpanel = new JPanel();
			translationSubpanel.setLayout(new BoxLayout(translationSubpanel,
								BoxLayout.Y_AXIS));
			translationSubpanel.setBorder(new TitledBorder(localized("Translation")));
			translationSubpanel.setOpaque(false);
			JLabel translationShowLabel = createLabel("Show", true);
			JCheckBox showFoundBox = createCheckBox("Found", "ShowFound");
			JCheckBox showNotFoundBox = createCheckBox("NotFound", "ShowNotFound");
			JLabel translateToLabel = createLabel("TranslateTo", true);
			JComboBox translateToCombo = createComboBox("TranslateTo");
			translateToLabel.setLabelFor(translateToCombo);
			JCheckBox advancedSearch = createCheckBox("AdvancedSearch", "AdvancedSearch");
			translationSubpanel.add(translationShowLabel);
			translationSubpanel.add(showFoundBox);
			translationSubpanel.add(showNotFoundBox);
			translationSubpanel.add(translateToLabel);
			translationSubpanel.add(translateToCombo);
			translationSubpanel.add(advancedSearch);
		optionsRow.add(translationSubpanel);
		addRow(optionsRow);

		addRow(createButtonPanel(null));
	}

	public void ok() {
		super.ok();

		// The separator is written only while Other is selected; otherwise this method leaves the
		// stored value alone.
		if (separatorOtherButton.isSelected()) {
			session.getResource().setString("SearchSeparator", separatorField.getText());
		}

		if (onlyColumnsButton.isSelected()) {
			// Stores the combo position as a decimal string; for example, the third entry is saved
			// as 2.
			session.getResource().setString("SearchShowColumns", "" + showColumnsCombo.getSelectedIndex());
		}

		// The All and AsView buttons are saved here, after super.ok has run.
		saveComponent(allColumnsButton);
		saveComponent(asViewButton);
	}
}
