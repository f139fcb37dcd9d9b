package taltafen.misc;

import javax.swing.SwingUtilities;

final class ComputeTask implements Runnable {
    private final DeferredValue task;
    private final Runnable callback;

    ComputeTask(DeferredValue t, Runnable callback) {
        this.task = t;
        this.callback = callback;
    }

    public final void run() {
        try {
            // The thread is cleared even if compute throws. In that case the exception propagates
            // and the callback is never posted.
            DeferredValue.storeValue(task, task.compute());
        } finally {
            DeferredValue.threadHolderOf(task).clearThread();
        }
        // The callback runs later on the Swing event thread, not on this worker thread.
        SwingUtilities.invokeLater(callback);
    }
}
