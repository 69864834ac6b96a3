/*
 * Shows a color picker overlay over the rectangle `bounds`. The area outside `bounds` gets a
 * translucent white wash. A touch drag moves a ring-shaped thumb that stays inside `bounds`.
 * `onTouchEvent` clamps each touch point, stores it in `thumbPosition`, samples `pickedColor` from
 * the source's drawn bitmap through `sampleColor`, and calls `invalidate`. `onDraw` then paints
 * the thumb and a label circle filled with `pickedColor`, above the thumb or below it when the
 * label would cross the top edge. Callers set `bounds` and `source`, and `reset` clears both and
 * hides the view.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
	
	public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public int pickedColor = Color.WHITE;
	
	public RectF bounds;
	public ShapeView source;

	public int handleRadius = dpToPx(10);
	public int gap = dpToPx(10);

	public Point thumbPosition = new Point(0, 0);
	/**
	 * All sizes are pixel values converted from dp when the view is built. The label circle's
	 * centre lies `handleRadius` + `gap` + `labelRadius` away from the thumb centre.
	 */
	public int labelRadius=dpToPx(25);
	
	public ColorPickerView(Context context) {
		super(context);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * Preview flags are cleared on the source before the reference is dropped, because afterwards
	 * the view can no longer reach it.
	 */
	public void reset() {
		bounds = null;
		setVisibility(View.GONE);
		if (source != null)
			source.clearPreviewFlags();
		source = null; 
	}
	
	public int getPickedColor() {
		return pickedColor;
	}

	/**
	 * `x` and `y` are view coordinates. Subtracting the origin of `bounds` maps them onto the
	 * bitmap, whose top-left is taken to sit at the top-left of `bounds`. The result is
	 * transparent when no source or bounds is set, or when the bitmap is not valid.
	 */
	public int sampleColor(int x, int y) {
		if (source == null || bounds == null)
			return Color.TRANSPARENT;
		
		// Convert view coordinates into coordinates relative to the bounds
		x -= (int) bounds.left;
		y -= (int) bounds.top;

		int result;
		if (source.isBitmapValid(source.drawnBitmap)) {
			Bitmap bitmap = source.drawnBitmap;
			// Only the high side is clamped, since touches are already clamped to `bounds` and can
			// land exactly on its right or bottom edge. For example, a 100-wide bitmap read at x
			// 100 is read at x 99.
			result= bitmap.getPixel(Math.min(x, bitmap.getWidth() - 1), Math.min(y, source.drawnBitmap.getHeight() - 1));
		} else {
			result= Color.TRANSPARENT;
		}
		return result;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.save();
		
		Paint bgPaint = new Paint();
		bgPaint.setColor(Color.WHITE);
		bgPaint.setAlpha(100);
		
		// The DIFFERENCE clip leaves `bounds` out, so the wash covers only the area around the
		// region. Save and restore drop the clip before the thumb is drawn.
		canvas.clipRect(bounds, Region.Op.DIFFERENCE);
		canvas.drawRect(0,0, getWidth() , getHeight(), bgPaint);
		
		canvas.restore();
		
		paint.setDither(true);
		
		if (source != null) {

			// Draw the center point of the thumb
			paint.setColor(Color.argb(150, 0, 0, 0));
			canvas.drawPoint(thumbPosition.x, thumbPosition.y, paint);

			// Draw the thumb
			paint.setStyle(Paint.Style.STROKE);
			// The ring is drawn as a wide dark stroke under a narrow light stroke, then gets a
			// faint white fill.
			paint.setStrokeWidth(dpToPx(3));
			canvas.drawCircle(thumbPosition.x, thumbPosition.y, handleRadius, paint);
			paint.setColor(Color.argb(150, 255, 255, 255));
			paint.setStrokeWidth(dpToPx(2));
			canvas.drawCircle(thumbPosition.x, thumbPosition.y, handleRadius, paint);

			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.argb(100, 255, 255, 255));
			canvas.drawCircle(thumbPosition.x, thumbPosition.y, handleRadius, paint);

			// Draw the label on top or on bottom?

			boolean drawOnBottom = 
					thumbPosition.y - handleRadius  - gap - labelRadius * 2 < 0;// Don't go offscreen

			// Draw the label

			if (!drawOnBottom) {

				// Label on top
				paint.setColor(Color.argb(100, 0, 0, 0));
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(dpToPx(5));
				// At the default sizes of 10, 10 and 25 dp, the label centre sits 45 dp above the
				// thumb and its top 70 dp above. So a thumb closer than 70 dp to the top edge
				// switches the label to the bottom.
				canvas.drawCircle(thumbPosition.x, thumbPosition.y - handleRadius - gap - labelRadius, labelRadius, paint);	
				paint.setColor(Color.argb(150, 255, 255, 255));
				paint.setStrokeWidth(dpToPx(2));
				canvas.drawCircle(thumbPosition.x, thumbPosition.y - handleRadius - gap - labelRadius, labelRadius, paint);
				paint.setStyle(Paint.Style.FILL);

				paint.setColor(pickedColor);

				canvas.drawCircle(thumbPosition.x, thumbPosition.y - handleRadius - gap - labelRadius, labelRadius, paint);

			}  else {

				// label on bottom
				paint.setColor(Color.argb(100, 0, 0, 0));
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(dpToPx(5));
				// This mirrors the top layout, with the centre 45 dp below the thumb at the
				// default sizes.
				canvas.drawCircle(thumbPosition.x, thumbPosition.y + handleRadius + gap + labelRadius, labelRadius, paint);	
				paint.setColor(Color.argb(150, 255, 255, 255));
				paint.setStrokeWidth(dpToPx(2));
				canvas.drawCircle(thumbPosition.x, thumbPosition.y + handleRadius + gap + labelRadius, labelRadius, paint);
				paint.setStyle(Paint.Style.FILL);

				paint.setColor(pickedColor);

				canvas.drawCircle(thumbPosition.x, thumbPosition.y + handleRadius + gap + labelRadius, labelRadius, paint);

			}
		} 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float eventX = event.getX();
		float eventY = event.getY();

		Point clampedPointStretched;
		if (bounds != null) {
			// Each coordinate is clamped to `bounds`, including its right and bottom edges. For
			// example, left 50, width 100 and `eventX` 200 give x 150. With no `bounds`, every
			// touch maps to (0,0).
			clampedPointStretched= new Point((int) Math.max(bounds.left, Math.min(bounds.left + bounds.width(), eventX)),
					(int) Math.max(bounds.top, Math.min(bounds.top + bounds.height(), eventY)));
		} else {
			clampedPointStretched= new Point(0,0);
		}

		// Only down and move events update the thumb, so up and cancel keep the last picked color.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			thumbPosition.set(clampedPointStretched.x, clampedPointStretched.y);
			pickedColor = sampleColor(clampedPointStretched.x, clampedPointStretched.y);
			invalidate();
			break;
		}

		return true; // we're interested in getting all the touch events
	}

	public int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
}
