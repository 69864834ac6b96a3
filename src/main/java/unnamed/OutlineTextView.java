/*
 * Setters fall into two kinds. Those that only change how the cached bitmaps are composed
 * (opacity, shadow colours, tilt, perspective, background box) just invalidate. Those that change
 * the rendered pixels call markNeedsRedraw. dispatchDraw renders again when that flag is set and
 * no gesture runs, when no bitmap exists yet, or when the render scale changed; it then composites
 * everything with drawLayer and draws the handles. onTransform turns touches into moves, turns and
 * scaling, and records undo with a bundle taken when the gesture starts. toBundle and restoreState
 * carry every setting through a Bundle, scaling sizes to the current canvas.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.ZoomWidget;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * The text layer of the canvas. Its one child, curvedText, draws the text itself: fill colours or
 * gradient or texture, font and style spans, stroke, inner shadow, emboss, curve and spacing. The
 * layer renders that child into a cached bitmap and adds around it the background box, the outer
 * shadow or glow, the 3D shadow, the 3D depth, opacity, the X/Y tilt, the perspective warp and the
 * bezier mask, then the handles when selected. The view is exactly the size of the text
 * (textWidth, textHeight); the effects may draw outside it.
 */
public class OutlineTextView extends BaseObjectView {

    /**
     * The only child. Every text, span and stroke setting ends up on it, and this view takes its
     * size from it.
     */
    public CurvedTextView curvedText;
    public TouchEventListener touchEventListener;
    public LayersListener layersListener;
    /**
     * A hidden text still lays out, but draws neither bitmaps nor handles, and takes touches only
     * while it is selected.
     */
    public boolean hidden = false;
    public boolean locked = false;
    /**
     * Set while the layer renders its bitmaps.
     */
    public boolean busy = false;
    /**
     * Starts true, so a newly made text shows its handles.
     */
    public boolean selected = true;
    /**
     * Render-scaled draws (export, preview) use renderScale for the bitmaps and show no handles.
     */
    public boolean renderScaled = false;
    /**
     * Read only while renderScaled is set.
     */
    public float renderScale = 1.0F;
    /**
     * True at creation, so the first draw always renders.
     */
    public boolean needsRedraw = true;
    /**
     * The view size as onSizeChanged last saw it; hit tests, handle size and the bounds rect read
     * these.
     */
    public int textWidth;
    public int textHeight;
    /**
     * Rotation around the centre in degrees.
     */
    public int rotation = 0;
    public boolean editingBezier = false;
    public boolean bezierLocked = false;
    public boolean maskDirty = false;
    /**
     * Set before a spacing change: the next refreshLayout rebuilds the spaced text.
     */
    public boolean layoutChanged = false;
    /**
     * A new or pasted text is placed by its top-left corner on the point it should centre on; the
     * first layout, which knows the size, moves it there.
     */
    public boolean centerPending = false;
    /**
     * Set by setText with keepCenter. onSizeChanged reads it during the layout that follows, and
     * onLayout clears it, so only that one size change recentres.
     */
    public boolean keepCenterPending = false;

    /**
     * 1 means the colour spans, 2 the gradient; render lets a loaded texture override either.
     */
    public int fillType = 1;
    public GradientMakerDialog.Gradient gradientFill = new GradientMakerDialog.Gradient();
    /**
     * 0..100, applied as alpha at draw time, so a change needs no new rendering.
     */
    public int textOpacity = 100;
    public boolean textOpacityShadowInclude = false;

    public boolean strokeEnabled = false;
    /**
     * Pixels at the screen density; the other defaults converted with dpToPx below work the same
     * way.
     */
    public int strokeWidth = BitmapUtils.dpToPxInt(3);
    public int strokeFillType = 1;
    public int strokeColor = Color.BLACK;
    public GradientMakerDialog.Gradient strokeGradient = new GradientMakerDialog.Gradient();

    public boolean innerEnabled = false;
    public int innerRadius = 3;
    public int innerDx = 2;
    public int innerDy = 2;
    public int innerColor = Color.BLACK;

    public boolean outerShadowEnabled = false;
    public boolean outerGlowEnabled = false;
    /**
     * Blur radius in view pixels; render pads the shadow bitmap by twice this plus one.
     */
    public float outerShadowRadius = 5;
    public int outerShadowDx = BitmapUtils.dpToPxInt(3);
    public int outerShadowDy = BitmapUtils.dpToPxInt(3);
    public int outerShadowColor = Color.argb(180, 0, 0, 0);

    public boolean shadow3dEnabled = false;
    public int shadow3dColor = Color.BLACK;
    /**
     * The percent of the colour's own alpha that is drawn: 50 with an opaque colour gives 127.
     */
    public int shadow3dTransparency = 50;
    public int shadow3dRadius = 5;
    /**
     * How far, in view pixels, the 3D shadow's shape is grown before it is blurred.
     */
    public int shadow3dExpand = 5;

    public boolean backgroundEnabled = false;
    public int backgroundFillType = 1;
    public int backgroundColor = Color.WHITE;
    public GradientMakerDialog.Gradient backgroundGradient = new GradientMakerDialog.Gradient();
    /**
     * How far the background box reaches past the text on each side, in view pixels.
     */
    public float backgroundLeft = BitmapUtils.dpToPx(10);
    public float backgroundRight = BitmapUtils.dpToPx(10);
    public float backgroundTop = BitmapUtils.dpToPx(10);
    public float backgroundBottom = BitmapUtils.dpToPx(10);
    /**
     * Corner radius of the box in view pixels.
     */
    public int backgroundRadius = 0;

    public boolean embossEnabled = false;
    /**
     * Also sets the light direction of the 3D depth lighting, and setThreeDLighting writes it too.
     */
    public int embossLightAngle = 90;
    public int embossIntensity = 80;
    public int embossAmbient = 70;
    public int embossHardness = 20;
    public int embossBevel = 40;

    public int textRotationX = 0;
    public int textRotationY = 0;

    public boolean threeDEnabled = false;
    public int threeDViewType = 1;
    /**
     * In pixels; drawDepth converts it to dp to count the slices.
     */
    public int threeDDepth = 25;
    public int threeDDepthDarken = 30;
    /**
     * Slices per unit of depth; values under 1 count as 1.
     */
    public int threeDQuality = 1;
    public boolean threeDExtrudeStroke = true;
    public int threeDDepthFillType = 1;
    public int threeDDepthColorFill = Color.BLUE;
    public GradientMakerDialog.Gradient threeDDepthGradientFill = new GradientMakerDialog.Gradient();
    public boolean threeDDepthAutoColor = true;
    public int threeDObliqueAngle = 45;
    public boolean threeDLightingEnabled = true;
    public int threeDLightingIntensity = 80;
    public int threeDLightingShadow = 10;
    public int threeDLightingSpecularHardness = 80;

    public boolean perspectiveEnabled = false;
    /**
     * The defaults are the unwarped corners, so turning perspective on changes nothing until the
     * points move.
     */
    public PointF perspectivePoint1 = new PointF(0.0F, 0.0F);
    public PointF perspectivePoint2 = new PointF(1.0F, 0.0F);
    public PointF perspectivePoint3 = new PointF(1.0F, 1.0F);
    public PointF perspectivePoint4 = new PointF(0.0F, 1.0F);

    public boolean verticalEnabled = false;
    public int verticalOffset = 0;

    public boolean bezierMaskEnabled = false;
    public boolean bezierMaskIn = true;
    /**
     * The mask as saved; paths is built from it lazily in loadMaskPaths.
     */
    public Bundle bezierMaskBundle = null;
    /**
     * The mask as CurvedTextView's draw hook reads it: the paths, the canvas rect they were drawn
     * in (bounds), the text size they map onto (baseWidth, baseHeight), and separatePaths = "in"
     * (each path erased) rather than "out" (all but the paths erased).
     */
    public ArrayList<Path> paths = null;
    public RectF bounds = new RectF();
    public float baseWidth;
    public float baseHeight;
    public boolean separatePaths = true;

    public ImageSource textureSource = new ImageSource();
    /**
     * Percent of the image on each side; the default is the whole image.
     */
    public RectF textureCropRect = new RectF(0, 0, 100, 100);
    public int textureRotation = 0;
    public boolean textureFlipH = false;
    public boolean textureFlipV = false;
    public boolean textureMaintainAspect = false;
    public int textureScale = 10;
    /**
     * Loaded lazily by render and dropped by setTexture, so a new source is read at the next
     * render.
     */
    public Bitmap textureBitmap = null;

    /**
     * The text at the render scale; the depth and shadow bitmaps below are all derived from it in
     * render.
     */
    public Bitmap textBitmap;
    public Bitmap depthBitmap;
    public Bitmap shadowBitmap;
    public Bitmap shadow3dBitmap;
    /**
     * The space, in view pixels, that drawLayer draws each shadow bitmap beyond the text's rect.
     */
    public float shadowPadding;
    public float shadow3dPadding;
    /**
     * The scale the bitmaps were rendered at; 0 until the first render, so the first draw always
     * renders.
     */
    public float builtScale = 0;

    /**
     * -1 means no gesture, 0 scaling from the corner, 4 moving, 5 turning.
     */
    public int touchMode = -1;
    /**
     * The last event position, for the move deltas.
     */
    public float lastTouchX;
    public float lastTouchY;
    /**
     * Values at the start of a gesture; at its end they are compared with the current ones to
     * decide whether undo gets an entry.
     */
    public float startX;
    public float startY;
    public float startSize;
    public float startWidth;
    public float startHeight;
    public int startRotation;
    /**
     * The full state at the start of the gesture, handed to the history as the undo point.
     */
    public Bundle gestureStart;
    /**
     * The largest handle radius; getHandleRadius shrinks it for small texts.
     */
    public float handleRadius = BitmapUtils.dpToPx(10);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint handleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint activeHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused by applyCamera so no matrix is allocated on each draw.
     */
    public Matrix tempMatrix = new Matrix();

    public OutlineTextView(Context context, int color, String reference) {
        super(context);
        // init creates curvedText, so it runs before anything touches the child.
        init();
        this.reference = reference;
        curvedText.setTextColor(color);
        // One colour span over the whole initial text, so the colour list never starts empty.
        StyledSpan colorSpan = new StyledSpan(0, curvedText.getTextLength());
        colorSpan.color = color;
        curvedText.colorSpans.add(colorSpan);
        curvedText.applySpans();
        centerPending = true;
    }

    /**
     * Without isPaste, a bundle that has a reference keeps it, so undo and the saved selection find
     * the object again. A paste takes the given reference, keeps no position and is neither hidden
     * nor locked; it centres on the point its caller moves it to.
     */
    public OutlineTextView(Context context, Bundle data, boolean isPaste, String reference) {
        super(context);
        init();
        String savedReference = data != null ? data.getString("textReference") : null;
        // Undo and reload keep the saved reference, so history entries still find this object; a
        // paste instead gets the caller's new reference, so the copy does not take the original's.
        this.reference = !isPaste && savedReference != null ? savedReference : reference;
        if (data != null) {
            // withText is true, so a paste still takes the saved text and size; keepPosition =
            // isPaste skips only the place, rotation, hidden and locked.
            restoreState(data, true, isPaste);
        }
        centerPending = isPaste;
    }

    public final void init() {
        // A placeholder; both constructors replace it after init.
        reference = "0";
        curvedText = new CurvedTextView(getContext(), 0);
        // Also provides the vertical part of the gravity that setTextAlign keeps.
        curvedText.setGravity(Gravity.CENTER);
        // onMeasure measures the child without limits in any case, so these params do not bound
        // it.
        addView(curvedText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Clears the ViewGroup default that skips its own drawing.
        setWillNotDraw(false);
        // Lets the child draw past its own bounds.
        setClipChildren(false);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BitmapUtils.dpToPx(1));
        outerRingPaint.setColor(Color.argb(70, 0, 0, 0));
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(BitmapUtils.dpToPx(2));
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(BitmapUtils.dpToPx(2));
        handleFillPaint.setColor(Color.argb(60, 0, 0, 0));
        activeHandlePaint.setColor(Color.parseColor("#2db39f"));
        activeHandlePaint.setStyle(Paint.Style.STROKE);
        activeHandlePaint.setStrokeWidth(BitmapUtils.dpToPx(2));
    }

