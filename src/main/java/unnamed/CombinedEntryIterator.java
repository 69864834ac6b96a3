/*
 * Walks the entries of a SmallMap. It first drains an entry iterator over the overflow map, then
 * returns the list entries from last to first. The overflow iterator is created lazily on first
 * use. listIndex starts at the list size and is decremented before each list read, so it counts
 * the list entries still to return.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CombinedEntryIterator implements Iterator {
        public Iterator currentIterator;
        public final SmallMap map;
        public int listIndex;

        public final Iterator getCurrentIterator() {
            if (this.currentIterator == null) {
                this.currentIterator = this.map.overflow.entrySet().iterator();
            }
            return this.currentIterator;
        }

        @Override
        public final boolean hasNext() {
            // If the list has shrunk below listIndex, hasNext ignores the list and answers from
            // the overflow iterator alone.
            if (this.listIndex > 0 && this.listIndex <= this.map.entries.size()) {
                return true;
            }
            return getCurrentIterator().hasNext();
        }

        @Override
        public final Object next() {
            if (getCurrentIterator().hasNext()) {
                return (Map.Entry) getCurrentIterator().next();
            }
            List list = this.map.entries;
            int i = this.listIndex - 1;
            this.listIndex = i;
            return (Map.Entry) list.get(i);
        }

        @Override
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        public CombinedEntryIterator(SmallMap smallFieldSet, SmallMapAccessor accessor) {
            this.map = smallFieldSet;
            this.listIndex = this.map.entries.size();
        }


    }
