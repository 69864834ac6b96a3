/*
 * Maps each throwable to a list of suppressed throwables under weak keys, so entries can go once
 * the throwable is collected. getSuppressed first drains the reference queue, removing keys whose
 * throwable is gone, then looks the throwable up. With create false it returns the stored list or
 * null; otherwise it returns an existing list or stores a new one.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class ThrowableSuppressionCache {
    public final ConcurrentHashMap<WeakThrowableKey, List<Throwable>> suppressedExceptions = new ConcurrentHashMap(16, 0.75f, 10);
    public final ReferenceQueue<Throwable> referenceQueue = new ReferenceQueue();

    public final List<Throwable> getSuppressed(Throwable th, boolean create) {
        // drop entries whose throwable has been collected
        while (true) {
            Reference poll = this.referenceQueue.poll();
            if (poll == null) {
                break;
            }
            this.suppressedExceptions.remove(poll);
        }
        List<Throwable> list = this.suppressedExceptions.get(new WeakThrowableKey(th, null));
        if (!create) {
            return list;
        }
        if (list != null) {
            return list;
        }
        Vector vector = new Vector(2);
        List<Throwable> list2 = this.suppressedExceptions.putIfAbsent(new WeakThrowableKey(th, this.referenceQueue), vector);
        // putIfAbsent returns the list another thread stored first, so concurrent callers all
        // receive the same list.
        return list2 == null ? vector : list2;
    }
}
