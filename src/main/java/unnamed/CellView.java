/*
 * onSizeChanged lays the cell out and onDraw paints it. The lower fifth of the height is a footer
 * for the centred label, and a square content area is centred above it. A rectangle scaled row by
 * column is fitted into that square.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

// =============================
// Each cell of an Aspect
// You can click on each cell to select an Aspect.
// It draws a row:column label and the aspect's outline
// ============================

public class CellView extends View {

    public int row = -1, column = -1;
    public RectF bounds = null;

    public int gridColor = Color.parseColor("#d5d5d5");

    public RectF contentRect = null;

    public float padding =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    public RectF selectionRect = null, footerRect = null;

    public Paint textPaint, borderPaint;

    public String label;

    public CellView(Context mContext, int row, int column, OnClickListener clickListener) {
        super(mContext);
        this.setOnClickListener(clickListener);
        this.row = row;
        this.column = column;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(gridColor);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(gridColor);
        borderPaint.setStyle(Paint.Style.STROKE);

        borderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));

        label = row + ":" + column;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // bounds, footerRect and contentRect stay null until onSizeChanged runs, so nothing is
        // drawn before the first layout.
        if (bounds == null) return;

        textPaint.setTextAlign(Paint.Align.CENTER);
        // Subtracting half of ascent plus descent moves the baseline so the text sits vertically
        // centred in the footer.
        canvas.drawText(label, footerRect.centerX(), footerRect.centerY() -
                (textPaint.ascent() + textPaint.descent()) / 2, textPaint);

        if (selectionRect != null) {
            canvas.drawRect(selectionRect, borderPaint);
        }

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        bounds = new RectF(0, 0, w, h);
        textPaint.setTextSize(h / 4.2f);
        footerRect = new RectF(0, h - h / 5.0f, w, h);

        // The square's side is the smaller of the width and the space above the footer; for a 100
        // by 100 cell the footer starts at 80, so the square is 80 wide, placed at x 10 and
        // centred at y 40.
        float mh = Math.min(w, footerRect.top);
        contentRect = new RectF(0, 0, mh, mh);
        contentRect.offset(w / 2.0f - contentRect.centerX(),
                footerRect.top / 2.0f - contentRect.centerY());


        // selectionRect is built only when row and column are both nonzero and not -1; otherwise
        // it stays null and onDraw draws only the label.
        if (row != -1 && column != -1 && row != 0 && column != 0) {
            float mw;

            // Row sets the width and column the height: in an 80 square, row 2 and column 3 give
            // mw = min(40, 26.7) = 26.7, a 53.3 by 80 rectangle before the padding inset.
            mw = Math.min(contentRect.width() / (row + 0.0f), contentRect.height() / (column + 0.0f));
            selectionRect = new RectF(0, 0, mw * row, mw * column);
            selectionRect.inset(padding, padding);

            selectionRect.offset(contentRect.centerX() - selectionRect.centerX(),
                    contentRect.centerY() - selectionRect.centerY());
        }
    }
}
