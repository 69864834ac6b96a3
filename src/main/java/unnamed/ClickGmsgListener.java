package unnamed;

import com.google.android.gms.ads.internal.util.zzj;
import com.google.android.gms.ads.internal.zzr;
import com.google.android.gms.internal.ads.zzahm;
import com.google.android.gms.internal.ads.zzaif;
import com.google.android.gms.internal.ads.zzazk;
import com.google.android.gms.internal.ads.zzbdu;
import com.google.android.gms.internal.ads.zzbfa;
import com.google.android.gms.internal.ads.zzbfd;
import com.google.android.gms.internal.ads.zzcqr;
import com.google.android.gms.internal.ads.zzcqs;
import com.google.android.gms.internal.ads.zzcrc;
import com.google.android.gms.internal.ads.zzdss;

import java.util.Map;

/**
 * Click handling listener for click gmsgs.
 * <p>
 * The URL taken from the "u" parameter is either handed to the URL handler directly or, when
 * click logging is enabled, recorded as a click event.
 */
public final class ClickGmsgListener implements zzaif {
    public final zzdss urlHandler;
    public final zzcqr eventLogger;


    public ClickGmsgListener(zzdss urlHandler, zzcqr eventLogger) {
        this.urlHandler = urlHandler;
        this.eventLogger = eventLogger;
    }

    /**
     * Handles an incoming click gmsg.
     */
    @Override
    public final void zza(Object object, Map map) {
        zzdss urlHandler = this.urlHandler;
        zzcqr eventLogger = this.eventLogger;
        zzbdu webView = (zzbdu) object;

        String urlString = (String) map.get("u");

        // A click without a "u" value is logged and dropped, so neither the handler nor the logger
        // sees it.
        if (urlString == null) {
            zzazk.zzex("URL missing from click GMSG.");
            return;
        }

        // Both paths below use the URL returned by zzahm.zza for this view, never the raw "u"
        // value.
        String finalUrl = zzahm.zza((zzbfd) webView, urlString);

        // Without click logging the URL goes straight to the handler
        if (!webView.zzacp().zzhjz) {
            urlHandler.zzel(finalUrl);
            return;
        }

        // The timestamp is taken when the click is handled, before the host and click type are
        // looked up.
        long eventTimestamp = zzr.zzky().currentTimeMillis();
        String clickUrlHost = ((zzbfa) webView).zzadn().zzbvs;

        // The return value of zzr.zzkr() is not used.
        zzr.zzkr();
        int clickType;
        // The click type recorded depends only on what zzj.zzba reports for the view's context.
        clickType = zzj.zzba(((zzbfd) webView).getContext())
                ? zzcqs.zzgru
                : zzcqs.zzgrt;

        eventLogger.zza(new zzcrc(eventTimestamp, clickUrlHost, finalUrl, clickType));
    }
}
