/*
 * Copies the selected list items to the clipboard, then removes them. With no list selection it
 * deletes the selected tree category instead. The action is disabled for read-only resources.
 */
package taltafen.action;

import java.awt.event.ActionEvent;

import taltafen.data.Item;

public final class CutAction extends SessionAction
{
   public CutAction(Session model)
   {
      super("Cut", model);

      if (this.getModel().getResource().isReadOnly())
         this.setEnabled(false);
      else
      {
         attachListSelection();
         enableOnTreeSelection();
      }
   }


   public final void actionPerformed(ActionEvent actionEvent)
   {
      Item[] questions = this.getModel().getSelectedQuestions();
      ClipboardCopier copy = new ClipboardCopier(this.getModel());
      // getSelectedQuestions returns null when no row is selected, and that null chooses category
      // deletion below.
      copy.copyItems(questions, true);
      if (questions == null)
      {
         DeleteCategoryAction deleteCategory = new DeleteCategoryAction(this.getModel());
         deleteCategory.actionPerformed(actionEvent);
      }
      else
      {
         DeleteElementsAction deleteElements = new DeleteElementsAction(this.getModel());
         deleteElements.deleteSelected();
      }
   }
}
