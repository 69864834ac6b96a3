/*
 * Abstract contract a subclass fills in to handle extension fields of messages of type T. It
 * covers sizing and writing map entries, and parsing extensions from a reader or from message-set
 * item data. It also covers reading, mutating, clearing or testing a message's extension set.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzejr;
import com.google.android.gms.internal.ads.zzeko;
import com.google.android.gms.internal.ads.zzekw;
import com.google.android.gms.internal.ads.zzemo;

import java.util.Map;

public abstract class ExtensionSchema<T extends zzekw<T>> {
    public abstract int getEntrySize(Map.Entry<?, ?> entry);

    public abstract Object parseExtension(zzeko registry, zzemo message, int number);

    public abstract void parseExtensionField(MessageReader reader, Object extension, zzeko registry, ExtensionFieldSet<T> fields);

    public abstract void parseMessageSetItem(zzejr data, Object extension, zzeko registry, ExtensionFieldSet<T> fields);

    /**
     * The returned builder has the type of unknownFields, so callers should keep the returned
     * value in place of the one passed in.
     */
    public abstract <UT, UB> UB parseUnknownField(MessageReader reader, Object extension, zzeko registry, ExtensionFieldSet<T> fields, UB unknownFields, UnknownFieldSchema<UT, UB> unknownFieldSchema);

    public abstract void writeExtension(MessageWriterBase writer, Map.Entry<?, ?> entry);

    public abstract ExtensionFieldSet<T> getExtensions(Object message);

    public abstract ExtensionFieldSet<T> getMutableExtensions(Object message);

    public abstract void clearExtensions(Object message);

    public abstract boolean hasExtensions(zzemo message);
}
