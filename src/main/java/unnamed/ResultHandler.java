/*
 * Callback for a String result tied to a key. On success it passes the result, and on failure null
 * instead, into zzbjq.zzc(owner).zza together with the owner's zza and zzb values and zzb's zzdmq,
 * and sends the product to zzbjq.zze(owner).zzj.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbjq;
import com.google.android.gms.internal.ads.zzdzl;

public final class ResultHandler implements zzdzl {
    public final String key;
    public final zzbjq owner;

    public ResultHandler(zzbjq owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void onSuccess(Object result) {
        // A result that is not a String throws ClassCastException here.
        String value = (String) result;
        zzbjq.zze(this.owner).zzj(zzbjq.zzc(this.owner).zza(zzbjq.zza(this.owner), zzbjq.zzb(this.owner), false, this.key, value, zzbjq.zzb(this.owner).zzdmq));
    }

    @Override
    public final void zzb(Throwable error) {
        zzbjq.zze(this.owner).zzj(zzbjq.zzc(this.owner).zza(zzbjq.zza(this.owner), zzbjq.zzb(this.owner), false, this.key, null, zzbjq.zzb(this.owner).zzdmq));
    }
}
