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
   public LookAndFeelSetting(LookAndFeelAction action, Session model, Vector availableLooks)
   {
      super(model, "Look and Feel", "lookAndFeel");
      // addControls must already have created the box; only super(...) runs before this line.
      lookAndFeelBox.setModel(new DefaultComboBoxModel(availableLooks));
      lookAndFeelBox.setSelectedItem(model.getResource().getString("LookAndFeel"));
   }


   protected final void addControls()
   {
      addRow(createLabel("SelectTheLookAndFeel", true));
      lookAndFeelBox = new JComboBox();
      addRow(lookAndFeelBox);
	   addRow(new JLabel());
	   addRow(createButtonPanel((JComponent) null));
   }


   public final String getLookAndFeel()
   {
      // The list passed to the constructor is expected to hold Strings.
      return (String) lookAndFeelBox.getSelectedItem();
   }
}
