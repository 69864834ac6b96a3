/*
 * Draws a square, centred circle filled with color under a white centred caption, optionally over
 * a grey checkerboard. setNumberToView swaps the caption to a number and asks for a redraw.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Small round badge in a colour, showing a number (the 1-based index of the selected path) or a
 * label. checker draws a grey check pattern under the badge; small makes it 24 dp instead of 36.
 */
public class PathCanvasView extends View {
    public int number;
    public int color;
    public Object label;
    public boolean checker;
    public boolean small = false;
    public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint checkerPaint = new Paint();

    public PathCanvasView(Context context, int number, int color, Object label, boolean checker) {
        super(context);
        this.number = number;
        this.color = color;
        this.label = label;
        this.checker = checker;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        checkerPaint.setColor(Color.LTGRAY);
    }

    public void setNumberToView(int number) {
        this.number = number;
        // The label has to be cleared because onDraw shows label instead of number whenever label
        // is non-null.
        this.label = null;
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact or tighter parent spec override the preferred 24 or 36 dp.
        int size = BitmapUtils.dpToPxInt(small ? 24 : 36);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float side = Math.min(getWidth(), getHeight());
        RectF rect = new RectF(0, 0, side, side);
        // Centres the square along the longer side; for a 100×60 view, side is 60 and the square
        // starts at x 20.
        rect.offset((getWidth() - side) / 2, (getHeight() - side) / 2);
        if (checker) {
            float cell = side / 4;
            // j starts at i % 2, so each row shifts by one cell, and eight of the sixteen cells of
            // a 4×4 grid are filled grey.
            for (int i = 0; i < 4; i++)
                for (int j = (i % 2); j < 4; j += 2)
                    canvas.drawRect(rect.left + j * cell, rect.top + i * cell, rect.left + (j + 1) * cell, rect.top + (i + 1) * cell, checkerPaint);
        }
        fillPaint.setColor(color);
        canvas.drawOval(rect, fillPaint);
        // Text is half the badge side, so a 72 px badge gets 36 px text.
        textPaint.setTextSize(side * 0.5f);
        String text = label != null ? String.valueOf(label) : String.valueOf(number);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the glyphs sit centred on the circle.
        canvas.drawText(text, rect.centerX(), rect.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
