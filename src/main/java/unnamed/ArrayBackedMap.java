/*
 * Exposes an array-backed store from BaseArrayMap through the java.util.Map interface. The entry,
 * key and value views are all built on demand from one AbstractCollectionView, which is itself
 * created on first use and kept in the collections field. Each view reads this map's size and
 * backing array directly and sends writes back through put, removeAt, setValueAt and clear, so
 * edits made through a view land in this map.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A map backed by an array.
 */
public class ArrayBackedMap<K, V> extends BaseArrayMap<K, V> implements Map<K, V> {

    public AbstractCollectionView<K, V> collections;

    /**
     * Create a new empty ArrayBackedMap.
     */
    public ArrayBackedMap() {
        super();
    }

    /**
     * Create a new ArrayBackedMap with an initial capacity that can be accommodated
     * by the specified number of elements.
     * @param capacity The initial capacity of the ArrayBackedMap.
     */
    public ArrayBackedMap(int capacity) {
        super(capacity);
    }

    /**
     * Create a new ArrayBackedMap containing the elements of the specified map.
     * @param map The map to be copied.
     */
    public ArrayBackedMap(BaseArrayMap map) {
        super();
        // A null source yields an empty map instead of failing.
        if (map != null) {
            putAllFrom(map);
        }
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        AbstractCollectionView<K, V> views = getCollections();
        // Created once and reused, so later calls return the same live view.
        if (views.entrySet == null) {
            views.entrySet = views.new EntrySet();
        }
        return views.entrySet;
    }

    @Override
    public Set<K> keySet() {
        AbstractCollectionView<K, V> views = getCollections();
        if (views.keySet == null) {
            views.keySet = views.new KeySet();
        }
        return views.keySet;
    }

    @Override
    public Collection<V> values() {
        AbstractCollectionView<K, V> views = getCollections();
        if (views.values == null) {
            views.values = views.new ValuesCollection();
        }
        return views.values;
    }

    public final AbstractCollectionView<K, V> getCollections() {
        if (collections == null) {
            // The anonymous adapter holds no copy of the data; each call reads or writes this map
            // at call time, so views stay in step with later changes.
            collections = new AbstractCollectionView<K, V>() {
                @Override
                public Map<K, V> colGetMap() {
                    return ArrayBackedMap.this;
                }

                @Override public int colGetSize() {
                    return ArrayBackedMap.this.mSize;
                }

                @Override public Object colGetEntry(int index, int offset) {
                    // Keys and values share one array, with each entry taking two adjacent slots,
                    // so entry 3 with offset 1 reads slot 7.
                    return ArrayBackedMap.this.mArray[(index << 1) + offset];
                }

                @Override public int colIndexOfKey(Object key) {
                    return ArrayBackedMap.this.indexOfKey(key);
                }

                @Override public int colIndexOfValue(Object value) {
                    return ArrayBackedMap.this.indexOfValue(value);
                }

                @Override public void colPut(K key, V value) {
                    ArrayBackedMap.this.put(key, value);
                }

                @Override public void colRemoveAt(int index) {
                    ArrayBackedMap.this.removeAt(index);
                }

                @Override public V colSetValue(int index, V newValue) {
                    return ArrayBackedMap.this.setValueAt(index, newValue);
                }

                @Override public void colClear() {
                    ArrayBackedMap.this.clear();
                }
            };
        }
        return collections;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Reserves room for every incoming entry before the loop; a key already present is
        // replaced rather than added, so the reserved room can exceed what ends up used.
        ensureCapacity(mSize + map.size());
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }
}
