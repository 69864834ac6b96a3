/*
 * Returns a view's screen-reader-focusable flag as a Boolean; the tag key, type and minimum SDK go
 * to the superclass.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ScreenReaderFocusProperty extends ViewCompat.b {
  @Override
  public Object b(View view)
  {
    return Boolean.valueOf(view.isScreenReaderFocusable());
  }

  public ScreenReaderFocusProperty(int tagKey, Class type, int minSdkVersion) {
    super(tagKey, type, minSdkVersion);
  }
}
