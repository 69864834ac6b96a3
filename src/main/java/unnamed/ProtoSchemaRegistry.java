/*
 * Holds the lite map schema and, when the full protobuf class can be loaded by reflection, the
 * full one.
 */
package unnamed;

public final class ProtoSchemaRegistry {
    public static final MapSchema fullSchema;
    public static final MapSchema liteSchema = new MapFieldHelper();

    static {
        MapSchema mapSchema = null;
        try {
            mapSchema = (MapSchema) Class.forName("com.google.protobuf.MapFieldSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
        }
        // fullSchema stays null when the class is absent or construction throws, so users must
        // handle null.
        fullSchema = mapSchema;
    }
}
