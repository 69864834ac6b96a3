/*
 * Adapts a zzdqu function to the zzdyu interface. zzf applies the function to the input at once,
 * on the calling thread, and returns the zzdzw that zzdzk.zzag gives for the result. Anything
 * apply throws leaves zzf as is.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcva;
import com.google.android.gms.internal.ads.zzdnt;
import com.google.android.gms.internal.ads.zzdqu;
import com.google.android.gms.internal.ads.zzdyu;
import com.google.android.gms.internal.ads.zzdzk;
import com.google.android.gms.internal.ads.zzdzw;

import org.json.JSONException;

public final class AsyncFunctionAdapter implements zzdyu {
    public final zzdqu function;

    public AsyncFunctionAdapter(zzdqu function) {
        this.function = function;
    }

    @Override
    public final zzdzw zzf(Object input) throws zzcva, zzdnt, JSONException {
        return zzdzk.zzag(this.function.apply(input));
    }

}
