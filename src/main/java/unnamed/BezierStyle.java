/*
 * Plain holder of one curve's paint settings. Fill and stroke each have a type, a colour and a
 * gradient, and the stroke also has a width and a cap. All fields are public and stay open to
 * change after the constructor.
 */
package unnamed;

import android.graphics.Paint;

/**
 * Fill and stroke style of one bezier curve or arrow. Type 1 paints the colour, type 2 the
 * gradient.
 */
public class BezierStyle {
    public int fillType;
    public int fillColor;
    public GradientMakerDialog.Gradient fillGradient;
    public int strokeType;
    public int strokeColor;
    public GradientMakerDialog.Gradient strokeGradient;
    public int strokeWidth;
    /**
     * A Paint.Cap value (BUTT, ROUND or SQUARE), which applyOpacity copies onto a paint.
     */
    public Paint.Cap strokeCap;

    public BezierStyle(int fillType, int fillColor, GradientMakerDialog.Gradient fillGradient, int strokeType,
                       int strokeColor, GradientMakerDialog.Gradient strokeGradient, int strokeWidth, Paint.Cap strokeCap) {
        this.fillType = fillType;
        this.fillColor = fillColor;
        this.fillGradient = fillGradient;
        this.strokeType = strokeType;
        this.strokeColor = strokeColor;
        this.strokeGradient = strokeGradient;
        this.strokeWidth = strokeWidth;
        this.strokeCap = strokeCap;
    }

    /**
     * The caller sets the paint's alpha; this adds the stroke cap the style holds, so a paint
     * keeps the opacity and takes the chosen cap.
     */
    public void applyOpacity(Paint paint) {
        // Only the cap is set; the paint's colour, width, shader and alpha stay as the caller left
        // them.
        paint.setStrokeCap(strokeCap);
    }
}
