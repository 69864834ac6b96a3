/*
 * Set backed by two parallel arrays: hashes holds element hash codes in ascending order and values
 * holds each element at the same position, so lookups binary-search the hashes and then scan
 * neighbours with the same hash for an equal element. Insertions and removals shift the array
 * tails with System.arraycopy, growing or shrinking capacity as they go. Array pairs of capacity 4
 * and 8 are kept in two static pools shared by all instances and guarded by the class lock;
 * recycleArrays fills them and allocArrays drains them. Iteration is delegated to a collection
 * view that is created lazily.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class ArraySet<E> implements Collection<E>, Set<E> {
    /**
     * Head of a chain of spare capacity-8 value arrays, null when empty: slot 0 of each links to
     * the next spare and slot 1 holds its matching hashes array. This field and the other pool
     * fields are only touched while holding the ArraySet class lock.
     */
    public static Object[] pool4;
    /**
     * Number of arrays chained on pool8; recycleArrays stops adding at 10.
     */
    public static int cachedArrays4Count;
    public static Object[] pool8;
    public static int cachedArrays8Count;
    /**
     * Shared zero-length arrays used while the set has no capacity. Their length of 0 makes the
     * next add allocate real arrays, and they never reach a pool.
     */
    public static final int[] EMPTY_HASHES = new int[0];
    public static final Object[] EMPTY_VALUES = new Object[0];
    /**
     * Created by iterator() on first use and reused afterwards.
     */
    public AbstractCollectionView<E, E> map;
    /**
     * Sorted ascending over the first size entries; entries past size are never read.
     */
    public int[] hashes;
    public Object[] values;
    public int size;

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public boolean isEmpty() {
        return this.size <= 0;
    }

    @Override
    public Object[] toArray() {
        // Only the first size slots are live, so the copy stops there rather than taking the whole
        // capacity.
        Object[] result = new Object[this.size];
        System.arraycopy(this.values, 0, result, 0, this.size);
        return result;
    }

    @Override
    public <T> T[] toArray(T[] array) {
        T[] array2;
        // A too-small array is replaced by a new one with the same runtime component type. When
        // the given array is larger, the slot after the last element is set to null, as the
        // Collection contract asks.
        if (array.length < this.size) {
            array2 = (T[]) ((Object[]) Array.newInstance(array.getClass().getComponentType(), this.size));
        }
        else {
            array2 = array;
        }
        System.arraycopy(this.values, 0, array2, 0, this.size);
        if (array2.length > this.size) {
            array2[this.size] = null;
        }
        return array2;
    }

    @Override
    public boolean add(E e) {
        int index;
        int hash;
        // Null is stored with hash 0 and is found by identity, since equals cannot be called on
        // it.
        if (e == null) {
            hash = 0;
            index = this.indexOfNull();
        }
        else {
            hash = e.hashCode();
            index = this.findIndex(e, hash);
        }
        // A non-negative index means an equal element is already present.
        if (index >= 0) {
            return false;
        }
        // A negative search result is the bitwise complement of the slot where the element
        // belongs, so ~ recovers that slot; for example -3 becomes 2.
        index = ~index;
        if (this.size >= this.hashes.length) {
            // Capacity goes to 4 from sizes 0..3, to 8 from sizes 4..7, and beyond that grows by
            // half again: a full set of 8 grows to 12, and a full set of 12 grows to 18.
            int n = (this.size >= 8) ? (this.size + (this.size >> 1)) : ((this.size >= 4) ? 8 : 4);
            final int[] array = this.hashes;
            final Object[] values = this.values;
            allocArrays(n);
            if (this.hashes.length > 0) {
                System.arraycopy(array, 0, this.hashes, 0, array.length);
                System.arraycopy(values, 0, this.values, 0, values.length);
            }
            // The old arrays are offered to the pool only after their contents are copied, because
            // recycling overwrites slots 0 and 1 and clears the rest.
            recycleArrays(array, values, this.size);
        }
        // Shift the tail right by one to open the slot, which keeps hashes sorted.
        if (index < this.size) {
            System.arraycopy(this.hashes, index, this.hashes, index + 1, this.size - index);
            System.arraycopy(this.values, index, this.values, index + 1, this.size - index);
        }
        this.hashes[index] = hash;
        this.values[index] = e;
        ++this.size;
        return true;
    }

    /**
     * Returns the index of an element equal to o whose hash is n, or a negative value. When no
     * entry has that hash, binarySearch's own negative result is returned. Otherwise the result is
     * ~i, where i is the first index past the run of equal hashes on the right, so a new colliding
     * element goes after that run. The search may land anywhere inside the run, so both directions
     * are scanned. Example: hashes [3,5,5,5,9], landing on 2 with no match, the right scan stops
     * at i=4, the left scan checks 1, and the result is ~4.
     */
    public final int findIndex(final Object o, final int n) {
        final int size = this.size;
        if (size == 0) {
            return -1;
        }
        final int binarySearch = ArrayUtils.binarySearch(this.hashes, size, n);
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (o.equals(this.values[binarySearch])) {
            return binarySearch;
        }
        int i;
        for (i = binarySearch + 1; i < size && this.hashes[i] == n; ++i) {
            if (o.equals(this.values[i])) {
                return i;
            }
        }
        for (int j = binarySearch - 1; j >= 0 && this.hashes[j] == n; --j) {
            if (o.equals(this.values[j])) {
                return j;
            }
        }
        return ~i;
    }

    @Override
    public void clear() {
        // Only a non-empty set is recycled, so the shared empty arrays never enter a pool.
        if (this.size != 0) {
            recycleArrays(this.hashes, this.values, this.size);
            this.hashes = ArraySet.EMPTY_HASHES;
            this.values = ArraySet.EMPTY_VALUES;
            this.size = 0;
        }
    }

    @Override
    public boolean contains(final Object o) {
        return this.indexOf(o) >= 0;
    }

    @Override
    public boolean containsAll(final Collection<?> collection) {
        for (final Object next : collection) {
            if (!this.contains(next)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same search as findIndex with hash 0, but it compares with == null because null has no
     * equals method.
     */
    public final int indexOfNull() {
        final int size = this.size;
        if (size == 0) {
            return -1;
        }
        final int binarySearch = ArrayUtils.binarySearch(this.hashes, size, 0);
        if (binarySearch < 0) {
            return binarySearch;
        }
        if (this.values[binarySearch] == null) {
            return binarySearch;
        }
        int i;
        for (i = binarySearch + 1; i < size && this.hashes[i] == 0; ++i) {
            if (this.values[i] == null) {
                return i;
            }
        }
        for (int j = binarySearch - 1; j >= 0 && this.hashes[j] == 0; --j) {
            if (this.values[j] == null) {
                return j;
            }
        }
        return ~i;
    }

    /**
     * Removes and returns the element at index n, which must be below size. If this removes the
     * last element, the arrays go back to the pools. If capacity is at most 8, or at least a third
     * of it is still used, the tail is shifted left in place. Otherwise the arrays shrink.
     * Example: capacity 18 with size 5 fails 5 >= 6, so the new capacity is 8 because 5 <= 8;
     * capacity 30 with size 9 fails 9 >= 10 and gets 9 + 4 = 13.
     */
    public E removeAt(final int n) {
        final Object o = this.values[n];
        if (this.size <= 1) {
            recycleArrays(this.hashes, this.values, this.size);
            this.hashes = ArraySet.EMPTY_HASHES;
            this.values = ArraySet.EMPTY_VALUES;
            this.size = 0;
        }
        else if (this.hashes.length <= 8 || this.size >= this.hashes.length / 3) {
            --this.size;
            if (n < this.size) {
                System.arraycopy(this.hashes, n + 1, this.hashes, n, this.size - n);
                System.arraycopy(this.values, n + 1, this.values, n, this.size - n);
            }
            // Clears the vacated last slot so the removed reference is not kept alive.
            this.values[this.size] = null;
        }
        else {
            final int[] array = this.hashes;
            final Object[] values = this.values;
            allocArrays((this.size > 8) ? (this.size + (this.size >> 1)) : 8);
            --this.size;
            // Copy the part before n and the part after n into the new arrays, leaving out the
            // removed element.
            if (n > 0) {
                System.arraycopy(array, 0, this.hashes, 0, n);
                System.arraycopy(values, 0, this.values, 0, n);
            }
            if (n < this.size) {
                System.arraycopy(array, n + 1, this.hashes, n, this.size - n);
                System.arraycopy(values, n + 1, this.values, n, this.size - n);
            }
        }
        return (E) o;
    }

    /**
     * Sums the element hash codes, with null counting as 0, as the Set contract's hashCode asks;
     * overflow wraps.
     */
    @Override
    public int hashCode() {
        final int[] hashes = this.hashes;
        int n = 0;
        for (int size = this.size, i = 0; i < size; ++i) {
            n += hashes[i];
        }
        return n;
    }

    public int indexOf(final Object o) {
        return (null == o) ? this.indexOfNull() : this.findIndex(o, o.hashCode());
    }

    @Override
    public boolean remove(final Object o) {
        final int indexOf = this.indexOf(o);
        if (indexOf >= 0) {
            this.removeAt(indexOf);
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(final Collection<?> collection) {
        boolean b = false;
        final Iterator<?> iterator = collection.iterator();
        while (iterator.hasNext()) {
            b |= this.remove(iterator.next());
        }
        return b;
    }

    @Override
    public boolean retainAll(final Collection<?> collection) {
        boolean b = false;
        // Walks from the end so that the left shift in removeAt only moves elements that were
        // already checked.
        for (int n = this.size - 1; 0 <= n; --n) {
            if (!collection.contains(this.values[n])) {
                this.removeAt(n);
                b = true;
            }
        }
        return b;
    }

    @Override
    public Iterator<E> iterator() {
        // The view and its KeySet are built once and cached, so later calls only create a new
        // iterator.
        if (this.map == null) {
            this.map = new ListCollectionView(this);
        }
        final AbstractCollectionView<E, E> map = this.map;
        if (map.keySet == null) {
            map.keySet = map.new KeySet();
        }
        return map.keySet.iterator();
    }

    /**
     * Grows once to fit size plus the incoming count, so a long run of adds does not reallocate
     * step by step; duplicates leave part of that room unused. Returns true if any element was
     * new.
     */
    @Override
    public boolean addAll(final Collection<? extends E> collection) {
        final int size = this.size;
        final int n = size + collection.size();
        if (this.hashes.length < n) {
            final int[] array = this.hashes;
            final Object[] values = this.values;
            allocArrays(n);
            if (this.size > 0) {
                System.arraycopy(array, 0, this.hashes, 0, size);
                System.arraycopy(values, 0, this.values, 0, size);
            }
            recycleArrays(array, values, this.size);
        }
        boolean b = false;
        for (final E e : collection) {
            b |= this.add(e);
        }
        return b;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Any Set of the same size that contains every element here counts as equal. A contains
        // call that throws NullPointerException or ClassCastException, as some sets do for null or
        // foreign types, counts as not equal.
        if (!(o instanceof Set)) {
            return false;
        }
        final Set set = (Set)o;
        if (this.size != set.size()) {
            return false;
        }
        try {
            for (int i = 0; i < this.size; ++i) {
                if (!set.contains(this.values[i])) {
                    return false;
                }
            }
        }
        catch (NullPointerException ex) {
            return false;
        }
        catch (ClassCastException ex2) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        if (this.isEmpty()) {
            return "{}";
        }
        final StringBuilder sb = new StringBuilder(this.size * 14);
        sb.append('{');
        for (int i = 0; i < this.size; ++i) {
            if (i > 0) {
                sb.append(", ");
            }
            final Object o = this.values[i];
            // A set that contains itself prints a placeholder instead of recursing.
            if (o != this) {
                sb.append(o);
            }
            else {
                sb.append("(this Set)");
            }
        }
        sb.append('}');
        return sb.toString();
    }

    public ArraySet() {
        this(0);
    }

    /**
     * n is the initial capacity; 0 uses the shared empty arrays.
     */
    public ArraySet(final int n) {
        if (n == 0) {
            this.hashes = ArraySet.EMPTY_HASHES;
            this.values = ArraySet.EMPTY_VALUES;
        }
        else {
            allocArrays(n);
        }
        this.size = 0;
    }

    /**
     * Puts an array pair of capacity 4 or 8 onto its pool while fewer than 10 are stored; pairs of
     * any other capacity are dropped. n is the number of used slots: slots n-1 down to 2 are
     * cleared, and slots 0 and 1 are overwritten with the pool link and the hashes array.
     */
    public static void recycleArrays(final int[] array, final Object[] array2, final int n) {
        if (array.length == 8) {
            synchronized (ArraySet.class) {
                if (ArraySet.cachedArrays8Count < 10) {
                    array2[0] = ArraySet.pool8;
                    array2[1] = array;
                    for (int i = n - 1; i >= 2; --i) {
                        array2[i] = null;
                    }
                    ArraySet.pool8 = array2;
                    ++ArraySet.cachedArrays8Count;
                }
            }
        }
        else if (array.length == 4) {
            synchronized (ArraySet.class) {
                if (ArraySet.cachedArrays4Count < 10) {
                    array2[0] = ArraySet.pool4;
                    array2[1] = array;
                    for (int j = n - 1; j >= 2; --j) {
                        array2[j] = null;
                    }
                    ArraySet.pool4 = array2;
                    ++ArraySet.cachedArrays4Count;
                }
            }
        }
    }

    /**
     * Gives both arrays capacity n. For n of 4 or 8, a pooled pair is reused when one is
     * available; otherwise fresh arrays are allocated. A reused pair has slots 0 and 1 reset to
     * null, and its hashes keep their old values, of which only the first size entries are ever
     * read.
     */
    public final void allocArrays(final int n) {
        if (n == 8) {
            synchronized (ArraySet.class) {
                if (ArraySet.pool8 != null) {
                    this.values = ArraySet.pool8;
                    ArraySet.pool8 = (Object[])this.values[0];
                    this.hashes = (int[])this.values[1];
                    this.values[1] = (this.values[0] = null);
                    --ArraySet.cachedArrays8Count;
                    return;
                }
            }
        }
        else if (n == 4) {
            synchronized (ArraySet.class) {
                if (ArraySet.pool4 != null) {
                    this.values = ArraySet.pool4;
                    ArraySet.pool4 = (Object[])this.values[0];
                    this.hashes = (int[])this.values[1];
                    this.values[1] = (this.values[0] = null);
                    --ArraySet.cachedArrays4Count;
                    return;
                }
            }
        }
        this.hashes = new int[n];
        this.values = new Object[n];
    }
}
