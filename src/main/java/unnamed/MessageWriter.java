/*
 * Adapts a zzekl output to the writer interface. The constructor checks the output through
 * zzeld.zza and links the output back to this writer. Each method forwards a field number and a
 * value, cast to zzemo or zzejr.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzejr;
import com.google.android.gms.internal.ads.zzekl;
import com.google.android.gms.internal.ads.zzeld;
import com.google.android.gms.internal.ads.zzemo;

public final class MessageWriter implements MessageWriterBase {
    public final zzekl output;

    public MessageWriter(zzekl zzekl) {
        this.output = zzeld.zza(zzekl, "output");
        // writeGroup hands output.zzind to the context, so this back-link must be set before any
        // group is written.
        this.output.zzind = this;
    }

    public final void writeMessage(int i, Object obj, WriterContext writerContext) throws zzekl.zza {
        this.output.zza(i, (zzemo) obj, writerContext);
    }

    public final void writeGroup(int i, Object obj, WriterContext writerContext) throws zzekl.zza {
        zzekl output = this.output;
        zzemo message = (zzemo) obj;
        // Wire type 3 starts a group, wire type 4 ends it
        output.writeTag(i, 3);
        // The group body is written between the start and end tags, which share field number i.
        writerContext.writeTo(message, output.zzind);
        output.writeTag(i, 4);
    }

    public final void writeLazyOrMessage(int i, Object obj) throws zzekl.zza {
        // zzejr values go through zzb; anything else must be a zzemo, or the cast throws
        // ClassCastException.
        if (obj instanceof zzejr) {
            this.output.zzb(i, (zzejr) obj);
        } else {
            this.output.zza(i, (zzemo) obj);
        }
    }
}
