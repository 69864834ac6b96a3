/*
 * Wraps another zzdzl callback so that zzboe.zza is called on the owner before the value is passed
 * on. This happens both for a result in onSuccess and for a Throwable in zzb.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbnt;
import com.google.android.gms.internal.ads.zzboe;
import com.google.android.gms.internal.ads.zzdzl;

public final class ReleasingCallback implements zzdzl<zzbnt> {
    public final zzboe owner;
    public final zzdzl delegate;

    public ReleasingCallback(zzboe owner, zzdzl delegate) {
        this.owner = owner;
        this.delegate = delegate;
    }

    @Override
    public final void onSuccess(zzbnt result) {
        zzboe.zza(this.owner);
        this.delegate.onSuccess(result);
    }

    @Override
    public final void zzb(Throwable th) {
        zzboe.zza(this.owner);
        this.delegate.zzb(th);
    }
}
