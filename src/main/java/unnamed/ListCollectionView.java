/*
 * Adapts an ArrayBackedSet to AbstractCollectionView as a list of values without keys. Reads,
 * size, lookups, adds and removals go straight to the set. getMap and setItem throw
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Map;

public class ListCollectionView extends AbstractCollectionView {

    public final ArrayBackedSet set;

    public ListCollectionView(ArrayBackedSet set) {
        this.set = set;
    }

    @Override
    public void clear() {
        set.clear();
    }

    @Override
    public Object getItem(int i, int i2) {
        // The second index is ignored, so every column of row i gives values[i].
        return set.values[i];
    }

    @Override
    public Map getMap() {
        throw new UnsupportedOperationException("not a map");
    }

    @Override
    public int size() {
        return this.set.size;
    }

    @Override
    public int indexOf(Object k) {
        return this.set.indexOf(k);
    }

    @Override
    public int lastIndexOf(Object k) {
        // Gives the same result as indexOf; the set is searched the same way.
        return this.set.indexOf(k);
    }

    @Override
    public void add(Object k, Object v) {
        // Only the key is stored, and v is dropped.
        this.set.add(k);
    }

    @Override
    public void removeAt(int i) {
        this.set.removeAt(i);
    }

    @Override
    public Object setItem(int i, Object v) {
        throw new UnsupportedOperationException("not a map");
    }
}
