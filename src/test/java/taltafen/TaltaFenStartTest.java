/*
 * Tests the full start and the close path of the main window. One test checks the title and that
 * the tree and table have content. main runs in a child process: it opens the given vocabulary,
 * edits a cell, sends the close event, and keeps answering Yes to every showing dialog. The third
 * test starts that process in a temporary folder and checks the files it leaves behind.
 */
package taltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import taltafen.ui.MainFrame;
import taltafen.ui.StartupPanel;

/** The full start, joined as TaltaFen.main joins it: a StartupPanel inside a MainFrame. */
public class TaltaFenStartTest {

    @Test
    public void fullStartShowsTreeAndFilledTable() throws Exception {
        final MainFrame frame = new MainFrame();
        final StartupPanel panel = TreeLoad.start(frame);
        // The title must carry the vocabulary name in brackets; more than one tree row shows the
        // background load delivered categories.
        assertTrue(frame.getTitle().contains("[vocabulary]"));
        assertTrue(panel.getTree().getRowCount() > 1);
        assertTrue(panel.getTable().getRowCount() > 0);
        frame.dispose();
    }

    /** The full window on the file args[0]: a word changed, then the close box, Yes to each question. */
    public static void main(String[] args) throws Exception {
        MainFrame frame = new MainFrame();
        StartupPanel panel = TreeLoad.start(frame, "-StartingFile=" + args[0]);
        // invokeAndWait makes the edit finish before the close event is queued behind it.
        SwingUtilities.invokeAndWait(() -> panel.getTable().setValueAt("qqz", 0, 0));
        SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        // For about ten seconds, every 100 ms, each showing JDialog gets Yes; this assumes its
        // first content component is a JOptionPane.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeLater(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog)
                        ((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION);
            });
        }
        System.exit(2); // Exit never ended the program
    }

    @Test
    public void closeBoxAsksAndYesSavesTheVocabularyAndTheSettings() throws Exception {
        File dir = Files.createTempDirectory("close").toFile();
        File voc = new File(dir, "words.txt");
        // The file is written and read back as ISO-8859-1, so the check compares the text exactly
        // as it was saved.
        Files.write(voc.toPath(), "{title=Close\n{LEStruct=English;French;level,ID\n{maxID=1\n[Words]\ndog;chien;1,1\n".getBytes("ISO-8859-1"));
        Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"), getClass().getName(), voc.getPath()).directory(dir)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // The child runs this class's main on the same JVM and class path; exit code 0 means the
        // close ended the program, while 2 means main fell through to its own exit.
        assertEquals(0, run.waitFor());
        assertTrue(new String(Files.readAllBytes(voc.toPath()), "ISO-8859-1").contains("\nqqz;chien;1,1"));
        assertTrue(new File(dir, "TaltaFen.ini").exists());
    }
}
