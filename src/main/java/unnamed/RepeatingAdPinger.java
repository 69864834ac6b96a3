/*
 * Runnable that calls the pinger's zzaas every 250 ms on the handler held in zzj.zzeen until it is
 * stopped. start clears the paused flag and schedules the first run, each run makes the call and
 * reschedules itself, and stop sets the flag and makes one last call.
 */
package unnamed;

import android.os.Handler;

import com.google.android.gms.ads.internal.util.zzj;
import com.google.android.gms.internal.ads.zzbax;

public final class RepeatingAdPinger implements Runnable {
    public boolean paused = false;
    public zzbax pinger;

    public RepeatingAdPinger(zzbax pinger) {
        this.pinger = pinger;
    }

    public final void start() {
        this.paused = false;
        Handler handler = zzj.zzeen;
        // Removing before posting keeps at most one run pending, even if start is called
        // repeatedly.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 250);
    }

    public final void stop() {
        this.paused = true;
        this.pinger.zzaas();
    }

    @Override
    public final void run() {
        if (!this.paused) {
            this.pinger.zzaas();
            Handler handler = zzj.zzeen;
            handler.removeCallbacks(this);
            handler.postDelayed(this, 250);
        }
    }
}
