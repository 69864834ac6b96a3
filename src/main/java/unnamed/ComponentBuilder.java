/*
 * Gathers three modules and three inputs through fluent setters that each return the builder, then
 * zzahx constructs a ComponentImpl from them; zzagm simply delegates to zzahx. The module setters
 * pass their argument through zzeqh.checkNotNull, while the zza input setters store theirs as
 * given. Setters have to run before zzahx for their values to reach the built component, and a
 * later setter call affects only the next build.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbgz;
import com.google.android.gms.internal.ads.zzbpa;
import com.google.android.gms.internal.ads.zzbqh;
import com.google.android.gms.internal.ads.zzbqx;
import com.google.android.gms.internal.ads.zzbqy;
import com.google.android.gms.internal.ads.zzbwg;
import com.google.android.gms.internal.ads.zzbzx;
import com.google.android.gms.internal.ads.zzbzy;
import com.google.android.gms.internal.ads.zzcle;
import com.google.android.gms.internal.ads.zzcxa;
import com.google.android.gms.internal.ads.zzdjx;
import com.google.android.gms.internal.ads.zzdkv;
import com.google.android.gms.internal.ads.zzdnl;
import com.google.android.gms.internal.ads.zzdon;
import com.google.android.gms.internal.ads.zzdor;
import com.google.android.gms.internal.ads.zzeqh;

public final class ComponentBuilder implements zzbzx {
    public final zzbgz baseModule;
    public zzbqx bqxModule;
    public zzbwg bwgModule;
    public zzcxa cxaModule;
    public zzdnl dnlInput;
    public zzdkv dkvInput;
    public zzdjx djxInput;

    public ComponentBuilder(zzbgz bbase, ModuleHolder holder) {
        baseModule = bbase;
    }

    @Override
    public final zzbqy zza(zzdjx input) {
        this.djxInput = input;
        return this;
    }

    @Override
    public final zzbqy zza(zzdkv input) {
        this.dkvInput = input;
        return this;
    }

    @Override
    public final zzbqy zza(zzdnl input) {
        this.dnlInput = input;
        return this;
    }
    @Override
    public final Object zzagm() {
        return this.zzahx();
    }

    @Override
    public final zzbzy zzahx() {
        // Each module field is handed with its class to zzeqh.zza before building; the three input
        // fields get no such step and may reach ComponentImpl as null.
        zzeqh.zza(this.bwgModule, zzbwg.class);
        zzeqh.zza(this.bqxModule, zzbqx.class);
        zzeqh.zza(this.cxaModule, zzcxa.class);
        // Five further modules are created fresh on every call, so separate builds never share
        // them; the final argument is always null.
        return new ComponentImpl(this.baseModule, new zzbpa(), new zzdon(), new zzbqh(), new zzcle(), this.bwgModule, this.bqxModule, new zzdor(), this.cxaModule, this.dnlInput, this.dkvInput, this.djxInput, null);
    }

    @Override
    public final zzbzx zzb(zzcxa cxaModule) {
        this.cxaModule = zzeqh.checkNotNull(cxaModule);
        return this;
    }

    @Override
    public final zzbzx zze(zzbqx bqxModule) {
        this.bqxModule = zzeqh.checkNotNull(bqxModule);
        return this;
    }

    @Override
    public final zzbzx zze(zzbwg bwgModule) {
        this.bwgModule = zzeqh.checkNotNull(bwgModule);
        return this;
    }
}
