/*
 * An entry set for a SmallMap whose iterator returns a new CombinedEntryIterator over the owner on
 * each call.
 */
package unnamed;

import java.util.Iterator;

public final class ListIterable extends MapEntrySet {
    public final SmallMap owner;

    public ListIterable(SmallMap owner , MapEntryFactory factory)
    {
        super(owner , null);
        this.owner = owner;
    }

    @Override
    public final Iterator iterator()
    {
        return new CombinedEntryIterator(this.owner, null);
    }
}
