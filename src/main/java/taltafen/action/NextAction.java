package taltafen.action;

import java.awt.event.ActionEvent;
import java.util.Random;
import java.util.Vector;

import taltafen.data.Item;
import taltafen.misc.Resource;

/**
 * Asks a word of the current table: a row within the PercentAsk share from the top whose level
 * lies in LevelMin..LevelMax and that was not answered right GoodLimit times (0: no limit).
 */
public final class NextAction extends SessionAction
{
   private final Random random = new Random();

   public NextAction(Session model)
   {
      super("Ask", model);
   }


   public final void actionPerformed(ActionEvent actionEvent)
   {
      Session session = getModel();
      Resource resource = session.getResource();
      int levelMin = resource.getInt("LevelMin");
      int levelMax = resource.getInt("LevelMax");
      int goodLimit = resource.getInt("GoodLimit");
      // Rounded up: 7 rows at 50 percent give (350 + 99) / 100 = 4 rows; at 0 percent none are
      // asked.
      int rows = (session.getTableModel().getRowCount() * resource.getInt("PercentAsk") + 99) / 100;
      Vector candidates = new Vector();
      for (int row = 0; row < rows; row++)
      {
         Item item = session.getQuestionAt(row);
         if (item.getLevel() >= levelMin && item.getLevel() <= levelMax
               && (goodLimit <= 0 || session.getScore().getCorrectCount(item.getId()) < goodLimit))
            candidates.addElement(new Integer(row));
      }
      // With no candidate the current question stays.
      if (candidates.isEmpty()) return;
      // Every candidate row is equally likely.
      int row = ((Integer) candidates.elementAt(random.nextInt(candidates.size()))).intValue();
      session.setQuestion(session.getQuestionAt(row), session.getCategoryAt(row));
   }
}
