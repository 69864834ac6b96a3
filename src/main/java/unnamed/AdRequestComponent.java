/*
 * The constructor wires a set of providers from the module, context and ad size. zzahw then builds
 * each zzcxw from the stored context, size and unit id, plus the current outputs of the request
 * and signal providers. The request provider and zzahw share one signal provider instance.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbgz;
import com.google.android.gms.internal.ads.zzcxw;
import com.google.android.gms.internal.ads.zzcxy;
import com.google.android.gms.internal.ads.zzcyn;
import com.google.android.gms.internal.ads.zzcyr;
import com.google.android.gms.internal.ads.zzcys;
import com.google.android.gms.internal.ads.zzdje;
import com.google.android.gms.internal.ads.zzdjk;
import com.google.android.gms.internal.ads.zzdjl;
import com.google.android.gms.internal.ads.zzdnq;
import com.google.android.gms.internal.ads.zzeqc;
import com.google.android.gms.internal.ads.zzeqe;
import com.google.android.gms.internal.ads.zzeqo;
import com.google.android.gms.internal.ads.zzvs;

public final class AdRequestComponent implements zzdjk {
    public final Context context;
    public final zzbgz module;
    public final zzvs adSize;
    public final String adUnitId;
    public zzeqo<Context> contextProvider;
    public zzeqo<zzvs> adSizeProvider;
    public zzeqo<zzdje> requestProvider;
    public zzeqo<zzcxy> signalProvider;
    public zzeqo<zzcys> configProvider;

    public AdRequestComponent(zzbgz module, Context context, String adUnitId, zzvs adSize, ModuleHolder moduleHolder) {
        this.module = module;
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.contextProvider = zzeqe.zzbb(context);
        this.adSizeProvider = zzeqe.zzbb(adSize);
        this.signalProvider = zzeqc.zzau(zzcyn.zzak(zzbgz.zzr(module)));
        this.configProvider = zzeqc.zzau(zzcyr.zzasl());
        // Built last because it takes the context, size, signal and config providers created
        // above; building it earlier would hand it null fields.
        this.requestProvider = zzeqc.zzau(new zzdjl(this.contextProvider, zzbgz.zzab(module), this.adSizeProvider, zzbgz.zzt(module), this.signalProvider, this.configProvider, zzdnq.zzavd()));
    }

    @Override
    public final zzcxw zzahw() {
        // Each call builds a new zzcxw, pulling the request and signal values through get at that
        // moment.
        return new zzcxw(this.context, this.adSize, this.adUnitId, this.requestProvider.get(), this.signalProvider.get());
    }
}
