/*
 * Implements MapSchema for map fields held as zzemi objects, casting each argument to that type.
 * mergeFrom copies the other map's entries into the first, switching to zzbjt's result when the
 * first is not mutable.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzemg;
import com.google.android.gms.internal.ads.zzemi;

import java.util.Iterator;
import java.util.Map;

public final class MapFieldHelper implements MapSchema {
    @Override
    public final Map<?, ?> getMapData(Object obj) {
        return (zzemi) obj;
    }

    @Override
    public final Map<?, ?> getMapMetadata(Object obj) {
        return (zzemi) obj;
    }

    @Override
    public final Pair2<?, ?> getMetadata(Object obj) {
        zzemg metadata = (zzemg) obj;
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean isMapImmutable(Object obj) {
        // A map counts as immutable exactly when its isMutable reports false.
        return !((zzemi) obj).isMutable();
    }

    @Override
    public final Object toImmutableMap(Object obj) {
        return zzemi.zzbjs().zzbjt();
    }

    @Override
    public final Object getMapFromObject(Object obj) {
        zzemi map = (zzemi) obj;
        map.zzbgf();
        return map;
    }

    @Override
    public final Object mergeFrom(Object obj, Object obj2) {
        zzemi map = (zzemi) obj;
        zzemi other = (zzemi) obj2;
        // An empty source leaves obj returned untouched, even when it is immutable. Otherwise the
        // result may be a different object than obj, so callers must use the returned map.
        if (!other.isEmpty()) {
            if (!map.isMutable()) {
                map = map.zzbjt();
            }
            map.zza(other);
        }
        return map;
    }

    @Override
    public final int mergeEntries(int i, Object obj, Object obj2) {
        zzemi map = (zzemi) obj;
        zzemg metadata = (zzemg) obj2;
        if (map.isEmpty()) {
            return 0;
        }
        Iterator it = map.entrySet().iterator();
        if (!it.hasNext()) {
            return 0;
        }
        Map.Entry entry = (Map.Entry) it.next();
        entry.getKey();
        entry.getValue();
        throw new NoSuchMethodError();
    }
}
