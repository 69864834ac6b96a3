/*
 * Handles zzel by starting a new BackgroundThread built from the string.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzazb;

public final class ThreadStarter implements zzazb {

  @Override
  public final void zzel(String str) {
    (new BackgroundThread(str)).start();

  }
}
