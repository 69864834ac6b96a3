/*
 * A TextView that draws its text either straight or wrapped around a circle, with an optional
 * outline, inner shadow, texture shader, emboss filter and mask hook layered on top. The plain
 * source text lives in text, and per-range styles live in SpanList objects. updateText shifts
 * those lists, puts the displayed text into the view and calls applySpans, which turns the lists
 * into Android spans and recomputes the arc through refreshCurve and setCurve. onMeasure sizes a
 * curved view from that arc geometry, and onDraw runs a stroke pass into an offscreen bitmap, then
 * the fill, then a shadow pass through a cached bitmap. While a pass swaps paint and colors, the
 * drawing flag makes the invalidate, requestLayout and postInvalidate overrides do nothing.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.TextView;

import com.lanrovex.textoon.R;

import java.util.WeakHashMap;

@SuppressLint("AppCompatCustomView")
public class CurvedTextView extends TextView {

    /**
     * Canvas and bitmap pairs for the shadow pass, keyed by "widthxheight" of the view. The map
     * holds its keys weakly, so an entry can vanish, and prepareCacheBitmap then builds a new
     * pair.
     */
    public WeakHashMap<String, Pair<Canvas, Bitmap>> bitmapCache;

    /**
     * When non-null, draw() renders the view offscreen and composites it through this filter.
     * setMaskFilter stores it here only on API 26 and later.
     */
    public EmbossMaskFilter embossFilter = null;
    /**
     * Set while the stroke and shadow passes temporarily change the text color and color spans.
     * Those changes would otherwise schedule another layout or draw from inside onDraw.
     */
    public boolean drawing = false;
    /**
     * When false, the stroke pass removes the paint's mask filter and puts it back afterwards.
     */
    public boolean includeEmbossInStroke = false;
    /**
     * Chooses how drawCurvedText places the spaced text on curvePath.
     */
    public CurveType curveType = CurveType.halfCircle;
    /**
     * Y coordinate of the circle centre that setCurve computes for the text path.
     */
    public int curveTop;
    public Path curvePath;
    public Point curveCenter;
    public Path.Direction pathDirection;
    /**
     * Height of the curved text band; onMeasure adds it to arcInset and the vertical padding.
     */
    public int curveHeight;
    /**
     * Width added beside the chord so glyphs at the arc ends stay inside the view; scaled by sin
     * of half the arc angle.
     */
    public int horizontalExtra;
    public String curvedText;
    public float textWidth;
    /**
     * Radius of the circle whose arc length equals the measured text width.
     */
    public float curveRadius;
    public float chordWidth;
    /**
     * Arc span in degrees. The sign picks the bend direction, and 0 means the text is drawn
     * straight.
     */
    public int curveAngle = 0;
    public double arcAngle;
    /**
     * Depth of the arc, radius * (1 - cos(half angle)), which onMeasure adds to the height.
     */
    public float arcInset;
    /**
     * Paint used only for curved drawing; rebuilt from getPaint() before each curved pass, so
     * styles set on it do not persist.
     */
    public TextPaint textPaint;
    public PathDrawHook drawHook = null;
    /**
     * Bounds passed to strokeGradient.shaderForRect; the gradient stroke is used only when
     * strokeFillType is 2 and these bounds are non-null.
     */
    public Rect gradientBounds = null;
    /**
     * Added to the left and right padding by updateShadowPadding.
     */
    public int innerPaddingLeft = 0, innerPaddingRight = 0;
    /**
     * Color of the text copy that the shadow pass draws before cutting the offset copy out of it.
     */
    public int innerShadowColor = Color.BLACK;
    /**
     * Translation of the blurred copy that the shadow pass cuts out of the shadow-colored text.
     */
    public float shadowDx, shadowDy = 0.0f;
    /**
     * Radius of the BlurMaskFilter applied to that cut-out copy.
     */
    public float shadowBlur = 3;
    public boolean shadowEnabled, strokeEnabled;
    /**
     * A negative value adds its magnitude to the bottom padding in updateShadowPadding; zero or
     * positive adds nothing.
     */
    public int shadowOffset;
    public int strokeColor = 0xFF000000;
    public int strokeFillType = 1; // 2 = gradient stroke
    /**
     * Stroke width in pixels; half of it is reserved as padding on every side by
     * updateShadowPadding.
     */
    public float strokeWidth = 4;
    public BitmapShader textureShader = null;
    /**
     * Padding values written by the last updateShadowPadding call, subtracted from the current
     * padding on the next call.
     */
    public int extraPaddingBottom = 0;
    public int extraPaddingLeft = 0;
    public int extraPaddingRight = 0;
    public int extraPaddingTop = 0;
    /**
     * The pair that prepareCacheBitmap selects for the shadow pass; the bitmap is cleared after
     * every use because it is reused on later frames.
     */
    public Bitmap cacheBitmap;
    public Canvas cacheCanvas;
    /**
     * When true, curved fill text takes the default text color instead of the color span at the
     * cursor.
     */
    public boolean useTextColors = false;
    /**
     * Mirrors curveAngle != 0 as set by setCurve.
     */
    public boolean isCurved = false;

    /**
     * -1 means no saved limit; otherwise setBaseTextSize scales it with the text size and
     * reapplies it as the max width.
     */
    public double savedMaxWidth = -1;
    public boolean justifyAlign = false;

    public int getLetterSpace() {
        return letterSpace;
    }

    /**
     * Spacing amount. It becomes letterSpace / 100 em through setLetterSpacing, letterSpace / 10
     * as a ScaleXSpan ratio, or letterSpace / 10 hair spaces in curved text.
     */
    public int letterSpace = 0;
    /**
     * Source text without inserted hair spaces; all span ranges index into this string.
     */
    public String text = "";
    /**
     * Text size in pixels after construction. The initial 20 is multiplied by scaledDensity, so a
     * density of 2 gives 40.
     */
    public float baseTextSize = 20;
    /**
     * When true, spacing widens only whitespace instead of every letter gap.
     */
    public boolean wordSpacing = false;

    public SpanList boldSpans = new SpanList();
    public SpanList colorSpans = new SpanList();
    /**
     * Remembers the spaced string built for curved text, so it is rebuilt only when text or
     * letterSpace changes.
     */
    public SpacedTextCache curveTextCache = new SpacedTextCache();
    public SpanList fonts = new SpanList();
    public SpanList italicSpans = new SpanList();
    /**
     * Shader source for the stroke when strokeFillType is 2.
     */
    public GradientMakerDialog.Gradient strokeGradient = new GradientMakerDialog.Gradient();
    public SpanList underlineSpans = new SpanList();

    /**
     * drawTextOnPath ignores spans, so curved text gets one style for the whole string. Bold and
     * italic are read at position getTextLength(), the end of the text, and the font comes from
     * the span at the cursor. Italic is faked with a skew of -0.25.
     */
    public final void applyTextStyle() {
        boolean isBold = boldSpans.isActiveAt(getTextLength());
        boolean isItalic = italicSpans.isActiveAt(getTextLength());
        textPaint.setFakeBoldText(isBold);
        textPaint.setTextSkewX(isItalic ? -0.25f : 0.0f);

        StyledSpan currentFont = fonts.spanAtCursor();
        if (currentFont != null) {
            textPaint.setTypeface(currentFont.font.typeface);
        }
    }

    /**
     * Cache entry: spacedText is valid only for the pair sourceText and spacing.
     */
    public class SpacedTextCache {
        public String sourceText;
        public String spacedText;
        public int spacing;
    }

    /**
     * The cache must exist before any draw. setBaseTextSize runs before the first setTextSafely,
     * while text is still "" and the span lists are shifted from length 0.
     */
    public CurvedTextView(Context context, int style) {
        super(context);
        if (bitmapCache == null)
            bitmapCache = new WeakHashMap<>();
        setMinWidth(1);
        setBaseTextSize(context.getResources().getDisplayMetrics().scaledDensity * baseTextSize);

        setTextSafely(getContext().getString(R.string.new_text));
        // Software rendering keeps BlurMaskFilter and EmbossMaskFilter effective, which hardware
        // acceleration does not honour on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        setIncludeFontPadding(true);


    }

    /**
     * Justifies every line except the last by widening its inner spaces with ScaleXSpans. Any
     * ScaleXSpan, including spans used for letter spacing, is removed first, which is why onDraw
     * calls this only when letterSpace is 0.
     */
    public void applyJustify() {
        SpannableString spanString = (SpannableString) getText();


        // remove old scale spans
        for (ScaleXSpan span : spanString.getSpans(0, getText().length(), ScaleXSpan.class)) {
            spanString.removeSpan(span);
        }


        if (justifyAlign) {
            try {
                Layout layout = getLayout();
                int spaceCount = 0;

                // The first and last characters of each line are skipped, so a leading or trailing
                // space is never stretched. startIndex moves to the previous line's end.
                for (int i = 0, startIndex = 0; i < getLineCount() - 1; i++) {
                    int stopIndex = layout.getLineEnd(i);
                    spaceCount = 0;
                    for (int j = startIndex + 1; j < stopIndex - 1; j++) {
                        if (getText().charAt(j) == ' ') spaceCount++;
                    }

                    float lineWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
                    float textWidth = Layout.getDesiredWidth(getText(), startIndex, stopIndex, getLayout().getPaint());
                    float spaceWidth = spaceCount * getPaint().measureText(" ");
                    // The ratio makes the spaces absorb the free width. For example, a 300 px line
                    // holding 260 px of text with 4 spaces of 10 px gives (300 - 260) / 40 + 1 =
                    // 2, so each space is doubled.
                    float rawRatio = (lineWidth - textWidth) / spaceWidth;
                    float ratio = rawRatio + 1;

                    // A line with no inner spaces gives no spans, and neither does a line already
                    // full or overflowing, since the ratio is not above 1.
                    if (ratio > 1.0f) {
                        for (int j = startIndex + 1; j < stopIndex - 1; j++) {
                            if (getText().charAt(j) == ' ') {
                                spanString.setSpan(new ScaleXSpan(ratio), j, j + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                    startIndex = stopIndex;
                }
            } catch (Exception ex) {

                // On any failure all scale spans are dropped, so the text is drawn unjustified
                // rather than half-justified.
                for (ScaleXSpan span : spanString.getSpans(0, getText().length(), ScaleXSpan.class)) {
                    spanString.removeSpan(span);
                }

                ex.printStackTrace();
            }
        }

        invalidate();

    }

    
    /**
     * Rebuilds every style span from the span lists. applyLetterSpacing runs first, which also
     * refreshes the curve. The old font, color, style and underline spans are then removed so
     * repeated calls do not stack them.
     */
    public void applySpans() {
        SpannableString spanString = (SpannableString) getText();
        applyLetterSpacing(spanString);

        for (FontSpan span : spanString.getSpans(0, getText().length(), FontSpan.class))
            spanString.removeSpan(span);
        for (ForegroundColorSpan span : spanString.getSpans(0, getText().length(), ForegroundColorSpan.class))
            spanString.removeSpan(span);
        for (StyleSpan span : spanString.getSpans(0, getText().length(), StyleSpan.class))
            spanString.removeSpan(span);
        for (UnderlineSpan span : spanString.getSpans(0, getText().length(), UnderlineSpan.class))
            spanString.removeSpan(span);

        for (StyledSpan fontSpan : fonts.spans) {
            // Maps the source index into the displayed text, which may contain hair spaces, then
            // clamps the start at 0 and the end at the text length. A range is dropped when it
            // starts at or past the end.
            int spanStart = mapSpanStart(fontSpan.range.start);
            spanStart = Math.max(0, spanStart);
            int spanEnd = mapSpanEnd(fontSpan.range.start, fontSpan.range.end, spanStart);
            spanEnd = Math.min(spanEnd, getText().length());
            if (spanStart < getText().length() && spanEnd >= spanStart)
                spanString.setSpan(new FontSpan(fontSpan.font.typeface), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        for (StyledSpan colorSpan : colorSpans.spans) {
            int spanStart = mapSpanStart(colorSpan.range.start);
            spanStart = Math.max(0, spanStart);
            int spanEnd = mapSpanEnd(colorSpan.range.start, colorSpan.range.end, spanStart);
            spanEnd = Math.min(spanEnd, getText().length());
            if (spanStart < getText().length() && spanEnd >= spanStart)
                spanString.setSpan(new ForegroundColorSpan(colorSpan.color), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (StyledSpan boldSpan : boldSpans.spans) {
            int spanStart = mapSpanStart(boldSpan.range.start);
            spanStart = Math.max(0, spanStart);
            int spanEnd = mapSpanEnd(boldSpan.range.start, boldSpan.range.end, spanStart);
            spanEnd = Math.min(spanEnd, getText().length());
            if (spanStart < getText().length() && spanEnd >= spanStart)
                spanString.setSpan(new StyleSpan(Typeface.BOLD), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (StyledSpan italicSpan : italicSpans.spans) {
            int spanStart = mapSpanStart(italicSpan.range.start);
            spanStart = Math.max(0, spanStart);
            int spanEnd = mapSpanEnd(italicSpan.range.start, italicSpan.range.end, spanStart);
            spanEnd = Math.min(spanEnd, getText().length());
            if (spanStart < getText().length() && spanEnd >= spanStart)
                spanString.setSpan(new StyleSpan(Typeface.ITALIC), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        for (StyledSpan underlineSpan : underlineSpans.spans) {
            int spanStart = mapSpanStart(underlineSpan.range.start);
            spanStart = Math.max(0, spanStart);
            int spanEnd = mapSpanEnd(underlineSpan.range.start, underlineSpan.range.end, spanStart);
            spanEnd = Math.min(spanEnd, getText().length());
            if (spanStart < getText().length() && spanEnd >= spanStart)
                spanString.setSpan(new UnderlineSpan(), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * These overrides, along with requestLayout and postInvalidate below, are all gated by
     * drawing.
     */
    @Override
    public void invalidate() {
        if (!drawing) {
            super.invalidate();
        }
    }

    @Override
    public void invalidate(int l, int t, int r, int b) {
        if (!drawing)
            super.invalidate(l, t, r, b);
    }

    @Override
    public void invalidate(Rect dirty) {
        if (!drawing)
            super.invalidate(dirty);
    }

    /**
     * Length of the source text, not of the displayed text with inserted hair spaces.
     */
    public int getTextLength() {
        return text != null ? text.length() : 0;
    }




    /**
     * Used before the stroke and shadow passes so per-range colors do not override the single
     * color those passes set with setTextColor.
     */
    public void clearColorSpans() {
        SpannableString spanString = (SpannableString) getText();

        for (ForegroundColorSpan span : spanString.getSpans(0, getText().length(), ForegroundColorSpan.class))
            spanString.removeSpan(span);
    }


    /**
     * Puts the color spans back after a pass, using the same index mapping and clamping as
     * applySpans.
     */
    public void applyColorSpans() {



        SpannableString spanString = (SpannableString) getText();
        for (StyledSpan colorSpan : colorSpans.spans) {
            int spanStart = mapSpanStart(colorSpan.range.start);
            spanStart = Math.max(0, spanStart);
            int spanEnd = mapSpanEnd(colorSpan.range.start, colorSpan.range.end, spanStart);
            spanEnd = Math.min(spanEnd, getText().length());
            if (spanStart < getText().length())
                spanString.setSpan(new ForegroundColorSpan(colorSpan.color), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Spacing takes one of three forms. Word spacing widens whitespace by 1 + letterSpace / 10, so
     * 5 gives 1.5. From API 21 the platform spacing is letterSpace / 100 em, so 10 gives 0.1 em.
     * Otherwise the hair spaces at odd indices are scaled by letterSpace / 10, so 20 doubles them.
     */
    public void applyLetterSpacing(SpannableString spanString) {
        for (ScaleXSpan span : spanString.getSpans(0, getText().length(), ScaleXSpan.class))
            spanString.removeSpan(span);

        if (getText().length() > 1 && letterSpace != 0) {
            if (wordSpacing) {
                float ratio = 1.0f + (letterSpace / 10.0f);
                for (int i = 1; i < getText().length(); i++) {
                    char ch = getText().charAt(i);
                    if (Character.isSpaceChar(ch) || Character.isWhitespace(ch))
                        spanString.setSpan(new ScaleXSpan(ratio), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (supportsLetterSpacing()) {
                    setLetterSpacing(letterSpace / 100.0f);
                } else {
                    float ratio = letterSpace / 10.0f;
                    // Odd indices are the hair spaces that updateText inserts after every
                    // character on older platforms.
                    for (int i = 1; i < getText().length(); i += 2) {
                        spanString.setSpan(new ScaleXSpan(ratio), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        // refreshCurve runs last, so a curved view has its platform letter spacing reset to 0 by
        // setCurve.
        refreshCurve();

    }

    /**
     * Returns the largest argument truncated toward zero: maxRound(2.5f, 5) is 5 and
     * maxRound(7.9f) is 7. At least one argument is required, because vals[0] is read.
     */
    public static int maxRound(float... vals) {
        float highest =  vals[0];
        for (int i = 1; i < vals.length; i++) {
            if (vals[i] > highest)
                highest = vals[i];
        }
        return (int) highest;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen bitmap is at least the view size, enlarged by the canvas scale. Its alpha
        // channel becomes the embossed mask, and the BitmapShader paints the rendered colors
        // through it at the same origin.
        if (embossFilter != null) {
            // render offscreen, then draw the alpha with the emboss filter and the rendered bitmap as shader
            final float[] matrixValues = new float[9];
            canvas.getMatrix().getValues(matrixValues);
            int width = (int) (Math.max(1, matrixValues[Matrix.MSCALE_X]) * getWidth());
            int height = (int) (Math.max(1, matrixValues[Matrix.MSCALE_Y]) * getHeight());
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            super.draw(new Canvas(bitmap));
            Bitmap alphaBitmap = bitmap.extractAlpha();
            Paint embossPaint = new Paint();
            embossPaint.setMaskFilter(embossFilter);
            embossPaint.setDither(true);
            embossPaint.setAntiAlias(true);
            embossPaint.setFilterBitmap(true);
            embossPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvas.drawBitmap(alphaBitmap, 0, 0, embossPaint);
        } else {
            super.draw(canvas);
        }
        if (drawHook != null) {
            // Any draw hook must be an OutlineTextView.BezierMaskDrawer; any other type throws
            // ClassCastException.
            OutlineTextView.BezierMaskDrawer drawer = (OutlineTextView.BezierMaskDrawer) drawHook;
            OutlineTextView outer = drawer.outer;
            canvas.save();
            // Maps the hook's bounds onto baseWidth by baseHeight, then draws the hook paths with
            // clearPaint over the finished text, either path by path or as one path from
            // BitmapUtils.buildClipPath.
            canvas.scale(outer.baseWidth / outer.bounds.width(), outer.baseHeight / outer.bounds.height());
            canvas.translate(-outer.bounds.left, -outer.bounds.top);
            if (outer.separatePaths)
                for (Path path : outer.paths)
                    canvas.drawPath(path, drawer.clearPaint);
            else {
                canvas.drawPath(BitmapUtils.buildClipPath(outer.paths, outer.bounds.left, outer.bounds.top, outer.bounds.right, outer.bounds.bottom), drawer.clearPaint);
            }
            canvas.restore();
        }
    }

    /**
     * Reuses a pair for the same view width and height, such as "300x120". On a miss, it creates a
     * bitmap enlarged by scaleX and scaleY and pre-scales its canvas, so callers draw in view
     * coordinates.
     */
    public final void prepareCacheBitmap(float scaleX, float scaleY) {
        String cacheKey = String.format("%dx%d", getWidth(), getHeight());
        Pair<Canvas, Bitmap> cached = bitmapCache.get(cacheKey);
        if (cached != null) {
            // use
            cacheCanvas = cached.first;
            cacheBitmap = cached.second;
        } else {
            cacheCanvas = new Canvas();
            cacheBitmap = Bitmap.createBitmap((int) (getWidth() * scaleX), (int) (getHeight() * scaleY), Bitmap.Config.ARGB_8888);
            cacheCanvas.setBitmap(cacheBitmap);
            cacheCanvas.scale(scaleX, scaleY);
            bitmapCache.put(cacheKey, new Pair<>(cacheCanvas, cacheBitmap));
        }
    }

    @SuppressLint({"DrawAllocation", "WrongCall"})
    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Justification clears ScaleXSpans, so it runs only when no letter spacing is stored
            // in them.
            if (letterSpace == 0)
                applyJustify();
            float scaleX, scaleY;
                final float[] matrixValues = new float[9];
                canvas.getMatrix().getValues(matrixValues);
                // Scales below 1 are raised to 1, so offscreen bitmaps are never smaller than the
                // view and stay sharp when the canvas is zoomed in.
                scaleX = Math.max(1, matrixValues[Matrix.MSCALE_X]);
                scaleY = Math.max(1, matrixValues[Matrix.MSCALE_Y]);

        getPaint().setAntiAlias(true);
        getPaint().setDither(true);
        // Stroke pass: the text is drawn with a STROKE copy of the paint into a temporary bitmap,
        // then the paint, color, spans and mask filter are restored.
        if (strokeEnabled) {

            TextPaint paint = new TextPaint();
            final MaskFilter mf = getPaint().getMaskFilter();
            if (!includeEmbossInStroke)
                getPaint().setMaskFilter(null); // no mask filter on the stroke
            // Set before setTextColor and clearColorSpans, whose invalidation requests are
            // swallowed while it holds.
            drawing = true;
            clearColorSpans();
            int color = getCurrentTextColor();

            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            TextPaint originalPaint = new TextPaint();


            originalPaint.set(getPaint());

            paint.set(getPaint());
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);    // round joins
            paint.setStrokeCap(Paint.Cap.ROUND);      // round caps

            // With a gradient stroke the base color is opaque black, so the shader's colors are
            // drawn at full alpha.
            int renderColor = strokeColor;
            if (strokeFillType == 2 && gradientBounds != null)
                renderColor = 0xFF000000;
            setTextColor(renderColor);
            paint.setStrokeWidth(strokeWidth);      // set the width
            paint.setColor(renderColor);





            Canvas cacheCanvas = new Canvas();

            Bitmap bitmap;
            // On API 19 the scale is capped at 255 / textSize. A 50 px text at scale 3 keeps 3,
            // since 255 / 50 = 5.1, while a 100 px text is limited to 2.55.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                double textSize = getTextSize();

                // on KitKat, cap the scale relative to the text size
                float factor = (float)Math.min(255 / textSize, Math.max(scaleX, scaleY));
                bitmap = Bitmap.createBitmap((int) (getMeasuredWidth() * factor), (int) (getMeasuredHeight() * factor), Bitmap.Config.ARGB_8888);
                cacheCanvas.setBitmap(bitmap);
                cacheCanvas.scale(factor, factor);
            } else {
                // use the canvas scale
                bitmap = Bitmap.createBitmap((int) (getMeasuredWidth() * scaleX), (int) (getMeasuredHeight() * scaleY), Bitmap.Config.ARGB_8888);
                cacheCanvas.setBitmap(bitmap);
                cacheCanvas.scale(scaleX, scaleY);
            }

                // gradient shader
                paint.setShader(null);
                // The shader is cleared first so a texture or earlier shader copied from
                // getPaint() does not tint a plain stroke.
                if (strokeFillType == 2 && gradientBounds != null) {
                    paint.setAlpha(0xFF);
                    paint.setShader(strokeGradient.shaderForRect(gradientBounds));
                }

                // draw the outline
                getPaint().set(paint);
                if (isCurved) {
                    textPaint = new TextPaint(getPaint());
                    applyTextStyle();
                }
                drawCurvedText(cacheCanvas);
                Paint bmPaint = new Paint();
                bmPaint.setAntiAlias(true);
                bmPaint.setDither(true);
                bmPaint.setFilterBitmap(true);
                // The enlarged bitmap is drawn back into the measured view bounds, then recycled
                // because it is created anew each frame.
                canvas.drawBitmap(bitmap, null, new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight()), bmPaint);
                bitmap.recycle();

                // restore the original paint
                getPaint().set(originalPaint);

                setTextColor(color);
                // Restores the per-range colors removed before the stroke pass, after the original
                // text color is back.
                applyColorSpans();


                if (!includeEmbossInStroke)
                    getPaint().setMaskFilter(mf);
                // drawing is cleared before the super calls; those calls bypass the overrides and
                // ask for another layout and draw.
                drawing = false;
                super.invalidate();
                super.requestLayout();



        }

            // draw the fill
            try {
                // Fill pass: curved text gets a single color, either the default text color or the
                // color span at the cursor. Without such a span, the color copied from getPaint()
                // stays.
                if (isCurved) {
                    textPaint = new TextPaint(getPaint());
                    applyTextStyle();

                    if (useTextColors) {
                        textPaint.setColor(getTextColors().getDefaultColor());
                    } else {

                            StyledSpan currentColorSpan = colorSpans.spanAtCursor();
                            if (currentColorSpan != null)
                                textPaint.setColor(currentColorSpan.color);
                    }
                }


                // texture shader
                TextPaint textCopy = new TextPaint();
                if (textureShader != null) {
                    textCopy.set(getPaint());
                    getPaint().setShader(textureShader);
                }
                drawCurvedText(canvas);
                if (textureShader != null) {
                    getPaint().set(textCopy);
                }

                // draw shadow
                if (shadowEnabled) {

                    drawing = true;
                    clearColorSpans();
                    int color = getCurrentTextColor();
                    TextPaint shadowPaint = new TextPaint();
                    shadowPaint.setAntiAlias(true);
                    shadowPaint.setDither(true);
                    shadowPaint.setFilterBitmap(true);
                    TextPaint originalPaint = new TextPaint();

                    originalPaint.set(getPaint());
                    shadowPaint.set(getPaint());

                    shadowPaint.setShader(null);

                    // prepare cache bitmap for shadow
                    prepareCacheBitmap(scaleX, scaleY);
                    setTextColor(innerShadowColor);
                    shadowPaint.setColor(innerShadowColor);
                    shadowPaint.setShader(null);
                    getPaint().set(shadowPaint);
                    if (isCurved) {
                        textPaint = new TextPaint(getPaint());
                        applyTextStyle();
                    }

                    // setup the shadow text
                    drawCurvedText(cacheCanvas);


                    // DST_OUT uses only the source alpha, so the cut-out copy is drawn opaque
                    // black.
                    setTextColor(0xFF000000);
                    shadowPaint.setColor(0xFF000000);
                    shadowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                    shadowPaint.setMaskFilter(new BlurMaskFilter(shadowBlur, BlurMaskFilter.Blur.NORMAL));

                    // cut the offset, blurred text out of the shadow
                    cacheCanvas.save();
                    cacheCanvas.translate(shadowDx, shadowDy);
                    getPaint().set(shadowPaint);
                    if (isCurved) {
                        textPaint = new TextPaint(getPaint());
                        applyTextStyle();
                    }
                    drawCurvedText(cacheCanvas);

                    // A failing restore is logged so the shadow bitmap is still composited.
                    try {
                        cacheCanvas.restore();
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }

                    Paint bmPaint = new Paint();
                    bmPaint.setFilterBitmap(true);
                    bmPaint.setDither(true);
                    bmPaint.setAntiAlias(true);

                    // draw the shadow bitmap
                    canvas.drawBitmap(cacheBitmap, null, new Rect(0, 0, getWidth(), getHeight()), bmPaint);
                    // clear the cached shadow canvas
                    cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    getPaint().set(originalPaint);
                    setTextColor(color);
                    applyColorSpans();
                    drawing = false;
                    // Goes through the override, which now passes because drawing was reset just
                    // before.
                    invalidate();
                }
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }

        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Shared by every pass. It clears the paint's shadow layer, including the transparent one set
     * by updateShadowPadding. Straight text goes to TextView.onDraw; curved text is drawn centred
     * on curvePath from the spaced cache with the shader of getPaint().
     */
    @SuppressLint("WrongCall")
    public final void drawCurvedText(Canvas canvas) {
        getPaint().clearShadowLayer();

        if (isCurved) {

            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setShader(getPaint().getShader());

            switch (curveType) {

                case halfCircle:


                    // For negative angles the glyphs are pushed down by the absolute font top, so
                    // they sit inside the circle, which lies above the view.
                    canvas.drawTextOnPath(curveTextCache.spacedText, curvePath, 0f, curveAngle < 0
                            ? Math.abs(textPaint.getFontMetricsInt().top) : 0, textPaint);
                    break;
                case fullCircle:

                    canvas.drawTextOnPath(curveTextCache.spacedText, curvePath, 0f, 0, textPaint);
                    break;
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onLayout(boolean change, int left, int top, int right, int bottom) {
        super.onLayout(change, left, top, right, bottom);

    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first to lay out the text; the curved branch then replaces the
        // size. With padding 5 on each side, a chord of 200, horizontalExtra 30, curveHeight 60
        // and inset 40, the result is 240 by 110.
        super.onMeasure( widthMeasureSpec, heightMeasureSpec );

        if (isCurved) {
            // A curved view is sized from the arc, not the text layout: the chord plus
            // horizontalExtra wide, and curveHeight plus the inset high.
            int minh = getPaddingTop() + curveHeight + (int) arcInset + getPaddingBottom();
            int w = getPaddingLeft() + (int) chordWidth + getPaddingRight() + horizontalExtra;
            setMeasuredDimension(w, minh);
        } else {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * Any saved max width scales with the size. Going from 20 to 40 with a saved width of 100 sets
     * a max width of 200. The curve is then recomputed for the new metrics.
     */
    public void setBaseTextSize(float size) {
        double oldSize = baseTextSize;
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

        // adjust max width to fit
        baseTextSize = size;
        if (savedMaxWidth != -1)
            setMaxWidth((int) (savedMaxWidth = size / oldSize * savedMaxWidth));

        this.refreshCurve();
    }

    @Override
    public void requestLayout() {
        if (!drawing)
            super.requestLayout();
    }

    @Override
    public void postInvalidate() {
        if (!drawing)
            super.postInvalidate();
    }

    @Override
    public void postInvalidate(int left, int top, int right, int bottom) {
        if (!drawing)
            super.postInvalidate(left, top, right, bottom);
    }

    /**
     * Recomputes the arc only when curved, but always asks for a layout and a redraw.
     */
    public void refreshCurve() {
        if (isCurved)
            setCurve(curveAngle);
        requestLayout();
        postInvalidate();
    }

    /**
     * Recomputes all curve geometry from the angle, the text and textPaint. Curving clears
     * savedMaxWidth and lifts the max width limit.
     */
    public void setCurve(int angle) {
        isCurved = angle != 0;

        // While curved, platform spacing is 0 because the spacing is carried by hair spaces in
        // spacedText. Straight text gets letterSpace / 100 back, except in word-spacing mode.
        if (supportsLetterSpacing() && !wordSpacing)
            if (isCurved)
                setLetterSpacing(0);
            else
                setLetterSpacing(letterSpace / 100f);

        curveAngle = angle;
        if (angle != 0) {
            savedMaxWidth = -1;
            setMaxWidth(Integer.MAX_VALUE);
        }

        // measure curve path parameters, if needed
        if (isCurved) {
            textPaint = new TextPaint(getPaint());
            applyTextStyle();

            if (!text.equals(curveTextCache.sourceText) || curveTextCache.spacing != letterSpace) {
                // rebuild the spaced text cache
                curveTextCache.sourceText = text;
                curveTextCache.spacing = letterSpace;

                if (curveTextCache.spacing > 0) {
                    // The replacement passed to replaceAll is built from "$0", the back-reference
                    // to each matched character, plus letterSpace / 10 hair spaces. Spacing below
                    // 10 adds none. Letter mode matches every character except the last; word mode
                    // matches only characters before whitespace.
                    StringBuilder append = StringUtils.newBuilder("$0");
                    int spacing = curveTextCache.spacing / 10;
                    for (int i = 0; i < spacing; i++) {
                        append.append("\u200A");
                    }
                    curveTextCache.spacedText = curveTextCache.sourceText.replaceAll(wordSpacing ? ".(?=\\s)" : ".(?=.)", append.toString());
                } else if (curveTextCache.spacing != 0) {
                    curveTextCache.spacedText = text.replaceAll("\\s", "");
                } else {
                    curveTextCache.spacedText = text;
                }
            }

            curvedText = curveTextCache.spacedText;

            Paint.FontMetricsInt fmi = new Paint.FontMetricsInt();
            textPaint.getFontMetricsInt(fmi);

            curvePath = new Path();
            pathDirection = Path.Direction.CW;

            textWidth = textPaint.measureText(curvedText);

            // Bends the text width into an arc of the given angle: radius = width / angle, chord =
            // 2r sin(θ/2), inset = r(1 - cos(θ/2)). For example, 314 px at 180° gives r = 100, a
            // chord of 200 and an inset of 100.
            if (curveType == CurveType.halfCircle) {
                // compute the path around which to wrap the text
                arcAngle = Math.toRadians(Math.abs(curveAngle));
                curveRadius = (float) (textWidth / arcAngle);
                chordWidth = curveRadius * 2 * (float) Math.sin(arcAngle / 2);
                arcInset = (curveRadius + 0) * (1 - (float) Math.cos(arcAngle / 2));
                // Positive angles reserve twice the ascent (-top), and negative ones twice the
                // full height (bottom - top). The compound assignment truncates the result to an
                // int, so a top of -30 at 180° gives 60.
                horizontalExtra = curveAngle > 0
                        ? -(textPaint.getFontMetricsInt().top * 2)
                        : ((-(textPaint.getFontMetricsInt().top) + textPaint.getFontMetricsInt().bottom) * 2);
                horizontalExtra *= (float) Math.sin(arcAngle / 2);

                // Line height, plus bottom * (1 - cos(θ/2)) for negative angles.
                curveHeight = (int) ((textPaint.getFontMetricsInt().bottom - textPaint.getFontMetricsInt().top) + (curveAngle < 0 ? (textPaint.getFontMetricsInt().bottom * (1 - (float) Math.cos(arcAngle / 2))) : 0));
                // For positive angles the centre lies the radius plus the ascent below the top
                // padding. With r = 100, top = -30 and padding 5, that is y = 135.
                curveTop = (int) (curveRadius - fmi.top) + getPaddingTop();

                int rotationOffset = 90;
                if (curveAngle < 0) {
                    pathDirection = Path.Direction.CCW;
                    rotationOffset = -90;
                    // For negative angles the centre lies above the view and the circle reverses
                    // direction. With r = 100 at 180°, bottom 8 and padding 5: -100 + 8 + 5 + 100
                    // = 13.
                    curveTop = -(int) curveRadius;
                    curveTop = (int) ((1 - (float) Math.cos(arcAngle / 2)) * textPaint.getFontMetricsInt().bottom + (getPaddingTop() + (int) arcInset) + curveTop);

                }
                // Centres the circle horizontally in the width that onMeasure will report.
                curveCenter = new Point((int) (chordWidth + getPaddingRight() + getPaddingLeft() + horizontalExtra) / 2,
                        curveTop);


                // The circle is rotated by ±90° around its centre, which moves the path's starting
                // point to the bottom or the top of the circle.
                curvePath.addCircle(curveCenter.x, curveCenter.y, curveRadius, pathDirection);
                Matrix rotationMatrix = new Matrix();
                rotationMatrix.setRotate(rotationOffset, curveCenter.x, curveCenter.y);
                curvePath.transform(rotationMatrix);
            }
        }
        requestLayout();
        postInvalidate();
    }


    /**
     * Clearing sourceText forces setCurve to rebuild spacedText for the new mode; setTextSafely
     * reapplies spans and spacing.
     */
    public void setWordSpacing(boolean ws) {
        wordSpacing = ws;
        curveTextCache.sourceText = null;
        setTextSafely(text);
    }

    /**
     * Any nonzero spacing turns justification off. Changing between two nonzero values, such as 10
     * to 20, only reapplies spacing. Switching between zero and nonzero, such as 0 to 10, rebuilds
     * the text, because the hair-space insertion in updateText depends on it.
     */
    public void setLetterSpace(int space) {

        if(space != 0) {
            justifyAlign = false;
        }
        // spacing stays on or is unchanged: apply it to the current text
        if (letterSpace != 0 && space != 0 || letterSpace == space) {
            letterSpace = space;
            applyLetterSpacing((SpannableString) getText());
            return;
        }
        // spacing switched on or off: rebuild the text
        letterSpace = space;
        setTextSafely(text);
    }

    /**
     * Platform letter spacing exists from API 21; below that, spacing uses inserted hair spaces
     * and index mapping.
     */
    public static boolean supportsLetterSpacing() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Replaces the text, passing the current source length as the replaced length, so the span
     * lists are shifted accordingly.
     */
    public void setTextSafely(String string) {
        updateText(string, text.length());
    }

    /**
     * Maps a source index when hair spaces are interleaved (API below 21, letter mode): 3 becomes
     * 5. Index 0 gives -1, which callers clamp to 0.
     */
    public int mapSpanStart(int index) {
        if (letterSpace != 0 && !wordSpacing && !supportsLetterSpacing())
            return index * 2 - 1;
        else
            return index;
    }

    /**
     * In interleaved mode a range covers twice its length from the mapped start, so range 3..5
     * with a mapped start of 5 ends at 9.
     */
    public int mapSpanEnd(int start, int end, int startMapped) {
        if (letterSpace != 0 && !wordSpacing && !supportsLetterSpacing()) {
            return startMapped + (end - start) * 2;
        } else {
            return end;
        }
    }

    /**
     * An origLength of -1 stands for the current text length. The span lists are shifted before
     * the source text is replaced, then the displayed text is set, the spans are rebuilt and the
     * curve is refreshed.
     */
    public void updateText(String text, int origLength) {
        if (origLength == -1)
            origLength = this.text.length();
        int insertLength = text.length();

        // update spans
        fonts.shiftSpans(origLength, insertLength);
        colorSpans.shiftSpans(origLength, insertLength);
        boldSpans.shiftSpans(origLength, insertLength);
        italicSpans.shiftSpans(origLength, insertLength);
        underlineSpans.shiftSpans(origLength, insertLength);

        this.text = text;
        if (letterSpace != 0 && !wordSpacing) {
            if (!supportsLetterSpacing()) {
                // space out the characters
                text = this.text.replaceAll(".(?=.)", "$0\u200A");
                setText(text, BufferType.SPANNABLE);
            } else if (supportsLetterSpacing()) {
                setText(this.text, BufferType.SPANNABLE);
            }
        } else {
            // Without letter-mode spacing, platform spacing is reset to 0 and the source text is
            // shown as is.
            if (supportsLetterSpacing())
                setLetterSpacing(0);
            setText(this.text, BufferType.SPANNABLE);
        }
        applySpans();
        refreshCurve();
    }

    public void updateShadowPadding() {

        // The previous extras are subtracted first, so repeated calls replace the added padding
        // instead of piling it up. Left and right get at least 5 px. For example, a stroke of 4
        // adds max(2, 5) = 5, plus the inner padding.
        int newLeft = getPaddingLeft() - extraPaddingLeft +
                maxRound(strokeEnabled ? strokeWidth * 0.5f : 0, 5) + innerPaddingLeft;
        int newRight = getPaddingRight() - extraPaddingRight +
                maxRound(strokeEnabled ? strokeWidth * 0.5f : 0, 5) + innerPaddingRight;
        // Top padding reserves only half the stroke. Bottom padding also reserves the magnitude of
        // a negative shadowOffset, so an offset of -6 with stroke 4 gives max(2, 6) = 6.
        int newTop = getPaddingTop() - extraPaddingTop +
                maxRound(strokeEnabled ? strokeWidth * 0.5f : 0);
        int newBottom = getPaddingBottom() - extraPaddingBottom +
                maxRound(strokeEnabled ? strokeWidth * 0.5f : 0, shadowOffset >= 0 ? 0 : Math.abs((float) shadowOffset));

        extraPaddingLeft = newLeft;
        extraPaddingTop = newTop;
        extraPaddingRight = newRight;
        extraPaddingBottom = newBottom;
        // A transparent shadow layer with radius 1 when there is inner left padding, otherwise 0,
        // shifted left by the new left padding. drawCurvedText clears it before each draw.
        setShadowLayer(innerPaddingLeft > 0 ? 1 : 0, -newLeft, 0, Color.TRANSPARENT);
        setPadding(newLeft, newTop, newRight, newBottom);
        this.refreshCurve();
    }

    /**
     * Curve shapes read by drawCurvedText; setCurve builds geometry only for halfCircle.
     */
    public static enum CurveType {
        halfCircle,
        fullCircle,
        twoHalves;
    }

    /**
     * Used only in the fill pass of onDraw; the stroke and shadow passes clear the shader.
     */
    public void setTextureShader(BitmapShader shader) {
        textureShader = shader;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        // Recomputes padding and curve geometry after the line spacing changes.
        updateShadowPadding();
    }
    /**
     * Declares no methods; draw() reads the mask data from the hook object itself.
     */
    public interface PathDrawHook {

    }

    /**
     * From API 26 the filter is applied in draw() through an offscreen render. Below that it is
     * set on the paint, where the stroke pass may remove it depending on includeEmbossInStroke.
     */
    public void setMaskFilter(EmbossMaskFilter mf) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // applied in draw()
            embossFilter = mf;
        } else {
            // set normally
            getPaint().setMaskFilter(mf);
        }
    }

    /**
     * Replaces the font list and rebuilds all spans, which also reapplies spacing and the curve.
     */
    public void setFonts(SpanList fonts) {
        this.fonts = fonts;
        applySpans();
    }


    public void setJustifyAlign(boolean justifyAlign) {

        this.justifyAlign = justifyAlign;

        // Justification and letter spacing exclude each other, so enabling it resets spacing to 0
        // through setLetterSpace.
        if(justifyAlign) {
            setLetterSpace(0);
        }
    }

    /**
     * Read at the next stroke pass in onDraw.
     */
    public void setIncludeEmbossInStroke(boolean includeEmbossInStroke) {
        this.includeEmbossInStroke = includeEmbossInStroke;
    }


    public void setBlackColorSpan() {
        SpannableString spanString = (SpannableString) getText();
        // Covers the first getTextLength() characters of the displayed text. clearColorSpans and
        // applySpans remove it like any other ForegroundColorSpan.
        spanString.setSpan(new ForegroundColorSpan(0xFF000000), 0, getTextLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    }


}
