/*
 * Implements zzbwh by casting each value passed to zzo to zzbwc and calling its zzd with the
 * callback fixed at construction; a value of another type throws ClassCastException.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbwc;
import com.google.android.gms.internal.ads.zzbwh;
import com.google.android.gms.internal.ads.zzug;

public final class CallbackDispatcher implements zzbwh {
    public final zzug.zzb callback;
    public CallbackDispatcher(zzug.zzb  callback) {
        this.callback = callback;
    }

    @Override
    public final void zzo(Object value) {
        zzug.zzb callback = this.callback;
        zzbwc listener = (zzbwc)value;
        listener.zzd(callback);
    }
}
