package taltafen.misc;

import java.applet.Applet;
import java.awt.Container;
import java.awt.Desktop;
import java.net.URI;
import java.net.URL;

/**
 * Opens an address in a browser: the applet's own, else the desktop's, else the command named by
 * the BROWSER environment variable, else xdg-open.
 */
public final class BrowserControl {

	private BrowserControl() {
	}

	public static void displayURL(String url, Container container, boolean newWindow) {
		try {
			// Only an applet honours newWindow; the desktop browser chooses for itself.
			if (container instanceof Applet) {
				((Applet) container).getAppletContext().showDocument(new URL(url),
					newWindow ? "_blank" : "_self");
			} else if (Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
			} else {
				String browser = System.getenv("BROWSER");
				// An unset or empty BROWSER falls back to xdg-open; the process is not waited for.
				new ProcessBuilder(browser == null || browser.equals("") ? "xdg-open" : browser, url)
					.inheritIO().start();
			}
		} catch (Exception e) {
			// Any failure is only printed.
			e.printStackTrace();
		}
	}
}
