/*
 * Custom view that draws a bitmap fitted and centred inside padded bounds over a checker pattern,
 * and lets the user erase parts of it with freehand brush strokes or by committing a free, square
 * or circle selection as a mask. Touches are clamped to the displayed image rect. In erase mode
 * each gesture becomes a new BmpPathMask; in select mode touches either add points to maskPath or
 * drag the selection rect and its handles. drawMasks replays every mask, scaled from the rect it
 * was recorded in to the current image rect. The listener is cast to
 * EraseBmpDialog.HistoryChangeListener, whose editor buttons are shown or hidden to match the
 * selection.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.ImageErasePreviewer;

import java.util.ArrayList;

public class ImageEraseView extends View {
	/**
	 * Default brush size of 7dp; it is used as the stroke width and the cursor is drawn at half of
	 * it, so it acts as a diameter.
	 */
	public static final float DEFAULT_ERASER_SIZE = BitmapUtils.dpToPx(7);
	/**
	 * Handle hit on ACTION_DOWN for square and circle selections: EMPTY means nothing was hit,
	 * CENTER moves the whole rect, LEFT and TOP move one edge, and RIGHT is the bottom-right
	 * corner, which scales the rect.
	 */
	private static final int EMPTY_INDEX = -2;
	private static final int CENTER_INDEX = -1;
	private static final int LEFT_INDEX = 0;
	private static final int TOP_INDEX = 1;
	private static final int RIGHT_INDEX = 2;
	/**
	 * Minimum movement in pixels along either axis before a move adds a segment; smaller jitter is
	 * dropped.
	 */
	public float touchSlop = 1;
	public EditMode mode = EditMode.erase;
	public PathMaskData maskPath = new PathMaskData();
	/**
	 * Square or circle selection bounds in view coordinates, kept inside imageRect while dragging.
	 */
	public RectF selectionRect = new RectF();
	public SelectionType selectionType = SelectionType.free;
	public PreviewListener previewListener;

	public int handleIndex = EMPTY_INDEX;
	public PointF lastPoint = new PointF();
	/**
	 * Last point added to the current stroke; it starts far outside the view so the eraser cursor
	 * is off-screen until the first touch.
	 */
	public float lastX = -1000, lastY = -1000;
	public int strokeBlur = 2;
	public Bitmap sourceBitmap;
	public Paint bitmapPaint;
	public Paint strokePaint;
	public float eraserRadius = DEFAULT_ERASER_SIZE;
	public MaskChangeListener listener;
	/**
	 * Committed masks, drawn in list order.
	 */
	public BmpPathMaskSet masks = new BmpPathMaskSet();
	/**
	 * View area inset by 5%; null until onSizeChanged, and onDraw draws nothing while it is null.
	 */
	public Rect bounds;
	/**
	 * Where the bitmap is drawn, computed in onDraw; onTouchEvent and setSelectionType dereference
	 * it, so they need a draw after sizing first.
	 */
	public RectF imageRect;
	public Paint eraserFillPaint;
	public Paint selectFillPaint;
	public BitmapShader checkerShader;
	public Paint checkerPaint;
	public boolean needsLayout = false;
	public Paint dashedPaint;
	public Paint outlinePaint;
	/**
	 * drag while a finger is down, none after up or cancel; the free lasso end point is drawn only
	 * when none.
	 */
	public MoveState moveState = MoveState.none;
	public float lastTouchX = 0;
	public float lastTouchY = 0;
	public float deltaX = 0;
	public float deltaY = 0;
	public Paint eraserCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * True from ACTION_DOWN until the first quad segment of the gesture is added, and passed to
	 * that segment.
	 */
	public boolean newStroke = false;
	public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public float pointRadius = BitmapUtils.dpToPx(3) * 2.0f;
	/**
	 * Drawn radius of the selection handles, also used to size their hit zones in onTouchEvent.
	 */
	public float handleRadius = BitmapUtils.dpToPx(5) * 2.0f;
	public Paint handleStrokePaint;


	public ImageEraseView(Context context, Bitmap sourceBitmap, MaskChangeListener listener) {
		super(context);
		BitmapUtils.dpToPxInt(10);
		new Paint(Paint.ANTI_ALIAS_FLAG);

		this.sourceBitmap = sourceBitmap;
		this.listener = listener;
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint.setFilterBitmap(true);

		// normal erase
		strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Replaced per mask in drawMasks by each mask's own lineWidth.
		strokePaint.setStrokeWidth(5);
		strokePaint.setStyle(Paint.Style.STROKE);

		eraserFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		eraserFillPaint.setStyle(Paint.Style.FILL);
		eraserFillPaint.setColor(Color.argb(150, 0, 0, 0));

		dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashedPaint.setColor(Color.argb(200, 255, 255, 255));
		dashedPaint.setStrokeWidth(BitmapUtils.dpToPx(1));
		dashedPaint.setPathEffect(new DashPathEffect(new float[]{BitmapUtils.dpToPx(5), BitmapUtils.dpToPx(2)}, 0));
		dashedPaint.setStyle(Paint.Style.STROKE);

		selectFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectFillPaint.setColor(Color.argb(80, 233, 30, 99));
		outlinePaint.setColor(Color.argb(80, 0, 0, 0));
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(BitmapUtils.dpToPx(1));


		handlePaint.setColor(Color.argb(180, 255, 255, 255));
		handlePaint.setStyle(Paint.Style.FILL);

		handleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handleStrokePaint.setStrokeWidth(BitmapUtils.dpToPx(1));
		handleStrokePaint.setStyle(Paint.Style.STROKE);
		handleStrokePaint.setColor(Color.argb(80, 0, 0, 0));

		// The listener must be an EraseBmpDialog.HistoryChangeListener or this cast throws. The
		// lasso-close button needs one point; remove and invert need at least two.
		maskPath.listener = new PathMaskData.PathListener() {
			@Override
			public void onCountChanged(int numOfPoints) {
				EraseBmpDialog editor = ((EraseBmpDialog.HistoryChangeListener) listener).editor;
				// Button visibility follows point count only for the free lasso; square and circle
				// buttons are set in setSelectionType.
				if (editor.eraserView.selectionType == SelectionType.free) {
					editor.freeLassoButton.setVisibility(numOfPoints > 0 ? View.VISIBLE : View.GONE);
					editor.removeSelectionButton.setVisibility(numOfPoints > 1 ? View.VISIBLE : View.GONE);
					editor.invertSelectionButton.setVisibility(numOfPoints > 1 ? View.VISIBLE : View.GONE);
				}
			}
		};


		final Resources res = context.getResources();
		// If the checker drawable can't be decoded, checkerShader and checkerPaint stay null;
		// onDraw then skips the background and drawMasks clears pixels instead.
		Bitmap bmpCheckered = BitmapFactory.decodeResource(res, R.drawable.hdpi_checkered);
		checkerShader = bmpCheckered != null ? new BitmapShader(bmpCheckered, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) : null;
		if (bmpCheckered != null) {
			checkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

			checkerPaint.setShader(checkerShader);
		}

		// Software layer so the BlurMaskFilter strokes from drawMasks are rendered, since
		// hardware-accelerated canvases on older Android versions ignore mask filters.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Paints each mask with one shared paint: filled masks as fill, others as round-cap strokes of
	 * the mask's width, blurred when blurRadius is non-zero. With a checker shader the erased
	 * areas show the checker pattern; without one, CLEAR makes them transparent. Each mask is
	 * scaled from the rect it was recorded in to rect, and the transform is rebuilt only when a
	 * mask's bounds differ from the previous mask's.
	 */
	public static void drawMasks(Canvas canvas, Paint paint, BmpPathMaskSet masks, RectF rect, BitmapShader checkerShader) {
		RectF bounds = new RectF();
		canvas.save();
		for (BmpPathMask mask : masks.masks) {
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(mask.filled ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setStrokeWidth(mask.lineWidth);

			if (checkerShader != null) {
				paint.setShader(checkerShader);
			} else {
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			}

			// The paint is shared across masks, so a zero radius has to remove the filter left by
			// an earlier blurred mask.
			paint.setMaskFilter(mask.blurRadius == 0 ? null : new BlurMaskFilter(mask.blurRadius, BlurMaskFilter.Blur.NORMAL));
			RectF maskBounds = mask.bounds;
			if (!(maskBounds.left == bounds.left && maskBounds.top == bounds.top
					&& maskBounds.right == bounds.right && maskBounds.bottom == bounds.bottom)) {
				bounds.set(maskBounds);
				// Restoring and saving again drops the previous mask's scale, so transforms don't
				// compound and start again from the caller's translation.
				canvas.restore();
				canvas.save();
				// E.g. a mask recorded in a 500px-wide rect drawn into a 250px rect gets scale
				// 0.5, so old x 300 lands 150px right of the new origin.
				float scale = rect.width() / bounds.width();
				float sh = rect.height() / bounds.height();
				canvas.scale(scale, sh);
				canvas.translate(bounds.left * -1.0f, bounds.top * -1.0f);
			}
			canvas.drawPath(mask.pathData.path, paint);
		}
		canvas.restore();
	}

	/**
	 * Stores the current selection as a mask tied to the current imageRect, then reports the new
	 * mask count. Non-inverse commits use maskPath itself; inverse commits build a separate path.
	 */
	public void commitMask(boolean inverse) {
		PathMaskData maskData;
		if (!inverse) {
			maskData = this.maskPath;
		} else {
			// inverted selection: the current shape cut out of a rect slightly larger than the image
			maskData = new PathMaskData();
			maskData.fillType = 1;
			// With EVEN_ODD, points inside both the outer rect and the shape are unfilled, so only
			// the area outside the selection is erased.
			maskData.path.setFillType(Path.FillType.EVEN_ODD);
			maskData.segments = this.maskPath.copySegments();
			maskData.rebuildPath(false);
			// The rect reaches 3px beyond the image so pixels on its very edges fall inside the
			// erased area.
			float margin = 3;
			maskData.addRect(imageRect.left - margin, imageRect.top - margin, imageRect.right + margin, imageRect.bottom + margin, Path.Direction.CCW);
		}

		masks.masks.add(new BmpPathMask(maskData, imageRect));
		// Square and circle selections stay in place after a commit; only the free lasso starts
		// over.
		if (selectionType == SelectionType.free) {
			this.maskPath.clear();
		}
		invalidate();
		((EraseBmpDialog.HistoryChangeListener) listener).onMasksChanged(masks.size());
	}

	/**
	 * Rebuilds maskPath from selectionRect for square and circle selections; free selections are
	 * left alone because their points come from touches.
	 */
	public final void updateSelectionPath() {
		if (selectionType == SelectionType.circle) {
			this.maskPath.clear();
			this.maskPath.segments.add(maskPath.new CircleSegment(selectionRect));
			this.maskPath.rebuildPath(true);
		} else if (selectionType == SelectionType.square) {
			this.maskPath.clear();
			this.maskPath.addRect(selectionRect.left, selectionRect.top, selectionRect.right, selectionRect.bottom, maskPath.direction);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.sourceBitmap == null || this.bounds == null) return;

		// Refits the image after a size change. E.g. bounds 900x1200 and a 300x200 bitmap give
		// scale min(3, 6) = 3, so a 900x600 rect centred vertically.
		if (needsLayout) {
			float scale = Math.min((float) bounds.width() / sourceBitmap.getWidth(), (float) bounds.height() / sourceBitmap.getHeight());
			imageRect = new RectF(0, 0, sourceBitmap.getWidth() * scale, sourceBitmap.getHeight() * scale);
			imageRect.offset(
					bounds.exactCenterX() - imageRect.centerX(),
					bounds.centerY() - imageRect.centerY()
			);
			if (listener != null) {
				Rect imageBounds = new Rect(((int) Math.ceil(imageRect.left)), ((int) Math.ceil(imageRect.top)),
						((int) Math.floor(imageRect.right)), ((int) Math.floor(imageRect.bottom)));
			}
			needsLayout = false;
		}

		// The checker is drawn under the bitmap so transparent pixels show the pattern.
		if (checkerPaint != null) canvas.drawRect(imageRect, checkerPaint);
		canvas.drawBitmap(sourceBitmap, null, imageRect, bitmapPaint);

		canvas.save();
		// Clipping keeps blurred or wide strokes from spilling outside the image; the translation
		// moves the origin to the image corner, which drawMasks scales from.
		canvas.clipRect(imageRect);
		canvas.translate(imageRect.left, imageRect.top);
		drawMasks(canvas, strokePaint, masks, imageRect, checkerShader);
		canvas.translate(-1 * imageRect.left, -1 * imageRect.top);
		canvas.restore();

		if (mode == EditMode.erase) {
			// The cursor radius is half of eraserRadius, matching the half-width of a stroke drawn
			// with it.
			canvas.drawCircle(lastX, lastY, eraserRadius * 0.5f, eraserFillPaint);
			canvas.drawCircle(lastX, lastY, 1, eraserCenterPaint);
		} else if (mode == EditMode.select) {
			canvas.drawPath(maskPath.path, selectFillPaint);
			if (selectionType == SelectionType.free || selectionType == SelectionType.square) {
				canvas.drawPath(maskPath.path, outlinePaint);
				canvas.drawPath(maskPath.path, dashedPaint);
			} else if (selectionType == SelectionType.circle) {
				// A circle selection shows its bounding square as the outline.
				canvas.drawRect(selectionRect, outlinePaint);
				canvas.drawRect(selectionRect, dashedPaint);
			}

			// With no selection there are no handles or end point to draw.
			if (maskPath.isEmpty()) return;

			// Marks where the lasso currently ends: the start point if only one was placed,
			// otherwise the end of the last quad.
			if (selectionType == SelectionType.free && moveState == MoveState.none) {
				// last point of the free selection
				PointF pointF = new PointF();
				ArrayList<PathMaskData.Segment> segments = maskPath.segments;
				if (segments.size() > 0) {
					if (segments.get(segments.size() - 1) instanceof PathMaskData.StartSegment) {
						PathMaskData.StartSegment start = (PathMaskData.StartSegment) segments.get(segments.size() - 1);
						pointF.set(start.x, start.y);
					} else if (segments.get(segments.size() - 1) instanceof PathMaskData.QuadSegment) {
						PathMaskData.QuadSegment quad = (PathMaskData.QuadSegment) segments.get(segments.size() - 1);
						pointF.set(quad.endX, quad.endY);
					}
				}
				lastPoint = pointF;
				canvas.drawCircle(pointF.x, pointF.y, pointRadius / 1.4f, handleStrokePaint);
				canvas.drawCircle(lastPoint.x, lastPoint.y, pointRadius / 1.4f, handlePaint);
			} else if (selectionType == SelectionType.circle || selectionType == SelectionType.square) {
				// Three handles at top centre, left centre and bottom-right corner; rings are
				// drawn first, then fills on top.
				canvas.drawCircle(selectionRect.centerX(), selectionRect.top, handleRadius, handleStrokePaint);
				canvas.drawCircle(selectionRect.left, selectionRect.centerY(), handleRadius, handleStrokePaint);
				canvas.drawCircle(selectionRect.right, selectionRect.bottom, handleRadius, handleStrokePaint);
				canvas.drawCircle(selectionRect.centerX(), selectionRect.top, handleRadius, handlePaint);
				canvas.drawCircle(selectionRect.left, selectionRect.centerY(), handleRadius, handlePaint);
				canvas.drawCircle(selectionRect.right, selectionRect.bottom, handleRadius, handlePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Clamps the touch to the image, widened to whole pixels; e.g. imageRect.left 12.4 and
		// touch x -5 give x = 12.
		float x = Math.max((float) Math.floor(imageRect.left), Math.min(event.getX(), (float) Math.ceil(imageRect.right)));
		float y = Math.max((float) Math.floor(imageRect.top), Math.min(event.getY(), (float) Math.ceil(imageRect.bottom)));

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Erasing and free lasso both trace the finger; square and circle selections
				// hit-test handles instead.
				if (mode == EditMode.erase || (mode == EditMode.select && selectionType == SelectionType.free)) {
					newStroke = true;
					if (mode == EditMode.erase) {
						// Each erase gesture gets its own mask with the current size and blur,
						// recorded against the current imageRect, so changing blur only affects
						// later strokes.
						masks.masks.add(new BmpPathMask(eraserRadius, false, strokeBlur, imageRect));
						masks.last().pathData.clear();
						PathMaskData strokeData = masks.last().pathData;
						strokeData.segments.add(strokeData.new StartSegment(x, y, maskPath.isEmpty()));
						strokeData.rebuildPath(true);
						((EraseBmpDialog.HistoryChangeListener) listener).onMasksChanged(masks.size());
					} else if (mode == EditMode.select) {
						maskPath.segments.add(maskPath.new StartSegment(x, y, maskPath.isEmpty()));
						maskPath.rebuildPath(true);
						invalidate();
					}

					lastX = x;
					lastY = y;
				} else if (mode == EditMode.select) {
					PointF point = new PointF(event.getX(), event.getY());

					RectF checkerRect = selectionRect;
					float divisor = handleRadius;
					// Hit zone half-size: two handle radii when the rect is more than three radii
					// wide, else one; e.g. radius 20 and width 100 give 40.
					int scaleX = (int) (checkerRect.width() > divisor * 3 ? divisor * 2 : divisor);
					float checkerDiv = handleRadius;
					int scaleY = (int) (checkerRect.height() > 3 * checkerDiv ? checkerDiv * 2 : checkerDiv);

					RectF noMoveRect = new RectF();
					// The interior minus the margins is checked first, so it wins over the edge
					// zones; the left zone spans the full height and is checked before top, so it
					// wins at the top-left corner.
					noMoveRect.set(checkerRect.left + scaleX, checkerRect.top + scaleY, checkerRect.right - scaleX, checkerRect.bottom - scaleY);
					if (noMoveRect.contains(point.x, point.y)) {
						handleIndex = CENTER_INDEX;
					} else {
						noMoveRect.set(checkerRect.left - scaleX, checkerRect.top, checkerRect.left + scaleX, checkerRect.bottom);
						if (noMoveRect.contains(point.x, point.y)) {
							handleIndex = LEFT_INDEX;
						} else {
							noMoveRect.set(checkerRect.left, checkerRect.top - scaleY, checkerRect.right, checkerRect.top + scaleY);
							if (noMoveRect.contains(point.x, point.y)) {
								handleIndex = TOP_INDEX;
							} else {
								// The RIGHT zone is a square around the bottom-right corner,
								// matching where the third handle is drawn.
								noMoveRect.set(checkerRect.right - scaleX, checkerRect.bottom - scaleY, checkerRect.right + scaleX, checkerRect.bottom + scaleY);
								if (noMoveRect.contains(point.x, point.y)) {
									handleIndex = RIGHT_INDEX;
								} else {
									handleIndex = EMPTY_INDEX;
								}
							}
						}
					}
				}

				// Raw coordinates are kept for move deltas, so handle dragging isn't stopped by
				// the clamp.
				lastTouchX = event.getX();
				lastTouchY = event.getY();
				deltaX = 0;
				deltaY = 0;
				moveState = MoveState.drag;
				break;

			case MotionEvent.ACTION_MOVE:
				deltaX = event.getX() - lastTouchX;
				deltaY = event.getY() - lastTouchY;

				lastTouchX = event.getX();
				lastTouchY = event.getY();
				if (mode == EditMode.select && selectionType != SelectionType.free) {
					// imageRect is grown by 1px while clamping so the selection can reach the
					// image edges, then shrunk back after the branch.
					imageRect.inset(-1, -1);
					if (handleIndex == CENTER_INDEX) {
						// The offset is clamped so the rect stays inside; e.g. rect left 10,
						// widened image left 4 and deltaX -20 move it by only -6.
						selectionRect.offset(
								Math.min(imageRect.right - selectionRect.right, Math.max(imageRect.left - selectionRect.left, deltaX)),
								Math.min(imageRect.bottom - selectionRect.bottom, Math.max(imageRect.top - selectionRect.top, deltaY))
						);
					} else if (handleIndex == LEFT_INDEX) {
						// The left edge stays between the image edge and the right edge, so the
						// width can reach zero but not go negative.
						selectionRect.left = Math.max(imageRect.left, Math.min(selectionRect.right, selectionRect.left + deltaX));
					} else if (handleIndex == TOP_INDEX) {
						selectionRect.top = Math.max(imageRect.top, Math.min(selectionRect.bottom, selectionRect.top + deltaY));
					} else if (handleIndex == RIGHT_INDEX) {
						// The corner scales the rect uniformly, keeping its aspect ratio. E.g. a
						// 100x100 rect at 0,0 with the finger at 150,130 and the image reaching
						// 300 gives min(1.5, 1.3), so 130x130. The max(2, …) keeps the target at
						// least 2px.
						float maxWidth = Math.min(imageRect.right - selectionRect.left, Math.max(2, event.getX() - selectionRect.left));
						float maxHeight = Math.min(imageRect.bottom - selectionRect.top, Math.max(2, event.getY() - selectionRect.top));
						float width = selectionRect.width();
						float height = selectionRect.height();
						float deltaScale = Math.min(maxWidth / width, maxHeight / height);

						selectionRect.right = selectionRect.left + width * deltaScale;
						selectionRect.bottom = selectionRect.top + height * deltaScale;
					}
					imageRect.inset(1, 1);
					// A touch that hit no handle leaves the selection unchanged.
					if (handleIndex != EMPTY_INDEX) {
						updateSelectionPath();
						invalidate();
					}
					moveState = MoveState.drag;
					// Shaped selections never reach the preview or stroke code below.
					break;
				}

				// Feeds the preview widget the bitmap, the display rect, the touch offset inside
				// the image clamped to its size, and the eraser size (the default size in select
				// mode); the listener must be an ImageErasePreviewer.
				if (previewListener != null) {
					PointF touchPoint = new PointF(event.getX(), event.getY());
					float previewRadius = mode == EditMode.erase ? getCurrentEraserRadius() : DEFAULT_ERASER_SIZE;
					ImageErasePreviewer previewer = (ImageErasePreviewer) previewListener;
					previewer.bitmap = sourceBitmap;
					previewer.displayRect = imageRect;
					previewer.offsetX = Math.max(Math.min(touchPoint.x - imageRect.left, imageRect.width()), 0);
					previewer.offsetY = Math.max(Math.min(touchPoint.y - imageRect.top, imageRect.height()), 0);
					previewer.scale = previewRadius;
					previewer.invalidate();
				}

				float dx = Math.abs(x - lastX);
				float dy = Math.abs(y - lastY);
				if (dx >= touchSlop || dy >= touchSlop) {
					// In erase mode the segment goes into the gesture's newest mask, which is
					// marked moved so the release doesn't add a dot.
					PathMaskData mask = this.maskPath;
					if (mode == EditMode.erase) {
						BmpPathMask currMask = this.masks.last();
						mask = currMask.pathData;
						currMask.moved = true;
					}
					// Each quad uses the previous point as its control and ends midway to the
					// current point, smoothing the trace; e.g. last point 10,10 and touch 20,14
					// end the quad at 15,12.
					mask.segments.add(mask.new QuadSegment(lastX, lastY, (lastX + x) / 2, (lastY + y) / 2, newStroke));
					mask.rebuildPath(true);
					newStroke = false;
					lastX = x;
					lastY = y;

				}
				invalidate();
				moveState = MoveState.drag;
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Clearing the bitmap and rect hides the preview when the finger lifts.
				if (previewListener != null) {
					ImageErasePreviewer previewer = (ImageErasePreviewer) previewListener;
					previewer.bitmap = null;
					previewer.displayRect = null;
					previewer.invalidate();
				}
				handleIndex = EMPTY_INDEX;
				// A tap without movement becomes a filled dot of half the line width at the
				// release point. This relies on ACTION_DOWN having added the mask.
				if (mode == EditMode.erase) {
					BmpPathMask maskItem = masks.last();
					if (!maskItem.moved) {
						PathMaskData mask = maskItem.pathData;
						float strokeRadius = maskItem.lineWidth * 0.5f;
						mask.segments.add(mask.new DotSegment(x, y, strokeRadius));
						mask.rebuildPath(true);
						maskItem.filled = true;
					}
				}
				moveState = MoveState.none;
				invalidate();
				break;
		}

		return true;
	}


	/**
	 * Changing mode resets the selection type to free and drops any pending selection; setting the
	 * same mode does nothing.
	 */
	public void setMode(EditMode mode) {
		if (mode != this.mode) {
			selectionType = SelectionType.free;
			maskPath.clear();
			this.mode = mode;
			invalidate();
		}
	}

	/**
	 * The editor buttons are updated on every call, even when the type is unchanged.
	 */
	public void setSelectionType(SelectionType selectionType) {
		if (listener != null) {
			EraseBmpDialog editor = ((EraseBmpDialog.HistoryChangeListener) listener).editor;
			editor.freeTypeButton.setSelected(selectionType == SelectionType.free);
			editor.squareTypeButton.setSelected(selectionType == SelectionType.square);
			editor.circleTypeButton.setSelected(selectionType == SelectionType.circle);

			editor.freeLassoButton.setVisibility(View.GONE);
			if (selectionType == SelectionType.square || selectionType == SelectionType.circle) {
				editor.removeSelectionButton.setVisibility(View.VISIBLE);
				editor.invertSelectionButton.setVisibility(View.VISIBLE);
			} else {
				editor.removeSelectionButton.setVisibility(View.GONE);
				editor.invertSelectionButton.setVisibility(View.GONE);
			}
		}

		if (this.selectionType != selectionType) {
			this.selectionType = selectionType;
			if (selectionType == SelectionType.square || selectionType == SelectionType.circle) {
				// The new shape is 85% of the image's shorter side, centred; e.g. an 800x600 image
				// gives a 510px square.
				float selectionWidth = Math.min(imageRect.width(), imageRect.height()) * 0.85f;
				selectionRect = new RectF(0, 0, selectionWidth, selectionWidth);
				selectionRect.offset(imageRect.centerX() - selectionRect.centerX(), imageRect.centerY() - selectionRect.centerY());
			}
			this.maskPath.clear();
			updateSelectionPath();
			invalidate();
		}
	}

	public float getCurrentEraserRadius() {
		return this.eraserRadius;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		bounds = new Rect(0, 0, w, h);
		// Pads by 5% of the shorter side; e.g. 1000x800 insets 40px to 920x720, and the image is
		// refitted on the next draw.
		int padding = (int) (Math.min(bounds.width(), bounds.height()) * 0.05f);
		bounds.inset(padding, padding);
		needsLayout = true;
	}


	/**
	 * The blur is read on ACTION_DOWN, so only strokes started afterwards use it.
	 */
	public void setCurrStrokeBlur(int blurRadius) {
		this.strokeBlur = blurRadius;
	}

	/**
	 * Redraws so the cursor circle shows the new size at once.
	 */
	public void setCurrentEraserRadius(int eraserRadius) {
		this.eraserRadius = eraserRadius;
		invalidate();
	}

	public void setMasks(BmpPathMaskSet masks) {
		// A null set keeps the current masks.
		this.masks = masks != null ? masks : this.masks;
		invalidate();
	}

	public void setPreviewListener(PreviewListener previewListener) {
		this.previewListener = previewListener;
	}

	public enum EditMode {
		erase, select
	}

	public enum MoveState {drag, none}

	public enum SelectionType {free, square, circle}

	/**
	 * Neither interface declares methods; the code casts listeners to
	 * EraseBmpDialog.HistoryChangeListener and ImageErasePreviewer to use them.
	 */
	public interface MaskChangeListener {}
	public interface PreviewListener {}

}
