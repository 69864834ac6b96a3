package unnamed;

import java.nio.charset.Charset;

public final class CharsetConstants {

  /**
   * Fixed at 0 by the static initializer.
   */
  public static final int FLAG_NONE;

  static {
    FLAG_NONE = 0;
    // The looked-up charset is not kept
    Charset.forName("UTF-8");
  }
}
