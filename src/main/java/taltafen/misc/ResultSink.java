package taltafen.misc;

// Runs the completion step of a deferred value.
final class ResultSink implements Runnable {
    private final DeferredValue task;

    ResultSink(DeferredValue t) {
        this.task = t;
    }

    public final void run() {
        // The completion step runs on whichever thread calls run.
        task.onComplete();
    }
}
