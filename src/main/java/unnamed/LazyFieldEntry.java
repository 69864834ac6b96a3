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
        // The result depends only on whether the stored value is null. The value itself is never
        // used.
        return (this.entry.getValue() == null) ? null : zzelp.zzbjj();
    }

    @Override
    public final Object setValue(Object value) {
        // Only zzemo values are accepted. Anything else throws IllegalArgumentException before the
        // entry is touched.
        if (!(value instanceof zzemo)) {
            throw new IllegalArgumentException("LazyField now only used for MessageSet, and the value of MessageSet must be an instance of MessageLite");
        } else {
            return this.entry.getValue().zzn((zzemo)value);
        }
    }
}
