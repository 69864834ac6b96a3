/*
 * Collects module objects through chained setters and assembles them into an AdComponent when
 * zzahk is called. Six setters pass their argument through zzeqh.checkNotNull, and zzahk hands
 * those same six fields, with their classes, to zzeqh.zza before building. The cacheModule,
 * storageModule and sessionModule setters store their argument as given. Every setter returns
 * this, so calls can chain in any order before zzahk.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbgz;
import com.google.android.gms.internal.ads.zzblu;
import com.google.android.gms.internal.ads.zzbmr;
import com.google.android.gms.internal.ads.zzbmu;
import com.google.android.gms.internal.ads.zzbnq;
import com.google.android.gms.internal.ads.zzbpa;
import com.google.android.gms.internal.ads.zzbqh;
import com.google.android.gms.internal.ads.zzbqx;
import com.google.android.gms.internal.ads.zzbqy;
import com.google.android.gms.internal.ads.zzbwg;
import com.google.android.gms.internal.ads.zzcaq;
import com.google.android.gms.internal.ads.zzcle;
import com.google.android.gms.internal.ads.zzcxa;
import com.google.android.gms.internal.ads.zzdjx;
import com.google.android.gms.internal.ads.zzdkv;
import com.google.android.gms.internal.ads.zzdnl;
import com.google.android.gms.internal.ads.zzdon;
import com.google.android.gms.internal.ads.zzdor;
import com.google.android.gms.internal.ads.zzeqh;

public final class AdComponentBuilder implements zzbmu {
    public final zzbgz appContext;
    public zzblu configModule;
    public zzcaq signalModule;
    public zzcxa networkModule;
    public zzbnq requestConfig;
    public zzdnl sessionModule;
    public zzdkv cacheModule;
    public zzdjx storageModule;
    public zzbqx loaderModule;
    public zzbwg viewModule;

    public AdComponentBuilder(zzbgz appContext, AccessMarker marker) {
        this.appContext = appContext;
    }

    @Override
    public final zzbmr zzahk() {
        // Only the six modules set through checkNotNull are passed to zzeqh.zza here;
        // sessionModule, cacheModule and storageModule are not, so they are forwarded even when
        // still null.
        zzeqh.zza(this.viewModule, zzbwg.class);
        zzeqh.zza(this.loaderModule, zzbqx.class);
        zzeqh.zza(this.networkModule, zzcxa.class);
        zzeqh.zza(this.requestConfig, zzbnq.class);
        zzeqh.zza(this.configModule, zzblu.class);
        zzeqh.zza(this.signalModule, zzcaq.class);
        // Each call builds a new AdComponent with new zzbpa, zzdon, zzbqh, zzcle and zzdor
        // instances, so two builds share only this builder's module fields; the final argument is
        // always null.
        return new AdComponent(this.appContext, this.configModule, this.signalModule, new zzbpa(), new zzdon(), new zzbqh(), new zzcle(), this.viewModule,
                this.loaderModule, new zzdor(), this.networkModule, this.requestConfig, this.sessionModule, this.cacheModule, this.storageModule, null);
    }

    @Override
    public final Object zzagm() {
        // Delegates to zzahk, so it runs the same checks and builds a new component on each call.
        return zzahk();
    }

    @Override
    public final zzbmu zzd(zzbwg viewModule) {
        this.viewModule = zzeqh.checkNotNull(viewModule);
        return this;
    }

    @Override
    public final zzbmu zzd(zzbqx loaderModule) {
        this.loaderModule = zzeqh.checkNotNull(loaderModule);
        return this;
    }

    @Override
    public final zzbqy zza(zzdkv cacheModule) {
        // Unlike the zzbmu-returning setters, this stores the argument without a null check, so
        // passing null clears a cacheModule set earlier.
        this.cacheModule = cacheModule;
        return this;
    }

    @Override
    public final zzbqy zza(zzdjx storageModule) {
        this.storageModule = storageModule;
        return this;
    }

    @Override
    public final zzbmu zzb(zzcaq signalModule) {
        this.signalModule = zzeqh.checkNotNull(signalModule);
        return this;
    }

    @Override
    public final zzbmu zzd(zzblu configModule) {
        this.configModule = zzeqh.checkNotNull(configModule);
        return this;
    }

    @Override
    public final zzbmu zza(zzcxa networkModule) {
        this.networkModule = zzeqh.checkNotNull(networkModule);
        return this;
    }

    @Override
    public final zzbqy zza(zzdnl sessionModule) {
        this.sessionModule = sessionModule;
        return this;
    }

    @Override
    public final zzbmu zza(zzbnq requestConfig) {
        this.requestConfig = zzeqh.checkNotNull(requestConfig);
        return this;
    }
}
