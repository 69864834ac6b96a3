/*
 * A LiveData whose value comes from running a Callable on the database's query or transaction
 * executor, and which runs it again when the watched tables change. Three atomic flags coordinate
 * the threads: needsCompute marks the value stale, computing works as a non-blocking lock, and
 * registered lets only the first compute run add the table observer. A table change always reaches
 * invalidationRunnable on the main thread, which marks the value stale and may schedule
 * computeRunnable again. d() adds this object to the tracker's liveDataSet and schedules a
 * compute; e() removes it.
 */
package unnamed;

import android.annotation.SuppressLint;

import androidx.lifecycle.LiveData;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public class ComputableLiveData<T> extends LiveData<T> {

    public final Callable<T> computeFunction;
    public final ObserverRegistry tracker;
    public final InvalidationTracker.TableObserver observer;

    /**
     * Set while the value has to be computed again.
     */
    public final AtomicBoolean needsCompute = new AtomicBoolean(true);

    /**
     * Set while a computation is running.
     */
    public final AtomicBoolean computing = new AtomicBoolean(false);

    /**
     * Set once the observer has been added to the database's invalidation tracker.
     */
    public final AtomicBoolean registered = new AtomicBoolean(false);

    /**
     * The outer loop is needed because an invalidation can set needsCompute after the inner loop
     * ends but before the lock is released; a run started by that invalidation finds the lock
     * taken and leaves, so this run must loop to pick up the change.
     */
    public final Runnable computeRunnable = new Runnable() {
        @Override
        public void run() {
            // compareAndSet lets only one run add the observer, even when several runs start at
            // the same time.
            if (registered.compareAndSet(false, true)) {
                InvalidationTracker invalidationTracker = database.invalidationTracker;
                InvalidationTracker.TableObserver tableObserver = observer;
                Objects.requireNonNull(invalidationTracker);
                invalidationTracker.addObserver(new InvalidationTracker.DelegatingObserver(invalidationTracker, tableObserver));
            }
            boolean computed;
            do {
                computed = false;
                // compute can happen only in 1 thread but no reason to lock others.
                if (computing.compareAndSet(false, true)) {
                    // as long as it is invalid, keep computing.
                    try {
                        T value = null;
                        // Each pass clears the flag before calling the function, so an
                        // invalidation that arrives during the call sets it again and forces
                        // another pass; only the last result is kept.
                        while (needsCompute.compareAndSet(true, false)) {
                            try {
                                value = computeFunction.call();
                                computed = true;
                            } catch (Exception e) {
                                // A failing query ends the run by throwing; the finally block
                                // still releases the lock, and needsCompute stays false.
                                throw new RuntimeException("Exception while computing database"
                                        + " live data.", e);
                            }
                        }
                        // The value goes to f only when at least one pass ran, so a run that found
                        // nothing stale never hands on the initial null.
                        if (computed) {
                            f(value);
                        }
                    } finally {
                        // release compute lock
                        computing.set(false);
                    }
                }
                // Run again if the value was invalidated after the lock was released.
            } while (computed && needsCompute.get());
        }
    };

    /**
     * Repeated invalidations before a compute collapse into one scheduled run, because only the
     * call that flips needsCompute from false to true can schedule. When a_5 is not above zero,
     * nothing is scheduled but the flag stays set, so the compute that d() schedules recomputes.
     */
    public final Runnable invalidationRunnable = new Runnable() {
        @Override
        public void run() {
            boolean isActive = a_5 > 0;
            if (needsCompute.compareAndSet(false, true) && isActive) {
                (inTransaction ? ((RoomDatabase) database).transactionExecutor
                        : database.queryExecutor)
                        .execute(computeRunnable);
            }
        }
    };
    public final RoomDatabase database;
    public final boolean inTransaction;

    @SuppressLint("RestrictedApi")
    public ComputableLiveData(RoomDatabase database, ObserverRegistry tracker, boolean inTransaction, Callable<T> computeFunction, String[] tableNames) {
        this.database = database;
        this.inTransaction = inTransaction;
        this.computeFunction = computeFunction;
        this.tracker = tracker;
        // Whatever thread reports the change, invalidationRunnable runs on the main thread:
        // directly if already there, otherwise posted.
        observer = new InvalidationTracker.TableObserver(tableNames) {
            @Override
            public void onInvalidated(Set<String> tables) {
                TaskExecutor executor = TaskExecutor.getInstance();
                Runnable observer = invalidationRunnable;
                if (executor.isMainThread()) {
                    observer.run();
                } else {
                    executor.postToMainThread(observer);
                }
            }
        };
    }

    @Override
    public void d() {
        // A compute is scheduled on every call, even when nothing is stale; the run then computes
        // only if needsCompute is set, which it is from construction.
        tracker.liveDataSet.add(this);
        (inTransaction ? database.transactionExecutor
                : database.queryExecutor).execute(computeRunnable);
    }

    @Override
    public void e() {
        // Only leaves the tracker's set; this method neither cancels a running compute nor removes
        // the table observer.
        tracker.liveDataSet.remove(this);
    }
}
