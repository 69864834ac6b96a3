/*
 * Forwards every zzal callback, whatever its flag, to the wrapped zzazx by calling its zzaac
 * method.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzazx;
import com.google.android.gms.internal.ads.zzbfq;

public final class AdListenerForwarder implements zzbfq {

    public final zzazx adEvents;
    public AdListenerForwarder(zzazx listener) {
        this.adEvents = listener;
    }

    @Override
    public final void zzal(boolean flag) {
        this.adEvents.zzaac();
    }
}
