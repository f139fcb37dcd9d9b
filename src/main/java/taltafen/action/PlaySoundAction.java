/*
 * Plays an audio clip for one side of a list item. If the item's "sound" option is set for that
 * side, it is used as the URL; otherwise a .au file is built from the SoundRoot setting, the
 * side's category name and the word. Any exception, including a null item or a bad URL, is
 * silently dropped.
 */
package taltafen.action;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.event.ActionEvent;
import java.net.URL;

import taltafen.data.Item;

public final class PlaySoundAction extends SessionAction
{
   public PlaySoundAction(Session model)
   {
      super("PlaySound", model);
      attachListSelection();
   }


   public final void actionPerformed(ActionEvent actionEvent)
   {
      Item item = this.getModel().getSelectedQuestion();
      // The menu action always plays side 0.
      playSound(item, 0);
   }


   public final void playSound(Item item, int side)
   {
      try
      {
         URL url;
         if (item.getOption("sound", side) == null || item.getOption("sound", side).trim().equals(""))
         {
            String word = item.getValue(side);
            String category = getModel().getCategoryStructure().getStoredCategoryName(side);
            // The URL is SoundRoot, then "/category/word.au"; the word "dog" in category "English"
            // ends in "/English/dog.au".
            url = new URL(getModel().getResource().getString("SoundRoot") + "/" + category + "/" + word + ".au");
         }
         else
            url = new URL(item.getOption("sound", side));
         AudioClip clip = Applet.newAudioClip(url);
         clip.play();
      }
      catch (Exception ex)
      {
      }
   }
}
