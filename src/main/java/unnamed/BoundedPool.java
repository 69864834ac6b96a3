/*
 * Stores up to a fixed number of released objects in an array used as a stack: release pushes
 * after an identity check against duplicates, and acquire pops the most recent one or returns null
 * when empty.
 */
package unnamed;

import androidx.core.util.Pools;

/**
 * Fixed-size object pool.
 * Not thread safe.
 */
public class BoundedPool<T> implements Pools.Pool<T> {
    public final Object[] items;
    public int count;

    public BoundedPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        items = new Object[maxPoolSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public T acquire() {
        if (count > 0) {
            final int lastItemIndex = count - 1;
            T instance = (T) items[lastItemIndex];
            // Clearing the slot keeps every slot from count upward null.
            items[lastItemIndex] = null;
            count--;
            return instance;
        }
        return null;
    }

    @Override
    public boolean release(T instance) {
        boolean contains = false;
        for (int i = 0; i < count; i++) {
            if (items[i] == instance) {
                contains = true;
                break;
            }
        }
        if (contains) {
            throw new IllegalStateException("Already in the pool!");
        }
        // A full pool does not store the object and returns false.
        if (count < items.length) {
            items[count] = instance;
            count++;
            return true;
        }
        return false;
    }

}
