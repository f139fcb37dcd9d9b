package taltafen.misc;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Image;
import java.beans.PropertyChangeSupport;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * The settings (shipped defaults, then the user's file, then "-Name=value" arguments), the texts
 * of the Locale setting, and the streams and icons shipped with the program.
 */
public final class Resource {
    /**
     * Its keys are also the applet parameters read by getAppletArguments.
     */
    private static final String DEFAULTS = "local://taltafen/defaults.ini";
    /**
     * Taken when the class loads, before loadLocale changes the default, so it remains the
     * fallback.
     */
    private static final Locale SYSTEM_LOCALE = Locale.getDefault();
    /**
     * LANGUAGES and CODES are parallel: the name at an index has the language code at the same
     * index.
     */
    private static final String[] LANGUAGES = {"English", "Fran\u00e7ais", "Italiano", "Espa\u00f1ol",
        "Deutsch", "Nederlands", "\u010ce\u0161tina"};
    private static final String[] CODES = {"en", "fr", "it", "es", "de", "nl", "cs"};

    private KeyValueStore settings;
    private PropertyChangeSupport changeSupport;
    private AppletContext context;
    private ResourceBundle texts;
    /** The settings file read, and its time then (0: there was none). */
    private File settingsFile;
    private long fileTime;

    public Resource(String[] args) {
        this(args, null);
    }

    public Resource(String[] args, AppletContext context) {
        loadSettings(args, context);
        loadLocale();
    }

    /**
     * Reads the settings again, from the file named by the SettingFile argument, else by the
     * current SettingFile; the listeners of the change support are kept.
     */
    public final void loadSettings(String[] args, AppletContext context) {
        // A null context keeps the one given before.
        if (context != null) this.context = context;
        KeyValueStore given = new KeyValueStore();
        for (int i = 0; args != null && i < args.length; i++) {
            // Only "-Name=value" with a name of one character or more counts; the value runs from
            // the first "=" and may be empty.
            int eq = args[i].indexOf('=');
            if (args[i].startsWith("-") && eq > 1)
                given.setProperty(args[i].substring(1, eq), args[i].substring(eq + 1));
        }
        String file = given.getProperty("SettingFile");
        // Must be read before settings is replaced below; on reload the current SettingFile is
        // reused.
        if (file == null && settings != null) file = getString("SettingFile");
        settings = new KeyValueStore();
        // Made once, so listeners stay through every reload.
        if (changeSupport == null) changeSupport = new PropertyChangeSupport(this);
        // Merged in order, a later source overrides an earlier one: defaults, then the file, then
        // arguments.
        merge(read(getInputStream(DEFAULTS)));
        // Without an argument or earlier value, the name comes from the defaults; "" when they
        // have none.
        if (file == null) file = getString("SettingFile");
        // An applet always reads TaltaFen.ini from its context whatever the name; a missing file
        // adds nothing.
        merge(read(isApplet() ? this.context.getStream("TaltaFen.ini") : getInputStream(file + ".ini")));
        settings.setProperty("SettingFile", file);
        merge(given);
        settingsFile = new File(file + ".ini");
        // 0 for an applet, so isModified is false.
        fileTime = isApplet() ? 0 : settingsFile.lastModified();
    }

    private static KeyValueStore read(InputStream in) {
        KeyValueStore store = new KeyValueStore();
        if (in != null) {
            try {
                store.load(in, null);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return store;
    }

    private void merge(KeyValueStore store) {
        for (Enumeration keys = store.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            // A key without a value leaves the current setting as it is.
            if (store.getProperty(key) != null) settings.setProperty(key, store.getProperty(key));
        }
    }

    /**
     * The store of the settings, handed out to be written; a settings file this program writes
     * itself no longer counts as changed on disk.
     */
    public final KeyValueStore getSettings() {
        // Whoever takes the store may write it, so a later change of the file on disk is not
        // counted.
        fileTime = 0;
        return settings;
    }

    /**
     * Whether the settings file was changed on disk since it was read; false where there was none
     * or once the program has written the settings itself.
     */
    public final boolean isModified() {
        return fileTime != 0 && settingsFile.lastModified() != fileTime;
    }

    /** The setting, "" when there is none. */
    public final String getString(String key) {
        String value = settings.getProperty(key);
        return value == null ? "" : value;
    }

    /** The setting as a number, -1 when it is none. */
    public final int getInt(String key) {
        try {
            // A missing, empty or non-numeric value gives -1, as does a stored "-1".
            return Integer.parseInt(getString(key).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public final boolean getBoolean(String key) {
        // Only the exact "Yes" is true.
        return getString(key).equals("Yes");
    }

    public final void setString(String key, String value) {
        String old = settings.getProperty(key);
        settings.setProperty(key, value);
        // Listeners hear nothing when old and new are equal and not null.
        changeSupport.firePropertyChange(key, old, value);
    }

    public final PropertyChangeSupport getChangeSupport() {
        return changeSupport;
    }

    /** Loads the texts of the Locale setting, which also becomes the default locale. */
    public final void loadLocale() {
        Locale locale = SYSTEM_LOCALE;
        for (int i = 0; i < LANGUAGES.length; i++)
            if (LANGUAGES[i].equals(getString("Locale"))) locale = new Locale(CODES[i]);
        // Changes the default locale of the whole program.
        Locale.setDefault(locale);
        texts = LocaleBundle.getBundle("taltafen.texts", locale, Resource.class.getClassLoader());
    }

    /** The text of the key in the current language, the key itself when there is none. */
    public final String getText(String key) {
        try {
            return texts.getString(key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    public final boolean isApplet() {
        return context != null;
    }

    public final boolean isEmbedded() {
        return isApplet();
    }

    public final boolean useSeparateFrame() {
        return isApplet();
    }

    public final boolean isReadOnly() {
        return getBoolean("ReadOnly");
    }

    /** The parameters of the applet that are named like settings, as "-Name=value". */
    public static String[] getAppletArguments(Applet applet) {
        Vector args = new Vector();
        // Only the parameters named like keys of the defaults become arguments; others are
        // ignored.
        for (Enumeration keys = read(getInputStream(DEFAULTS)).keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            String value = applet.getParameter(key);
            if (value != null) args.addElement("-" + key + "=" + value);
        }
        return (String[]) args.toArray(new String[args.size()]);
    }

    public static boolean hasArgument(String[] args, String arg) {
        for (int i = 0; args != null && i < args.length; i++)
            if (args[i].equalsIgnoreCase(arg)) return true;
        return false;
    }

    public static String getUserDirectory() {
        return System.getProperty("user.dir");
    }

    /** The address of a resource shipped with the program, null when it is not shipped. */
    public static URL getURL(String name) {
        // The leading "/" makes the name relative to the classpath root, not this package.
        return Resource.class.getResource("/" + name);
    }

    /** Opens "local://name" (shipped with the program), an address with "://", or a file. */
    public static InputStream openStream(String name) throws IOException {
        InputStream in;
        if (name.startsWith("local://")) {
            in = Resource.class.getResourceAsStream("/" + name.substring(8));
            if (in == null) throw new FileNotFoundException(name);
        } else if (name.indexOf("://") != -1) {
            in = new URL(name).openStream();
        } else {
            in = new FileInputStream(name);
        }
        return new BufferedInputStream(in);
    }

    /** As openStream, but null when the stream cannot be opened. */
    public static InputStream getInputStream(String name) {
        try {
            return openStream(name);
        } catch (IOException e) {
            return null;
        }
    }

    public static ImageIcon getImageIcon(String name) {
        URL url = getURL(name);
        return url == null ? null : new ImageIcon(url);
    }

    public static ImageIcon loadScaledIcon(String name, int width, int height) {
        ImageIcon icon = getImageIcon(name);
        // A missing icon gives null rather than an empty icon.
        return icon == null ? null
            : new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }
}
