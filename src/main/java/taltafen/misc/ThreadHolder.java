package taltafen.misc;

/**
 * Holds the worker thread of a {@link DeferredValue} with synchronized access.
 */
final class ThreadHolder {

        private Thread thread;

        /**
         * Constructs a thread holder.
         */
        ThreadHolder(Thread thread) {
            // The thread is held until clearThread, after which DeferredValue.get stops waiting.
            this.thread = thread;
        }

        /**
         * Returns the held thread, or null once it has been cleared.
         */
		final synchronized Thread getThread() {
			return thread;
		}

		final synchronized void clearThread() {
			// Once cleared, getThread returns null and DeferredValue.start does nothing.
			thread = null;
		}
    }