    public interface TouchEventListener {
    }

    public interface LayersListener {
    }

    /**
     * The bezier mask of the text, drawn by CurvedTextView after the text with a clearing paint.
     */
    public static class BezierMaskDrawer implements CurvedTextView.PathDrawHook {
        public final OutlineTextView outer;
        public final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public BezierMaskDrawer(OutlineTextView outer) {
            this.outer = outer;
            clearPaint.setStyle(Paint.Style.FILL);
            // CLEAR turns every pixel a path covers transparent, whatever the paint's colour.
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public void setTouchEventListener(TouchEventListener touchEventListener) {
        this.touchEventListener = touchEventListener;
    }

    public void setLayersListener(LayersListener layersListener) {
        this.layersListener = layersListener;
    }

    public void notifyLayers() {
        // postInvalidate works from any thread; only a listener that is itself a view gets
        // repainted.
        if (layersListener instanceof View) {
            ((View) layersListener).postInvalidate();
        }
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setTextSelected(boolean selected) {
        // Acts only on a change, so repeated calls with the same value do no work.
        if (this.selected != selected) {
            this.selected = selected;
            notifyLayers();
            invalidate();
        }
    }

    public void setHidden(boolean hidden) {
        if (this.hidden != hidden) {
            this.hidden = hidden;
            invalidate();
        }
    }

    public void setLocked(boolean locked) {
        if (this.locked != locked) {
            this.locked = locked;
            invalidate();
        }
    }

    // ---------------------------------------------------------------- layout

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The child is measured without limits, so it reports the text's natural size; the max
        // width set by setMax is what wraps the text.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        curvedText.measure(unspecified, unspecified);
        // At least 1 px each way, so the bitmaps always have a size.
        setMeasuredDimension(Math.max(1, curvedText.getMeasuredWidth()), Math.max(1, curvedText.getMeasuredHeight()));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The child sits at the origin at its measured size, so this view and the child share
        // coordinates.
        curvedText.layout(0, 0, curvedText.getMeasuredWidth(), curvedText.getMeasuredHeight());
        // onSizeChanged runs inside layout before onLayout, so by now that one size change has
        // used the flag.
        keepCenterPending = false;
    }

    /**
     * A pending centring moves the text by half its size; a text edit that keeps its centre moves
     * by half the change; otherwise the rotated top-left corner stays where it was.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        textWidth = w;
        textHeight = h;
        if (centerPending) {
            centerPending = false;
            // For example, a 200 x 80 text placed at (500, 300) moves to (400, 260), which centres
            // it on that point.
            setX(getX() - w / 2.0F);
            setY(getY() - h / 2.0F);
        } else if (keepCenterPending) {
            // For example, a text that grows from 200 to 260 wide moves 30 to the left, so its
            // centre stays put.
            setX(getX() - (w - oldw) / 2.0F);
            setY(getY() - (h - oldh) / 2.0F);
        } else if (rotation != 0 && oldw > 0 && oldh > 0) {
            // The view grows from its unrotated top-left while the pivot, the centre, moves with
            // it. Shifting by the change in the rotated corner keeps the visible top-left corner
            // on screen where it was.
            float[] before = cornerOffset(oldw, oldh);
            float[] after = cornerOffset(w, h);
            setX(getX() + before[0] - after[0]);
            setY(getY() + before[1] - after[1]);
        }
        // A new size always needs new bitmaps.
        needsRedraw = true;
    }

    /**
     * Where the top-left corner of a w x h box rotated around its centre lies, relative to the
     * box's unrotated top-left.
     */
    public float[] cornerOffset(float w, float h) {
        double rad = Math.toRadians(rotation);
        float cx = -w / 2.0F;
        float cy = -h / 2.0F;
        // Rotates the corner vector (-w/2, -h/2) about the centre and shifts it back, so rotation
        // 0 gives (0, 0). At 90 degrees a 200 x 80 box gives (140, -60).
        return new float[]{(float) (cx * Math.cos(rad) - cy * Math.sin(rad)) + w / 2.0F,
                (float) (cx * Math.sin(rad) + cy * Math.cos(rad)) + h / 2.0F};
    }

    public void refreshLayout() {
        // The text is rebuilt first, so the curve and the measuring below see the new spacing.
        if (layoutChanged) {
            layoutChanged = false;
            curvedText.setTextSafely(curvedText.text);
        }
        curvedText.refreshCurve();
        curvedText.requestLayout();
        requestLayout();
        markNeedsRedraw();
    }

    /**
     * Sets the flag that makes the next draw rebuild the rendered bitmaps.
     */
    public void markNeedsRedraw() {
        needsRedraw = true;
        invalidate();
    }

    /**
     * A change of the text view itself (text, spans, paint) also rebuilds the rendering; the
     * invalidations it makes while it renders are ignored.
     */
    @Override
    public void onDescendantInvalidated(View child, View target) {
        super.onDescendantInvalidated(child, target);
        // busy is set during render, whose drawing of the child invalidates it; without this check
        // each render would flag the next one.
        if (!busy) {
            needsRedraw = true;
        }
    }

    @Override
    public android.view.ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Invalidations that do not go through onDescendantInvalidated arrive here, and the same
        // busy rule applies.
        if (!busy) {
            needsRedraw = true;
        }
        return super.invalidateChildInParent(location, dirty);
    }

    public RectF getBoundsRect() {
        // In the parent's coordinates and unrotated; rotation and effects that reach outside the
        // box are not included.
        return new RectF(getX(), getY(), getX() + textWidth, getY() + textHeight);
    }

    // ---------------------------------------------------------------- text

    /**
     * origLength is the length of the text being replaced, -1 for the whole current text. With
     * keepCenter the text grows and shrinks around its centre.
     */
    public void setText(String text, boolean keepCenter, int origLength) {
        // Set before the layout that the new text causes, because onSizeChanged reads it during
        // that layout.
        keepCenterPending = keepCenter;
        curvedText.updateText(text, origLength);
        requestLayout();
        markNeedsRedraw();
        notifyLayers();
    }

    public CharSequence getStyledText() {
        // Builds a Spannable copy of the text, turning each span list into platform spans over the
        // same ranges.
        String text = curvedText.text;
        SpannableString styled = new SpannableString(text);
        for (StyledSpan span : curvedText.fonts.spans) {
            // Spans without a font are skipped; colour, bold, italic and underline spans are
            // always added.
            if (span.font != null) {
                setClamped(styled, new FontSpan(span.font.typeface), span);
            }
        }
        for (StyledSpan span : curvedText.colorSpans.spans) {
            setClamped(styled, new ForegroundColorSpan(span.color), span);
        }
        for (StyledSpan span : curvedText.boldSpans.spans) {
            setClamped(styled, new StyleSpan(Typeface.BOLD), span);
        }
        for (StyledSpan span : curvedText.italicSpans.spans) {
            setClamped(styled, new StyleSpan(Typeface.ITALIC), span);
        }
        for (StyledSpan span : curvedText.underlineSpans.spans) {
            setClamped(styled, new UnderlineSpan(), span);
        }
        return styled;
    }

