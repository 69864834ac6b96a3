package unnamed;

import java.util.Iterator;

public final class EmptyIterable implements Iterable<Object>
{
    @Override
    public final Iterator<Object> iterator() {
        // Every call returns the same shared EmptyIterators iterator.
        return EmptyIterators.emptyIterator;
    }
}
