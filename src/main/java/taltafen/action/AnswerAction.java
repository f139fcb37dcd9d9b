package taltafen.action;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;

import taltafen.data.Item;
import taltafen.misc.SortableTableModel;

/**
 * Checks the typed answer against the "To" column of the question and records it; after MaxTries
 * wrong answers to one word the next word is asked.
 */
public final class AnswerAction extends SessionAction
{
   private Item answered;
   private int wrongAnswers;

   public AnswerAction(Session model)
   {
      super("CheckAnswer", model);
      // every asking, the same word asked again included, starts the count anew
      model.getChangeSupport().addPropertyChangeListener("question", e -> answered = null);
   }


   public final void actionPerformed(ActionEvent actionEvent)
   {
      Session session = getModel();
      Item question = session.getQuestion();
      if (question == null) return;
      // Compared by identity, so a new question resets the count of wrong answers.
      if (question != answered)
      {
         answered = question;
         wrongAnswers = 0;
      }
      // From the menu, the answer is the text field that keeps the focus.
      Object field = actionEvent.getSource() instanceof JTextComponent ? actionEvent.getSource()
            : KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
      // With no text field as source or focus owner, no answer is recorded.
      if (!(field instanceof JTextComponent)) return;
      String answer = ((JTextComponent) field).getText();
      String right = question.getValue(session.getResource().getInt("To"));
      // With IgnoreSimilar, answers that compareStrings ranks equal count as right; otherwise only
      // an exact match does.
      boolean correct = session.getResource().getBoolean("IgnoreSimilar")
            ? SortableTableModel.compareStrings(answer, right) == 0 : answer.equals(right);
      // Right answers do not reset the count; only a new question does.
      if (!correct) wrongAnswers++;
      session.recordAnswer(correct, question.getId());
      // AutoAsk may already have asked the next word while the answer was shown.
      if (!correct && wrongAnswers >= session.getResource().getInt("MaxTries") && session.getQuestion() == answered)
      {
         answered = null;
         session.getWindow().getAction("ask").actionPerformed(null);
      }
   }
}
