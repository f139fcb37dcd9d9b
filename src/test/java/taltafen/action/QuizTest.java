/*
 * Tests the quiz flow on a three-word vocabulary written to quiz.txt, each word with its own level
 * and ID. The setup builds a StartupPanel without showing it, waits until the loaded tree model
 * replaces the start's one, and records the value of every goodAnswer event. ask runs the ask
 * action and returns the question's first value. answer runs checkAnswer with a text field holding
 * the answer as the event source.
 */
package taltafen.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import taltafen.data.HitCounter;
import taltafen.ui.QuestionPanel;
import taltafen.ui.StartupPanel;

public class QuizTest {

	private JFrame frame;
	private StartupPanel panel;
	private Session session;
	private final Vector events = new Vector();

	@Before
	public void start() throws Exception {
		File voc = new File("quiz.txt");
		try (FileWriter w = new FileWriter(voc)) {
			w.write("{title=Quiz\n{LEStruct=English;French;level,ID\n{questions=the English word;the French word\n{maxID=3\n"
				+ "dog;chien;1,1\ncat;chat;2,2\nbird;oiseau;3,3\n");
		}
		frame = new JFrame();
		String[] args = {"-StartingFile=" + voc.getAbsolutePath(), "-ScoreFile=", "-AutoAsk=No"};
		Object[] first = new Object[1];
		// the start's one-node tree, read before the tree load can hand over the full one
		SwingUtilities.invokeAndWait(() -> first[0] = (panel = new StartupPanel(frame, args)).getApp().getTreeModel());
		session = panel.getApp();
		long end = System.currentTimeMillis() + 20000;
		// The comparison is by identity: the loop ends when getTreeModel returns a different
		// object, or after 20 seconds.
		while (System.currentTimeMillis() < end && session.getTreeModel() == first[0])
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> session.getChangeSupport().addPropertyChangeListener("goodAnswer",
			e -> events.addElement(e.getNewValue())));
	}

	@After
	public void stop() {
		frame.dispose();
	}

	private void answer(String text) throws Exception {
		JTextField field = new JTextField(text);
		SwingUtilities.invokeAndWait(() -> panel.getAction("checkAnswer").actionPerformed(new ActionEvent(field, 0, "")));
	}

	private String ask() throws Exception {
		SwingUtilities.invokeAndWait(() -> panel.getAction("ask").actionPerformed(null));
		return session.getQuestion().getValue(0);
	}

	@Test
	public void rightAndWrongAnswersAreCounted() throws Exception {
		ask();
		int id = session.getQuestion().getId();
		// Value 1 is the expected answer, so the first answer is right and the empty one is wrong,
		// giving 1 correct out of 2 and events TRUE then FALSE.
		answer(session.getQuestion().getValue(1));
		answer("");
		HitCounter score = session.getScore();
		assertEquals(1, score.getCorrectCount(id));
		assertEquals(2, score.getTotalCount(id));
		assertEquals(2, events.size());
		assertEquals(Boolean.TRUE, events.get(0));
		assertEquals(Boolean.FALSE, events.get(1));
	}

	@Test
	public void levelRangeAndGoodLimitLeaveWordsOut() throws Exception {
		session.getResource().setString("LevelMin", "2");
		session.getResource().setString("LevelMax", "3");
		session.getResource().setString("GoodLimit", "1");
		// Levels 2 to 3 leave cat and bird; one right answer for ID 2 meets GoodLimit 1, so only
		// bird should be asked in all 15 rounds.
		session.getScore().record(true, 2);
		Set asked = new HashSet();
		for (int i = 0; i < 15; i++)
			asked.add(ask());
		assertEquals(1, asked.size());
		assertTrue(asked.contains("bird"));
	}

	@Test
	public void ignoreSimilarAcceptsAccentsAndCase() throws Exception {
		// Asks until dog comes up; "Chièn" differs from chien in case and accent and must pass
		// only once IgnoreSimilar is on.
		while (!ask().equals("dog"))
			;
		answer("Chièn");
		session.getResource().setString("IgnoreSimilar", "Yes");
		answer("Chièn");
		assertEquals(Boolean.FALSE, events.get(0));
		assertEquals(Boolean.TRUE, events.get(1));
	}

	@Test
	public void maxTriesWrongAnswersAskTheNextWord() throws Exception {
		session.getResource().setString("MaxTries", "2");
		session.getResource().setString("LevelMin", "1");
		session.getResource().setString("LevelMax", "1");
		// Levels 1 to 1 leave only dog, so every ask repeats the same word.
		ask();
		answer("x");
		// the same word asked anew starts its count of tries again
		ask();
		Vector questions = new Vector();
		session.getChangeSupport().addPropertyChangeListener("question", e -> questions.add(e.getNewValue()));
		// With MaxTries 2, the first wrong answer fires no question event and the second moves on,
		// firing exactly one.
		answer("x");
		assertEquals(0, questions.size());
		answer("x");
		assertEquals(1, questions.size());
	}

	@Test
	public void categoryIsClearedWhenShowCategoryIsOff() throws Exception {
		ask();
		session.getResource().setString("ShowCategory", "No");
		ask();
		// The first child of the QuestionPanel is the category label, which must be empty once
		// ShowCategory is No.
		assertEquals("", ((JLabel) find(panel).getComponent(0)).getText());
	}

	/**
	 * A depth-first search returning the first QuestionPanel in component order, or null if there
	 * is none.
	 */
	private static QuestionPanel find(Container c) {
		for (Component child : c.getComponents()) {
			QuestionPanel p = child instanceof QuestionPanel ? (QuestionPanel) child
				: child instanceof Container ? find((Container) child) : null;
			if (p != null)
				return p;
		}
		return null;
	}

	@Test
	public void scoreFileRoundTrip() throws Exception {
		// One right and one wrong answer for ID 3 must come back as 1 of 2 after saving, clearing
		// the score and reopening the file.
		session.getScore().record(true, 3);
		session.getScore().record(false, 3);
		String file = new File("score.pra").getAbsolutePath();
		new SaveAction("SaveScore...", session).execute(file, "SaveScore...");
		session.setScore(new HitCounter());
		new FileOpenAction("OpenScore...", session).execute(file, "OpenScore...");
		assertEquals(1, session.getScore().getCorrectCount(3));
		assertEquals(2, session.getScore().getTotalCount(3));
		// Opening the score file also stores its path in the ScoreFile setting.
		assertEquals(file, session.getResource().getString("ScoreFile"));
	}
}
