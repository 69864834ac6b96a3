/*
 * Relays zziz callbacks for the zzjc given at construction: zzc and zzx each pass their arguments
 * first to the object returned by zzjc.zza(player), then to a static zzjc method, while zzek calls
 * zzjc.zzgd before zzjc.zza(player, true).
 */
package unnamed;

import com.google.android.gms.internal.ads.zziz;
import com.google.android.gms.internal.ads.zzjc;

public final class PlayerEventListener implements zziz {
    public final zzjc player;

    public PlayerEventListener(zzjc player, PlayerListenerTag tag) {
        this.player = player;
    }

    @Override
    public final void zzc(int count, long first, long second) {
        zzjc.zza(this.player).zza(count, first, second);
        zzjc.zzb(count, first, second);
    }

    @Override
    public final void zzek() {
        zzjc.zzgd();
        zzjc.zza(this.player, true);
    }

    @Override
    public final void zzx(int value) {
        zzjc.zza(this.player).zzw(value);
        zzjc.zzx(value);
    }
}
