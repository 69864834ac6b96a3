/*
 * Runnable that reports a finished precache. It builds a string map with the event name, source
 * URL, cached URL and total duration, then sends it as onPrecacheEvent through zzbdd.zza for the
 * stored view.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbdd;

import java.util.HashMap;

public final class PrecacheCompleteNotifier implements Runnable {
    public final zzbdd adView;
    public final String cachedUrl;
    public final long durationMillis;
    public final String sourceUrl;

    public PrecacheCompleteNotifier(zzbdd zzbdd, String str, String str2, long j) {
        this.adView = zzbdd;
        this.sourceUrl = str;
        this.cachedUrl = str2;
        this.durationMillis = j;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap<>();
        hashMap.put("event", "precacheComplete");
        hashMap.put("src", this.sourceUrl);
        hashMap.put("cachedSrc", this.cachedUrl);
        // The duration is sent as decimal text; for example, 1500 becomes "1500".
        hashMap.put("totalDuration", Long.toString(this.durationMillis));
        zzbdd.zza(this.adView, "onPrecacheEvent", hashMap);
    }
}
