package taltafen.misc;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

public final class LocaleBundle extends ListResourceBundle {

	/** A hash table that holds all values, ensuring that it only
	 * gets created or loaded once.
	 */
	private static final Hashtable cache = new Hashtable();
	
	/** The contents of the resource bundle. */
	private Object[][] contents;
	
	/**
	 * Constructs a bundle from the given contents array.
	 */
	private LocaleBundle(Object[][] contents) {
		this.contents = contents;
	}
	
	protected final Object[][] getContents() {
		return contents;
	}
	
	/**
	 * Returns a resource bundle for the given locale, built from the default
	 * properties file merged with the language-specific one.
	 */
	public static ResourceBundle getBundle(
		String basePath,
		Locale locale,
		ClassLoader loader) {
		
		// Turns a dotted name such as "a.b.msgs" into the resource path "a/b/msgs".
		basePath = basePath.replace('.', '/');
		String suffix = locale.getLanguage();
		
		// Some languages fall back to a related language.
		if (suffix.equals("br") || suffix.equals("co") || suffix.equals("lb") || suffix.equals("ty") || suffix.equals("wa")) {
			suffix = "fr";
		}
		if (suffix.equals("fy") || suffix.equals("af")) {
			suffix = "nl";
		}
		if (suffix.equals("gl")) {
			suffix = "es";
		}
		if (suffix.equals("pl")) {
			suffix = "de";
		}
		
		// Check if the hash table already contains this bundle, and return if it does.
		if (cache.containsKey(basePath + "_" + suffix)) {
			// The cached array is shared by every bundle built from it, so callers must not modify
			// it.
			return new LocaleBundle((Object[][])(cache.get(basePath + "_" + suffix)));
		}
		
		// First load the default resource file.
		InputStream resource = loader.getResourceAsStream(basePath + ".properties");
		Properties bundle = new Properties();
		if (resource != null) {
			try {
				// Locale values loaded into the same Properties overwrite the defaults with the
				// same key.
				bundle.load(resource);
				resource.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Then load any specific file for the given locale.
		if (suffix.equals("fr") || suffix.equals("es") || suffix.equals("nl") 
			|| suffix.equals("de") || suffix.equals("it") || suffix.equals("cs")) {
			resource = loader.getResourceAsStream(basePath + "_" + suffix + ".properties");
			if (resource != null) {
				try {
					bundle.load(resource);
					resource.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		// Construct a contents array from the bundle.
		Object[][] contents = new Object[bundle.size()][];

		int i = 0;
		Enumeration strings = bundle.propertyNames();
		while (strings.hasMoreElements()) {
			String key = (String)(strings.nextElement());
			String value = bundle.getProperty(key);
			Object[] valueObj = new Object[2];
			valueObj[0] = key;
			valueObj[1] = value;
			contents[i] = valueObj;
			i++;
		}

		// Cache the bundle before returning.
		cache.put(basePath + "_" + suffix, contents);
		return new LocaleBundle(contents);
	}
	
}
