/*
 * Collects the inputs for one component through chained setters and then builds a ComponentImpl
 * from them in zzagm. Each setter stores its argument on this builder and returns the same
 * builder, so calls can be chained in any order. The zza setters store their argument as given,
 * while the zzb setters first pass it through zzeqh.checkNotNull. Before building, zzagm hands
 * listenerModule and presenterModule to zzeqh.zza, so those two are expected to be set by then.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbgz;
import com.google.android.gms.internal.ads.zzblj;
import com.google.android.gms.internal.ads.zzblu;
import com.google.android.gms.internal.ads.zzbpa;
import com.google.android.gms.internal.ads.zzbqh;
import com.google.android.gms.internal.ads.zzbqx;
import com.google.android.gms.internal.ads.zzbqy;
import com.google.android.gms.internal.ads.zzbwg;
import com.google.android.gms.internal.ads.zzcle;
import com.google.android.gms.internal.ads.zzdjx;
import com.google.android.gms.internal.ads.zzdkv;
import com.google.android.gms.internal.ads.zzdnl;
import com.google.android.gms.internal.ads.zzdon;
import com.google.android.gms.internal.ads.zzdor;
import com.google.android.gms.internal.ads.zzeqh;

public final class ComponentBuilder2 implements zzblj {
    /**
     * Comes from the constructor and goes unchanged into every ComponentImpl this builder creates.
     */
    public final zzbgz configuration;
    public zzbwg listenerModule;
    public zzbqx presenterModule;

    /**
     * Optional inputs: if their setters are never called, they reach ComponentImpl as null.
     */
    public zzdnl fieldProvider;
    public zzdkv mappedSource;
    public zzdjx dataSource;

    public ComponentBuilder2(zzbgz configuration, ConstructorAccessTag accessTag) {
        this.configuration = configuration;
    }

    @Override
    public final zzbqy zza(zzdnl fieldProvider) {
        this.fieldProvider = fieldProvider;
        return this;
    }

    @Override
    public final zzbqy zza(zzdkv mappedSource) {
        this.mappedSource = mappedSource;
        return this;
    }

    @Override
    public final zzbqy zza(zzdjx dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    @Override
    public final zzblj zzb(zzbwg listenerModule) {
        this.listenerModule = zzeqh.checkNotNull(listenerModule);
        return this;
    }

    @Override
    public final zzblj zzb(zzbqx envModule) {
        this.presenterModule = zzeqh.checkNotNull(envModule);
        return this;
    }

    @Override
    @Deprecated
    public final zzblj zzb(zzblu module) {
        // Only the check runs: the module is not stored, and zzagm never passes a zzblu to
        // ComponentImpl.
        zzeqh.checkNotNull(module);
        return this;
    }

    @Override
    public final Object zzagm() {
        zzeqh.zza(listenerModule, zzbwg.class);
        zzeqh.zza(presenterModule, zzbqx.class);
        // Each call creates fresh zzbpa, zzdon, zzbqh, zzcle and zzdor instances, so two builds
        // never share them. The stored fields are passed as they are, and the last argument is
        // always null.
        return new ComponentImpl(this.configuration, new zzbpa(), new zzdon(), new zzbqh(), new zzcle(), listenerModule, presenterModule, new zzdor(), fieldProvider, mappedSource, dataSource, null);
    }
}
