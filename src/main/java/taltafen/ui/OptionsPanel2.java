package taltafen.ui;

import javax.swing.JComponent;

import taltafen.action.Session;
import taltafen.ui.component.BasePanel;

/**
 * Options panel built from labelled rows. Rows show in the order added: value rows, then check
 * boxes, then the button row.
 */
public final class OptionsPanel2 extends BasePanel
{

	public OptionsPanel2(final Session argSession) {
		super(argSession, "Options", "questions", true);
	}

	@Override
	protected void addControls() {
		addRow(createFileField("ScoreFile"));
		addRow(createFileField("MaxTries"));
		addRow(createFileField("GoodLimit"));
		addRow(createFileField("PercentAsk"));
		addRow(createFileField("IgnoreSimilar"));

		addRow(createCheckBox("ShowCategory", "ShowCategory"));
		addRow(createCheckBox("ShowPropBefore", "ShowPropBefore"));
		addRow(createCheckBox("ShowPropAfter", "ShowPropAfter"));
		addRow(createCheckBox("ShowTurtle", "ShowTurtle"));
		addRow(createCheckBox("AutoAsk", "AutoAsk"));

		// Typed null, so that the JComponent overload of createButtonPanel is chosen.
		addRow(createButtonPanel((JComponent) null));
	}
}
