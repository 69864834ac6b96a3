/*
 * Holds an editable shape as a doubly linked chain of cubic segments, each with two control points
 * and an end point, and keeps an android Path built from that chain. Edits such as addPoint,
 * setPoints and setClosed change the chain and then call notifyChanged, which either rebuilds the
 * whole Path when dirty is set or appends only the tail segment. rotate and rescale move every
 * coordinate around a cached center and rebuild directly. The head node supplies only the start
 * point; its control points are used for the closing segment back to it. Listener calls go through
 * a cast to BezierEditorView.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lanrovex.textoon.MainActivity;

import java.util.ArrayList;

public class CurvePath {

	/**
	 * Callers that only appended one tail point leave dirty false; every other change must set
	 * dirty first, or the Path will not reflect edits to earlier points.
	 */
	public void notifyChanged() {
		// Zero or one point cannot form a closed shape, so closed is reset here.
		if (this.points.size() < 2) {
			this.closed = false;
		}
		if (this.dirty) {
			rebuildPath();
		} else if (!this.points.isEmpty()) {
			ControlPoint tail = this.points.tail;
			// For the first point the Path is still empty and only gets a moveTo; each later tail
			// appends one cubic from its own control points.
			if (this.path.isEmpty()) {
				this.path.moveTo(tail.endX, tail.endY);
			} else {
				this.path.cubicTo(tail.c1x, tail.c1y, tail.c2x, tail.c2y, tail.endX, tail.endY);
			}
		}

		this.dirty = false;
		// Dropping the cached center makes the next rotate or rescale recompute it from the
		// current end points.
		this.center = null;
		this.invalidated = true;

		if (listener != null) {
			((BezierEditorView) listener).onCurveChanged(this);
		}
	}

	/**
	 * Always starts from an empty Path, so it is correct after any kind of edit, at the cost of
	 * walking every node.
	 */
	public final void rebuildPath() {
		path.reset();
		if (!points.isEmpty()) {
			path.moveTo(points.head.endX, points.head.endY);

			// the head only supplies the start point; its control points close the shape
			PathAppender appender = new PathAppender();
			for (ControlPoint cp = points.head.next; cp != null; cp = cp.next) {
				appender.append(cp);
			}

			if (closed) {
				// With false, any nonzero head control coordinate leaves the head unchanged, so
				// closing controls loaded through setPoints survive a rebuild.
				points.smooth(false);
				path.cubicTo(points.head.c1x, points.head.c1y, points.head.c2x, points.head.c2y, points.head.endX, points.head.endY);
				path.close();
			}
		}
	}

	/**
	 * Radius of the handle circles; draw divides it by the zoom scale for one call and restores it
	 * afterwards.
	 */
	public float pointRadius = BitmapUtils.dpToPx(3);
	public ControlPoint selectedPoint = null;
	public BezierStyle style;
	public int fillAlpha = 0;
	public int strokeAlpha = 255;

	public RectF bounds = new RectF(0, 0, 1, 1);

	public boolean invalidated = true;
	public boolean closed = false;

	public static final int defaultPadding = BitmapUtils.dpToPxInt(2);
	public Path path = new Path();
	public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Pivot for rotate and rescale, filled lazily from the centroid; since those two methods do
	 * not call notifyChanged, successive rotations and scalings share one pivot.
	 */
	public PointF center = null;


	public Paint handlePaint;
	public Paint innerPaint;
	public Paint borderPaint;
	public Paint selectionPaint;
	public Paint accentPaint;
	public Paint guidePaint;
	public Paint guideLinePaint;

	/**
	 * Set before notifyChanged to force a full rebuild instead of appending the tail.
	 */
	public boolean dirty = false;
	public CurveListener listener;
	/**
	 * Last applied scale and angle; rescale and rotate apply only the difference from these stored
	 * values.
	 */
	public int scalePercent = 100;
	public int angle = 0;
	public Selection selection = Selection.none;

	/**
	 * Doubly linked through next and prev; there is no stored length, so size walks the chain.
	 */
	public class PointList {
		public ControlPoint head = null;
		public ControlPoint tail = null;

		/**
		 * The first node becomes both head and tail; later nodes are linked after the current
		 * tail.
		 */
		public final void addNode(ControlPoint cp) {
			if (this.isEmpty()) {
				head = cp;
			} else {
				ControlPoint tail = this.tail;
				tail.next = cp;
				cp.prev = tail;
				cp.next = null;
			}
			this.tail = cp;
		}

		public void clear() {
			tail = head = null;
		}

		/**
		 * Counts recursively through countNodes, so call depth grows with the number of nodes.
		 */
		public int size() {
			if (head == null) {
				return 0;
			}
			return 1 + countNodes(head.next);
		}

		/**
		 * Matches on all six coordinates rather than identity, so a different node with equal
		 * values counts as present.
		 */
		public boolean contains(ControlPoint cp) {
			for (ControlPoint current = head; current != null; current = current.next) {
				if (cp.c1x == current.c1x && cp.c2x == current.c2x
						&& cp.endY == current.endY && cp.c1y == current.c1y
						&& cp.c2y == current.c2y && cp.endX == current.endX) {
					return true;
				}
			}
			return false;
		}

		public final int countNodes(ControlPoint cp) {
			if (cp == null) {
				return 0;
			}
			return 1 + countNodes(cp.next);
		}

		/**
		 * Either end being null counts as empty; clear nulls both ends together.
		 */
		public boolean isEmpty() {
			return this.tail == null || this.head == null;
		}


		/**
		 * The new node has all control coordinates zero, which is what smooth(false) treats as not
		 * yet set.
		 */
		public static void appendAt(PointList list, final float x, final float y) {
			list.addNode(list.owner().new ControlPoint(0, 0, 0, 0, x, y));
		}

		// head c1 and c2 are mirrored from the tail's c2 and the next point's c1;
		// without firstPoint this only happens while the head's control points are all zero
		public void smooth(boolean firstPoint) {
			// At least two nodes are needed because the head's second control point is taken from
			// head.next.
			if (this.isEmpty() || head == tail) return;
			if (!firstPoint) {
				boolean same = true;
				// values[0] is the reference 0, so same stays true only when all four head control
				// coordinates are zero; a head made by appendAt passes.
				float[] values = {0f, head.c1x, head.c2x, head.c1y, head.c2y};
				int alphabetSize = BitmapUtils.alphabetSize;
				float c = values[0];
				for (int i = 1; i < values.length; i++) {
					if (values[i] != c) {
						same = false;
						break;
					}
				}

				if (!same) {
					return;
				}
			}

			// The first pair uses the tail's second control point and end point; the second pair
			// uses the next node's first control point and the head's end point.
			PointF tx = new PointF(tail.c2x, tail.c2y);
			PointF t0 = new PointF(tail.endX, tail.endY);
			PointF m2 = BitmapUtils.pointAlongLine(tx, t0, 2);
			tx = new PointF(head.next.c1x, head.next.c1y);
			t0 = new PointF(head.endX, head.endY);
			PointF m3 = BitmapUtils.pointAlongLine(tx, t0, 2);
			head.c1x = m2.x;
			head.c1y = m2.y;
			head.c2x = m3.x;
			head.c2y = m3.y;
		}

		/**
		 * Averages end points only, ignoring control points; an empty list returns (0,0) and skips
		 * the division.
		 */
		public PointF centroid() {
			PointF center = new PointF();
			if (this.head != null) {
				float count = 0;
				for (ControlPoint cp = this.head; cp != null; cp = cp.next) {
					center.set(center.x + cp.endX, center.y + cp.endY);
					count++;
				}
				center.set(center.x / count, center.y / count);
			}
			return center;
		}

		private CurvePath owner() {
			return CurvePath.this;
		}
	}

	public enum Selection {
		prevP, currP, nextP, whole, none
	}

	public float handleSize = BitmapUtils.dpToPx(6);
	public PointList points = new PointList();

	/**
	 * listener may be null, as in pathFromCommands; each notification checks for it.
	 */
	public CurvePath(CurveListener listener) {
		this.listener = listener;
		handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handlePaint.setColor(Color.argb(100, 0, 0, 0));
		handlePaint.setStrokeWidth(BitmapUtils.dpToPx(2));
		handlePaint.setStyle(Paint.Style.FILL);
		// innerPaint starts as a copy of handlePaint's settings and then gets its own white colour
		// below.
		innerPaint = new Paint(handlePaint);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(BitmapUtils.dpToPx(4));
		borderPaint.setColor(Color.argb(120, 0, 0, 0));

		innerPaint.setStyle(Paint.Style.FILL);
		innerPaint.setColor(Color.WHITE);
		handlePaint.setStrokeWidth(BitmapUtils.dpToPx(2));
		innerPaint.setStrokeWidth(BitmapUtils.dpToPx(2));

		selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectionPaint.setColor(Color.argb(200, 0, 0, 0));

		accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		accentPaint.setColor(Color.parseColor("#00bcd4"));

		guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		guidePaint.setColor(Color.WHITE);
		guidePaint.setStrokeWidth(BitmapUtils.dpToPx(1) * 1.5f);

		guideLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		guideLinePaint.setColor(Color.argb(80, 0, 0, 0));
		guideLinePaint.setStrokeWidth(BitmapUtils.dpToPx(3));

		int defaultStroke = ColorConstants.stroke;
		style = new BezierStyle(1, Color.argb(0, 255, 255, 255),
				new GradientMakerDialog.Gradient(), 1, Color.parseColor("#212121"), new GradientMakerDialog.Gradient(), defaultPadding, Paint.Cap.ROUND);

		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);

		fillPaint.setStrokeCap(Paint.Cap.ROUND);
		fillPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	// use true if the shape is to be closed else false
	public void setClosed(boolean closed) {
		this.closed = closed;
		if (closed) {
			points.smooth(true);
		} else {
			// An open shape keeps no fill alpha.
			this.fillAlpha = 0;
		}
		dirty = true;
		notifyChanged();
	}

	public int pointCount() {
		return points.size();
	}

	/**
	 * Builds a start node and one segment placed 0.3*nlen to either side of end, with controls
	 * pulled 0.2*nlen inward. Example: end (100,50), nlen 100 gives start (70,50), controls
	 * (90,70) and (110,30), end (130,50).
	 */
	public final ControlPoint[] createHandles(PointF end, float nlen) {
		float width = nlen * 0.3f;
		PointF handle1 = new PointF(end.x - width, end.y);
		PointF handle2 = new PointF(end.x + width, end.y);

		ControlPoint cp = new ControlPoint(0, 0,
				0, 0, handle1.x, handle2.y);

		ControlPoint cp1 = new ControlPoint(handle1.x + (nlen * 0.2f), handle1.y + (nlen * 0.2f),
				handle2.x - (nlen * 0.2f), handle2.y - (nlen * 0.2f), handle2.x, handle2.y);
		return new ControlPoint[]{cp, cp1};
	}

	// one cubic segment: two control points and the end point
	public class ControlPoint {
		public ControlPoint next = null, prev = null;
		public float c1x, c1y,
				c2x, c2y,
				endX, endY;

		public ControlPoint(float c1x, float c1y,
					 float c2x, float c2y,
					 float endX, float endY) {
			this.c1x = c1x;
			this.c1y = c1y;
			this.c2x = c2x;
			this.c2y = c2y;
			this.endX = endX;
			this.endY = endY;
		}
	}

	/**
	 * Appends to the enclosing CurvePath's path, so it only works while rebuildPath has that Path
	 * in progress.
	 */
	public class PathAppender {
		public void append(ControlPoint cp) {
			path.cubicTo(cp.c1x, cp.c1y, cp.c2x, cp.c2y, cp.endX, cp.endY);
		}
	}

	/**
	 * scale is capped at 3; the empty check returns before any size is changed, so the restores at
	 * the end always pair with the changes.
	 */
	public void draw(Canvas canvas, boolean mainCanvas, boolean highlightMode, float scale) {
		scale = Math.min(scale, 3f);
		if (points.isEmpty()) {
			return;
		}

		float oldCenterRad = this.pointRadius;
		float oldHandleSize = this.handleSize;
		float guideStroke = this.guidePaint.getStrokeWidth();
		float guideLineStroke = this.guideLinePaint.getStrokeWidth();
		this.guidePaint.setStrokeWidth(guideStroke / scale);
		this.guideLinePaint.setStrokeWidth(guideLineStroke / scale);

		// Highlight mode shrinks circles by a further 1.4. Example: pointRadius 9px at scale 2 in
		// highlight mode becomes 9/(1.4*2), about 3.2px.
		this.pointRadius = this.pointRadius / ((highlightMode ? 1.4f : 1f) * scale);
		this.handleSize = this.handleSize / ((!highlightMode ? 1f : 1.4f) * scale);


		// handles of the selected point
		if (mainCanvas && selectedPoint != null && points.tail != points.head) {
			if (selectedPoint.prev != null || this.closed) {
				canvas.drawLine(selectedPoint.c2x, selectedPoint.c2y, selectedPoint.endX, selectedPoint.endY, highlightMode ? guidePaint : guideLinePaint);
				canvas.drawCircle(selectedPoint.c2x, selectedPoint.c2y, this.pointRadius,
						highlightMode ? innerPaint : handlePaint);
			}

			if (selectedPoint.next != null) {

				canvas.drawLine(selectedPoint.endX, selectedPoint.endY, selectedPoint.next.c1x, selectedPoint.next.c1y, highlightMode ? guidePaint : guideLinePaint);
				canvas.drawCircle(selectedPoint.next.c1x, selectedPoint.next.c1y, this.pointRadius,
						highlightMode ? innerPaint : handlePaint);

			} else if (this.closed) {

				canvas.drawLine(selectedPoint.endX, selectedPoint.endY, points.head.c1x, points.head.c1y, highlightMode ? guidePaint : guideLinePaint);
				canvas.drawCircle(points.head.c1x, points.head.c1y, this.pointRadius,
						highlightMode ? innerPaint : handlePaint);

			}
		}

		class Drawer {
			void drawNode(ControlPoint cp) {
				// while a point is selected, draw an arrow from each point towards the next one
				ControlPoint next;
				// No arrow for the tail of an open shape, since it has no following segment.
				if (highlightMode && pointCount() > 1 && selectedPoint != null) {
					if (cp.next != null) {
						next = cp.next;
					} else if (closed) {
						next = points.head;
					} else {
						next = null;
					}
				} else {
					next = null;
				}

				if (next != null) {
					PointF current = new PointF(cp.endX, cp.endY);
					final PointF p1 = current;
					final PointF p2 = new PointF(next.c1x, next.c1y);
					PointF p3 = new PointF(next.c2x, next.c2y);
					final PointF p4 = new PointF(next.endX, next.endY);
					final PointF[] nodes = BitmapUtils.splitBezier(p1, p2, p3, p4, 0.2f);
					// point on the next segment that gives the arrow's direction
					PointF m = nodes[4];

					{
						final PointF offsetHead = BitmapUtils.pointAlongLineWithOffset(current, m, 0, handleSize * 2.5f);
						// base corners of the arrow, rotated 90 degrees to either side of the tip
						final PointF offsetLeft = new PointF(), offsetRight = new PointF();
						offsetLeft.set(BitmapUtils.rotatePoint(offsetHead, current, 90));
						offsetRight.set(BitmapUtils.rotatePoint(offsetHead, current, -90));
						// Perceived brightness of the stroke colour with weights 0.299, 0.587 and
						// 0.114; at 186 or more the arrow turns near-white. Example: pure white
						// gives 255, so the arrow is drawn white.
						int indicatorColor = style.strokeColor;
						float rLum = 0.299f * Color.red(indicatorColor);
						float gLum = 0.587f * Color.green(indicatorColor);
						float bLum = 0.114f * Color.blue(indicatorColor);
						boolean dark = (rLum + gLum + bLum) < 186;
						if (!dark) {
							handlePaint.setColor(Color.argb(230, 255, 255, 255));
						}
						// Reuses the shared arrowPath instead of allocating per node; reset clears
						// the previous arrow.
						Path arrow = arrowPath;
						if (arrow == null) {
							arrow = new Path();
						}
						arrow.reset();
						arrow.moveTo(offsetLeft.x, offsetLeft.y);
						arrow.lineTo(offsetHead.x, offsetHead.y);
						arrow.lineTo(offsetRight.x, offsetRight.y);
						arrow.close();
						canvas.drawPath(arrow, handlePaint);
						// change handlePaint to default
						handlePaint.setColor(Color.argb(100, 0, 0, 0));
					}
				}


				// End-point circles are drawn at half size while nothing is selected.
				canvas.drawCircle(cp.endX, cp.endY, handleSize * ((selectedPoint == null)?0.5f:1f),
						highlightMode ? innerPaint : handlePaint);
				if (!highlightMode) {
					// In normal mode the tail, to which addPoint attaches new points, gets an
					// extra dark dot.
					if (points.tail == cp && selectedPoint != null) {
						canvas.drawCircle(cp.endX, cp.endY, handleSize / 1.5f, selectionPaint);
					}
				}

			}
		}

		Drawer drawer = new Drawer();

		for (ControlPoint cp = points.head; cp != null; cp = cp.next) {
			drawer.drawNode(cp);
		}
		// Restores the values saved at the start so sizes do not shrink further on each draw.
		guidePaint.setStrokeWidth(guideStroke);
		guideLinePaint.setStrokeWidth(guideLineStroke);
		this.pointRadius = oldCenterRad;
		this.handleSize = oldHandleSize;
	}

	public Path arrowPath = new Path();

	public interface CurveListener {

	}

	/**
	 * Uses a throwaway curve with no listener and an identity transform (offsets 0, scales 1),
	 * setting closed before loading so the rebuild adds the closing segment.
	 */
	public static Path pathFromCommands(ArrayList<String> commands) {
		CurvePath __curvePath = new CurvePath(null);
		__curvePath.closed = true;
		__curvePath.setPoints(commands, 0f, 0f, 0f, 0f, 1f, 1f);
		return __curvePath.path;
	}

	// values come in groups of six: c1x, c1y, c2x, c2y, endX, endY
	public void setPoints(ArrayList<String> points, float widgetWidth, float widgetheight, float width, float height, float objectWidth, float objectHeight) {
		if (points == null || (points.isEmpty())) return;
		this.points.clear();
		ControlPoint cp;
		for (int i = 0; i < points.size(); i += 6) {
			float c1x = Float.parseFloat(points.get(i)),
					c1y = Float.parseFloat(points.get(i + 1)),
					c2x = Float.parseFloat(points.get(i + 2)),
					c2y = Float.parseFloat(points.get(i + 3)),
					endx = Float.parseFloat(points.get(i + 4)),
					endy = Float.parseFloat(points.get(i + 5));
			// shift, scale and offset each coordinate
			c1x = (c1x + widgetWidth) * objectWidth + width;
			c1y = (c1y + widgetheight) * objectHeight + height;
			c2x = (c2x + widgetWidth) * objectWidth + width;
			c2y = (c2y + widgetheight) * objectHeight + height;
			endx = (endx + widgetWidth) * objectWidth + width;
			endy = (endy + widgetheight) * objectHeight + height;
			cp = new ControlPoint(c1x, c1y, c2x, c2y, endx, endy);
			this.points.addNode(cp);
		}
		// The whole chain was replaced, so a full rebuild is required.
		this.dirty = true;
		notifyChanged();
	}

	public void selectLast() {
		this.selectedPoint = points.tail;
	}

	/**
	 * Only the change from the stored angle is applied: rotate(30) then rotate(45) turns by 30 and
	 * then 15 degrees around the same cached center.
	 */
	public void rotate(int angle) {
		float degree = angle - this.angle;
		this.angle = angle;
		this.center = this.center == null ? points.centroid() : this.center;
		for (ControlPoint cp = points.head; cp != null; cp = cp.next) {
			PointF p2 = BitmapUtils.rotatePoint(new PointF(cp.c1x, cp.c1y), center, degree);
			cp.c1x = p2.x;
			cp.c1y = p2.y;
			p2 = BitmapUtils.rotatePoint(new PointF(cp.c2x, cp.c2y), center, degree);
			cp.c2x = p2.x;
			cp.c2y = p2.y;
			p2 = BitmapUtils.rotatePoint(new PointF(cp.endX, cp.endY), center, degree);
			cp.endX = p2.x;
			cp.endY = p2.y;
		}
		rebuildPath();
		// Notifies directly instead of via notifyChanged, so the cached center survives for the
		// next rotate or rescale.
		if (listener != null)
			((BezierEditorView) listener).onCurveChanged(this);
	}

	public void rescale(int scalePercent) {
		// Scale is relative to the previous scalePercent, so going from 100 to 150 moves every point
		// 1.5 times as far from the center.
		float scale = (scalePercent / (float) (this.scalePercent));
		this.scalePercent = scalePercent;
		// Shares the cached pivot with rotate, so mixed rotations and scalings stay centred on one
		// point.
		this.center = this.center == null ? points.centroid() : this.center;
		for (ControlPoint cp = points.head; cp != null; cp = cp.next) {
			PointF p2 = BitmapUtils.pointAlongLine(this.center, new PointF(cp.c1x, cp.c1y), scale);
			cp.c1x = p2.x;
			cp.c1y = p2.y;
			p2 = BitmapUtils.pointAlongLine(this.center, new PointF(cp.c2x, cp.c2y), scale);
			cp.c2x = p2.x;
			cp.c2y = p2.y;
			p2 = BitmapUtils.pointAlongLine(this.center, new PointF(cp.endX, cp.endY), scale);
			cp.endX = p2.x;
			cp.endY = p2.y;
		}
		rebuildPath();
		if (listener != null)
			((BezierEditorView) listener).onCurveChanged(this);
	}

	/**
	 * Hit test is a square of half-width 2*handleSize/scale around each end point, and the first
	 * match in list order wins; control points are not tested. Example: handleSize 18px at scale 2
	 * accepts touches within 18px on both axes.
	 */
	public boolean selectNear(float currentX, float currentY, float scale) {
		// the hit radius shrinks as the zoom scale grows
		scale = Math.min(scale, 3f);
		for (ControlPoint cp = points.head; cp != null; cp = cp.next) {
			if (Math.abs(cp.endX - currentX) > (this.handleSize / scale) * 2) {
				continue;
			} else if (Math.abs(cp.endY - currentY) > (this.handleSize / scale) * 2) {
				continue;
			}
			this.selectedPoint = cp;
			if (listener != null)
				((BezierEditorView) listener).onCurveChanged(this);
			return true;
		}
		return false;
	}

	public boolean addPoint(final PointF currentPoint) {
		// Closed shapes accept no new points.
		if (closed) {
			return false;
		}
		PointF c1, c2, end;
		if (this.points.tail == null) {
			PointList.appendAt(this.points, currentPoint.x, currentPoint.y);
		} else {
			end = new PointF(this.points.tail.endX, this.points.tail.endY);
			// The second point's controls use fractions 0.15 and 0.85 between the previous end and
			// the new point; later ones take c1 from the previous segment's c2 and end with ratio
			// 2, and c2 with fraction 0.6 toward the new point.
			if (this.points.tail.prev == null) {
				c1 = BitmapUtils.pointAlongLine(end, currentPoint, 0.15f);
				c2 = BitmapUtils.pointAlongLine(end, currentPoint, 0.85f);
			} else {
				c1 = BitmapUtils.pointAlongLine(new PointF(this.points.tail.c2x, this.points.tail.c2y), end, 2);
				c2 = BitmapUtils.pointAlongLine(end, currentPoint, 0.6f);
			}

			this.points.addNode(new ControlPoint(c1.x, c1.y, c2.x, c2.y, currentPoint.x, currentPoint.y));
		}

		this.selectedPoint = this.points.tail;
		// dirty stays false, so notifyChanged appends just this one segment to the Path.
		notifyChanged();
		return true;
	}

	/**
	 * Sets closed directly, without smooth, a rebuild or a notification, and returns this so calls
	 * can be chained.
	 */
	public CurvePath reset() {
		style.strokeWidth = (int) Math.ceil(BitmapUtils.dpToPx(1));
		style.strokeColor = Color.DKGRAY;
		style.fillColor = Color.WHITE;
		this.fillAlpha = 0;
		this.strokeAlpha = 255;
		this.closed = true;
		return this;
	}


	public final float snapHorizontal(float value) {
		// MainActivity.workspace must be set; only a missing zoomOverlay falls back to the
		// unsnapped value.
		GuideView guides = MainActivity.workspace.zoomOverlay;
		return guides != null ? guides.snapPosition(value, 0, true, true) : value;
	}

	public final float snapVertical(float value) {
		GuideView guides = MainActivity.workspace.zoomOverlay;
		return guides != null ? guides.snapPosition(value, 0, false, true) : value;
	}

}
