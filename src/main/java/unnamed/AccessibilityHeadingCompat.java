/*
 * Reads and writes a view's accessibility-heading flag as a boxed Boolean, passing id, type and
 * changeBoundary unchanged to the superclass constructor.
 */
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

public class AccessibilityHeadingCompat extends ViewCompat.b {
  public AccessibilityHeadingCompat(int id, Class type, int changeBoundary) {
    super(id, type, changeBoundary);
  }

  @Override
  public Object b(View view) {
    return Boolean.valueOf(view.isAccessibilityHeading());
  }

  public void d(View view, Object value) {
    // A null value throws NullPointerException when it is unboxed.
    view.setAccessibilityHeading(((Boolean) value).booleanValue());
  }

  public boolean e(Object newValue, Object currentValue) {
    return !a((Boolean) newValue, (Boolean) currentValue);
  }
}
