package taltafen.misc;

/**
 * Computes a value in a background thread and hands it out once it is ready.
 */
public abstract class DeferredValue {

    /** The underlying value. */
    private Object value;

    /** The underlying task thread, 
     *  encapsulated in a final class for better synchronization 
     */
    private ThreadHolder threadHolder;
    
    /** 
     * Returns value with necessary synchronization 
     */
    private synchronized Object getValue() {
        return value;
    }

    /** 
     * Set value with necessary synchronization 
     */
    private synchronized void setValue(Object value) {
        this.value = value;
    }

    /**
     * Computes the value; runs in the worker thread.
     */
    public abstract Object compute();

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onComplete() {}

    /**
     * Gets the computed value, waiting for the computing thread to finish.
     * Returns null if the waiting thread is interrupted or start has not been called.
     */
    public final Object get() {
        Thread t;
        // Loops because the holder is cleared once the worker finishes; a null thread means the
        // value is ready or the task never ran, and a thread not yet started gives no value to
        // wait for.
        while ((t = threadHolder.getThread()) != null && t.getState() != Thread.State.NEW) {
            try {
                t.join();
            }
            catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see the interruption after
                // null is returned.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        
        // Synchronized read so the value written by the worker thread is visible here.
        return getValue();
    }

    /**
     * Constructs a new lazy value calculator to execute in a separate thread.
     */
    public DeferredValue() {
        ResultSink sink = new ResultSink(this);
        ComputeTask task = new ComputeTask(this, sink);
        Thread thread = new Thread(task);
        // Lowest priority keeps the background computation from competing with the user interface.
        thread.setPriority(Thread.MIN_PRIORITY);
        threadHolder = new ThreadHolder(thread);
    }

    /**
     * Starts the value's calculation process.
     */
    public final void start() {
        // Calling start twice throws IllegalThreadStateException from Thread.start while the
        // thread is still held.
        Thread t = threadHolder.getThread();
        if (t != null) {
            t.start();
        }
    }

    // Helpers that give ComputeTask and ResultSink access
    // to just what they need.
    static void storeValue(DeferredValue target, Object value) {
        target.setValue(value);
    }
    static ThreadHolder threadHolderOf(DeferredValue target) {
        return target.threadHolder;
    }
}
