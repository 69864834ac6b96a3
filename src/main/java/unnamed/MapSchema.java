/*
 * Contract for handling map-typed values as plain Objects: extracting map data and metadata,
 * testing for and producing immutable forms, and merging two values.
 */
package unnamed;

import java.util.Map;

public interface MapSchema {
    int mergeEntries(int i, Object obj, Object obj2);

    Pair2<?, ?> getMetadata(Object obj);

    Map<?, ?> getMapData(Object obj);

    Map<?, ?> getMapMetadata(Object obj);

    Object getMapFromObject(Object obj);

    boolean isMapImmutable(Object obj);

    Object toImmutableMap(Object obj);

    Object mergeFrom(Object obj, Object obj2);
}
