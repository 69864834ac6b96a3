/*
 * A text span that swaps the paint's typeface for a fixed one, both when the text is drawn and
 * when it is measured. Because both paths use the same typeface, line widths match what is
 * painted.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws and measures its range in the given typeface. The platform's TypefaceSpan(Typeface) needs
 * API 28; this works from the app's minimum.
 */
public class FontSpan extends MetricAffectingSpan {

    public final Typeface typeface;

    public FontSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring with the same typeface as drawing keeps line breaks and widths in step with
        // the glyphs on screen.
        apply(paint);
    }

    /**
     * The style the paint already asks for (a bold or italic span) is kept as fake bold and skew
     * when the typeface lacks it.
     */
    public void apply(Paint paint) {
        // With a null typeface the paint is left untouched, so the span has no effect.
        if (typeface == null) {
            return;
        }
        Typeface old = paint.getTypeface();
        // A paint without a typeface counts as style 0, normal.
        int oldStyle = old != null ? old.getStyle() : 0;
        Typeface styled = Typeface.create(typeface, oldStyle);
        // Keeps the style bits that were asked for but that the created typeface lacks. For
        // example, BOLD|ITALIC on a family with only an italic leaves BOLD, which is faked below.
        int missing = oldStyle & ~styled.getStyle();
        if ((missing & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missing & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(styled);
    }
}
