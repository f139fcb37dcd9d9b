package taltafen.ui.component;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Normalizer;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * The document of a text field that is also its key listener: a dead accent key (grave, acute,
 * circumflex, tilde, diaeresis, cedilla) followed by a letter inserts the accented letter, so
 * "^" then "e" gives "\u00ea" even where the system does not compose them.
 */
public final class FilterDocument extends PlainDocument implements KeyListener {

    private static final int[] DEAD_KEYS = {KeyEvent.VK_DEAD_GRAVE, KeyEvent.VK_DEAD_ACUTE,
        KeyEvent.VK_DEAD_CIRCUMFLEX, KeyEvent.VK_DEAD_TILDE, KeyEvent.VK_DEAD_DIAERESIS,
        KeyEvent.VK_DEAD_CEDILLA};
    /**
     * Combining marks in the order of DEAD_KEYS: the key at an index gives the mark at the same
     * index.
     */
    private static final String MARKS = "\u0300\u0301\u0302\u0303\u0308\u0327";

    private char accent;

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // Only a single character takes the accent; longer text, such as pasted text, is inserted
        // as it is.
        if (accent != 0 && str != null && str.length() == 1) {
            String composed = Normalizer.normalize(str + accent, Normalizer.Form.NFC);
            if (composed.length() == 1) str = composed;
        }
        // The accent serves one insert only, composed or not.
        accent = 0;
        super.insertString(offs, str, a);
    }

    public void keyPressed(KeyEvent e) {
        // Works only if this is added as a key listener of the field as well as its document.
        for (int i = 0; i < DEAD_KEYS.length; i++)
            if (e.getKeyCode() == DEAD_KEYS[i]) accent = MARKS.charAt(i);
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }
}