    public static void setClamped(SpannableString text, Object what, StyledSpan span) {
        // Clamps to the current text, because setSpan throws for ranges outside it. A span 3..10
        // on a 6-character text becomes 3..6, and one from 8 becomes 6..6, which is empty and
        // dropped.
        int start = Math.max(0, Math.min(span.range.start, text.length()));
        int end = Math.max(start, Math.min(span.range.end, text.length()));
        if (start < end) {
            text.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The width the text wraps at, in pixels; 0 or less lifts the limit.
     */
    public void setMax(int maxWidth) {
        if (maxWidth > 0) {
            // savedMaxWidth is what toBundle writes; -1 there means no limit.
            curvedText.savedMaxWidth = maxWidth;
            curvedText.setMaxWidth(maxWidth);
        } else {
            curvedText.savedMaxWidth = -1;
            // Integer.MAX_VALUE as the max width lets lines grow freely.
            curvedText.setMaxWidth(Integer.MAX_VALUE);
        }
        requestLayout();
        markNeedsRedraw();
    }

    public float getTextSize() {
        return curvedText.baseTextSize;
    }

    public void setTextSize(float size) {
        // Sizes under 2 are raised to 2, so scaling down cannot shrink the text to nothing.
        curvedText.setBaseTextSize(Math.max(2, size));
        requestLayout();
        markNeedsRedraw();
    }

    public int getTextAlign() {
        // Only the horizontal bits; the vertical part is always CENTER_VERTICAL.
        return curvedText.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    public void setTextAlign(int gravity) {
        // The vertical gravity is reset to centre whatever the caller passes.
        curvedText.setGravity((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
        markNeedsRedraw();
    }

    public boolean getTextJustify() {
        return curvedText.justifyAlign;
    }

    public void setJustify(boolean justify) {
        curvedText.setJustifyAlign(justify);
        // Sets the text again so the justified layout is built.
        curvedText.setTextSafely(curvedText.text);
        requestLayout();
        markNeedsRedraw();
    }

    public int getLetterSpacing() {
        return curvedText.getLetterSpace();
    }

    public void setLetterSpacing(int spacing) {
        curvedText.setLetterSpace(spacing);
        requestLayout();
        markNeedsRedraw();
    }

    public boolean isSpaceWords() {
        return curvedText.wordSpacing;
    }

    public void setSpaceWords(boolean spaceWords) {
        curvedText.setWordSpacing(spaceWords);
        requestLayout();
        markNeedsRedraw();
    }

    public int getLineSpacing() {
        // Truncated to whole pixels, which is also what toBundle saves.
        return (int) curvedText.getLineSpacingExtra();
    }

    public void setLineSpacing(int extra) {
        curvedText.setLineSpacing(extra, 1.0F);
        requestLayout();
        markNeedsRedraw();
    }

    public int getCurve() {
        return curvedText.curveAngle;
    }

    public void setCurve(int angle) {
        curvedText.setCurve(angle);
        requestLayout();
        markNeedsRedraw();
    }

    /**
     * The inner paddings widen the text box on the left and right; CurvedTextView adds them to its
     * own paddings (innerPaddingLeft, innerPaddingRight).
     */
    public int getInPaddingLeft() {
        return curvedText.innerPaddingLeft;
    }

    public int getInPaddingRight() {
        return curvedText.innerPaddingRight;
    }

    public void setInPadding(int left, int right) {
        curvedText.innerPaddingLeft = left;
        curvedText.innerPaddingRight = right;
        curvedText.updateShadowPadding();
        requestLayout();
        markNeedsRedraw();
    }

    // ---------------------------------------------------------------- spans

    public SpanList getFonts() {
        return curvedText.fonts.copy();
    }

    public void setFonts(SpanList fonts) {
        // Null clears every font; the curve is refreshed because fonts change the glyph widths it
        // follows.
        curvedText.setFonts(fonts != null ? fonts.copy() : new SpanList());
        curvedText.refreshCurve();
        requestLayout();
        markNeedsRedraw();
    }

    public SpanList getColors() {
        return curvedText.colorSpans.copy();
    }

    public void setColors(SpanList colors) {
        // Switching to colours leaves the gradient stored, so fillType 2 brings it back. The list
        // is only stored here; it takes effect through updateColors.
        fillType = 1;
        curvedText.colorSpans = colors != null ? colors.copy() : new SpanList();
    }

    /**
     * Applies the colour spans set by setColors.
     */
    public void updateColors(boolean relayout) {
        StyledSpan whole = curvedText.colorSpans.spanAtCursor();
        if (whole != null) {
            curvedText.setTextColor(whole.color);
        }
        applySpanStyles(relayout);
    }

    public void applyColorSpan(int color, int start, int end) {
        fillType = 1;
        // Start and end may arrive in either order: 7..2 becomes 2..7.
        StyledSpan span = new StyledSpan(Math.min(start, end), Math.max(start, end));
        span.color = color;
        curvedText.colorSpans.add(span);
        // A span over the whole text also becomes the base text colour, which toBundle saves as
        // textColor.
        if (span.range.start <= 0 && span.range.end >= curvedText.getTextLength()) {
            curvedText.setTextColor(color);
        }
        applySpanStyles(false);
    }

    public int getFill_type() {
        return fillType;
    }

    public GradientMakerDialog.Gradient getGradientFill() {
        return gradientFill.copy();
    }

    public void setGradientFill(GradientMakerDialog.Gradient gradient) {
        fillType = 2;
        // Null switches to the stored gradient without replacing it.
        if (gradient != null) {
            gradientFill = gradient.copy();
        }
        markNeedsRedraw();
    }

    public SpanList getBolds() {
        return curvedText.boldSpans.copy();
    }

    public SpanList getItalics() {
        return curvedText.italicSpans.copy();
    }

    public SpanList getUnders() {
        return curvedText.underlineSpans.copy();
    }

    public void setBolds(SpanList bolds) {
        curvedText.boldSpans = bolds != null ? bolds.copy() : new SpanList();
    }

    public void setItalics(SpanList italics) {
        curvedText.italicSpans = italics != null ? italics.copy() : new SpanList();
    }

    public void setUnders(SpanList unders) {
        curvedText.underlineSpans = unders != null ? unders.copy() : new SpanList();
    }

    /**
     * Rebuilds the text's spans from its span lists; bold and fonts change the size, hence the
     * relayout.
     */
    public void applySpanStyles(boolean relayout) {
        curvedText.applySpans();
        curvedText.refreshCurve();
        if (relayout) {
            refreshLayout();
        } else {
            markNeedsRedraw();
        }
    }

    // ---------------------------------------------------------------- effects

    public int getTextOpacity() {
        return textOpacity;
    }

    public void setTextOpacity(int opacity) {
        // Clamped to 0..100; an invalidate is enough because opacity is applied when the bitmaps
        // are drawn.
        textOpacity = Math.max(0, Math.min(100, opacity));
        invalidate();
    }

    public boolean isTextOpacityShadowInclude() {
        return textOpacityShadowInclude;
    }

    public void setTextOpacityShadowInclude(boolean include) {
        textOpacityShadowInclude = include;
        invalidate();
    }

    /**
     * When disabled the other values are kept for re-enabling.
     */
    public void setStroke(boolean enabled, int width, int fillType, int color, GradientMakerDialog.Gradient gradient) {
        strokeEnabled = enabled;
        if (enabled) {
            strokeWidth = width;
            strokeFillType = fillType;
            strokeColor = color;
            if (gradient != null) {
                strokeGradient = gradient.copy();
            }
        }
        applyStroke();
    }

    public final void applyStroke() {
        // The fields of this view are the saved values; this pushes all of them to the child, so
        // restoreState can call it after setting the fields.
        curvedText.strokeEnabled = strokeEnabled;
        curvedText.strokeWidth = strokeWidth;
        curvedText.strokeColor = strokeColor;
        curvedText.strokeFillType = strokeFillType;
        curvedText.strokeGradient = strokeGradient;
        curvedText.updateShadowPadding();
        requestLayout();
        markNeedsRedraw();
    }

    public boolean getStrokeEnabled() {
        return strokeEnabled;
    }

    public int getStrokeRadius() {
        return strokeWidth;
    }

    public int getStrokeFillType() {
        return strokeFillType;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public GradientMakerDialog.Gradient getStrokeGradient() {
        return strokeGradient.copy();
    }

    /**
     * CurvedTextView draws the inner shadow (its shadow* fields).
     */
    public void setInnerShadow(boolean enabled, int radius, int dx, int dy, int color) {
        innerEnabled = enabled;
        if (enabled) {
            innerRadius = radius;
            innerDx = dx;
            innerDy = dy;
            innerColor = color;
        }
        applyInnerShadow();
    }

    public final void applyInnerShadow() {
        curvedText.shadowEnabled = innerEnabled;
        // A radius of 0 becomes 0.1, so the child always gets a positive blur.
        curvedText.shadowBlur = Math.max(0.1F, innerRadius);
        curvedText.shadowDx = innerDx;
        curvedText.shadowDy = innerDy;
        curvedText.innerShadowColor = innerColor;
        markNeedsRedraw();
    }

    public boolean getInnerEnabled() {
        return innerEnabled;
    }

    public int getInnerRadius() {
        return innerRadius;
    }

    public int getInnerDx() {
        return innerDx;
    }

    public int getInnerDy() {
        return innerDy;
    }

    public int getInnerColor() {
        return innerColor;
    }

    /**
     * The glow is the same blurred copy without offset.
     */
    public void setOuterShadow(boolean enabled, boolean glow, int radius, int dx, int dy, int color) {
        // Radius, offsets and colour are stored even while the shadow is off.
        outerShadowEnabled = enabled;
        outerGlowEnabled = glow;
        outerShadowRadius = radius;
        outerShadowDx = dx;
        outerShadowDy = dy;
        outerShadowColor = color;
        markNeedsRedraw();
    }

    public void setOuterShadowColor(int color) {
        // An invalidate is enough: drawLayer applies the colour with a colour filter, so the
        // blurred bitmap stays valid.
        outerShadowColor = color;
        invalidate();
    }

    public boolean getOuterShadowEnabled() {
        return outerShadowEnabled;
    }

    public boolean getOuterGlowEnabled() {
        return outerGlowEnabled;
    }

    public float getOuter_shadow_radius() {
        return outerShadowRadius;
    }

    public int getOuter_shadow_dx() {
        return outerShadowDx;
    }

    public int getOuter_shadow_dy() {
        return outerShadowDy;
    }

    public int getOuterShadowColor() {
        return outerShadowColor;
    }

    public void setShadow_3d_enabled(boolean enabled) {
        shadow3dEnabled = enabled;
        markNeedsRedraw();
    }

    public void setShadow_3d_color(int color) {
        // Colour and transparency are applied while drawing, so the blurred 3D shadow bitmap is
        // kept.
        shadow3dColor = color;
        invalidate();
    }

    public void setShadow_3d_transparency(int transparency) {
        shadow3dTransparency = transparency;
        invalidate();
    }

    public void setShadow_3d_radius(int radius) {
        // Radius and expand change the blurred bitmap itself, so it is rebuilt.
        shadow3dRadius = radius;
        markNeedsRedraw();
    }

    public void setShadow_3d_expand(int expand) {
        shadow3dExpand = expand;
        markNeedsRedraw();
    }

    public boolean isShadow3dEnabled() {
        return shadow3dEnabled;
    }

    public int getShadow_3d_color() {
        return shadow3dColor;
    }

    public int getShadow_3d_transparency() {
        return shadow3dTransparency;
    }

    public int getShadow_3d_radius() {
        return shadow3dRadius;
    }

    public int getShadow_3d_expand() {
        return shadow3dExpand;
    }

    /**
     * The background box behind the text: a colour or gradient rect around the text, grown by the
     * paddings (negative ones shrink it), with rounded corners.
     */
    public void applyFill(boolean enabled, int fillType, int color, GradientMakerDialog.Gradient gradient, float left, float right, float top, float bottom, int radius) {
        backgroundEnabled = enabled;
        backgroundFillType = fillType;
        backgroundColor = color;
        if (gradient != null) {
            backgroundGradient = gradient.copy();
        }
        backgroundLeft = left;
        backgroundRight = right;
        backgroundTop = top;
        backgroundBottom = bottom;
        backgroundRadius = radius;
        // An invalidate is enough: drawLayer paints the box directly instead of rendering it into
        // a bitmap.
        invalidate();
    }

    public boolean getBackground_enabled() {
        return backgroundEnabled;
    }

    public int getBackground_usedType() {
        return backgroundFillType;
    }

    public int getBackground_color() {
        return backgroundColor;
    }

    public GradientMakerDialog.Gradient getBackground_usedGradient() {
        return backgroundGradient.copy();
    }

    public float getBackground_addHorizontalL() {
        return backgroundLeft;
    }

    public float getBackground_addHorizontalR() {
        return backgroundRight;
    }

    public float getBackground_addVerticalT() {
        return backgroundTop;
    }

    public float getBackground_addVerticalB() {
        return backgroundBottom;
    }

    public int getBackground_border_radius() {
        return backgroundRadius;
    }

    /**
     * The light comes from the angle (90 = from above); the values are the 0..100 sliders.
     */
    public void setEmbossParams(boolean enabled, int lightAngle, int intensity, int ambient, int hardness, int bevel) {
        embossEnabled = enabled;
        embossLightAngle = lightAngle;
        embossIntensity = intensity;
        embossAmbient = ambient;
        embossHardness = hardness;
        embossBevel = bevel;
        applyEmboss();
    }

    public final void applyEmboss() {
        EmbossMaskFilter filter = null;
        if (embossEnabled) {
            double angle = Math.toRadians(embossLightAngle);
            // The light vector is x = -cos and y = sin of the angle, with z the intensity; 90
            // degrees at intensity 80 gives about (0, 1, 0.8).
            float[] direction = {(float) -Math.cos(angle), (float) Math.sin(angle), embossIntensity / 100.0F};
            // The bevel blur follows the text size: bevel 40 on 100 px text gives 40 * 100 / 400 =
            // 10, and it is never below 0.5.
            float blur = Math.max(0.5F, embossBevel * curvedText.getTextSize() / 400.0F);
            // Ambient 70 becomes 0.7, and hardness 20 becomes a specular value of 20 * 6 / 100 =
            // 1.2.
            filter = new EmbossMaskFilter(direction, embossAmbient / 100.0F, embossHardness * 6.0F / 100.0F, blur);
        }
        // A null filter removes the emboss.
        curvedText.setMaskFilter(filter);
        markNeedsRedraw();
    }

    public void setEmbossIncludeStroke(boolean include) {
        curvedText.setIncludeEmbossInStroke(include);
        markNeedsRedraw();
    }

    public boolean isEmbossIncludeStroke() {
        return curvedText.includeEmbossInStroke;
    }

    public boolean isEmbossEnabled() {
        return embossEnabled;
    }

    public int getEmbossLightAngle() {
        return embossLightAngle;
    }

    public int getEmbossIntensity() {
        return embossIntensity;
    }

    public int getEmbossAmbient() {
        return embossAmbient;
    }

    public int getEmbossHardness() {
        return embossHardness;
    }

    public int getEmbossBevel() {
        return embossBevel;
    }

    public void setTextRotation(int rotationX, int rotationY) {
        textRotationX = rotationX;
        textRotationY = rotationY;
        // The tilt is applied by a Camera while drawing, so no new rendering is needed.
        invalidate();
    }

    public int getTextRotationX() {
        return textRotationX;
    }

    public int getTextRotationY() {
        return textRotationY;
    }

    public void set3dEnabled(boolean enabled) {
        threeDEnabled = enabled;
        markNeedsRedraw();
    }

    /**
     * 1 = perspective (the depth goes back along the camera), 3 = oblique (along the angle).
     */
    public void set3dViewType(int viewType) {
        threeDViewType = viewType;
        // The view type and the oblique angle only decide where the depth slices are drawn, not
        // what the slices hold.
        invalidate();
    }

    public void set3dObliqueAngle(int angle) {
        threeDObliqueAngle = angle;
        invalidate();
    }

    public void setThreeDDepth(int depth, int darken, int quality, boolean extrudeStroke) {
        threeDDepth = depth;
        threeDDepthDarken = darken;
        threeDQuality = quality;
        threeDExtrudeStroke = extrudeStroke;
        markNeedsRedraw();
    }

    /**
     * autoColor takes the depth colours from the text itself; otherwise fillType 1 is the colour,
     * 2 the gradient.
     */
    public void setThreeDFill(int fillType, int color, GradientMakerDialog.Gradient gradient, boolean autoColor) {
        threeDDepthFillType = fillType;
        threeDDepthColorFill = color;
        if (gradient != null) {
            threeDDepthGradientFill = gradient.copy();
        }
        threeDDepthAutoColor = autoColor;
        markNeedsRedraw();
    }

    /**
     * The light direction is shared with the emboss.
     */
    public void setThreeDLighting(boolean enabled, int lightAngle, int intensity, int shadow, int specularHardness) {
        threeDLightingEnabled = enabled;
        embossLightAngle = lightAngle;
        threeDLightingIntensity = intensity;
        threeDLightingShadow = shadow;
        threeDLightingSpecularHardness = specularHardness;
        // An active emboss is rebuilt so it follows the new light angle.
        if (embossEnabled) {
            applyEmboss();
        }
        markNeedsRedraw();
    }

    public boolean isThreeDEnabled() {
        return threeDEnabled;
    }

    public int getThreeDViewType() {
        return threeDViewType;
    }

    public int getThreeDDepth() {
        return threeDDepth;
    }

    public int getThreeDDepthDarken() {
        return threeDDepthDarken;
    }

    public int getThreeDQuality() {
        return threeDQuality;
    }

    public boolean isThreeDExtrudeStroke() {
        return threeDExtrudeStroke;
    }

    public int getThreeDDepthFillType() {
        return threeDDepthFillType;
    }

    public int getThreeDDepthColorFill() {
        return threeDDepthColorFill;
    }

    public GradientMakerDialog.Gradient getThreeDDepthGradientFill() {
        return threeDDepthGradientFill.copy();
    }

    public boolean isThreeDDepthAutoColor() {
        return threeDDepthAutoColor;
    }

    public int getThreeDObliqueAngle() {
        return threeDObliqueAngle;
    }

    public boolean isThreeDLightingEnabled() {
        return threeDLightingEnabled;
    }

    public int getThreeDLightingIntensity() {
        return threeDLightingIntensity;
    }

    public int getThreeDLightingShadow() {
        return threeDLightingShadow;
    }

    public int getThreeDLightingSpecularHardness() {
        return threeDLightingSpecularHardness;
    }

    public boolean isPerspectiveEnabled() {
        return perspectiveEnabled;
    }

    public void setPerspectiveEnabled(boolean enabled) {
        perspectiveEnabled = enabled;
        invalidate();
    }

    /**
     * The corners top-left, top-right, bottom-right, bottom-left as fractions of the text size.
     */
    public void setPerspectivePoints(PointF p1, PointF p2, PointF p3, PointF p4) {
        // The values are copied into the existing points, so the caller may reuse its PointF
        // objects.
        perspectivePoint1.set(p1.x, p1.y);
        perspectivePoint2.set(p2.x, p2.y);
        perspectivePoint3.set(p3.x, p3.y);
        perspectivePoint4.set(p4.x, p4.y);
        invalidate();
    }

    /**
     * Moves the text up (negative) or down inside its box, e.g. for scripts whose marks reach
     * past the line.
     */
    public void setVerticalOffset(boolean enabled, int offset) {
        verticalEnabled = enabled;
        verticalOffset = offset;
        // Applied as a translate while drawing, so no new rendering is needed.
        invalidate();
    }

    // ---------------------------------------------------------------- bezier mask

    public boolean isBezierMaskEnabled() {
        return bezierMaskEnabled;
    }

    public void setBezierMaskEnabled(boolean enabled) {
        bezierMaskEnabled = enabled;
        markNeedsRedraw();
    }

    public boolean isBezierMaskIn() {
        return bezierMaskIn;
    }

    public void setBezierMaskIn(boolean in) {
        bezierMaskIn = in;
        markNeedsRedraw();
    }

    public void setBezierMaskBundle(Bundle bundle) {
        bezierMaskBundle = bundle;
        // Drops the built paths, so the next render builds them from this bundle.
        paths = null;
        markNeedsRedraw();
    }

    /**
     * Paths drawn over the text in canvas coordinates; their bounds are the text's rect now. Null
     * rebuilds them from bezierMaskBundle.
     */
    public void setBezierMaskPath(ArrayList<Path> maskPaths) {
        paths = maskPaths;
        if (maskPaths != null) {
            bounds = getBoundsRect();
        }
        maskDirty = true;
        markNeedsRedraw();
    }

    /**
     * Reads the paths from bezierMaskBundle: "BcR2" holds the rect they were drawn in, every
     * other string list one path; style bundles are skipped.
     */
    public final void loadMaskPaths() {
        // Runs at most once per bundle: built paths, no bundle, or a bundle without the rect key
        // leave everything as it is.
        if (paths != null || bezierMaskBundle == null || bezierMaskBundle.getStringArrayList("BcR2") == null) {
            return;
        }
        paths = new ArrayList<>();
        for (String key : bezierMaskBundle.keySet()) {
            Object value = bezierMaskBundle.get(key);
            if (!(value instanceof ArrayList)) {
                continue;
            }
            ArrayList<String> points = bezierMaskBundle.getStringArrayList(key);
            if ("BcR2".equals(key)) {
                bounds = BitmapUtils.rectFromStrings(points);
            } else {
                paths.add(CurvePath.pathFromCommands(points));
            }
        }
    }

    // ---------------------------------------------------------------- texture

    /**
     * The texture fills the text. crop is in percent of the image; an unset source removes the
     * texture.
     */
    public void setTexture(ImageSource source, int rotation, RectF crop, boolean flipH, boolean flipV) {
        textureSource = source != null ? source : new ImageSource();
        textureRotation = rotation;
        // The crop is copied, so later edits of the caller's rect have no effect here.
        textureCropRect = crop != null ? new RectF(crop) : new RectF(0, 0, 100, 100);
        textureFlipH = flipH;
        textureFlipV = flipV;
        // Dropping the bitmap makes the next render load the new source.
        textureBitmap = null;
        if (!textureSource.isSet()) {
            // An unset source clears the shader at once; a set one gets its shader at the next
            // render.
            curvedText.setTextureShader(null);
        }
        markNeedsRedraw();
    }

    public ImageSource getTextureSrc() {
        return textureSource.copy();
    }

    public boolean isTextureMaintainAspect() {
        return textureMaintainAspect;
    }

    public void setTextureMaintainAspect(boolean maintain) {
        textureMaintainAspect = maintain;
        markNeedsRedraw();
    }

    public int getTextureScale() {
        return textureScale;
    }

    /**
     * 10 is the texture at the text's size, 20 twice as large.
     */
    public void setTextureScale(int scale) {
        textureScale = scale;
        markNeedsRedraw();
    }

    /**
     * Loads the texture image, cropped, rotated and flipped as set. An asset folder gives its first
     * image that is not a thumbnail.
     */
    public final Bitmap loadTexture() {
        try {
            Bitmap source;
            if (textureSource.sourceType == ImageSource.SourceType.assets) {
                String path = textureSource.path;
                if (textureSource.internal) {
                    String[] files = getContext().getAssets().list(path);
                    // files[0] is the fallback when every entry is a thumbnail; an empty folder
                    // throws here, and the catch below turns that into null.
                    String chosen = files[0];
                    for (String file : files) {
                        if (!file.contains("thumb")) {
                            chosen = file;
                            break;
                        }
                    }
                    path = path + "/" + chosen;
                }
                InputStream in = getContext().getAssets().open(path);
                source = BitmapFactory.decodeStream(in);
                in.close();
            } else {
                int[] size = BitmapUtils.getImageSize(textureSource.path);
                // Local files are decoded with a sample size computed against a 2048 x 2048
                // target, so large photos are read reduced.
                source = BitmapUtils.decodeScaledBitmap(textureSource.path, BitmapUtils.computeInSampleSize(size[0], size[1], 2048, 2048));
            }
            if (source == null) {
                return null;
            }
            // Percent becomes pixels: a crop of 10..90 on a 1000 px wide image gives 100..900.
            Rect crop = new Rect((int) (textureCropRect.left / 100f * source.getWidth()), (int) (textureCropRect.top / 100f * source.getHeight()),
                    (int) (textureCropRect.right / 100f * source.getWidth()), (int) (textureCropRect.bottom / 100f * source.getHeight()));
            // An empty or inverted crop falls back to the whole image.
            if (crop.width() <= 0 || crop.height() <= 0) {
                crop.set(0, 0, source.getWidth(), source.getHeight());
            }
            Matrix matrix = new Matrix();
            // The flip is posted first, so it is applied before the rotation.
            matrix.postScale(textureFlipH ? -1 : 1, textureFlipV ? -1 : 1);
            matrix.postRotate(textureRotation);
            // Filtering is on, so a rotated texture comes out smoothed.
            return Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height(), matrix, true);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- rotation

    public void setAngle(float angle) {
        // setRotation turns the view around its pivot, which is the centre unless a pivot is set.
        rotation = BitmapUtils.normalizeAngle(angle);
        setRotation(rotation);
    }

    /**
     * Applies the rotation again and rebuilds the rendering, after the bezier editor let go.
     */
    public void applyRotation(float angle) {
        setAngle(angle);
        markNeedsRedraw();
    }

    /**
     * Angles within 5 degrees of a multiple of 45 snap to it.
     */
    public int snapAngle(int angle) {
        // For example, 43 rounds to 45 and snaps, while 38 stays because 45 is 7 away. -3 snaps to
        // 0.
        int nearest = Math.round(angle / 45.0F) * 45;
        return Math.abs(angle - nearest) <= 5 ? BitmapUtils.normalizeAngle(nearest) : angle;
    }

    // ---------------------------------------------------------------- touch

    public float getZoomFactor() {
        ZoomWidget zoomWidget = MainActivity.workspace != null ? MainActivity.workspace.zoomWidget : null;
        // Never below 1, and exactly 1 when there is no workspace or zoom widget.
        return zoomWidget != null ? Math.max(zoomWidget.getZoomFactor(), 1.0F) : 1.0F;
    }

    public float getHandleRadius() {
        // Small texts get smaller handles: the limit is 30% of the longer side plus 4 dp, and
        // handleRadius caps it.
        return Math.min(handleRadius, Math.max(textWidth, textHeight) * 0.3F + BitmapUtils.dpToPx(4));
    }

    /**
     * The corner handle (bottom right) scales the text, the arc (bottom left) rotates it, the body
     * moves it. A touch that hits none of them falls through to the layers below; so does every
     * touch of a locked text, and of a hidden text that is not selected.
     */
    @Override
    public boolean onTransform(TouchData event) {
        if (locked || (hidden && !selected)) {
            return false;
        }
        // localX and localY are compared with the text's box, so they are in this view's frame; x
        // and y give the move deltas.
        float x = event.localX;
        float y = event.localY;
        switch (event.action) {
            // Action 0 starts a gesture. The handles are tested before the body, so a touch near
            // the corner scales even inside the text.
            case 0:
                boolean inside = x >= 0 && y >= 0 && x <= textWidth && y <= textHeight;
                // The hit area is twice the drawn radius, which makes the handles easier to grab.
                float radius = getHandleRadius() * 2;
                // Handles work only on a selected text; an unselected one can be picked and moved
                // only from its body.
                if (selected && distance(x, y, textWidth, textHeight) <= radius) {
                    touchMode = 0;
                } else if (selected && distance(x, y, 0, textHeight) <= radius) {
                    touchMode = 5;
                } else if (inside) {
                    touchMode = 4;
                } else {
                    return false;
                }
                lastTouchX = event.x;
                lastTouchY = event.y;
                startX = getX();
                startY = getY();
                startSize = getTextSize();
                startWidth = Math.max(1, textWidth);
                startHeight = Math.max(1, textHeight);
                startRotation = rotation;
                // The snapshot is taken before anything changes, and becomes the undo point if the
                // gesture changes something.
                gestureStart = toBundle();
                // The touch listener is the canvas. The first touch on an unselected text clears
                // the shape selection and selects this text by id, and the same gesture then goes
                // on to move it.
                if (touchEventListener != null && !selected) {
                    CanvasView canvas = (CanvasView) touchEventListener;
                    canvas.selectShape(-1);
                    canvas.selectText(id);
                }
                invalidate();
                return true;
            case 2:
                if (touchMode == 4) {
                    // Screen deltas divided by the zoom, so the text follows the finger at any
                    // zoom.
                    float dx = (event.x - lastTouchX) / getZoomFactor();
                    float dy = (event.y - lastTouchY) / getZoomFactor();
                    lastTouchX = event.x;
                    lastTouchY = event.y;
                    // The workspace maps each moved position, given half the text's width and
                    // height as the offset.
                    setX(MainActivity.workspace.mapXWithOffset(getX() + dx, textWidth * 0.5f, true));
                    setY(MainActivity.workspace.mapYWithOffset(getY() + dy, textHeight * 0.5f, true));
                } else if (touchMode == 5) {
                    // The angle from the arc handle to the touch, seen from the centre; turns
                    // under 1 degree are ignored, so small jitter does not rotate the text.
                    float turn = BitmapUtils.angleBetween(0, textHeight, textWidth / 2.0F, textHeight / 2.0F, x, y);
                    if (Math.abs(turn) >= 1.0F) {
                        // Subtracted from the current rotation, then snapped near multiples of 45.
                        setAngle(snapAngle(BitmapUtils.normalizeAngle(rotation - turn)));
                        // When a rotation listener hears the new angle, the end of the gesture
                        // adds no history entry for the turn.
                        if (rotationListener != null) {
                            rotationListener.onRotationChanged(rotation);
                        }
                    }
                } else if (touchMode == 0) {
                    // The touch point becomes the new corner (the top-left stays); the tighter
                    // axis sets the scale against the size at the start of the gesture.
                    float scale = Math.min(Math.max(x, 1) / startWidth, Math.max(y, 1) / startHeight);
                    // For example, a 200 x 100 text at size 40 dragged to (300, 120) gives
                    // min(1.5, 1.2) = 1.2, so size 48.
                    setTextSize(startSize * scale);
                }
                return true;
            // Actions 1 and 3 both end the gesture the same way.
            case 1:
            case 3:
                if (MainActivity.workspace != null) {
                    MainActivity.workspace.reset();
                }
                // Any change of place, size or rotation counts; a tap without movement adds no
                // history entry.
                boolean changed = getX() != startX || getY() != startY || getTextSize() != startSize || rotation != startRotation;
                // Needs the listener and the snapshot; the history lives on the canvas's selection
                // listener when that is the main activity.
                if (changed && !(touchMode == 5 && rotationListener != null) && touchEventListener != null && gestureStart != null) {
                    CanvasView.SelectionListener host = ((CanvasView) touchEventListener).selectionListener;
                    if (host instanceof MainActivity) {
                        ((MainActivity) host).history.add(gestureStart, ActionType.text_action, reference);
                    }
                }
                gestureStart = null;
                // only a scaled text needs a new rendering; a move or turn reuses it
                boolean scaled = touchMode == 0;
                touchMode = -1;
                if (scaled) {
                    markNeedsRedraw();
                } else {
                    invalidate();
                }
                return true;
            default:
                // Other actions are consumed without any effect.
                return true;
        }
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }

    // ---------------------------------------------------------------- drawing

    public float getRenderScaleF() {
        // Export and preview use the fixed renderScale. On screen, zoom 1.3 gives 1.5, zoom 2.2
        // gives 2.0, and any zoom past 4 gives 4.
        if (renderScaled) {
            return renderScale;
        }
        // On screen the text is rendered at the zoom, in half steps so zooming rebuilds rarely.
        return Math.min(4.0F, Math.round(getZoomFactor() * 2) / 2.0F);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Nothing is drawn until a layout gives the view a size.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        float scale = getRenderScaleF();
        // A pending rebuild waits while a gesture runs, so dragging reuses the old bitmaps; a
        // missing bitmap or a new scale renders anyway.
        if ((needsRedraw && touchMode == -1) || textBitmap == null || scale != builtScale) {
            render(scale);
        }
        // A hidden text keeps its bitmaps but draws none of them.
        if (!hidden && textBitmap != null) {
            drawLayer(canvas);
        }
        if (selected && !renderScaled && !hidden) {
            // Handles go on top of everything and never into render-scaled output.
            drawHandles(canvas);
        }
    }

    /**
     * Renders the text and the bitmaps the effects are drawn from, at the given scale.
     */
    public void render(float scale) {
        // While busy is set, the invalidations from drawing the child do not flag another render.
        busy = true;
        int w = getWidth();
        int h = getHeight();
        // keep the bitmaps within a sane size
        scale = Math.min(scale, 4096.0F / Math.max(w, h));
        // This keeps the scale before the 4096 limit above, because dispatchDraw compares it with
        // getRenderScaleF. Keeping the limited scale would make every draw render again; for
        // example, a 2000 px text at scale 4 is rendered at 2.048 but recorded as 4.
        builtScale = getRenderScaleF();
        // The texture is loaded once and kept until setTexture drops it.
        if (textureSource.isSet() && textureBitmap == null) {
            textureBitmap = loadTexture();
        }
        curvedText.setTextureShader(textureBitmap != null ? createTextureShader(w, h) : null);
        // The gradient is a shader on the child's paint. A texture takes precedence over it, and a
        // colour fill clears the shader.
        curvedText.getPaint().setShader(fillType == 2 && textureBitmap == null ? gradientFill.shaderForRect(new Rect(0, 0, w, h)) : null);
        curvedText.gradientBounds = new Rect(0, 0, w, h);
        // Paths are built here, before the hook can read them.
        loadMaskPaths();
        // The hook is set only with a usable mask; otherwise any earlier hook is removed.
        if (bezierMaskEnabled && paths != null && BitmapUtils.isValidRect(bounds)) {
            BezierMaskDrawer drawer = new BezierMaskDrawer(this);
            // The text size the mask is fitted to in this render.
            baseWidth = w;
            baseHeight = h;
            separatePaths = bezierMaskIn;
            curvedText.drawHook = drawer;
        } else {
            curvedText.drawHook = null;
        }

        textBitmap = drawText(w, h, scale);
        // The alpha alone is the shape that both shadows are built from.
        Bitmap alpha = textBitmap.extractAlpha();

        if (threeDEnabled) {
            Bitmap source = textBitmap;
            // Without extruding the stroke, the depth comes from a second render with the stroke
            // off. The flag is set back right after, which is correct because strokeEnabled is
            // true in this branch.
            if (strokeEnabled && !threeDExtrudeStroke) {
                curvedText.strokeEnabled = false;
                source = drawText(w, h, scale);
                curvedText.strokeEnabled = true;
            }
            depthBitmap = createDepthBitmap(source, w, h);
        } else {
            depthBitmap = null;
        }
        if (outerShadowEnabled) {
            // For example, radius 5 gives padding 11, room for the blur to spread past the text's
            // box.
            shadowPadding = outerShadowRadius * 2 + 1;
            shadowBitmap = createBlurred(alpha, scale, shadowPadding, 0, outerShadowRadius);
        } else {
            shadowBitmap = null;
        }
        if (shadow3dEnabled) {
            // For example, expand 5 and radius 5 give padding 16: the growth, plus twice the blur,
            // plus one.
            shadow3dPadding = shadow3dExpand + shadow3dRadius * 2 + 1;
            shadow3dBitmap = createBlurred(alpha, scale, shadow3dPadding, shadow3dExpand, shadow3dRadius);
        } else {
            shadow3dBitmap = null;
        }
        needsRedraw = false;
        busy = false;
        // the layer thumbnails show the new look
        if (!renderScaled) {
            notifyLayers();
        }
    }

    public final Bitmap drawText(int w, int h, float scale) {
        // For example, a 200 x 80 text at scale 1.5 gives a 300 x 120 bitmap; each side is at
        // least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (w * scale)), Math.max(1, (int) (h * scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The canvas is scaled instead of the text size, so the layout is the same at every scale
        // and only the pixel density changes.
        canvas.scale(scale, scale);
        curvedText.draw(canvas);
        return bitmap;
    }

    /**
     * Fills the text with the texture, scaled to cover the text (both axes to its size when the
     * aspect is not kept), times textureScale / 10.
     */
    public final BitmapShader createTextureShader(int w, int h) {
        // REPEAT tiles the image wherever the scaled texture is smaller than the text.
        BitmapShader shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix matrix = new Matrix();
        float scaleX = (float) w / textureBitmap.getWidth();
        float scaleY = (float) h / textureBitmap.getHeight();
        if (textureMaintainAspect) {
            // Cover takes the larger factor, so the image fills both sides: a 100 x 50 image on a
            // 200 x 200 text uses 4 and becomes 400 x 200.
            float cover = Math.max(scaleX, scaleY);
            matrix.preScale(cover, cover);
        } else {
            matrix.preScale(scaleX, scaleY);
        }
        float extra = textureScale / 10.0F;
        // Applied after the fit: 20 doubles the texture and 5 halves it.
        matrix.postScale(extra, extra);
        shader.setLocalMatrix(matrix);
        return shader;
    }

    /**
     * The alpha of the text grown by expand (copies around a circle) and blurred by radius, on a
     * bitmap padded by padding on each side.
     */
    public static Bitmap createBlurred(Bitmap alpha, float scale, float padding, int expand, float radius) {
        // The padding is in view pixels while the bitmap is at render scale, so it is scaled too:
        // padding 11 at scale 2 gives 22 px per side.
        int pad = (int) Math.ceil(padding * scale);
        Bitmap grown = Bitmap.createBitmap(alpha.getWidth() + pad * 2, alpha.getHeight() + pad * 2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(grown);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        // The shape itself goes in the centre; the rings below thicken it.
        canvas.drawBitmap(alpha, pad, pad, paint);
        float reach = expand * scale;
        // Rings run from 1 px (less when the reach is under 1) out to the reach, in steps of a
        // quarter of it but at least 1 px, with 16 copies per ring. Expand 5 at scale 1 gives
        // rings at 1, 2.25, 3.5 and 4.75, and expand 0 gives none.
        for (float ring = Math.min(1, reach); ring <= reach && reach > 0; ring += Math.max(1, reach / 4)) {
            for (int step = 0; step < 16; step++) {
                double angle = Math.PI * 2 * step / 16;
                canvas.drawBitmap(alpha, pad + (float) Math.cos(angle) * ring, pad + (float) Math.sin(angle) * ring, paint);
            }
        }
        // Radius 0 returns the grown shape without blurring it.
        if (radius <= 0) {
            return grown;
        }
        Bitmap blurred = Bitmap.createBitmap(grown.getWidth(), grown.getHeight(), Bitmap.Config.ARGB_8888);
        Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The blur is in bitmap pixels, so it is scaled too, and never below 0.1.
        blurPaint.setMaskFilter(new BlurMaskFilter(Math.max(0.1F, radius * scale), BlurMaskFilter.Blur.NORMAL));
        // The alpha-only copy is drawn through the blur filter in the paint's default black;
        // drawLayer colours it later with a filter.
        new Canvas(blurred).drawBitmap(grown.extractAlpha(), 0, 0, blurPaint);
        return blurred;
    }

    /**
     * One slice of the 3D depth: the text's own pixels (automatic colour) or its shape in the
     * depth colour or gradient, lit like an emboss when the lighting is on.
     */
    public final Bitmap createDepthBitmap(Bitmap source, int w, int h) {
        Bitmap slice = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(slice);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        if (threeDDepthAutoColor) {
            canvas.drawBitmap(source, 0, 0, paint);
        } else {
            // The shape is drawn first, then SRC_IN keeps the fill only where the shape has alpha.
            canvas.drawBitmap(source.extractAlpha(), 0, 0, paint);
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (threeDDepthFillType == 2) {
                fill.setShader(threeDDepthGradientFill.shaderForRect(new Rect(0, 0, slice.getWidth(), slice.getHeight())));
            } else {
                fill.setColor(threeDDepthColorFill);
            }
            canvas.drawRect(0, 0, slice.getWidth(), slice.getHeight(), fill);
        }
        if (threeDLightingEnabled) {
            double angle = Math.toRadians(embossLightAngle);
            Paint light = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Uses the same light vector as the emboss. Shadow 10 gives ambient 0.9, and hardness
            // 80 gives a specular value of 4.8; the blur is fixed at 10.
            light.setMaskFilter(new EmbossMaskFilter(new float[]{(float) -Math.cos(angle), (float) Math.sin(angle), threeDLightingIntensity / 100.0F},
                    (100 - threeDLightingShadow) / 100.0F, threeDLightingSpecularHardness * 6.0F / 100.0F, 10.0F));
            // The slice is the canvas's own target, so a copy is used: as a shader it supplies the
            // colours, and its alpha supplies the shape that gets lit.
            Bitmap copy = slice.copy(Bitmap.Config.ARGB_8888, false);
            light.setShader(new BitmapShader(copy, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawBitmap(copy.extractAlpha(), 0, 0, light);
        }
        return slice;
    }

    public final Paint newBitmapPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Filtering smooths the bitmaps, which are always drawn scaled from render scale to view
        // size.
        paint.setFilterBitmap(true);
        paint.setDither(true);
        return paint;
    }

    public final int opacityAlpha(int alpha) {
        // For example, alpha 255 at opacity 40 gives 102.
        return alpha * textOpacity / 100;
    }

    public void applyCamera(Canvas canvas, Camera camera) {
        // The camera turns around the origin, so moving to the centre before and back after makes
        // the tilt turn around the view's centre.
        camera.getMatrix(tempMatrix);
        tempMatrix.preTranslate(-getWidth() / 2.0F, -getHeight() / 2.0F);
        tempMatrix.postTranslate(getWidth() / 2.0F, getHeight() / 2.0F);
        // concat puts the camera on top of whatever the canvas already holds, such as the
        // perspective warp.
        canvas.concat(tempMatrix);
    }

    /**
     * Draws the rendered bitmaps: background box, 3D shadow, outer shadow, depth, text. While the
     * bezier editor holds the text, tilt and perspective are left out so the curves line up.
     */
    public void drawLayer(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        RectF textRect = new RectF(0, 0, w, h);
        // The outer level holds the perspective warp; the second of the two final restores removes
        // it.
        canvas.save();
        if (perspectiveEnabled && !bezierLocked) {
            Matrix matrix = new Matrix();
            // Maps the box's four corners onto the perspective points. For example, P1 at (0.1, 0)
            // on a 200 px wide text moves the top-left 20 px to the right.
            float[] src = {0, 0, w, 0, w, h, 0, h};
            float[] dst = {perspectivePoint1.x * w, perspectivePoint1.y * h, perspectivePoint2.x * w, perspectivePoint2.y * h,
                    perspectivePoint3.x * w, perspectivePoint3.y * h, perspectivePoint4.x * w, perspectivePoint4.y * h};
            matrix.setPolyToPoly(src, 0, dst, 0, 4);
            canvas.concat(matrix);
        }
        // Made even without tilt, because drawDepth uses it to rebuild the camera level.
        Camera camera = new Camera();
        if (!bezierLocked) {
            camera.rotateY(textRotationY);
            camera.rotateX(textRotationX);
        }
        // the camera level: drawDepth replaces it for the perspective depth
        canvas.save();
        // The background, shadows, depth and text below are all drawn under this camera level.
        applyCamera(canvas, camera);

        if (backgroundEnabled) {
            Paint paint = newBitmapPaint();
            // The box reaches past the text by the paddings: 10 on each side of a 200 x 80 text
            // gives -10..210 by -10..90.
            RectF box = new RectF(-backgroundLeft, -backgroundTop, w + backgroundRight, h + backgroundBottom);
            if (backgroundFillType == 2) {
                paint.setShader(backgroundGradient.shaderForRectF(box));
            } else {
                paint.setColor(backgroundColor);
            }
            // The background follows the text opacity, with the colour's own alpha times the
            // opacity.
            paint.setAlpha(opacityAlpha(paint.getAlpha()));
            canvas.drawRoundRect(box, backgroundRadius, backgroundRadius, paint);
        }
        // Everything after the background moves with the offset: the shadows, the depth and the
        // text.
        canvas.translate(0, verticalEnabled ? verticalOffset : 0);

        if (shadow3dBitmap != null) {
            Paint paint = newBitmapPaint();
            // SRC_IN with the opaque colour paints the shadow shape in that colour; the colour's
            // alpha is applied through setAlpha instead.
            paint.setColorFilter(new PorterDuffColorFilter(shadow3dColor | 0xFF000000, PorterDuff.Mode.SRC_IN));
            // For example, colour alpha 200 at transparency 50 gives 100.
            int alpha = Color.alpha(shadow3dColor) * shadow3dTransparency / 100;
            // Text opacity reaches the shadows only when textOpacityShadowInclude is set.
            paint.setAlpha(textOpacityShadowInclude ? opacityAlpha(alpha) : alpha);
            // Drawn into a rect larger than the text by the padding, which maps the padded bitmap
            // back to view pixels at any render scale.
            canvas.drawBitmap(shadow3dBitmap, null, new RectF(-shadow3dPadding, -shadow3dPadding, w + shadow3dPadding, h + shadow3dPadding), paint);
        }
        if (shadowBitmap != null) {
            Paint paint = newBitmapPaint();
            paint.setColorFilter(new PorterDuffColorFilter(outerShadowColor | 0xFF000000, PorterDuff.Mode.SRC_IN));
            int alpha = Color.alpha(outerShadowColor);
            paint.setAlpha(textOpacityShadowInclude ? opacityAlpha(alpha) : alpha);
            // A glow ignores the offsets and sits centred under the text.
            float dx = outerGlowEnabled ? 0 : outerShadowDx;
            float dy = outerGlowEnabled ? 0 : outerShadowDy;
            RectF dstRect = new RectF(-shadowPadding + dx, -shadowPadding + dy, w + shadowPadding + dx, h + shadowPadding + dy);
            canvas.drawBitmap(shadowBitmap, null, dstRect, paint);
            if (outerGlowEnabled) {
                // a glow is drawn twice to be as strong as a shadow
                canvas.drawBitmap(shadowBitmap, null, dstRect, paint);
            }
        }
        if (depthBitmap != null) {
            // The depth goes after the shadows and before the text, so the text face covers the
            // front slice.
            drawDepth(canvas, camera, w, h);
        }
        Paint textPaint = newBitmapPaint();
        textPaint.setAlpha(opacityAlpha(255));
        canvas.drawBitmap(textBitmap, null, textRect, textPaint);
        // The camera level, then the perspective level.
        canvas.restore();
        canvas.restore();
    }

    /**
     * The depth is drawn as slices from the back to the text: pushed back along the camera for
     * the perspective view, moved along the oblique angle for the oblique view. Darken shades the
     * slices with black at up to 220 alpha; quality is slices per unit of depth.
     */
    public final void drawDepth(Canvas canvas, Camera camera, int w, int h) {
        Paint paint = newBitmapPaint();
        // Darken 30 gives black at 66 alpha over the slices (30 / 100 * 220); SRC_ATOP keeps the
        // shading inside the shape.
        paint.setColorFilter(new PorterDuffColorFilter(Color.argb((int) (threeDDepthDarken / 100f * 220f), 0, 0, 0), PorterDuff.Mode.SRC_ATOP));
        paint.setAlpha(opacityAlpha(255));
        // The depth is converted from px to dp, and is at least 1.
        float depth = Math.max(1, BitmapUtils.pxToDp(threeDDepth));
        // For example, a depth of 25 dp at quality 2 gives a step of 0.5 and 50 slices.
        float step = 1.0F / Math.max(threeDQuality, 1);
        int count = (int) Math.ceil(depth / step);
        RectF rect = new RectF(0, 0, w, h);
        // In the oblique view the slices are shifted in canvas space under the current camera.
        if (threeDViewType == 3) {
            double angle = Math.toRadians(threeDObliqueAngle);
            // Angle 45 with depth 25 puts the back slice at about (17.7, -17.7); backY is negated,
            // so positive angles move the slices up the screen.
            float backX = (float) Math.cos(angle) * depth;
            float backY = (float) -Math.sin(angle) * depth;
            // From the farthest slice to the nearest, so nearer slices paint over farther ones.
            for (int i = count; i > 0; i--) {
                canvas.save();
                canvas.translate(backX * i / count, backY * i / count);
                canvas.drawBitmap(depthBitmap, null, rect, paint);
                canvas.restore();
            }
        } else {
            // the camera level is replaced by a camera moved back for each slice
            canvas.restore();
            // Each slice gets its own camera with the same tilt, pushed back along z.
            for (int i = count; i > 0; i--) {
                Camera back = new Camera();
                if (!bezierLocked) {
                    back.rotateY(textRotationY);
                    back.rotateX(textRotationX);
                }
                // Slice i sits i * step back, so in the example above the farthest is 50 * 0.5 =
                // 25.
                back.translate(0, 0, i * step);
                canvas.save();
                applyCamera(canvas, back);
                // The offset was applied under the level that was popped, so each slice needs it
                // again.
                canvas.translate(0, verticalEnabled ? verticalOffset : 0);
                canvas.drawBitmap(depthBitmap, null, rect, paint);
                canvas.restore();
            }
            // Rebuilds the camera level the way drawLayer left it, so the text drawn next and
            // drawLayer's two restores still match.
            canvas.save();
            applyCamera(canvas, camera);
            canvas.translate(0, verticalEnabled ? verticalOffset : 0);
        }
    }

    public void drawHandles(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float radius = getHandleRadius();
        // A dark ring under a white line keeps the frame visible on both light and dark canvases.
        canvas.drawRect(0, 0, w, h, outerRingPaint);
        canvas.drawRect(0, 0, w, h, borderPaint);
        // The scale handle at the bottom-right corner, outlined in the active colour while
        // scaling.
        canvas.drawCircle(w, h, radius, handleFillPaint);
        canvas.drawCircle(w, h, radius, touchMode == 0 ? activeHandlePaint : handlePaint);
        RectF arc = new RectF(-radius, h - radius, radius, h + radius);
        // A 120 degree arc from 75 degrees around the bottom-left corner is the turn handle,
        // outlined in the active colour while turning.
        canvas.drawArc(arc, 75.0F, 120.0F, false, touchMode == 5 ? activeHandlePaint : handlePaint);
    }

    // ---------------------------------------------------------------- state

    public static float containerWidth(float saved) {
        // The workspace's current width when it has one, else the fallback; toBundle passes 0 and
        // restoreState passes the saved width.
        return MainActivity.workspace != null && MainActivity.workspace.getWidth() > 0 ? MainActivity.workspace.getWidth() : saved;
    }

    public static float containerHeight(float saved) {
        return MainActivity.workspace != null && MainActivity.workspace.getHeight() > 0 ? MainActivity.workspace.getHeight() : saved;
    }

    /**
     * Everything the text is, in the types the project file keeps (floats as strings).
     */
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putString("textReference", reference);
        b.putString("textString", curvedText.text);
        // The position is truncated to whole pixels.
        b.putInt("textX", (int) getX());
        b.putInt("textY", (int) getY());
        b.putString("textRotation", String.valueOf(rotation));
        // The canvas size at save time, which lets restoreState scale place and sizes to another
        // canvas; 0 when there is no workspace.
        b.putInt("textOldContainerWidth", (int) containerWidth(0));
        b.putInt("textOldContainerHeight", (int) containerHeight(0));
        b.putBoolean("objectHidden", hidden);
        b.putBoolean("objectLocked", locked);
        b.putString("textSize", String.valueOf(getTextSize()));
        // -1 when no wrap width is set.
        b.putString("textMaxWidth", String.valueOf(curvedText.savedMaxWidth));
        b.putInt("textAlign", getTextAlign());
        b.putBoolean("textJustify", getTextJustify());
        // The base colour, used for the whole-text span that restoreState adds when no colour
        // spans were saved.
        b.putInt("textColor", curvedText.getCurrentTextColor());
        b.putBundle("textsIntervals", spansToBundle(curvedText.fonts));
        b.putBundle("textsColors", spansToBundle(curvedText.colorSpans));
        b.putBundle("textsBolds", spansToBundle(curvedText.boldSpans));
        b.putBundle("textsItalics", spansToBundle(curvedText.italicSpans));
        b.putBundle("textsUnders", spansToBundle(curvedText.underlineSpans));
        b.putInt("textFillType", fillType);
        b.putString("textGradientFillV2", gradientFill.serialize());
        b.putInt("textLetterSpacing", getLetterSpacing());
        b.putBoolean("textSpaceWords", isSpaceWords());
        b.putInt("textLineSpacing", getLineSpacing());
        b.putInt("textCurve", getCurve());
        b.putInt("textPaddingLeft", getInPaddingLeft());
        b.putInt("textPaddingRight", getInPaddingRight());
        b.putInt("textOpacity", textOpacity);
        b.putBoolean("textOpacityShadowInclude", textOpacityShadowInclude);
        b.putBoolean("textStrokeEnabled", strokeEnabled);
        b.putInt("textStrokeWidth", strokeWidth);
        b.putInt("textStrokeFillType", strokeFillType);
        b.putInt("textStrokeColor", strokeColor);
        b.putString("textStrokeGradientV2", strokeGradient.serialize());
        b.putBoolean("textInnerEnabled", innerEnabled);
        b.putInt("textInnerRadius", innerRadius);
        b.putInt("textInnerDx", innerDx);
        b.putInt("textInnerDy", innerDy);
        b.putInt("textInnerColor", innerColor);
        b.putBoolean("textShadowEnabled", outerShadowEnabled);
        b.putBoolean("textShadowGlow", outerGlowEnabled);
        b.putString("textShadowRadius", String.valueOf(outerShadowRadius));
        b.putInt("textShadowDx", outerShadowDx);
        b.putInt("textShadowDy", outerShadowDy);
        b.putInt("textShadowColor", outerShadowColor);
        b.putBoolean("textShadow3dEnabled", shadow3dEnabled);
        b.putInt("textShadow3dColor", shadow3dColor);
        b.putInt("textShadow3dTransparency", shadow3dTransparency);
        b.putInt("textShadow3dRadius", shadow3dRadius);
        b.putInt("textShadow3dExpand", shadow3dExpand);
        b.putBoolean("textBgEnabled", backgroundEnabled);
        b.putInt("textBgFillType", backgroundFillType);
        b.putInt("textBgColor", backgroundColor);
        b.putString("textBgGradientV2", backgroundGradient.serialize());
        b.putString("textBgLeft", String.valueOf(backgroundLeft));
        b.putString("textBgRight", String.valueOf(backgroundRight));
        b.putString("textBgTop", String.valueOf(backgroundTop));
        b.putString("textBgBottom", String.valueOf(backgroundBottom));
        b.putInt("textBgRadius", backgroundRadius);
        b.putBoolean("textEmbossEnabled", embossEnabled);
        b.putInt("textEmbossLightAngle", embossLightAngle);
        b.putInt("textEmbossIntensity", embossIntensity);
        b.putInt("textEmbossAmbient", embossAmbient);
        b.putInt("textEmbossHardness", embossHardness);
        b.putInt("textEmbossBevel", embossBevel);
        b.putBoolean("textEmbossIncludeStroke", isEmbossIncludeStroke());
        b.putInt("textRotationX", textRotationX);
        b.putInt("textRotationY", textRotationY);
        b.putBoolean("textThreeDEnabled", threeDEnabled);
        b.putInt("textThreeDViewType", threeDViewType);
        b.putInt("textThreeDDepth", threeDDepth);
        b.putInt("textThreeDDepthDarken", threeDDepthDarken);
        b.putInt("textThreeDQuality", threeDQuality);
        b.putBoolean("textThreeDExtrudeStroke", threeDExtrudeStroke);
        b.putInt("textThreeDDepthFillType", threeDDepthFillType);
        b.putInt("textThreeDDepthColorFill", threeDDepthColorFill);
        b.putString("textThreeDDepthGradientFillV2", threeDDepthGradientFill.serialize());
        b.putBoolean("textThreeDDepthColorAutomatic", threeDDepthAutoColor);
        b.putInt("textThreeDObliqueAngle", threeDObliqueAngle);
        b.putBoolean("textThreeDLightingEnabled", threeDLightingEnabled);
        b.putInt("textThreeDLightingIntensity", threeDLightingIntensity);
        b.putInt("textThreeDLightingShadow", threeDLightingShadow);
        b.putInt("textThreeDLightingSpecularHardness", threeDLightingSpecularHardness);
        b.putBoolean("textPerspectiveEnabled", perspectiveEnabled);
        // Perspective points are saved as thousandths, so 0.1234 becomes 123.
        b.putInt("textPerspectiveP1X", (int) (perspectivePoint1.x * 1000));
        b.putInt("textPerspectiveP1Y", (int) (perspectivePoint1.y * 1000));
        b.putInt("textPerspectiveP2X", (int) (perspectivePoint2.x * 1000));
        b.putInt("textPerspectiveP2Y", (int) (perspectivePoint2.y * 1000));
        b.putInt("textPerspectiveP3X", (int) (perspectivePoint3.x * 1000));
        b.putInt("textPerspectiveP3Y", (int) (perspectivePoint3.y * 1000));
        b.putInt("textPerspectiveP4X", (int) (perspectivePoint4.x * 1000));
        b.putInt("textPerspectiveP4Y", (int) (perspectivePoint4.y * 1000));
        b.putBoolean("textVerticalEnabled", verticalEnabled);
        b.putInt("textVerticalOffset", verticalOffset);
        // The bezier mask uses short keys for enabled, in, and its data bundle; the data is
        // written only when there is some.
        b.putBoolean("tBmE", bezierMaskEnabled);
        b.putBoolean("tBmI", bezierMaskIn);
        if (bezierMaskBundle != null) {
            b.putBundle("tBmD", bezierMaskBundle);
        }
        b.putBundle("textTextureSrc", textureSource.toBundle());
        // The texture's crop, rotation and flips go together in one bundle, read back through
        // CropInfo.
        b.putBundle("textTextureCrop", CropInfo.toBundle(textureCropRect, textureRotation, false, textureFlipH, textureFlipV));
        b.putBoolean("textTextureAspect", textureMaintainAspect);
        b.putInt("textTextureScale", textureScale);
        return b;
    }

    /**
     * Applies a bundle from toBundle. Without withText the bundle is a style: its text stays out
     * and its span ranges are stretched onto this text. With keepPosition the place, rotation and
     * size stay too (a style, a paste). Sizes follow the canvas size the bundle was made on.
     */
    public void restoreState(Bundle b, boolean withText, boolean keepPosition) {
        // a bundle without the canvas size it was made on keeps its sizes
        int savedWidth = b.getInt("textOldContainerWidth");
        // A missing key reads as 0, which the ratios below treat as "keep the saved size".
        int savedHeight = b.getInt("textOldContainerHeight");
        float wRatio = savedWidth > 0 ? containerWidth(savedWidth) / savedWidth : 1;
        float hRatio = savedHeight > 0 ? containerHeight(savedHeight) / savedHeight : 1;
        // For example, saved on 1000 x 1000 and restored on 500 x 800 gives wRatio 0.5 and hRatio
        // 0.8; sizes take the smaller, 0.5, so the text keeps its proportions and fits the tighter
        // axis.
        float sizeRatio = Math.min(wRatio, hRatio);
        // The saved text's length drives the span stretching, even when the text itself is not
        // taken.
        String styleText = b.getString("textString", "");
        if (withText) {
            // -1 replaces the whole current text.
            curvedText.updateText(styleText, -1);
        }
        // This text's length after any replacement; spansFromBundle stretches the saved ranges
        // from the saved length to this one.
        int length = curvedText.getTextLength();
        curvedText.fonts = spansFromBundle(b.getBundle("textsIntervals"), styleText.length(), length);
        curvedText.colorSpans = spansFromBundle(b.getBundle("textsColors"), styleText.length(), length);
        curvedText.boldSpans = spansFromBundle(b.getBundle("textsBolds"), styleText.length(), length);
        curvedText.italicSpans = spansFromBundle(b.getBundle("textsItalics"), styleText.length(), length);
        curvedText.underlineSpans = spansFromBundle(b.getBundle("textsUnders"), styleText.length(), length);
        // A missing key keeps the current colour.
        curvedText.setTextColor(b.getInt("textColor", curvedText.getCurrentTextColor()));
        if (curvedText.colorSpans.spans.isEmpty()) {
            // the colours always start from one colour over the whole text
            StyledSpan whole = new StyledSpan(0, length);
            whole.color = curvedText.getCurrentTextColor();
            curvedText.colorSpans.add(whole);
        }
        // Size and wrap width are taken on a full restore and on any restore that places the text;
        // a style applied in place keeps them.
        if (withText || !keepPosition) {
            String size = b.getString("textSize");
            if (size != null) {
                // For example, size 40 with sizeRatio 0.5 becomes 20.
                curvedText.setBaseTextSize(Float.parseFloat(size) * sizeRatio);
            }
            float maxWidth = Float.parseFloat(b.getString("textMaxWidth", "-1"));
            // The wrap width follows only the width ratio.
            setMax(maxWidth > 0 ? (int) (maxWidth * wRatio) : -1);
        }
        if (!keepPosition) {
            // The place scales separately on each axis.
            setX(b.getInt("textX") * wRatio);
            setY(b.getInt("textY") * hRatio);
            setAngle(Float.parseFloat(b.getString("textRotation", "0")));
            hidden = b.getBoolean("objectHidden");
            locked = b.getBoolean("objectLocked");
        }
        // From here on each value falls back to the current one when its key is missing, so a
        // partial bundle changes only what it holds.
        curvedText.setGravity((b.getInt("textAlign", getTextAlign()) & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.CENTER_VERTICAL);
        curvedText.setJustifyAlign(b.getBoolean("textJustify", getTextJustify()));
        fillType = b.getInt("textFillType", fillType);
        // Gradients are stored serialized; the fallback serializes the current one, so a missing
        // key rebuilds the same gradient.
        gradientFill = new GradientMakerDialog.Gradient(b.getString("textGradientFillV2", gradientFill.serialize()));
        curvedText.wordSpacing = b.getBoolean("textSpaceWords", isSpaceWords());
        // Set directly on the field; setTextSafely below rebuilds the text with it.
        curvedText.letterSpace = b.getInt("textLetterSpacing", getLetterSpacing());
        curvedText.setLineSpacing(b.getInt("textLineSpacing", getLineSpacing()), 1.0F);
        curvedText.innerPaddingLeft = b.getInt("textPaddingLeft", getInPaddingLeft());
        curvedText.innerPaddingRight = b.getInt("textPaddingRight", getInPaddingRight());
        textOpacity = b.getInt("textOpacity", textOpacity);
        textOpacityShadowInclude = b.getBoolean("textOpacityShadowInclude", textOpacityShadowInclude);
        strokeEnabled = b.getBoolean("textStrokeEnabled", strokeEnabled);
        strokeWidth = b.getInt("textStrokeWidth", strokeWidth);
        strokeFillType = b.getInt("textStrokeFillType", strokeFillType);
        strokeColor = b.getInt("textStrokeColor", strokeColor);
        strokeGradient = new GradientMakerDialog.Gradient(b.getString("textStrokeGradientV2", strokeGradient.serialize()));
        innerEnabled = b.getBoolean("textInnerEnabled", innerEnabled);
        innerRadius = b.getInt("textInnerRadius", innerRadius);
        innerDx = b.getInt("textInnerDx", innerDx);
        innerDy = b.getInt("textInnerDy", innerDy);
        innerColor = b.getInt("textInnerColor", innerColor);
        outerShadowEnabled = b.getBoolean("textShadowEnabled", outerShadowEnabled);
        outerGlowEnabled = b.getBoolean("textShadowGlow", outerGlowEnabled);
        outerShadowRadius = Float.parseFloat(b.getString("textShadowRadius", String.valueOf(outerShadowRadius)));
        outerShadowDx = b.getInt("textShadowDx", outerShadowDx);
        outerShadowDy = b.getInt("textShadowDy", outerShadowDy);
        outerShadowColor = b.getInt("textShadowColor", outerShadowColor);
        shadow3dEnabled = b.getBoolean("textShadow3dEnabled", shadow3dEnabled);
        shadow3dColor = b.getInt("textShadow3dColor", shadow3dColor);
        shadow3dTransparency = b.getInt("textShadow3dTransparency", shadow3dTransparency);
        shadow3dRadius = b.getInt("textShadow3dRadius", shadow3dRadius);
        shadow3dExpand = b.getInt("textShadow3dExpand", shadow3dExpand);
        backgroundEnabled = b.getBoolean("textBgEnabled", backgroundEnabled);
        backgroundFillType = b.getInt("textBgFillType", backgroundFillType);
        backgroundColor = b.getInt("textBgColor", backgroundColor);
        backgroundGradient = new GradientMakerDialog.Gradient(b.getString("textBgGradientV2", backgroundGradient.serialize()));
        backgroundLeft = Float.parseFloat(b.getString("textBgLeft", String.valueOf(backgroundLeft)));
        backgroundRight = Float.parseFloat(b.getString("textBgRight", String.valueOf(backgroundRight)));
        backgroundTop = Float.parseFloat(b.getString("textBgTop", String.valueOf(backgroundTop)));
        backgroundBottom = Float.parseFloat(b.getString("textBgBottom", String.valueOf(backgroundBottom)));
        backgroundRadius = b.getInt("textBgRadius", backgroundRadius);
        embossEnabled = b.getBoolean("textEmbossEnabled", embossEnabled);
        embossLightAngle = b.getInt("textEmbossLightAngle", embossLightAngle);
        embossIntensity = b.getInt("textEmbossIntensity", embossIntensity);
        embossAmbient = b.getInt("textEmbossAmbient", embossAmbient);
        embossHardness = b.getInt("textEmbossHardness", embossHardness);
        embossBevel = b.getInt("textEmbossBevel", embossBevel);
        curvedText.setIncludeEmbossInStroke(b.getBoolean("textEmbossIncludeStroke", isEmbossIncludeStroke()));
        textRotationX = b.getInt("textRotationX", textRotationX);
        textRotationY = b.getInt("textRotationY", textRotationY);
        threeDEnabled = b.getBoolean("textThreeDEnabled", threeDEnabled);
        threeDViewType = b.getInt("textThreeDViewType", threeDViewType);
        threeDDepth = b.getInt("textThreeDDepth", threeDDepth);
        threeDDepthDarken = b.getInt("textThreeDDepthDarken", threeDDepthDarken);
        threeDQuality = b.getInt("textThreeDQuality", threeDQuality);
        threeDExtrudeStroke = b.getBoolean("textThreeDExtrudeStroke", threeDExtrudeStroke);
        threeDDepthFillType = b.getInt("textThreeDDepthFillType", threeDDepthFillType);
        threeDDepthColorFill = b.getInt("textThreeDDepthColorFill", threeDDepthColorFill);
        threeDDepthGradientFill = new GradientMakerDialog.Gradient(b.getString("textThreeDDepthGradientFillV2", threeDDepthGradientFill.serialize()));
        threeDDepthAutoColor = b.getBoolean("textThreeDDepthColorAutomatic", threeDDepthAutoColor);
        threeDObliqueAngle = b.getInt("textThreeDObliqueAngle", threeDObliqueAngle);
        threeDLightingEnabled = b.getBoolean("textThreeDLightingEnabled", threeDLightingEnabled);
        threeDLightingIntensity = b.getInt("textThreeDLightingIntensity", threeDLightingIntensity);
        threeDLightingShadow = b.getInt("textThreeDLightingShadow", threeDLightingShadow);
        threeDLightingSpecularHardness = b.getInt("textThreeDLightingSpecularHardness", threeDLightingSpecularHardness);
        perspectiveEnabled = b.getBoolean("textPerspectiveEnabled", perspectiveEnabled);
        perspectivePoint1.set(b.getInt("textPerspectiveP1X", (int) (perspectivePoint1.x * 1000)) / 1000f, b.getInt("textPerspectiveP1Y", (int) (perspectivePoint1.y * 1000)) / 1000f);
        perspectivePoint2.set(b.getInt("textPerspectiveP2X", (int) (perspectivePoint2.x * 1000)) / 1000f, b.getInt("textPerspectiveP2Y", (int) (perspectivePoint2.y * 1000)) / 1000f);
        perspectivePoint3.set(b.getInt("textPerspectiveP3X", (int) (perspectivePoint3.x * 1000)) / 1000f, b.getInt("textPerspectiveP3Y", (int) (perspectivePoint3.y * 1000)) / 1000f);
        perspectivePoint4.set(b.getInt("textPerspectiveP4X", (int) (perspectivePoint4.x * 1000)) / 1000f, b.getInt("textPerspectiveP4Y", (int) (perspectivePoint4.y * 1000)) / 1000f);
        verticalEnabled = b.getBoolean("textVerticalEnabled", verticalEnabled);
        verticalOffset = b.getInt("textVerticalOffset", verticalOffset);
        bezierMaskEnabled = b.getBoolean("tBmE", bezierMaskEnabled);
        bezierMaskIn = b.getBoolean("tBmI", bezierMaskIn);
        // No mask bundle clears the mask data; the paths are rebuilt lazily at the next render.
        bezierMaskBundle = b.getBundle("tBmD");
        paths = null;
        CropInfo crop = new CropInfo(b.getBundle("textTextureCrop"));
        // setTexture drops the loaded bitmap, so the texture is read again at the next render; a
        // bundle without a texture gives an unset source and therefore none.
        setTexture(new ImageSource(b.getBundle("textTextureSrc")), crop.rotation, crop.cropRect, crop.flipHorizontal, crop.flipVertical);
        textureMaintainAspect = b.getBoolean("textTextureAspect", textureMaintainAspect);
        textureScale = b.getInt("textTextureScale", textureScale);
        // one pass over the text puts spacing, spans and curve in place
        curvedText.setTextSafely(curvedText.text);
        // The curve is set after the text is rebuilt, so it bends the new layout.
        curvedText.setCurve(b.getInt("textCurve", getCurve()));
        // The apply calls push the restored fields into the child; applyEmboss reads the text size
        // for its blur, so it has to follow the size set above.
        applyStroke();
        applyInnerShadow();
        applyEmboss();
        requestLayout();
        markNeedsRedraw();
        notifyLayers();
    }

    public void applyStyle(Bundle style, boolean withText, boolean keepPosition) {
        restoreState(style, withText, keepPosition);
    }

    /**
     * Each span as a bundle "0", "1", ... with its range and its font path or colour.
     */
    public static Bundle spansToBundle(SpanList list) {
        Bundle bundle = new Bundle();
        int i = 0;
        for (StyledSpan span : list.spans) {
            Bundle item = new Bundle();
            // Keys count up from 0 without gaps, because spansFromBundle stops at the first
            // missing one.
            item.putInt("textsIntervalsStart", span.range.start);
            item.putInt("textsIntervalsEnd", span.range.end);
            // The colour is written for every kind of span, fonts and styles included.
            item.putInt("textsIntervalsColor", span.color);
            if (span.font != null) {
                item.putString("textsIntervalsFont", span.font.name);
            }
            bundle.putBundle(String.valueOf(i++), item);
        }
        return bundle;
    }

    /**
     * Reads spansToBundle's list for a text of newLength; ranges made on a text of oldLength are
     * stretched to it, so a span over the whole text stays over the whole text.
     */
    public SpanList spansFromBundle(Bundle bundle, int oldLength, int newLength) {
        SpanList list = new SpanList();
        if (bundle == null) {
            return list;
        }
        // Reads items until the first missing key, so the count is not stored.
        for (int i = 0; bundle.containsKey(String.valueOf(i)); i++) {
            Bundle item = bundle.getBundle(String.valueOf(i));
            int start = item.getInt("textsIntervalsStart");
            int end = item.getInt("textsIntervalsEnd");
            // For example, a span 0..5 saved on a 10-character text and read for a 4-character one
            // becomes 0..2; an old length of 0 keeps the ranges as saved.
            if (oldLength != newLength && oldLength > 0) {
                start = Math.round((float) start * newLength / oldLength);
                end = Math.round((float) end * newLength / oldLength);
            }
            String fontName = item.getString("textsIntervalsFont");
            // The end is capped at the new length, and each font is loaded again from its name.
            StyledSpan span = new StyledSpan(start, Math.min(end, newLength), fontName != null ? new FontHolder(fontName, loadTypeface(getContext(), fontName)) : null);
            span.color = item.getInt("textsIntervalsColor");
            // Empty or reversed ranges are dropped.
            if (span.range.start < span.range.end) {
                list.spans.add(span);
            }
        }
        return list;
    }

    /**
     * A font name is an asset path or a file path; an unreadable font gives the default typeface.
     */
    public static Typeface loadTypeface(Context context, String name) {
        try {
            // Assets are tried first; a name that is not in the assets throws and is then tried as
            // a file path.
            return Typeface.createFromAsset(context.getAssets(), name);
        } catch (Exception e) {
            try {
                return Typeface.createFromFile(name);
            } catch (Exception e2) {
                return Typeface.DEFAULT;
            }
        }
    }

    /**
     * A square picture of the style, for the saved style's thumbnail.
     */
    public static Bitmap renderPreview(Bundle style, Context context, int size) {
        // Built as a paste, so the bundle's place, rotation, hidden and locked flags are ignored;
        // reference "0", because the preview is on no canvas.
        OutlineTextView layer = new OutlineTextView(context, style, true, "0");
        // No centring, no handles, and drawn even if the style was hidden.
        layer.centerPending = false;
        layer.selected = false;
        layer.hidden = false;
        // Rotation 0 keeps the preview upright.
        layer.setAngle(0);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // Measured and laid out by hand, because the view is in no window.
        layer.measure(unspecified, unspecified);
        layer.layout(0, 0, layer.getMeasuredWidth(), layer.getMeasuredHeight());
        // Fits the longer side into the square with 20% room for effects: a 300 x 100 text in 150
        // px gives 150 / 360 ≈ 0.417.
        float scale = size / (Math.max(layer.getMeasuredWidth(), layer.getMeasuredHeight()) * 1.2F);
        layer.renderScaled = true;
        // Rendered at the preview scale, so the bitmaps are no larger than needed; at least 0.01.
        layer.renderScale = Math.max(scale, 0.01F);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves to the square's centre, scales, then moves back by half the text, which centres
        // the text.
        canvas.translate(size / 2.0F, size / 2.0F);
        canvas.scale(scale, scale);
        canvas.translate(-layer.getMeasuredWidth() / 2.0F, -layer.getMeasuredHeight() / 2.0F);
        // With renderScaled set, dispatchDraw renders at the preview scale and draws the layer
        // without handles.
        layer.dispatchDraw(canvas);
        return bitmap;
    }
}
