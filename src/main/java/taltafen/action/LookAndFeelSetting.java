package taltafen.action;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import taltafen.ui.component.BasePanel;

/**
* Lets the user to choose the look and feel of the program.
*/
final class LookAndFeelSetting extends BasePanel
{
   private JComboBox lookAndFeelBox;


   /**
    * Create the settings frame.
    */
   public LookAndFeelSetting(Session2 action, Session model, Vector availableLooks)
   {
      super(model, "Look and Feel", "lookAndFeel");
      // buildControls must already have created the box; only super(...) runs before this line.
      lookAndFeelBox.setModel(new DefaultComboBoxModel(availableLooks));
   }


   protected final void buildControls()
   {
      addControl(createLabel("SelectTheLookAndFeel", true));
      lookAndFeelBox = new JComboBox();
      addControl(lookAndFeelBox);
	   addControl(new JLabel());
	   addControl(createButtonPanel((JComponent) null));
   }


   public final String getLookAndFeel()
   {
      // The list passed to the constructor is expected to hold Strings.
      return (String) lookAndFeelBox.getSelectedItem();
   }
}
