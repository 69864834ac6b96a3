/*
 * Handles callbacks that carry an object and a string map. It passes owner and map to zzbju.zza,
 * and only if that returns true does it hand a new DeferredReleaseTask, wrapping this listener, to
 * execute on the object that zzbju.zza(owner) returns.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzaif;
import com.google.android.gms.internal.ads.zzbju;

import java.util.Map;

public final class ResponseListener implements zzaif<Object> {
    public final zzbju owner;

    public ResponseListener(zzbju owner) {
        this.owner = owner ;
    }

    @Override
    public final void zza(Object object, Map<String, String> map) {
        if (!zzbju.zza(this.owner, map)) {
            return;
        }
        zzbju.zza(this.owner).execute(new DeferredReleaseTask(this));
    }
}
