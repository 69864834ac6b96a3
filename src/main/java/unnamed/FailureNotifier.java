package unnamed;

/**
 * When run, passes the task's exception to the holder's listener, or does nothing if the listener
 * is null.
 */
public final class FailureNotifier implements Runnable {

    public final PlayTask task;
    public final FailureListenerHolder holder;

    public FailureNotifier(FailureListenerHolder holder, PlayTask task) {
        this.holder = holder;
        this.task = task;
    }

    @Override
    public final void run() {
        // The holder lock is held for the whole delivery, so the listener cannot change mid-call.
        // The task lock is nested inside it, so any code taking both must keep this
        // holder-then-task order to avoid deadlock.
        synchronized (this.holder.lock) {
            OnFailureListener listener = this.holder.listener;
            if (listener != null) {
                PlayTask failedTask = this.task;
                Exception exception;
                synchronized (failedTask.lock) {
                    // The exception is read under the task's lock, and that lock is released
                    // before the listener runs.
                    exception = failedTask.exception;
                }
                listener.onFailure(exception);
            }
        }
    }
}
