/*
 * Static lookup table filled once when the class loads. Indices 1, 3 and 4 receive case numbers 1,
 * 2 and 3 for SHA1, SHA256 and SHA512, and every other slot of the six stays 0.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzeft;

/** Maps zzeft ordinals to the case numbers of a switch over the hash type. */
public final class HashTypeSwitchMap {
  public static final int[] $SwitchMap$com$google$android$gms$internal$ads$zzeft;

  static {
    zzeft.values();
    $SwitchMap$com$google$android$gms$internal$ads$zzeft = new int[6];
    // Each constant is read inside its own try block, so a constant missing at runtime throws
    // NoSuchFieldError that is swallowed. Its slot then stays 0 instead of class initialisation
    // failing.
    try {
      zzeft hashType = zzeft.SHA1;
      $SwitchMap$com$google$android$gms$internal$ads$zzeft[1] = 1;
    } catch (NoSuchFieldError e) {
    }
    try {
      zzeft hashType = zzeft.SHA256;
      $SwitchMap$com$google$android$gms$internal$ads$zzeft[3] = 2;
    } catch (NoSuchFieldError e) {
    }
    try {
      zzeft hashType = zzeft.SHA512;
      $SwitchMap$com$google$android$gms$internal$ads$zzeft[4] = 3;
    } catch (NoSuchFieldError e) {
    }
  }
}
