/*
 * Accepts files whose lowercased name ends in "themepack.zip"; the directory and constructor
 * argument are ignored.
 */
package taltafen.action;

import java.io.File;
import java.io.FilenameFilter;

/*
 * Accepts theme pack archives.
 */

final class ThemePackFilter implements FilenameFilter{

	ThemePackFilter(LookAndFeelAction owner) {
	}
			
	public final boolean accept(File dir, String name) {
		return name.toLowerCase().endsWith("themepack.zip");
	}
}
