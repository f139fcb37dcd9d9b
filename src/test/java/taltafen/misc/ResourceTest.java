/*
 * Checks Resource settings, which are built from built-in defaults, an .ini file named by
 * SettingFile, and '-Key=Value' arguments. It also checks KeyValueStore, DeferredValue and the
 * stream helpers. Tests write .ini files into the working directory, and the After method deletes
 * them and restores the default locale.
 */
package taltafen.misc;

import static org.junit.Assert.*;

import java.beans.PropertyChangeEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class ResourceTest {
    private final Locale before = Locale.getDefault();

    @After
    public void cleanUp() {
        new File("ResourceTest.ini").delete();
        new File("Other.ini").delete();
        Locale.setDefault(before);
    }

    /**
     * Writes the text into a file in the working directory, replacing any earlier contents.
     */
    private static void write(String name, String text) throws IOException {
        FileWriter w = new FileWriter(name);
        w.write(text);
        w.close();
    }

    @Test
    public void settingsComeFromDefaultsThenFileThenArguments() throws IOException {
        write("ResourceTest.ini", "From=3\nTo=2\nDir=D:\\units\n");
        // Arguments override the file (To is 4, not 2), the file supplies keys such as Dir, and
        // LevelMax comes from the defaults. A freshly loaded file does not count as modified.
        Resource r = new Resource(new String[] {"-SettingFile=ResourceTest", "-To=4", "-basic"});
        assertEquals("10", r.getString("LevelMax"));
        assertEquals("D:\\units", r.getString("Dir"));
        assertEquals(3, r.getInt("From"));
        assertEquals(4, r.getInt("To"));
        assertEquals("ResourceTest", r.getString("SettingFile"));
        assertFalse(r.isModified());
    }

    @Test
    public void reloadReadsTheFileOfTheCurrentSettingFile() throws IOException {
        write("Other.ini", "ViewLevelMin=7\n");
        Resource r = new Resource(new String[0]);
        final Vector events = new Vector();
        r.getChangeSupport().addPropertyChangeListener("AlwaysOnTop", e -> events.add(e));
        // Only the name changes here; loadSettings(null, null) then reads Other.ini.
        r.setString("SettingFile", "Other");
        r.loadSettings(null, null);
        assertEquals(7, r.getInt("ViewLevelMin"));
        assertEquals("Other", r.getString("SettingFile"));
        // the listeners registered before the reload still hear the changes
        r.setString("AlwaysOnTop", "Yes");
        assertEquals(1, events.size());
    }

    @Test
    public void setStringFiresOldAndNewValue() {
        Resource r = new Resource(new String[0]);
        final Vector events = new Vector();
        r.getChangeSupport().addPropertyChangeListener(e -> events.add(e));
        r.setString("ViewLevelMax", "5");
        // The repeated value fires no event; the old value in the single event, '10', is the
        // default.
        r.setString("ViewLevelMax", "5");
        assertEquals(1, events.size());
        PropertyChangeEvent e = (PropertyChangeEvent) events.get(0);
        assertEquals("ViewLevelMax", e.getPropertyName());
        assertEquals("10", e.getOldValue());
        assertEquals("5", e.getNewValue());
    }

    @Test
    public void modifiedMeansTheSettingsFileChangedOnDisk() throws IOException {
        write("ResourceTest.ini", "From=3\n");
        Resource r = new Resource(new String[] {"-SettingFile=ResourceTest"});
        // isModified follows the file's modification time, not in-memory changes, so setString
        // leaves it false.
        r.setString("From", "4");
        assertFalse(r.isModified());
        new File("ResourceTest.ini").setLastModified(System.currentTimeMillis() + 10000);
        assertTrue(r.isModified());
        // a file the program writes itself is no change on disk
        FileOutputStream out = new FileOutputStream("ResourceTest.ini");
        r.getSettings().store(out, "");
        out.close();
        assertFalse(r.isModified());
    }

    @Test
    public void aSecondLoadReplacesTheFirst() throws IOException {
        KeyValueStore store = new KeyValueStore();
        // The second load drops a=1, and store writes keys in the order they were added, so a
        // comes after b.
        store.load(new ByteArrayInputStream("a=1\nb=2\n".getBytes()), null);
        store.load(new ByteArrayInputStream("b=3\n".getBytes()), null);
        store.setProperty("a", "4");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, null);
        assertEquals("b=3\na=4\n", out.toString());
    }

    /**
     * If get blocks before start, the timeout fails the test instead of letting it hang. After
     * start, get returns the value from compute.
     */
    @Test(timeout = 10000)
    public void deferredValueGetBeforeStartReturnsAtOnce() {
        DeferredValue value = new DeferredValue() {
            public Object compute() {
                return "done";
            }
        };
        assertNull(value.get());
        value.start();
        assertEquals("done", value.get());
    }

    @Test
    public void missingLocalResource() {
        assertNotNull(Resource.getInputStream("local://taltafen/defaults.ini"));
        assertNull(Resource.getInputStream("local://missing.txt"));
        assertThrows(IOException.class, () -> Resource.openStream("local://missing.txt"));
        assertThrows(IOException.class, () -> Resource.openStream("missing.txt"));
    }

    @Test
    public void textsFollowTheLocaleSetting() {
        // The Locale argument changes the JVM's default locale. getText falls back to the key
        // itself, and SearchShowColumns defaults to -1.
        Resource r = new Resource(new String[] {"-Locale=English"});
        assertEquals(Locale.ENGLISH, Locale.getDefault());
        assertEquals("View", r.getText("panel.View"));
        assertEquals("no.such.key", r.getText("no.such.key"));
        assertEquals(-1, r.getInt("SearchShowColumns"));
    }
}
