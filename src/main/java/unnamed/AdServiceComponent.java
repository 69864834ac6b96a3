/*
 * Builds a set of providers from the parent zzbgz component, a Context and a config string, and
 * hands out two of the results through the zzdid interface. The constructor wraps the Context and
 * the String with zzeqe.zzbb. It creates the banner and interstitial providers directly and wraps
 * the rest with zzeqc.zzau. Each later provider takes fields that were set earlier: signalsFactory
 * feeds requestFactory, rewardedProvider and nativeFactory; requestFactory feeds requester;
 * interstitialProvider feeds rewardedProvider, which feeds nativeFactory. zzahl and zzahm just
 * call get on requester and nativeFactory.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzbgz;
import com.google.android.gms.internal.ads.zzbkx;
import com.google.android.gms.internal.ads.zzblg;
import com.google.android.gms.internal.ads.zzblk;
import com.google.android.gms.internal.ads.zzblq;
import com.google.android.gms.internal.ads.zzdhu;
import com.google.android.gms.internal.ads.zzdhv;
import com.google.android.gms.internal.ads.zzdhx;
import com.google.android.gms.internal.ads.zzdia;
import com.google.android.gms.internal.ads.zzdid;
import com.google.android.gms.internal.ads.zzdil;
import com.google.android.gms.internal.ads.zzdiu;
import com.google.android.gms.internal.ads.zzdiw;
import com.google.android.gms.internal.ads.zzdix;
import com.google.android.gms.internal.ads.zzdiz;
import com.google.android.gms.internal.ads.zzdjf;
import com.google.android.gms.internal.ads.zzdkn;
import com.google.android.gms.internal.ads.zzdkq;
import com.google.android.gms.internal.ads.zzdkt;
import com.google.android.gms.internal.ads.zzdnq;
import com.google.android.gms.internal.ads.zzeqc;
import com.google.android.gms.internal.ads.zzeqe;
import com.google.android.gms.internal.ads.zzeqo;

public final class AdServiceComponent implements zzdid {
    public final zzbgz component;
    public zzeqo<Context> context;
    public zzeqo<zzdhx> requester;
    public zzeqo<zzdhv> requestFactory;
    public zzeqo<zzdiz> nativeFactory;
    public zzeqo<zzdix> rewardedProvider;
    public zzeqo<zzdkn<zzblk, zzblq>> interstitialProvider;
    public zzeqo<zzdkn<zzbkx, zzblg>> bannerProvider;
    public zzeqo<zzdil> signalsFactory;
    public zzeqo<String> configName;

    public AdServiceComponent(zzbgz testedComponent, Context context, String testedConfig, ModuleHolder moduleHolder) {
        // Assigned before any zzbgz accessor runs, because every one of those calls takes
        // this.component and would otherwise receive null.
        this.component = testedComponent;
        this.context = zzeqe.zzbb(context);
        this.configName = zzeqe.zzbb(testedConfig);

        zzeqo globalSetting = zzbgz.zzan(this.component);
        zzeqo packageType = zzbgz.zzao(this.component);
        this.bannerProvider = new zzdkt(this.context, globalSetting, packageType);

        // signalsFactory must exist before requestFactory, rewardedProvider and nativeFactory are
        // built, since each copies its current value into a local before construction.
        this.signalsFactory = zzeqc.zzau(new zzdiu(zzbgz.zzan(this.component)));

        zzeqo execControl = zzbgz.zzab(this.component);
        zzeqo androidControl = zzbgz.zzt(this.component);
        zzeqo<zzdkn<zzbkx, zzblg>> bannerProvider = this.bannerProvider;
        zzeqo<zzdil> signalsFactory = this.signalsFactory;
        // A fresh zzdnq.zzavd() result is fetched separately for each of the two factories that
        // take one.
        zzdnq id = zzdnq.zzavd();
        this.requestFactory = zzeqc.zzau(new zzdhu(this.context, execControl, androidControl, bannerProvider, signalsFactory, id));

        zzeqo btlLabel = zzbgz.zzt(this.component);
        zzeqo<Context> contextProvider = this.context;
        zzeqo<String> privateContent = this.configName;
        zzeqo<zzdhv> requestFactory = this.requestFactory;
        zzeqo<zzdil> signalsFactory1 = this.signalsFactory;
        zzeqo adLoader = zzbgz.zzp(this.component);
        // Depends on requestFactory, so this step has to follow the one that assigns it.
        this.requester = zzeqc.zzau(new zzdia(btlLabel, contextProvider, privateContent, requestFactory, signalsFactory1, adLoader));

        zzeqo settings = zzbgz.zzan(this.component);
        zzeqo isInstalled = zzbgz.zzao(this.component);
        this.interstitialProvider = new zzdkq(this.context, settings, isInstalled);

        zzeqo pkg = zzbgz.zzab(this.component);
        zzeqo androidContext = zzbgz.zzt(this.component);
        zzeqo<zzdkn<zzblk, zzblq>> interstitialProvider = this.interstitialProvider;
        zzeqo<zzdil> signalsFactory2 = this.signalsFactory;
        zzdnq id1 = zzdnq.zzavd();
        // Takes the interstitialProvider assigned just above, so the two steps cannot be swapped.
        this.rewardedProvider = zzeqc.zzau(new zzdiw(this.context, pkg, androidContext, interstitialProvider, signalsFactory2, id1));

        zzeqo nativeControl = zzbgz.zzt(this.component);
        zzeqo<Context> buttonData = this.context;
        zzeqo<String> resId = this.configName;
        zzeqo<zzdix> buttonPanel = this.rewardedProvider;
        zzeqo<zzdil> isPassword = this.signalsFactory;
        // Built last because it needs rewardedProvider; moving it earlier would pass a null field.
        this.nativeFactory = zzeqc.zzau(new zzdjf(nativeControl, buttonData, resId, buttonPanel, isPassword));
    }

    @Override
    public final zzdhx zzahl() {
        return this.requester.get();
    }

    @Override
    public final zzdiz zzahm() {
        return this.nativeFactory.get();
    }
}
