/*
 * Wraps a map entry whose values are zzelp objects and exposes it as a plain Object entry. The key
 * passes straight through, getValue reads the stored value through zzbjj, and setValue accepts
 * only zzemo values.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzelp;
import com.google.android.gms.internal.ads.zzemo;

import java.util.Map;

public final class LazyFieldEntry<K> implements Map.Entry<K, Object> {
    public Map.Entry<K, zzelp> entry;

    public LazyFieldEntry(Map.Entry entry, LazyFieldFactory factory) {
        this.entry = entry;
    }

    @Override
    public final K getKey() {
        return this.entry.getKey();
    }

    @Override
    public final Object getValue() {
        // Returns null when the stored value is null; otherwise the value read from this entry's
        // lazy field.
        zzelp field = this.entry.getValue();
        return (field == null) ? null : field.zzbjj();
    }

    @Override
    public final Object setValue(Object value) {
        if (!(value instanceof zzemo)) {
            throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
        } else {
            // Passes the zzemo value to zzn on the stored zzelp and returns whatever zzn returns,
            // in place of the value itself.
            return this.entry.getValue().zzn((zzemo)value);
        }
    }
}
