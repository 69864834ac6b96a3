/*
 * Collects two modules through chained setters and then builds an AdsComponent from them, the
 * bgzModule fixed at construction, and new zzbpa, zzcle and zzdor instances. Callers set the zzdab
 * module with zza and the zzbqx module with zzg before calling zzaim.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbgz;
import com.google.android.gms.internal.ads.zzbpa;
import com.google.android.gms.internal.ads.zzbqx;
import com.google.android.gms.internal.ads.zzbwg;
import com.google.android.gms.internal.ads.zzcle;
import com.google.android.gms.internal.ads.zzczl;
import com.google.android.gms.internal.ads.zzczm;
import com.google.android.gms.internal.ads.zzdab;
import com.google.android.gms.internal.ads.zzdor;
import com.google.android.gms.internal.ads.zzeqh;

public final class AdsComponentBuilder implements zzczl {
    public final zzbgz bgzModule;
    public zzdab zzdabModule;
    public zzbqx bqxModule;

    public AdsComponentBuilder(zzbgz bgzModule, AccessMarker marker) {
        this.bgzModule = bgzModule;
    }

    @Override
    public final zzczl zza(zzdab zzdab) {
        // Each setter returns this so the calls can be chained before zzaim.
        this.zzdabModule = zzeqh.checkNotNull(zzdab);
        return this;
    }

    @Override
    public final zzczm zzaim() {
        // Both modules must have been set before building.
        zzeqh.zza(bqxModule, zzbqx.class);
        zzeqh.zza(zzdabModule, zzdab.class);
        // Every build creates new zzbpa, zzcle and zzdor objects, so repeated builds share only
        // the three stored modules.
        return new AdsComponent(bgzModule, zzdabModule, new zzbpa(), new zzcle(), bqxModule, new zzdor());
    }

    @Override
    public final zzczl zzg(zzbqx zzbqxModule) {
        this.bqxModule = zzeqh.checkNotNull(zzbqxModule);
        return this;
    }

    @Override
    @Deprecated
    public final zzczl zzg(zzbwg zzbwgVar) {
        zzeqh.checkNotNull(zzbwgVar);
        return this;
    }
}
