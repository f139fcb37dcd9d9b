/*
 * Runs the AWTJLearnIt applet inside AppletHost's frame and drives it like a user. A vocabulary
 * file is written, AppletHost.main starts with the applet parameters, and the frame showing the
 * applet is found. The test types into the first TextArea, fires the first Button and reads the
 * second TextArea. The helpers walk the whole component tree on every call, so they depend on the
 * order of components in the layout.
 */
package taltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class AppletHostTest {

	@Test
	public void theAWTJLearnItAppletTranslatesAWord() throws Exception {
		// With SearchFrom=0 and TranslateTo=1, an English word typed in is expected to come back
		// in French.
		Files.writeString(Path.of("animals.txt"),
			"{LEStruct=English;French;level,ID\n[Animals]\ndog;chien;1,1\ncat;chat;1,2\n");
		Frame frame = show("StartingFile=animals.txt", "SearchFrom=0", "TranslateTo=1");
		translate(frame, "cat");
		assertEquals("chat", areas(frame).get(1).getText().trim());

		// started again after a stop, as when the page is shown again: the same parts, still working
		AWTJLearnIt applet = (AWTJLearnIt) frame.getComponent(0);
		int count = applet.getComponentCount();
		applet.stop();
		applet.start();
		assertEquals(count, applet.getComponentCount());
		translate(frame, "dog");
		assertEquals("chien", areas(frame).get(1).getText().trim());

		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		// Closing the window must dispose the frame, after which it is no longer displayable.
		assertFalse(frame.isDisplayable());
	}

	@Test(timeout = 10000)
	public void translateReturnsWhenTheVocabularyFailedToLoad() throws Exception {
		// This file cannot be loaded, yet translate must return within the timeout and leave the
		// result area empty.
		Frame frame = show("StartingFile=local://missing/vocabulary.txt", "CatStruct=all");
		translate(frame, "cat");
		assertEquals("", areas(frame).get(1).getText());
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
	}

	private static Frame show(String... parameters) throws Exception {
		String[] args = new String[parameters.length + 1];
		args[0] = "taltafen.AWTJLearnIt";
		System.arraycopy(parameters, 0, args, 1, parameters.length);
		AppletHost.main(args);
		Frame frame = null;
		for (Frame f : Frame.getFrames()) {
			// Counts only a showing frame whose first child is the applet; the last match wins,
			// and the result is null if there is none.
			if (f.isShowing() && f.getComponent(0) instanceof AWTJLearnIt) frame = f;
		}
		return frame;
	}

	private static void translate(Frame frame, String text) {
		Button translate = null;
		List<Component> parts = new ArrayList<>();
		collect(frame, parts);
		for (Component c : parts) {
			// The first Button in tree order is taken as the translate button.
			if (c instanceof Button && translate == null) translate = (Button) c;
		}
		areas(frame).get(0).setText(text);
		translate.dispatchEvent(new ActionEvent(translate, ActionEvent.ACTION_PERFORMED, ""));
	}

	private static List<TextArea> areas(Frame frame) {
		List<Component> parts = new ArrayList<>();
		collect(frame, parts);
		List<TextArea> areas = new ArrayList<>();
		for (Component c : parts) {
			if (c instanceof TextArea) areas.add((TextArea) c);
		}
		return areas;
	}

	private static void collect(Container c, List<Component> parts) {
		for (Component child : c.getComponents()) {
			parts.add(child);
			if (child instanceof Container) collect((Container) child, parts);
		}
	}
}
