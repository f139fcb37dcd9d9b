/*
 * Builds StartupPanel inside a JApplet whose stub and context are a single proxy that answers
 * StartingFile with a small words file and records each showDocument URL. After the panel loads,
 * the tests check the layout and row count and follow two link actions on the selected word.
 */
package taltafen.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.BorderLayout;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import taltafen.ui.component.MenuPanel;
import taltafen.ui.component.ToolBarPanel;
import taltafen.TreeLoad;

/** StartupPanel as the TaltaFen applet builds it, in a host whose context records showDocument. */
@SuppressWarnings("removal")
public class StartupPanelAppletTest {

	/**
	 * URLs passed to showDocument, in call order, shared by the tests.
	 */
	private static final List<String> shown = new ArrayList<>();
	private static JFrame frame;
	private static StartupPanel panel;

	@BeforeClass
	public static void build() throws Exception {
		// Written to the working directory, which is also the code base; it holds a structure
		// header, one section and two rows.
		Files.writeString(new File("words.txt").toPath(),
			"{LEStruct=English;French;level,ID\n[Food]\nice cream;glace;1,1\nbread;pain;1,2\n");
		URL base = new File("").getAbsoluteFile().toURI().toURL();
		// One proxy plays both stub and context; getAppletContext returns the proxy itself.
		Object host = Proxy.newProxyInstance(StartupPanelAppletTest.class.getClassLoader(),
			new Class<?>[] {AppletStub.class, AppletContext.class}, (proxy, m, a) -> {
				switch (m.getName()) {
					case "getAppletContext": return proxy;
					case "getCodeBase": case "getDocumentBase": return base;
					// Only the StartingFile parameter is answered; every other parameter is null.
					case "getParameter": return a[0].equals("StartingFile") ? "words.txt" : null;
					case "isActive": return true;
					case "showDocument": shown.add(a[0].toString()); return null;
					default: return null;
				}
			});
		JApplet applet = new JApplet();
		applet.setStub((AppletStub) host);
		frame = new JFrame();
		frame.add(applet);
		frame.setSize(800, 600);
		frame.setVisible(true);
		SwingUtilities.invokeAndWait(() -> {
			// Built on the event thread with arguments read from the applet's parameters, after
			// the frame is showing.
			panel = new StartupPanel(applet, taltafen.misc.Resource.getAppletArguments(applet));
			applet.getContentPane().add(panel);
			frame.validate();
		});
		TreeLoad.await(panel.getApp());
	}

	@AfterClass
	public static void close() {
		frame.dispose();
	}

	@Test
	public void menuAndToolBarSitInThePanelAndTheTableIsFilled() {
		// NORTH holds a container with the menu panel first and the tool bar second.
		Container north = (Container) ((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.NORTH);
		assertTrue(north.getComponent(0) instanceof MenuPanel);
		assertTrue(north.getComponent(1) instanceof ToolBarPanel);
		// Both rows of the words file.
		assertEquals(2, panel.getTable().getRowCount());
	}

	@Test
	public void linksPutTheSelectedWordAtTheDollarOrAtTheEnd() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			panel.getTable().setRowSelectionInterval(0, 0);
			panel.getAction("wikipedia").actionPerformed(null);
			panel.getAction("allwords").actionPerformed(null);
		});
		// The first link appends the word with its space encoded as "+"; the second puts it inside
		// the query, before further parameters.
		assertEquals("http://en.wikipedia.org/wiki/ice+cream", shown.get(0));
		assertTrue(shown.get(1), shown.get(1).startsWith(
			"http://www.allwords.com/query.php?SearchType=0&Keyword=ice+cream&goquery="));
	}
}
