/*
 * Generic subclass of zzdyk that adds no members of its own.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdyk;

public class ValueFuture<V> extends zzdyk<V> {
}
