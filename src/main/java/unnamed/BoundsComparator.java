package unnamed;

import android.graphics.Rect;

import java.util.Comparator;

/**
 * This class orders {@code T} elements into a linear order based on their bounds.
 *
 * The ordering is mainly based on the top and left edges of the bounds, unless they are equal in
 * which case the bottom and right edges are used in the same fashion.
 *
 * @param <T> The object type contained in the collection and was what {@link BoundsAdapter} works
 *     with.
 */
public class BoundsComparator<T> implements Comparator<T> {
  public interface BoundsAdapter<T> { void obtainBounds(T data, Rect outRect); }

  public final BoundsAdapter<T> boundsAdapter;
  /**
   * These scratch rects are reused on every compare, so one instance must not sort on several
   * threads at once. obtainBounds must also set all four edges.
   */
  public final Rect firstBounds = new Rect();
  public final Rect secondBounds = new Rect();
  public final boolean isRtl;

  public BoundsComparator(boolean isRtl, BoundsAdapter<T> adapter) {
    this.isRtl = isRtl;
    boundsAdapter = adapter;
  }

  @Override
  public int compare(T first, T second) {
    final Rect firstRect = firstBounds;
    final Rect secondRect = secondBounds;
    boundsAdapter.obtainBounds(first, firstRect);
    boundsAdapter.obtainBounds(second, secondRect);
    // The top edge decides first in either direction. In RTL only the left and right comparisons
    // flip, so on an equal top the right-most item comes first.
    if (firstRect.top < secondRect.top) {
      return -1;
    } else if (firstRect.top > secondRect.top) {
      return 1;
    } else if (firstRect.left < secondRect.left) {
      return isRtl ? 1 : -1;
    } else if (firstRect.left > secondRect.left) {
      return isRtl ? -1 : 1;
    } else if (firstRect.bottom < secondRect.bottom) {
      return -1;
    } else if (firstRect.bottom > secondRect.bottom) {
      return 1;
    } else if (firstRect.right < secondRect.right) {
      return isRtl ? 1 : -1;
    } else if (firstRect.right > secondRect.right) {
      return isRtl ? -1 : 1;
    } else {
      // The view are identical in terms of position.
      return 0;
    }
  }
}
