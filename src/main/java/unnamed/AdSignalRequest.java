package unnamed;

import android.content.Context;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.ads.zzbfu;

/**
 * Holds a context and ad unit id until execute supplies the adapter to call.
 */
public final class AdSignalRequest implements AnalyticsSink {

  public final Context context;
  public final String adUnitId;

  public AdSignalRequest(Context context, String adUnitId) {
    this.context = context;
    this.adUnitId = adUnitId;
  }

  /**
   * Invokes {@link zzbfu#zzb(IObjectWrapper, String, String)} on the provided adapter with the
   * wrapped context, the stored id and the package name.
   */
  @Override
  public final void execute(final zzbfu analyticsAdapter) {
    // The adapter takes the context as an IObjectWrapper, not as a Context.
    IObjectWrapper contextWrapper = ObjectWrapper.wrap(context);
    // Read from the stored context each time execute runs.
    String packageName = context.getPackageName();
    analyticsAdapter.zzb(contextWrapper, adUnitId, packageName);
  }
}
