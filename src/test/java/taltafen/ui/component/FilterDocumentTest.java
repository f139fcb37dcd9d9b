/*
 * Feeds a dead acute key to the listeners of a text field from Windows.createTextField, then
 * inserts letters into its document, and checks that only the next letter takes the accent.
 */
package taltafen.ui.component;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JTextField;

import org.junit.Test;

import taltafen.ui.Windows;

public class FilterDocumentTest {

    @Test
    public void deadKeyThenLetterTypesTheAccentedLetter() throws Exception {
        JTextField field = Windows.createTextField();
        field.setText("caf");
        KeyEvent dead = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DEAD_ACUTE,
                KeyEvent.CHAR_UNDEFINED);
        // The listeners are called directly, with no real keyboard; the following "e" becomes "é"
        // and "s" stays plain.
        for (KeyListener l : field.getKeyListeners()) l.keyPressed(dead);
        field.getDocument().insertString(3, "e", null);
        field.getDocument().insertString(4, "s", null);
        assertEquals("caf\u00e9s", field.getText());
    }
}
