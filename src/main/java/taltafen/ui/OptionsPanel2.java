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
		addRow(makeRow("ScoreFile"));
		addRow(makeRow("MaxTries"));
		addRow(makeRow("GoodLimit"));
		addRow(makeRow("PercentAsk"));
		addRow(makeRow("IgnoreSimilar"));

		addRow(makeCheckBox("ShowCategory", "ShowCategory"));
		addRow(makeCheckBox("ShowPropBefore", "ShowPropBefore"));
		addRow(makeCheckBox("ShowPropAfter", "ShowPropAfter"));
		addRow(makeCheckBox("ShowTurtle", "ShowTurtle"));
		addRow(makeCheckBox("AutoAsk", "AutoAsk"));

		// Typed null, so that the JComponent overload of makeButtonRow is chosen.
		addRow(makeButtonRow((JComponent) null));
	}
}
