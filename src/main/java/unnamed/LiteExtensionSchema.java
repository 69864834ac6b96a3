/*
 * Supplies extension handling for messages of type zzelb.zzd, whose extensions live in a FieldSet
 * held in the zziqr field. getExtensions returns that field, getMutableExtensions fetches it
 * through zzbix, and makeImmutable calls makeImmutable on it. hasExtensions decides by type alone,
 * and extension lookup by number is handed to the registry.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzejr;
import com.google.android.gms.internal.ads.zzeko;
import com.google.android.gms.internal.ads.zzelb;
import com.google.android.gms.internal.ads.zzemo;

import java.util.Map;

public final class LiteExtensionSchema extends ExtensionSchema<zzelb.a>
{
    @Override
    public final void makeImmutable(final Object o) {
        // Each accessor casts with zzelb.zzd.class.cast, so an argument of any other type throws
        // ClassCastException rather than being ignored.
        zzelb.zzd.class.cast(o).zziqr.makeImmutable();
    }
    
    @Override
    public final int extensionNumber(final Map.Entry<?, ?> entry) {
        zzelb.a.class.cast(entry.getKey());
        throw new NoSuchMethodError();
    }
    
    @Override
    public final <UT, UB> UB parseExtension(final Reader reader, final Object o, final zzeko registry, final FieldSet<zzelb.a> extensions, final UB unknownFields, final UnknownFieldSchema<UT, UB> unknownFieldSchema) {
        final zzelb.zzf message = zzelb.zzf.class.cast(o);
        throw new NoSuchMethodError();
    }
    
    @Override
    public final Object findExtensionByNumber(final zzeko registry, final zzemo defaultInstance, final int number) {
        // The registry resolves the extension from the containing message's default instance and
        // the field number; this schema keeps no table of its own.
        return registry.zza(defaultInstance, number);
    }
    
    @Override
    public final void parseFromBytes(final zzejr bytes, final Object o, final zzeko registry, final FieldSet<zzelb.a> extensions) {
        final zzelb.zzf message = zzelb.zzf.class.cast(o);
        throw new NoSuchMethodError();
    }
    
    @Override
    public final void parseFromReader(final Reader reader, final Object o, final zzeko registry, final FieldSet<zzelb.a> extensions) {
        final zzelb.zzf message = zzelb.zzf.class.cast(o);
        throw new NoSuchMethodError();
    }
    
    @Override
    public final void serializeExtension(final Writer writer, final Map.Entry<?, ?> entry) {
        zzelb.a.class.cast(entry.getKey());
        throw new NoSuchMethodError();
    }
    
    @Override
    public final FieldSet<zzelb.a> getExtensions(final Object o) {
        return zzelb.zzd.class.cast(o).zziqr;
    }
    
    @Override
    public final FieldSet<zzelb.a> getMutableExtensions(final Object o) {
        return zzelb.zzd.class.cast(o).zzbix();
    }
    
    @Override
    public final boolean hasExtensions(final zzemo message) {
        return message instanceof zzelb.zzd;
    }
}
