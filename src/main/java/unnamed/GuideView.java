/*
 * Draws two sets of movable guide lines across the view and lets the user select and drag them.
 * Each set is a MarkerList, a singly linked list kept sorted by normalized position (0 to 1), so
 * pixel positions scale with the view size; the horizontal list holds lines placed along the
 * height and the vertical list holds lines placed along the width. Both lists share one
 * selectedMarker, which touch handling, insertMidMarker, removeMarker and setCurrentMarkerPosition
 * change and which draw highlights. snapPosition pulls a dragged edge onto a nearby line, records
 * the matched marker for the warning highlight, and keeps a per-axis drag offset across releases.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;

public class GuideView extends View {
  public interface ControlsListener {
    
  }

  /**
   * A single guide line; vertical true means its position is measured along the height, so the
   * line itself is drawn across the width.
   */
  public class Marker {
    public float position; // position in normalized coordinates (0-1)
    public Marker next = null;
    public boolean vertical;

    public Marker(float pos, boolean vertical) {
      this.position = Math.max(Math.min(pos, 1f), 0f);
      this.vertical = vertical;
    }

    /**
     * Converts the 0..1 position to pixels along the measuring axis, e.g. 0.25 in an
     * 800-pixel-high view gives 200 when vertical is true.
     */
    public float pixelPosition() {
      return position * (vertical ? getHeight() : getWidth());
    }
  }

  
  /**
   * Sorted list for one line orientation; horizontal true draws lines across the width at y =
   * pixelPosition and creates its markers with vertical true.
   */
  public class MarkerList {
    public boolean horizontal;
    public Marker first = null;

    public MarkerList(boolean horizontal) {
      this.horizontal = horizontal;
    }

    /**
     * Draws each line in layers: the shadow first, then the snap warning and the selected-line
     * highlight, then the main stroke on top, plus end handles while the view's panel is visible.
     */
    public void draw(Canvas canvas, Paint main, Paint shadow, Paint infoLine,
                     Paint warning, boolean leftPanelVisible) {
      float length = horizontal ? getWidth() : getHeight();
      Marker marker = first;

      while (marker != null) {
        float fromX = horizontal ? 0 : marker.pixelPosition();
        float fromY = horizontal ? marker.pixelPosition() : 0;
        float toX = horizontal ? length : marker.pixelPosition();
        float toY = horizontal ? marker.pixelPosition() : length;

        canvas.drawLine(fromX, fromY, toX, toY, shadow);

        if (marker == verticalSnapMarker || marker == horizontalSnapMarker) {
          canvas.drawLine(fromX, fromY, toX, toY, warning);
        }

        if (marker == selectedMarker && leftPanelVisible) {
          canvas.drawLine(fromX, fromY, toX, toY, infoLine);
        }

        canvas.drawLine(fromX, fromY, toX, toY, main);

        if (GuideView.this.leftPanelVisible) {
          canvas.drawCircle(fromX, fromY, markerRadius * 1.1f, shadow);
          canvas.drawCircle(fromX, fromY, markerRadius, main);
          canvas.drawCircle(toX, toY, markerRadius * 1.1f, shadow);
          canvas.drawCircle(toX, toY, markerRadius, main);
        }

        marker = marker.next;
      }
    }

    public void addMarkers(float[] positions) {
      for (float pos: positions) {
        insertSorted(new Marker(pos, this.horizontal));
      }
    }

    /** 
     * Insert marker preserves order in the list by finding proper place for
     * the marker and inserting it there 
    */
    public final void insertSorted(Marker marker) {
      // A marker larger than the head goes after any equal positions, while one not larger than
      // the head becomes the new head; e.g. inserting 0.5 into 0.25, 0.5, 0.75 lands after the
      // existing 0.5, while inserting 0.25 goes in front.
      Marker here = first;

      // go to where the value should be
      if (here != null) {
        if (marker.position > here.position) {
          while (here.next != null && here.next.position <= marker.position) {
            here = here.next;
          }

          // add the new marker
          Marker next = here.next;
          here.next = marker;
          marker.next = next;
          return;
        }

        marker.next = here;
      }

      first = marker;
    }

    /**
     * Recursively follows next from m and returns the first marker whose position equals pos
     * exactly, or null, so callers must pass the same float value that was stored.
     */
    public final Marker findByPosition(Marker m, float pos) {
      if (m == null) return null;
      return m.position != pos ? findByPosition(m.next, pos) : m;
    }

    /**
     * Re-sorts target by removing and reinserting it, and does nothing while the view has no size
     * or target is not in this list. With normalized false the value is in pixels: 250 in a
     * 1000-pixel-high view becomes 0.25 for the horizontal list. The result is clamped to 0..1.
     */
    public void moveMarker(Marker target, float value, boolean normalized) {
      if ((getWidth() > 0 && getHeight() > 0) && removeMarker(target, false)) {
        value = normalized ? value : value / (horizontal ? getHeight() : getWidth());
        target.position = Math.max(Math.min(value, 1f), 0f);
        insertSorted(target);
      }
    }

    /**
     * Unlinks target by finding its predecessor, returning false when target is absent; target's
     * own next is left in place, so the selection update below can still read it when target was
     * selected.
     */
    public boolean removeMarker(Marker target, boolean updateSelected) {
      Marker before = null;

      if (first != target) {
        before = first;

        while (before != null) {
          Marker next = before.next;
          if (next == target) break;
          before = next;
        }

        if (before == null) return false;
        before.next = target.next;
      } else {
        first = target.next;
      }

      // The selection moves to the selected marker's successor, or else to target's predecessor
      // (null when target was first), and ensureSelected fills any remaining gap from the list
      // ends.
      if (updateSelected) {
        if (selectedMarker != null) {
          selectedMarker = selectedMarker.next != null ? selectedMarker.next : before;
        }

        ensureSelected();
      }

      return true;
    }

    /**
     * Adds a marker midway between the lower bound and its successor, using 0 and 1 when either is
     * missing; the lower bound is the selected marker, or this list's last marker when the
     * selection is in the other list. E.g. selected 0.5 with next 0.75 gives 0.625, last 0.75
     * gives 0.875, and an empty list gives 0.5. The new marker becomes selected.
     */
    public void insertMidMarker() {
      Marker beforeMark = (selectedMarker == null || listFor(selectedMarker) == this) ?
                          selectedMarker : last();
      float before = beforeMark != null ? beforeMark.position : 0f;
      float after = beforeMark != null && beforeMark.next != null ? beforeMark.next.position: 1f;

      float pos = (before + after) * 0.5f;
      Marker marker = new Marker(pos, horizontal);
      insertSorted(marker);
      selectedMarker = marker;
    }

    /**
     * Returns the tail, or null for an empty list.
     */
    public Marker last() {
      Marker here = first;

      while (here != null) {
        if (here.next == null) break;
        here = here.next;
      }

      return here;
    }

    /**
     * Because the list is sorted, walks forward while the next marker is at least as close to pos
     * in pixels, stops at the first marker whose successor is farther, and returns it only within
     * threshold. E.g. lines at 250, 500 and 750 with pos 480 and threshold 15 stop at 500, which
     * is 20 away, so the result is null.
     */
    public Marker nearest(float pos, float threshold) {
      Marker here = first;
      if (here == null) return null;
      Marker nearest = null;
      float min = Math.abs(here.pixelPosition() - pos);

      while (here != null) {
        Marker next = here.next;
        float dist = next != null ? Math.abs(next.pixelPosition() - pos) : Float.MAX_VALUE;

        if (dist > min) {
          nearest = Math.abs(here.pixelPosition() - pos) <= threshold ? here : null;
          break;
        }

        min = dist;
        here = here.next;
      }

      return nearest;
    }
  }

  /**
   * Gates touch handling and the end handles; setGridVisible clears it when the grid is hidden.
   */
  public boolean leftPanelVisible = false;
  public ControlsListener controlsListener = null;
  public boolean gridVisible = false;

  public MarkerList horizontalMarkers;
  public MarkerList verticalMarkers;

  public float markerRadius = BitmapUtils.dpToPx(10);
  public float hitSlop = BitmapUtils.dpToPx(15);
  /**
   * Last touch coordinates and the movement since the previous event, used to drag the selected
   * marker by pixel deltas.
   */
  public float lastX;
  public float lastY;
  public float deltaX;
  public float deltaY;

  public Paint mainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public Paint infoLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public Paint warningPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

  public void setControlsListener(ControlsListener controlsListener) {
    this.controlsListener = controlsListener;
  }

  /**
   * Per-axis shift that snapPosition accumulates on release while a snap holds, reset to 0 once
   * the edge leaves the line.
   */
  public float dragOffsetX = 0;
  public float dragOffsetY = 0;

  /**
   * Shared by both lists; after ensureSelected it stays null only when both lists are empty.
   */
  public Marker selectedMarker = null;

  public void setGridVisible(boolean visible) {
    gridVisible = visible;
    setVisibility(gridVisible ? VISIBLE : GONE);

    // controlsListener, when set, must be a MainActivity, because it is cast to one to sync the
    // grid button and floating panel.
    if (controlsListener != null) {
      AppCompatActivity activity = (MainActivity) controlsListener;
      activity.findViewById(R.id.action_grid).setSelected(gridVisible);
      activity.findViewById(R.id.grid_float_panel).setVisibility(gridVisible ? VISIBLE : GONE);
    }

    if (!gridVisible) {
      leftPanelVisible = false;

      if (controlsListener != null) {
        ((MainActivity) controlsListener).setGridSettingsVisible(false);
      }
    }
  }

  /**
   * Normalized position of the selected line, 0 when nothing is selected.
   */
  public float getCurrentMarkerPosition() {
    return selectedMarker == null ? 0 : selectedMarker.position;
  }
  /**
   * pos is normalized and clamped to 0..1 by moveMarker; without a selection nothing happens.
   */
  public void setCurrentMarkerPosition(float pos) {
    if (selectedMarker != null) {
      listFor(selectedMarker).moveMarker(selectedMarker, pos, true);
      invalidate();
    }
  }

  public boolean snapEnabled = false;

  public float snapRange = BitmapUtils.dpToPx(10);

  public Marker verticalSnapMarker = null;
  public Marker horizontalSnapMarker = null;

  // Snaps a dragged edge (position + other) to the nearest guide within snapRange
  public float snapPosition(float position, float other, boolean vertical, boolean released) {
    if (snapEnabled && gridVisible) {
      MarkerList markers = vertical ? verticalMarkers : horizontalMarkers;
      Marker marker = markers.nearest(position + other, snapRange);

      // Vertical drags set verticalSnapMarker and others set horizontalSnapMarker. This is read by draw for
      // the warning highlight.
      verticalSnapMarker = vertical ? marker : verticalSnapMarker;
      horizontalSnapMarker = vertical ? horizontalSnapMarker : marker;

      invalidate();

      // On release, the axis's drag offset decides the outcome: if the line is still the nearest
      // to its pixel position plus the offset, the edge snaps and the offset grows by the jump;
      // otherwise the edge lands offset pixels past the line and the offset resets. E.g. line at
      // 300, other 20, position 275, offset 0: snapped is 280, shift is -5, so the offset becomes
      // -5 and 280 is returned.
      if (released) {
        if (marker == null) {
          dragOffsetX = vertical ? 0 : dragOffsetX;
          dragOffsetY = vertical ? dragOffsetY : 0;
        } else {
          float offset = vertical ? dragOffsetX : dragOffsetY;
          Marker near = markers.nearest(marker.pixelPosition() + offset, snapRange);

          if (near == marker) {
            float snapped = marker.pixelPosition() - other;
            float shift = position - snapped;
            dragOffsetX += vertical ? shift : 0;
            dragOffsetY += vertical ? 0 : shift;
            position = snapped;
          } else {
            position = marker.pixelPosition() + offset - other;

            dragOffsetX = vertical ? 0 : dragOffsetX;
            dragOffsetY = vertical ? dragOffsetY : 0;
          }
        }
      } else {
        // While dragging, the edge is pulled onto the line whenever one is in range; otherwise
        // position comes back unchanged.
        position = marker != null ? marker.pixelPosition() - other : position;
      }
    }

    return position;
  }

  /**
   * As in setGridVisible, controlsListener must be a MainActivity when set.
   */
  public void setSnap(boolean snap) {
    if (controlsListener != null) {
      ((MainActivity) controlsListener).findViewById(R.id.grid_snap).setSelected(snap);
    }
    this.snapEnabled = snap;
  }

  /**
   * Starts with lines at a quarter, half and three quarters in each direction and selects the
   * middle horizontal one; the shadow stroke is wider than the main one so it shows as an outline.
   */
  public GuideView(Context context) {
    super(context);

    horizontalMarkers = new MarkerList(true);
    verticalMarkers = new MarkerList(false);

    this.horizontalMarkers.addMarkers(new float[]{ 0.25f, 0.5f, 0.75f });
    this.verticalMarkers.addMarkers(new float[]{ 0.25f, 0.5f, 0.75f });

    Marker center = horizontalMarkers.findByPosition(horizontalMarkers.first, 0.5f);

    if (center != null) {
      selectedMarker = center;
    }

    mainPaint.setStrokeWidth(BitmapUtils.dpToPx(1));
    mainPaint.setColor(Color.WHITE);
    shadowPaint.setStrokeWidth(BitmapUtils.dpToPx(2));
    shadowPaint.setColor(Color.argb(60, 0, 0, 0));

    infoLinePaint.setStrokeWidth(BitmapUtils.dpToPx(3));
    infoLinePaint.setColor(Color.parseColor("#C8ff9800"));

    warningPaint.setStrokeWidth(BitmapUtils.dpToPx(3));
    warningPaint.setColor(Color.parseColor("#C8f44336"));
  }

  /**
   * A marker measured along the height belongs to the horizontal list, and null maps to the
   * horizontal list too.
   */
  public MarkerList listFor(Marker marker) {
    return marker == null || marker.vertical ? horizontalMarkers : verticalMarkers;
  }

  /**
   * Falls back to the last horizontal line, then to the last vertical one.
   */
  public final void ensureSelected() {
    if (selectedMarker == null) {
      if ((selectedMarker = horizontalMarkers.last()) == null) {
        selectedMarker = verticalMarkers.last();
      }
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    ensureSelected();

    // Vertical lines are drawn first, so horizontal lines appear on top where they cross.
    verticalMarkers.draw(canvas, mainPaint, shadowPaint, infoLinePaint, warningPaint, leftPanelVisible);
    horizontalMarkers.draw(canvas, mainPaint, shadowPaint, infoLinePaint, warningPaint, leftPanelVisible);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    ensureSelected();

    // Returning false leaves the touch unconsumed while the panel is hidden.
    if (!leftPanelVisible) {
      return false;
    }

    float coordX = event.getX();
    float coordY = event.getY();

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        lastX = coordX;
        lastY = coordY;
        deltaX = 0;
        deltaY = 0;

        Marker previous = selectedMarker;
        // Picks the closest line within hitSlop in each list; when both match, the one nearer the
        // touch wins, and ties go to the horizontal line.
        Marker horizontal = horizontalMarkers.nearest(coordY, hitSlop);
        Marker vertical = verticalMarkers.nearest(coordX, hitSlop);

        if (horizontal != null && vertical != null) {
          selectedMarker = Math.abs(vertical.pixelPosition() - coordX) >=
                           Math.abs(horizontal.pixelPosition() - coordY) ? 
                           horizontal : vertical;
        } else if (vertical != null) {
          selectedMarker = vertical;
        } else if (horizontal != null) {
          selectedMarker = horizontal;
        }

        // An unchanged selection skips the redraw.
        if (previous == selectedMarker) return true;
      } break;

      case MotionEvent.ACTION_MOVE: {
        deltaX = coordX - lastX;
        deltaY = coordY - lastY;
        lastX = coordX;
        lastY = coordY;

        if (selectedMarker == null) return true;

        MarkerList markers = listFor(selectedMarker);
        // Moves the line by the finger's travel along the line's measuring axis in pixels, which
        // moveMarker converts back to 0..1.
        float value = this.selectedMarker.vertical ? deltaY : deltaX;
        markers.moveMarker(selectedMarker, selectedMarker.pixelPosition() + value, false);
      } break;

      // Up, cancel and other actions are consumed without a redraw.
      default: {
        return true;
      }
    }

    invalidate();

    return true;
  }

}
