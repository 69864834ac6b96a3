/*
 * Draws a clickable view whose outline comes from ShapePathProvider for the current bounds. The
 * path is painted twice: first with the track paint, shifted 3 dp down, then with the fill paint
 * on top at its own position. The bounds follow the view size, inset by 10 dp on each side.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import com.lanrovex.textoon.R;

public class CirclePillButton extends View {
    public RectF bounds;
    public Paint fillPaint;
    public ShapePathProvider shape;
    public Paint trackPaint;

    public CirclePillButton(Context context, int i) {
        super(context);
        setBackground(getResources().getDrawable(R.drawable.lgrey_flat_button_style));
        setClickable(true);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which smooths the path edges.
        this.trackPaint = new Paint(1);
        this.trackPaint.setColor(Color.parseColor("#c7c7c8"));
        this.fillPaint = new Paint(1);
        this.fillPaint.setColor(Color.parseColor("#37a56f"));
        this.bounds = new RectF();
        this.shape = new ShapePathProvider(i, true);
    }

    public float dpToPx(int i) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the result is i dp scaled by display density;
        // for example, 10 dp at density 2.0 gives 20 px.
        return TypedValue.applyDimension(1, (float) i, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path path = this.shape.getPath(this.bounds);
        // save and restore limit the 3 dp downward shift to the track draw, so the fill drawn
        // afterwards sits at the original position over it.
        canvas.save();
        canvas.translate(0.0f, dpToPx(3));
        canvas.drawPath(path, this.trackPaint);
        canvas.restore();
        canvas.drawPath(path, this.fillPaint);
    }

    @Override
    public void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        this.bounds.set(0.0f, 0.0f, (float) i, (float) i2);
        // For a 200x100 px view at density 2.0, insetting 20 px per side yields bounds from
        // (20,20) to (180,80).
        this.bounds.inset((float) dpToPx(10), (float) dpToPx(10));
    }
}
