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
		Files.writeString(Path.of("animals.txt"),
			"{LEStruct=English;French;level,ID\n[Animals]\ndog;chien;1,1\ncat;chat;1,2\n");
		AppletHost.main(new String[] {"taltafen.AWTJLearnIt", "StartingFile=animals.txt",
			"SearchFrom=0", "TranslateTo=1"});
		Frame frame = null;
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && f.getComponent(0) instanceof AWTJLearnIt) frame = f;
		}
		List<Component> parts = new ArrayList<>();
		collect(frame, parts);
		List<TextArea> areas = new ArrayList<>();
		Button translate = null;
		for (Component c : parts) {
			if (c instanceof TextArea) areas.add((TextArea) c);
			if (c instanceof Button && translate == null) translate = (Button) c;
		}
		areas.get(0).setText("cat");
		translate.dispatchEvent(new ActionEvent(translate, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals("chat", areas.get(1).getText().trim());

		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertFalse(frame.isDisplayable());
	}

	private static void collect(Container c, List<Component> parts) {
		for (Component child : c.getComponents()) {
			parts.add(child);
			if (child instanceof Container) collect((Container) child, parts);
		}
	}
}
