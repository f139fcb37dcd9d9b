/*
 * Opens the help index in an HTMLViewer, clicks a link by dispatching a mouse event at the link
 * text, and checks that the page moved to the link's anchor and scrolled down.
 */
package taltafen.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class HTMLViewerTest {

	@Test
	public void followsALinkInsideTheViewer() throws Exception {
		HTMLViewer viewer = new HTMLViewer(getClass().getResource("/help/index.html"), null);
		JEditorPane page = (JEditorPane) viewer.getViewport().getView();
		JFrame frame = new JFrame();
		frame.add(viewer);
		frame.setSize(400, 300);
		frame.setVisible(true);
		// Waits up to 100 times 50 ms for the page text to include "Converter" before clicking.
		for (int i = 0; i < 100 && !text(page).contains("Converter"); i++) {
			Thread.sleep(50);
		}
		// Two characters into the word, so the click lands inside the link and not on its edge.
		int pos = text(page).indexOf("Questions") + 2;
		SwingUtilities.invokeAndWait(() -> {
			try {
				Rectangle r = page.modelToView2D(pos).getBounds();
				// Clicks one pixel into the character's box, at half its height.
				page.dispatchEvent(new MouseEvent(page, MouseEvent.MOUSE_CLICKED, 0,
					InputEvent.BUTTON1_DOWN_MASK, r.x + 1, r.y + r.height / 2, 1, false,
					MouseEvent.BUTTON1));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		// Lets the events queued by the click run before checking.
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals("quiz", page.getPage().getRef());
		// A view position below the top shows the page scrolled to the anchor.
		assertTrue(viewer.getViewport().getViewPosition().y > 0);
		frame.dispose();
	}

	private static String text(JEditorPane page) throws Exception {
		return page.getDocument().getText(0, page.getDocument().getLength());
	}
}
