/*
 * Adapts one stored activity to the zzet callback shape: when zza receives lifecycle callbacks, it
 * reports that activity to them as paused.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.internal.ads.zzet;

public final class ActivityPauseDispatcher implements zzet {
    public final Activity activity;

    public ActivityPauseDispatcher(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void zza(Application.ActivityLifecycleCallbacks callbacks) {
        callbacks.onActivityPaused(this.activity);
    }
}
