/*
 * Mutable holder that pairs a growing list of zzou items with one timestamp.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzou;

import java.util.ArrayList;

public final class AdBatch {
    public final ArrayList<zzou> items = new ArrayList<>();
    public long timestamp;
}
