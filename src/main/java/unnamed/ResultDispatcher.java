/*
 * Runnable that delivers its stored AdResult to the owner's current listener, reading and calling
 * it while holding owner.lock; when no listener is set, the result is dropped.
 */
package unnamed;

public final class ResultDispatcher implements Runnable {
        public final Dispatcher owner;
        public final AdResult result;

        public ResultDispatcher(Dispatcher owner, AdResult result) {
            this.owner = owner;
            this.result = result;
        }

        @Override
        public final void run() {
            synchronized (owner.lock) {
                ResultListener l = owner.listener;
                if (l != null) {
                    l.onResult(result);
                }
            }
        }
    }
