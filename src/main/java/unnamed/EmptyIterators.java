/*
 * Shared empty iterator and iterable constants that callers can reuse instead of allocating their
 * own.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyIterators {
    public static final Iterator<Object> emptyIterator = java.util.Collections.emptyIterator();
    public static final Iterable<Object> emptyIterable = new EmptyIterable();
}
