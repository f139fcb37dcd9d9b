/*
 * Checks that every translated texts file has exactly the keys of the default texts.properties and
 * the same number of "$" markers in each value that has any. It also checks that each Locale
 * setting passed to Resource picks the matching language file. The default locale is saved when
 * the test is made and restored after each test.
 */
package taltafen.misc;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

public class TextsTest {
    /**
     * The order must match the settings array in eachLocaleSettingGivesItsLanguage, which pairs
     * the two by index.
     */
    private static final String[] LANGUAGES = {"fr", "es", "nl", "de", "it", "cs"};
    /**
     * Captured when the test instance is made, so restoreLocale can undo a default locale changed
     * during a test and later tests are not affected.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(saved);
    }

    private static Properties load(String name) throws Exception {
        Properties p = new Properties();
        try (InputStream in = TextsTest.class.getClassLoader().getResourceAsStream("taltafen/" + name + ".properties")) {
            p.load(in);
        }
        return p;
    }

    private static int dollars(String s) {
        // Counts "$" by removing every one and comparing lengths, e.g. "a$b$" has length 4, and 2
        // without them, so 2.
        return s.length() - s.replace("$", "").length();
    }

    @Test
    public void everyLanguageHoldsExactlyTheDefaultKeysAndKeepsTheMarkers() throws Exception {
        Properties base = load("texts");
        for (String lang : LANGUAGES) {
            Properties p = load("texts_" + lang);
            // The language code is the failure message; extra or missing keys fail this check.
            assertEquals(lang, base.keySet(), p.keySet());
            for (Object key : base.keySet()) {
                String value = base.getProperty((String) key);
                // Only values with markers are compared, and only by count, so a translation may
                // move a marker but not drop or add one.
                if (value.contains("$"))
                    assertEquals(lang + " " + key, dollars(value), dollars(p.getProperty((String) key)));
            }
        }
    }

    @Test
    public void eachLocaleSettingGivesItsLanguage() throws Exception {
        String[] settings = {"Fran\u00e7ais", "Espa\u00f1ol", "Nederlands", "Deutsch", "Italiano", "\u010ce\u0161tina"};
        for (int i = 0; i < settings.length; i++) {
            Resource resource = new Resource(new String[] {"-Locale=" + settings[i]});
            assertEquals(settings[i], load("texts_" + LANGUAGES[i]).getProperty("menu.File"), resource.getText("menu.File"));
        }
        // A literal German word, so the check does not rest only on reading the language file.
        assertEquals("Datei", new Resource(new String[] {"-Locale=Deutsch"}).getText("menu.File"));
    }
}
