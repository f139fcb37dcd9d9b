package taltafen;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import taltafen.ui.MainFrame;
import taltafen.ui.StartupPanel;

/** The full start, joined as TaltaFen.main joins it: a StartupPanel inside a MainFrame. */
public class TaltaFenStartTest {

    @Test
    public void fullStartShowsTreeAndFilledTable() throws Exception {
        final MainFrame frame = new MainFrame();
        final StartupPanel panel = TreeLoad.start(frame);
        assertTrue(frame.getTitle().contains("[vocabulary]"));
        assertTrue(panel.getTree().getRowCount() > 1);
        assertTrue(panel.getTable().getRowCount() > 0);
        frame.dispose();
    }
}
