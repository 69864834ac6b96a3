/*
 * Character matcher that accepts exactly one char, compared by equality. toString shows the char,
 * formatted by zzdvu.zze, inside CharMatcher.is('...').
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdvu;

public final class SingleCharMatcher extends BaseCharMatcher {
  public final char character;

  public SingleCharMatcher(char character) {
        this.character = character;
      }

  @Override
  public final String toString() {
        String value = zzdvu.zze(character);
        // The extra capacity of 18 covers the fixed text around the value: 16 characters for
        // "CharMatcher.is('" plus 2 for "')".
        return new StringBuilder(value.length() + 18)
            .append("CharMatcher.is('")
            .append(value)
            .append("')").toString();
      }

  @Override
  public final boolean zzc(char c) {
        return c == character;
      }
}
