/*
 * Options panel whose addControls stacks five file fields and five check boxes, then a button
 * panel, all built by the BasePanel helpers. Each control is created from a key naming its
 * setting. The constructor only passes the session and its keys on to BasePanel.
 */
package taltafen.ui;

import taltafen.action.Session;
import taltafen.ui.component.BasePanel;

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

		addRow(createButtonPanel(null));
	}
}
