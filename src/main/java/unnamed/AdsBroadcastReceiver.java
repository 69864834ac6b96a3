/*
 * Forwards every broadcast it receives to the static zzfj.zza call, using the zzfj instance given
 * at construction and ignoring the context and intent.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.internal.ads.zzfj;

public final class AdsBroadcastReceiver extends BroadcastReceiver {
    public final zzfj ads;

    public AdsBroadcastReceiver(zzfj ads) {
        this.ads = ads;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        zzfj.zza(this.ads);
    }
}
