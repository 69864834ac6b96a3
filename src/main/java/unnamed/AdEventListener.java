/*
 * Implements the zzaif callback: when zzbju.zza accepts the host and incoming map, it queues a
 * DeferredAdRunnable wrapping this listener on the executor that zzbju.zza(host) returns.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaif;
import com.google.android.gms.internal.ads.zzbju;

import java.util.Map;

public final class AdEventListener implements zzaif<Object> {
    public final zzbju host;

    public AdEventListener(zzbju host) {
        this.host = host;
    }

    @Override
    public final void zza(Object obj, Map<String, String> map) {
        if (!zzbju.zza(this.host, map)) {
            return;
        }
        zzbju.zza(this.host).execute(new DeferredAdRunnable(this));
    }
}
