package taltafen;

import javax.swing.SwingUtilities;

import taltafen.action.Session;
import taltafen.ui.MainFrame;
import taltafen.ui.StartupPanel;

/** Test support: waits until the background tree load has handed over the full tree and the panel has rebuilt. */
public final class TreeLoad {

    private TreeLoad() {
    }

    /** The full start as TaltaFen.main joins it: a StartupPanel inside the frame, shown, its tree loaded. */
    public static StartupPanel start(MainFrame frame, String... args) throws Exception {
        // An array so that the lambda can hand the panel out.
        StartupPanel[] panel = new StartupPanel[1];
        SwingUtilities.invokeAndWait(() -> {
            panel[0] = new StartupPanel(frame, args);
            frame.setTitle(panel[0].getName());
            frame.addMainPanel(panel[0]);
        });
        frame.showWindow();
        await(panel[0].getApp());
        return panel[0];
    }

    public static void await(Session session) throws Exception {
        // Waits at most 20 s. On timeout it returns quietly and leaves the caller's asserts to
        // fail.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && session.getTreeModel().getChildCount(session.getTreeModel().getRoot()) == 0)
            Thread.sleep(100);
        // An empty task: it returns only after events queued earlier, such as the panel rebuild,
        // have run.
        SwingUtilities.invokeAndWait(() -> { });
    }
}
