/*
 * Failure callback for the zzdzl interface. Successful results are ignored, and each failure's
 * throwable is passed with the stored tag to zza on the object returned by zzr.zzkv().
 */
package unnamed;

import com.google.android.gms.ads.internal.zzr;
import com.google.android.gms.internal.ads.zzdzl;

public final class ExceptionLogger implements zzdzl<Object> {

  public final String tag;

  public ExceptionLogger(String tag) {
    this.tag = tag;
  }

  /**
   * A success carries nothing to report, so the result is dropped.
   */
  @Override
  public final void onSuccess(Object result) {
  }

  @Override
  public final void zzb(Throwable throwable) {
    zzr.zzkv().zza(throwable, tag);
  }
}
