/*
 * Draws one row of a layers list for a single shape or text element on the canvas, and turns
 * touches on that row into layer actions. The constructor finds the element by its name and
 * registers the row as its layers listener. onSizeChanged must run before onDraw or touch handling
 * can do anything useful, because it creates and lays out the rects both of them read. A press on
 * the dotted handle at the left drags the row vertically, with setConfinedY keeping it on screen
 * and auto-scrolling, and the drop position picks the new layer order. Taps on the right square
 * toggle hide or lock, delete the layer, or open an edit popup; in selection mode they toggle a
 * check mark instead, and a tap elsewhere selects the element on the canvas.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_layers.LayersHolder;

public class LayerView extends View
        implements
        OutlineTextView.LayersListener,
        ShapeView.LayersListener {

    /**
     * Speed in pixels per second used by getAnimDuration, which divides a distance by it to get
     * seconds; it is 150dp converted to pixels, so it scales with screen density.
     */
    public static final float SCROLL_SPEED=(int) BitmapUtils.dpToPxInt(150);

    public ShapeView shapeLayer;
    public OutlineTextView textLayer;
    /**
     * Whole view area with bottomMarginPx taken off the bottom; it stays null until the first
     * layout, and onDraw draws nothing while it is null.
     */
    public RectF bounds;
    /**
     * Left strip that serves as the drag handle; touches inside it start a drag and its height
     * sets unit.
     */
    public RectF gridRect;
    public RectF selectIconRect;
    public RectF previewRect;
    /**
     * Square at the right edge whose side equals the row height; its quadrants hold the four
     * action buttons, and its middle holds the check box in selection mode.
     */
    public RectF selectArea;
    public RectF pathRect;
    public RectF editRect;
    public RectF deleteRect;
    public RectF hideRect;
    public RectF lockRect;
    /**
     * Region hit by the current gesture, set on ACTION_DOWN and reset to none when the gesture
     * ends; the release acts only if it lands in the same region.
     */
    public TouchState touchState;
    public boolean selectionMode;
    /**
     * Starts true so the first text draw builds textView; once the build is done it is cleared.
     */
    public boolean textNeedsMeasure;

    /**
     * Screen-space Y values, so the finger delta stays correct while the row itself moves under
     * the finger.
     */
    public float lastRawY;
    public float dragDeltaY;

    /**
     * Combined scroll and row animation from setConfinedY; each new confine request or drop
     * cancels it first, so two of them never run at once.
     */
    public AnimatorSet confineAnimator;

    public Paint backgroundPaint;
    public Paint dotPaint;
    public Paint highlightPaint;
    public Paint checkPaint;
    public Paint dividerPaint;
    public Paint selectionFillPaint;
    public Paint selectionStrokePaint;
    public PointF selectCenter;
    public float selectRadius;
    public Drawable editIcon, deleteIcon, hideIcon, lockIcon;
    public Drawable checkeredBg;
    public Paint borderPaint;
    public Paint bitmapPaint;
    public TextView textView;
    public ColorFilter activeFilter;
    public ColorFilter inactiveFilter;
    public Path checkPath;
    public boolean checked;
    public HistoryManager.ElementType layerType;
    public LayerActionListener listener;
    /**
     * Spacing unit for the handle dots, equal to one eighteenth of gridRect's height after layout.
     */
    public float unit;
    /**
     * Fixed 30dp square that placeIcon moves to the centre of each button rect in turn, so every
     * icon gets the same size whatever the rect size.
     */
    public RectF tempRect;
    /**
     * Name key used both to find the canvas element and to move or remove it.
     */
    public String layerName;
    public int gridInset, bottomMarginPx;

    public LayerView(Context context,
                     String name,
                     HistoryManager.ElementType type,
                     boolean select) {
        super(context);
        this.checkPath = new Path();
        this.checked = false;
        this.activeFilter = new PorterDuffColorFilter(Color.parseColor("#e37b7b"), PorterDuff.Mode.SRC_ATOP);
        this.inactiveFilter = new PorterDuffColorFilter(Color.parseColor("#68768a"), PorterDuff.Mode.SRC_ATOP);
        this.borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.selectionFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.selectionStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.bounds = null;
        this.unit = 1.0f;
        this.tempRect = new RectF(0.0f, 0.0f, (float) BitmapUtils.dpToPxInt(30), (float) BitmapUtils.dpToPxInt(30));
        this.gridRect = null;
        this.previewRect = null;
        this.editIcon = null;
        this.deleteIcon = null;
        this.selectIconRect = null;
        this.selectArea = null;
        this.touchState = TouchState.none;
        this.editRect = null;
        this.deleteRect = null;
        this.layerType = null;
        this.selectionMode = false;
        this.textNeedsMeasure = true;
        this.gridInset = (int) BitmapUtils.dpToPxInt(3);
        this.bottomMarginPx = (int) BitmapUtils.dpToPxInt(4);
        this.layerName = name;
        this.layerType = type;
        this.selectionMode = select;

        // The row is tied to its canvas element only when a canvas view exists; otherwise
        // shapeLayer and textLayer stay null, and later draw or touch code that reads them would
        // fail.
        CanvasView canvasCtl=MainActivity.workspace.canvasView;
        if(canvasCtl!=null){
            if(type== HistoryManager.ElementType.shape){
                shapeLayer=canvasCtl.findShapeByReference(name);
                shapeLayer.setLayersListener(this);
            }else if(type== HistoryManager.ElementType.text){
                textLayer=canvasCtl.findTextByReference(name);
                textLayer.setLayersListener(this);
            }
        }

        this.bitmapPaint.setFilterBitmap(true);
        this.bitmapPaint.setDither(true);
        // The slight transparency lets the checkered background show through the shape preview.
        this.bitmapPaint.setAlpha(230);
        this.borderPaint.setColor(Color.parseColor("#aa000000"));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setStrokeWidth((float) BitmapUtils.dpToPx(1));
        this.checkeredBg = ContextCompat.getDrawable(getContext(), R.drawable.checkered_bg);
        this.editIcon = ContextCompat.getDrawable(this.getContext(), R.drawable.hdpi_layers_edit);
        this.deleteIcon = ContextCompat.getDrawable(this.getContext(), R.drawable.hdpi_layers_delete);
        this.hideIcon = ContextCompat.getDrawable(this.getContext(), R.drawable.hdpi_layers_hide);
        this.lockIcon = ContextCompat.getDrawable(this.getContext(), R.drawable.hdpi_layers_lock);
        // Edit and delete icons keep the inactive filter permanently, while onDraw re-tints the
        // hide and lock icons on every draw to match the element's current state.
        this.editIcon.setColorFilter(this.inactiveFilter);
        this.deleteIcon.setColorFilter(this.inactiveFilter);
        this.backgroundPaint.setColor(Color.parseColor("#f4f4f4"));
        this.highlightPaint.setColor(Color.parseColor("#cfcfcf"));
        this.dotPaint.setColor(Color.parseColor("#918d91"));
        this.dividerPaint.setColor(Color.parseColor("#d1d1d1"));
        this.dividerPaint.setStrokeWidth((float) BitmapUtils.dpToPx(1));
        this.selectionStrokePaint.setStrokeWidth((float) BitmapUtils.dpToPx(3));
        this.selectionStrokePaint.setColor(Color.parseColor("#6d6d6d"));
        this.selectionStrokePaint.setStyle(Paint.Style.STROKE);
        this.selectionFillPaint.setColor(Color.parseColor("#dddddd"));
        this.checkPaint.setColor(Color.parseColor("#2d939c"));
        this.checkPaint.setStrokeWidth((float) BitmapUtils.dpToPx(3));
        this.checkPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Makes this row's element the only selected one on the canvas by clearing the other kind's
     * selection with -1, then selecting this element's id. The listener is cast to CanvasView, so
     * it must be one.
     */
    public final void selectLayer() {
        int layerId;
        if (this.layerType == HistoryManager.ElementType.text) {
            // Acts only when the layer has a listener, which must be a CanvasView, and the
            // text layer is not busy.
            if (this.textLayer.touchEventListener != null) {
                if (!this.textLayer.busy) {
                    layerId = this.textLayer.id;
                    CanvasView ctl = (CanvasView) this.textLayer.touchEventListener;
                    ctl.selectShape(-1);
                    ctl.selectText(layerId);
                    return;
                }
                return;
            }
            return;
        }
        // A shape that is already selected is left alone, so tapping a selected row does not
        // re-select it.
        if (this.layerType == HistoryManager.ElementType.shape &&
                this.shapeLayer.touchEventListener != null) {
            if (!this.shapeLayer.selected) {
                layerId = this.shapeLayer.id;
                CanvasView ctl = (CanvasView) this.shapeLayer.touchEventListener;
                ctl.selectText(-1);
                ctl.selectShape(layerId);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        HistoryManager.ElementType type;
        boolean selected;
        super.onDraw(canvas);
        if (this.bounds != null) {
            type = this.layerType;
            if (type == HistoryManager.ElementType.text) {
                // The selection fill drawn first covers the whole view, then the background covers
                // only bounds, so the selected state shows as a coloured strip in the
                // bottomMarginPx gap and around the row.
                selected = this.textLayer.isSelected();
            } else {
                selected = type == HistoryManager.ElementType.shape ? this.shapeLayer.isSelected() : false;
            }
            if (selected) {
                canvas.drawColor(Color.parseColor("#2db39f"));
            }
            canvas.drawRect(this.bounds, this.backgroundPaint);
            // Draws the handle dots. cy starts one unit down and steps by two units, and dots are
            // drawn only on every second step. With a grid 18 units tall, rows land at 3, 7, 11
            // and 15 units, the loop stops at 19, and each row has two dots, at 25% and 75% of the
            // width.
            float cy = this.gridRect.top + this.unit;
            boolean revOffset = true;
            while (cy < this.gridRect.bottom) {
                float gx1 = this.gridRect.left + (this.gridRect.width() * 0.25f);
                if (!revOffset) {
                    canvas.drawCircle(gx1, cy, this.unit / 1.5f, this.dotPaint);
                }
                float gx2 = this.gridRect.left + (this.gridRect.width() * 0.75f);
                if (!revOffset) {
                    canvas.drawCircle(gx2, cy, this.unit / 1.5f, this.dotPaint);
                }

                cy += this.unit * 2.0f;
                revOffset = !revOffset;
            }
            RectF highlight;

            if (!this.selectionMode) {
                highlight = null;
                // Only the button under a pending press gets a highlight rect; click_all, drag and
                // none leave highlight null.
                switch (this.touchState) {
                    case click_all:
                        break;
                    case click_delete:
                        highlight = this.deleteRect;
                        break;
                    case click_hide:
                        highlight = this.hideRect;
                        break;
                    case click_edit:
                        highlight = this.editRect;
                        break;
                    case click_lock:
                        highlight = this.lockRect;
                        break;
                }
                if (highlight != null) {
                    canvas.drawRect(highlight, this.highlightPaint);
                }
                if (this.editIcon != null) {
                    this.editIcon.draw(canvas);
                }
                if (this.deleteIcon != null) {
                    this.deleteIcon.draw(canvas);
                }
                // The flag variable is reused: it now holds the hidden state, and then the locked
                // state, and each one picks the active or inactive tint for its icon.
                if (this.layerType == HistoryManager.ElementType.text) {
                    selected = this.textLayer.hidden;
                } else {
                    selected = this.layerType == HistoryManager.ElementType.shape ? this.shapeLayer.hidden : false;
                }
                Drawable icon = this.hideIcon;
                ColorFilter colorFilter = selected ? this.activeFilter : this.inactiveFilter;
                icon.setColorFilter(colorFilter);
                if (this.layerType == HistoryManager.ElementType.text) {
                    selected = this.textLayer.locked;
                } else {
                    selected = this.layerType == HistoryManager.ElementType.shape ? this.shapeLayer.locked : false;
                }
                icon = this.lockIcon;
                colorFilter = selected ? this.activeFilter : this.inactiveFilter;
                icon.setColorFilter(colorFilter);
                if (this.hideIcon != null) {
                    this.hideIcon.draw(canvas);
                }
                if (this.lockIcon != null) {
                    this.lockIcon.draw(canvas);
                }
            } else {
                // The corner radius is 20% of the box width; the filled circle appears only while
                // the check box is pressed.
                float rx = this.selectIconRect.width() * 0.2f;
                if (this.touchState == TouchState.click_select) {
                    canvas.drawCircle(this.selectCenter.x, this.selectCenter.y, this.selectRadius, this.selectionFillPaint);
                }

                canvas.drawRoundRect(this.selectIconRect, rx, rx, this.selectionStrokePaint);
                if (this.checked) {
                    canvas.drawPath(this.checkPath, this.checkPaint);
                }
            }
            // Divider at the left edge of the right square, drawn in both modes; the cross that
            // splits the square into four buttons is drawn only outside selection mode.
            canvas.drawLine(this.selectArea.left, this.bounds.top + (this.bounds.height() * 0.0f),
                    this.selectArea.left, this.bounds.top + (this.bounds.height() * 1.0f), this.dividerPaint);
            if (!this.selectionMode) {
                canvas.drawLine(this.selectArea.centerX(), this.bounds.top + (this.bounds.height() * 0.0f),
                        this.selectArea.centerX(), this.bounds.top + (this.bounds.height() * 1.0f), this.dividerPaint);
                canvas.drawLine(this.selectArea.left, this.selectArea.centerY(),
                        this.bounds.right, this.selectArea.centerY(), this.dividerPaint);
            }
            type = this.layerType;
            if (type == HistoryManager.ElementType.shape) {
                if (this.shapeLayer.getCurrBitmap() != null) {
                    Bitmap bitmap = this.shapeLayer.getCurrBitmap();
                    RectF previewRect = this.previewRect;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Fits the bitmap inside previewRect while keeping its aspect ratio, aligns it
                    // to the left and centres it vertically. For example, a 200x100 bitmap in a
                    // 240x60 preview gives scale min(1.2, 0.6) = 0.6, so it is drawn at 120x60.
                    float scale = Math.min(previewRect.width() / ((float) width), previewRect.height() / ((float) height));
                    RectF previewRect2 = new RectF(0.0f, 0.0f, ((float) width) * scale, ((float) height) * scale);
                    previewRect2.offset(previewRect.left - previewRect2.left,
                            previewRect.centerY() - previewRect2.centerY());
                    if (bitmap.hasAlpha()) {
                        // Rounding inward (ceil on the start edges, floor on the end edges) keeps
                        // the checkered background inside the bitmap rect, so it does not poke out
                        // past the border.
                        this.checkeredBg.setBounds((int) Math.ceil((double) previewRect2.left),
                                (int) Math.ceil((double) previewRect2.top),
                                (int) Math.floor((double) previewRect2.right),
                                (int) Math.floor((double) previewRect2.bottom));
                        this.checkeredBg.draw(canvas);
                    }
                    canvas.drawBitmap(bitmap, null, previewRect2, this.bitmapPaint);
                    canvas.drawRect(previewRect2, this.borderPaint);
                    return;
                }
                return;
            }
            if (type == HistoryManager.ElementType.text) {
                // textView is an off-screen TextView used only to render the preview: at most two
                // lines ending in an ellipsis, capped at the preview width, with a text size in sp
                // (unit 2). measure(0, 0) passes unspecified specs, and the measured height is
                // then used to centre it vertically.
                if (this.textNeedsMeasure || this.textView == null) {
                    this.textView = new TextView(getContext());
                    this.textView.setText(this.textLayer != null ? this.textLayer.curvedText.text : "empty");
                    if (this.previewRect != null) {
                        this.textView.setMaxWidth((int) this.previewRect.width());
                    }
                    this.textView.setMaxLines(2);
                    this.textView.setEllipsize(TextUtils.TruncateAt.END);
                    this.textView.setTextSize(2, 14.0f);
                    this.textView.layout(0, 0, (int) this.previewRect.width(), (int) this.previewRect.height());
                    this.textView.measure(0, 0);
                    this.textNeedsMeasure = false;
                }
                // The canvas is translated so the text's top sits half its measured height above
                // the preview centre; save and restore keep the translation away from later
                // drawing.
                float translateY = ((float) this.textView.getMeasuredHeight()) * 0.5f;
                canvas.save();
                canvas.translate(this.previewRect.left, this.previewRect.centerY() - translateY);
                this.textView.draw(canvas);
                canvas.restore();
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The rects are created on the first size change and then reused, so later layouts update
        // the same objects that onDraw and updateTouchState hold.
        if (this.bounds == null) {
            this.bounds = new RectF();
        }
        if (this.gridRect == null) {
            this.gridRect = new RectF();
        }
        if (this.previewRect == null) {
            this.previewRect = new RectF();
        }
        if (this.selectArea == null) {
            this.selectArea = new RectF();
        }
        if (this.editRect == null) {
            this.editRect = new RectF();
        }
        if (this.deleteRect == null) {
            this.deleteRect = new RectF();
        }
        if (this.hideRect == null) {
            this.hideRect = new RectF();
        }
        if (this.lockRect == null) {
            this.lockRect = new RectF();
        }
        if (this.selectIconRect == null) {
            this.selectIconRect = new RectF();
        }
        if (this.pathRect == null) {
            this.pathRect = new RectF();
        }
        // Layout example: w=400 and h=84 with a 4px margin give bounds 0..400 by 0..80, and
        // selectArea x 320..400. previewRect then spans x 48..320 (starting at 12% of the width),
        // and gridRect spans x 0..48, before the insets are applied.
        this.bounds.set(0.0f, 0.0f, (float) w, (float) h);
        this.bounds.bottom -= (float) this.bottomMarginPx;
        this.selectArea.set(this.bounds);
        this.selectArea.left = (this.selectArea.left + this.bounds.width()) - this.bounds.height();
        this.previewRect.set(this.bounds);
        this.previewRect.right = this.selectArea.left;
        this.previewRect.left = this.bounds.left + (this.bounds.width() * 0.12f);
        this.gridRect.set(this.bounds);
        this.gridRect.right = this.previewRect.left;
        this.editRect.set(this.selectArea);
        this.deleteRect.set(this.selectArea);
        this.lockRect.set(this.selectArea);
        this.hideRect.set(this.selectArea);
        // The four button rects are cut from selectArea in order. lock becomes the top-left
        // quadrant and delete the bottom-right. edit and hide take their edges from those two, so
        // they must come after, giving edit the top-right and hide the bottom-left; in the example
        // these are split at x=360 and y=40.
        this.lockRect.right = this.lockRect.left + (this.lockRect.width() * 0.5f);
        this.lockRect.bottom = this.lockRect.top + (this.lockRect.height() * 0.5f);
        this.deleteRect.left = this.deleteRect.right - (this.deleteRect.width() * 0.5f);
        this.deleteRect.top = this.deleteRect.bottom - (this.deleteRect.height() * 0.5f);
        // Check box covering the middle 30% of the square (x 348..372 and y 28..52 in the
        // example), with a press circle of radius 1.1 times its width, which is 26.4.
        this.selectIconRect.set(this.selectArea.left + (this.selectArea.width() * 0.35f),
                this.selectArea.top + (this.selectArea.height() * 0.35f),
                this.selectArea.left + (this.selectArea.width() * 0.65f),
                this.selectArea.top + (this.selectArea.height() * 0.65f));
        this.selectCenter = new PointF(this.selectIconRect.centerX(), this.selectIconRect.centerY());
        this.selectRadius = this.selectIconRect.width() * 1.1f;
        this.editRect.left = this.lockRect.right;
        this.editRect.bottom = this.deleteRect.top;
        this.hideRect.right = this.deleteRect.left;
        this.hideRect.top = this.lockRect.bottom;
        placeIcon(this.editIcon, this.editRect);
        placeIcon(this.hideIcon, this.hideRect);
        placeIcon(this.lockIcon, this.lockRect);
        placeIcon(this.deleteIcon, this.deleteRect);
        // The grid inset is applied after previewRect.left was copied into gridRect, so the handle
        // ends up gridInset short of the preview on every side.
        this.gridRect.inset((float) this.gridInset, (float) this.gridInset);
        this.unit = this.gridRect.height() / 18.0f;
        this.pathRect.set(this.selectIconRect);
        this.pathRect.inset((float) BitmapUtils.dpToPx(2), (float) BitmapUtils.dpToPx(2));
        this.checkPath.reset();
        // The check mark is a two-segment polyline placed at fixed fractions of the check box
        // after a 2dp inset, so it scales with the row height.
        this.checkPath.moveTo(this.pathRect.left + (this.pathRect.width() * 0.136f), this.pathRect.top + (this.pathRect.height() * 0.421f));
        this.checkPath.lineTo(this.pathRect.left + (this.pathRect.width() * 0.415f), this.pathRect.top + (this.pathRect.height() * 0.694f));
        this.checkPath.lineTo(this.pathRect.left + (this.pathRect.width() * 0.847f), this.pathRect.top + (this.pathRect.height() * 0.263f));
        // The preview inset comes last, so gridRect and selectArea are measured from the uninset
        // preview edges.
        this.previewRect.inset((float) BitmapUtils.dpToPx(5), (float) BitmapUtils.dpToPx(5));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rawY = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                updateTouchState(event);
                if(this.touchState==TouchState.drag){
                    // The row is raised above its siblings so it draws on top of them while
                    // dragged, and it shrinks and fades as feedback.
                    this.bringToFront();
                    this.lastRawY=rawY;
                    this.dragDeltaY=0f;
                    this.animate()
                            .alpha(0.7f)
                            .setDuration(200)
                            .scaleY(0.75f)
                            .setListener(null)
                            .start();
                }
                // Only button presses need a redraw on press, to show their highlight.
                if (this.touchState != TouchState.click_all && this.touchState != TouchState.drag) {
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchState == TouchState.drag) {
                    ScrollView scrollView = MainActivity.workspace.scrollView;
                    if (scrollView != null) {
                        // Stops the enclosing ScrollView from taking over the gesture as a scroll
                        // once the row is being dragged.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                    }
                    //auto scroll and confine visible y in screen
                    this.dragDeltaY = rawY - this.lastRawY;
                    // The finger delta is added to the current Y, which may already have been
                    // moved by a running confine animation.
                    setConfinedY(this.getY() + this.dragDeltaY);
                    this.lastRawY=rawY;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                animate()
                        .alpha(1.0f)
                        .scaleY(1.0f)
                        .setDuration(300)
                        .setListener(null)
                        .start();
                if (this.touchState == TouchState.drag) {
                    // A confine animation still running would otherwise keep moving the row after
                    // the drop.
                    if (this.confineAnimator != null) {
                        this.confineAnimator.cancel();
                    }
                    if (this.listener != null) {
                        // move the layer to the slot nearest to where it was released
                        CanvasView ctl = MainActivity.workspace.canvasView;
                        // The row index is computed from Y as slots of itemHeight plus gap,
                        // rounded to the nearest slot and counted from the bottom, because the top
                        // row is the last child. For example, itemHeight 100, gap 10, y=230 and
                        // four children give floor(220/110 + 0.5) = 2, so the target is 3 - 2 = 1,
                        // clamped at 0 from below.
                        int lastIndex = ctl.getChildCount() - 1;
                        float y = this.getY();
                        int gap = LayersHolder.itemGap;
                        ctl.moveLayer(this.layerName, this.textLayer == null ? this.shapeLayer : this.textLayer,
                                Math.max(0, lastIndex - (int) Math.floor((y - gap) / (LayersHolder.itemHeight + gap) + 0.5f)),
                                true);
                    }
                }
                // Click actions run only when the release lands in the same region as the press,
                // so sliding off a button cancels it. A release outside bounds yields none and
                // never matches a press.
                if (updateTouchState(event)) {
                    if (this.touchState == TouchState.click_delete) {
                        CanvasView ctl = MainActivity.workspace.canvasView;
                        if (ctl != null) {
                            ctl.removeLayer(this.layerType, this.layerName, false);
                        }
                        // The listener must be a LayersHolder here, because the row removes itself
                        // from it and asks it to lay out again.
                        LayersHolder holder = (LayersHolder) this.listener;
                        holder.removeView(this);
                        holder.updateLayout(false);
                    } else if (this.touchState == TouchState.click_hide) {
                        if (this.layerType == HistoryManager.ElementType.text) {
                            this.textLayer.setHidden(!this.textLayer.hidden);
                        } else if (this.layerType == HistoryManager.ElementType.shape) {
                            this.shapeLayer.setHidden(!this.shapeLayer.hidden);
                        }
                        invalidate();
                    } else if (this.touchState == TouchState.click_lock) {
                        if (this.layerType == HistoryManager.ElementType.text) {
                            this.textLayer.setLocked(!this.textLayer.locked);
                        } else if (this.layerType == HistoryManager.ElementType.shape) {
                            this.shapeLayer.setLocked(!this.shapeLayer.locked);
                        }
                        invalidate();
                    } else if (this.touchState == TouchState.click_edit) {
                        selectLayer();
                        if (this.listener != null) {
                            // The edit button's rect is moved into window coordinates so the popup
                            // can be placed next to it; showAtLocation with gravity 0 uses x and y
                            // as given.
                            int[] posArray = new int[]{0, 0};
                            this.getLocationInWindow(posArray);
                            Rect clipRect = new Rect();
                            this.editRect.round(clipRect);
                            clipRect.offset(posArray[0], posArray[1]);
                            LayersHolder holder = (LayersHolder) this.listener;
                            HistoryManager.ElementType editType = this.layerType;
                            // holder.host must be a MainActivity. Each popup is shown only for the
                            // matching element type, and only if it exists.
                            if (holder.host != null) {
                                MainActivity act = (MainActivity) holder.host;
                                int[] pos;
                                if (editType == HistoryManager.ElementType.text) {
                                    if (act.quickTextPopup != null) {
                                        pos = act.computePopupPosition(act.quickTextPopup, clipRect);
                                        act.quickTextPopup.showAtLocation(this, 0, pos[0], pos[1]);
                                    }
                                }
                                if (editType == HistoryManager.ElementType.shape) {
                                    if (act.quickShapePopup != null) {
                                        pos = act.computePopupPosition(act.quickShapePopup, clipRect);
                                        act.quickShapePopup.showAtLocation(this, 0, pos[0], pos[1]);
                                    }
                                }
                            }
                        }
                    } else if (this.touchState == TouchState.click_select) {
                        this.checked = !this.checked;
                        invalidate();
                    } else if (this.touchState == TouchState.click_all) {
                        selectLayer();
                    }
                }
                invalidate();
                // Returning true for every action keeps this view receiving the move and up events
                // of a gesture it started.
                this.touchState = TouchState.none;
                break;
        }
        return true;
    }

    /**
     * Moves the row to draggedY while keeping it inside the visible window of the scroll view,
     * which is from one gap below the scroll top to one row plus gap above the scroll bottom.
     * Inside that window it just sets Y. Past either edge it pins the row to the edge and starts a
     * linear animation that scrolls toward that end of the list and carries the row along. Each
     * call cancels the previous animation, so every move event restarts the animation.
     */
    public void setConfinedY(float draggedY){
        if(this.confineAnimator!=null){
            this.confineAnimator.cancel();
        }
        ScrollView scrollView = MainActivity.workspace.scrollView;
        // Example: scrollY 500, height 800, itemHeight 100 and gap 10 give visTop 510 and
        // visBottom 500 + 800 - 100 - 10 = 1190.
        int visTop = scrollView.getScrollY() + LayersHolder.itemGap;
        int visBottom = (scrollView.getScrollY() + scrollView.getHeight()) -
                LayersHolder.itemHeight - LayersHolder.itemGap;
        if (draggedY <= ((float) visTop)) {
            this.setY((float) visTop);
            // At the top edge the scroll goes to 0 and the row goes to the pinned value less one
            // gap, never below 0; in the example that is Y 500, with durations based on 500px
            // each.
            visTop = Math.max(0, visTop - LayersHolder.itemGap);
            ObjectAnimator scrollAnim = ObjectAnimator.ofInt(scrollView,
                    "scrollY", new int[]{0})
                    .setDuration(getAnimDuration(Math.max(0, scrollView.getScrollY() - 0)));
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(this,
                            "Y", new float[]{(float) visTop})
                    .setDuration(this.getAnimDuration(visTop));
            scrollAnim.setInterpolator(new LinearInterpolator());
            translateAnim.setInterpolator(new LinearInterpolator());
            this.confineAnimator = new AnimatorSet();
            this.confineAnimator.playTogether(scrollAnim, translateAnim);
        } else if (draggedY >= ((float) visBottom)) {
            this.setY((float) visBottom);
            // visTop is reused here as the scroll target, the largest scroll offset, which is the
            // list height minus the scroll view height. With a list 2000 tall in the example
            // above, that is 1200, and the row travels 1890 - 1190 = 700px to the last slot.
            visTop = ((LayersHolder) this.getParent()).getHeight() - scrollView.getHeight();
            // The row animates to the top of the last slot; the distance there from the pinned
            // position is the duration input for the row animation.
            int lastSlotTop = ((LayersHolder) this.getParent()).getHeight() -
                    LayersHolder.itemHeight - LayersHolder.itemGap;
            visBottom = Math.max(0, lastSlotTop - visBottom);
            ObjectAnimator scrollAnim = ObjectAnimator.ofInt(scrollView,
                            "scrollY", new int[]{visTop})
                    .setDuration(this.getAnimDuration(Math.max(0, visTop - scrollView.getScrollY())));
            ObjectAnimator translateAnim = ObjectAnimator.ofFloat(this, "Y", new float[]{(float) lastSlotTop})
                    .setDuration(this.getAnimDuration(visBottom));
            scrollAnim.setInterpolator(new LinearInterpolator());
            translateAnim.setInterpolator(new LinearInterpolator());
            this.confineAnimator = new AnimatorSet();
            this.confineAnimator.playTogether(scrollAnim, translateAnim);
        }else{
            this.setY(draggedY);
            return;
        }
        this.confineAnimator.start();
    }

    /**
     * Converts a pixel distance to milliseconds at SCROLL_SPEED. The division is truncated to
     * whole seconds before multiplying by 1000, and results below 200 are raised to 200, except
     * that distances under 2px get 0. For example, with a speed of 450, 300px gives 200ms and
     * 900px gives 2000ms.
     */
    public long getAnimDuration(int diff) {
        return diff < 2 ? 0 : Math.max(200, ((long) (((float) diff) / SCROLL_SPEED)) * 1000);
    }

    /**
     * Offsets tempRect by the gap between the two centres, which works whatever icon tempRect was
     * centred on before. The bounds are truncated to ints.
     */
    public void placeIcon(Drawable icon, RectF rect) {
        if (icon != null && rect != null) {
            this.tempRect.offset(rect.centerX() - this.tempRect.centerX(),
                    rect.centerY() - this.tempRect.centerY());
            icon.setBounds((int) this.tempRect.left, (int) this.tempRect.top,
                    (int) this.tempRect.right, (int) this.tempRect.bottom);
        }
    }

    /**
     * Classifies a touch against the current layout and returns whether the result equals the
     * state from before the call. A touch outside bounds, including the bottom margin strip, gives
     * none, and a touch in the handle gives drag. Otherwise, in selection mode the right square
     * gives click_select and the rest gives click_all. Outside selection mode the buttons are
     * tested in the order delete, hide, lock, edit; RectF.contains includes the left and top edges
     * but excludes the right and bottom ones, so a point on a shared edge goes to the button below
     * or to the right.
     */
    public boolean updateTouchState(MotionEvent e) {
        TouchState prev = this.touchState;
        if (this.bounds.contains(e.getX(), e.getY())) {
            if (this.selectionMode) {
                if (this.gridRect == null || !this.gridRect.contains(e.getX(), e.getY())) {
                    this.touchState = this.selectArea.contains(e.getX(), e.getY()) ?
                            TouchState.click_select : TouchState.click_all;
                } else {
                    this.touchState = TouchState.drag;
                }
            } else {
                if (this.gridRect == null || !this.gridRect.contains(e.getX(), e.getY())) {
                    this.touchState = this.deleteRect.contains(e.getX(), e.getY()) ?
                            TouchState.click_delete : this.hideRect.contains(e.getX(), e.getY()) ?
                            TouchState.click_hide : this.lockRect.contains(e.getX(), e.getY()) ?
                            TouchState.click_lock : this.editRect.contains(e.getX(), e.getY()) ?
                            TouchState.click_edit : TouchState.click_all;
                } else {
                    this.touchState = TouchState.drag;
                }
            }
        } else {
            this.touchState = TouchState.none;
        }
        return prev == this.touchState;
    }

    public void setLayerActionListener(LayerActionListener list) {
        this.listener = list;
    }

    /**
     * Clears any check mark whenever the mode changes, so a stale tick never shows when selection
     * mode is entered again.
     */
    public void setSelectionMode(boolean enabled) {
        this.checked = false;
        this.selectionMode = enabled;
        invalidate();
    }

    /**
     * Declares no methods; code that uses the listener casts it to LayersHolder.
     */
    public interface LayerActionListener {
    }

    public enum TouchState {
        none,
        drag,
        click_all,
        click_delete,
        click_hide,
        click_edit,
        click_lock,
        click_select;

        TouchState() {
        }
    }
}
