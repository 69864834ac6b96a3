/*
 * Adapts the zzvu target fixed at construction to ValueConsumer: each accepted value is cast to
 * zzcxy and passed that target through zzb, so any other value type throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcxy;
import com.google.android.gms.internal.ads.zzvu;

public final class AdEventConsumer implements ValueConsumer {
    public final zzvu target;

    public AdEventConsumer(zzvu target) {
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        zzvu target = this.target;
        zzcxy listener = (zzcxy)value;
        listener.zzb(target);
    }
}
