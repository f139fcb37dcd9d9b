package taltafen;

import javax.swing.SwingUtilities;

import taltafen.action.Session;

/** Test support: waits until the background tree load has handed over the full tree and the panel has rebuilt. */
public final class TreeLoad {

    private TreeLoad() {
    }

    public static void await(Session session) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end
                && session.getTreeModel().getChildCount(session.getTreeModel().getRoot()) == 0)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
    }
}
