/*
 * A 0 to 100 slider, starting at 0, drawn by CustomSliderUI.
 */
package taltafen.ui;

import javax.swing.JSlider;

import taltafen.ui.component.CustomSliderUI;

final class CustomSlider extends JSlider {

    CustomSlider(QuestionPanel qp){ super(0, 100, 0); }

    public final void updateUI(){ setUI( (CustomSliderUI) CustomSliderUI.createUI(this)); }

}
