/*
 * A View that stands in a ConstraintLayout for another view and takes on that view's size.
 * syncContentLayout copies the content widget's width and height onto this view's widget, on each
 * axis whose dimension behaviour is not FIXED. setContentId shows the previously held content
 * again and hides the view with the new id in the parent. In the layout editor it draws a grey box
 * with a centred question mark.
 */
package unnamed;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

public class ConstraintPlaceholder extends View {
    public int contentId;
    public android.view.View content;
    public int emptyVisibility;

    /**
     * Does nothing when there is no content. The content widget's visibility is set to 0 while its
     * size is read, and to 8 afterwards.
     */
    public void syncContentLayout() {
        if (content == null) {
            return;
        }

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) getLayoutParams();
        ConstraintLayout.LayoutParams contentParams = (ConstraintLayout.LayoutParams) content.getLayoutParams();
        contentParams.widget.visibility = 0;
        if (layoutParams.widget.getHorizontalDimensionBehaviour() != ConstraintWidget2.DimensionBehaviour.FIXED) {
            layoutParams.widget.setWidth(contentParams.widget.getWidth());
        }
        if (layoutParams.widget.getVerticalDimensionBehaviour() != ConstraintWidget2.DimensionBehaviour.FIXED) {
            layoutParams.widget.setHeight(contentParams.widget.getHeight());
        }
        contentParams.widget.visibility = 8;
    }

    public ConstraintPlaceholder(android.content.Context context) {
        super(context);
    }

    public View getContent() {
        return content;
    }

    public int getEmptyVisibility() {
        return emptyVisibility;
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas) {
        if (this.isInEditMode()) {
            canvas.drawRGB(223, 223, 223);
            android.graphics.Paint paint = new android.graphics.Paint();
            paint.setARGB(255, 210, 210, 210);
            paint.setTextAlign(android.graphics.Paint.Align.CENTER);
            paint.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, 0));
            android.graphics.Rect bounds = new android.graphics.Rect();
            canvas.getClipBounds(bounds);
            paint.setTextSize(bounds.height());
            int clipHeight = bounds.height();
            int clipWidth = bounds.width();
            paint.setTextAlign(android.graphics.Paint.Align.LEFT);
            paint.getTextBounds("?", 0, "?".length(), bounds);
            // Centres the glyph. With a clip 100 wide, a glyph 20 wide and bounds.left of 2, x =
            // 50 - 10 - 2 = 38; y is found the same way from the glyph's height and bottom offset.
            canvas.drawText("?", clipWidth / 2.0F - bounds.width() / 2.0F - bounds.left, clipHeight / 2.0F + bounds.height() / 2.0F - bounds.bottom, paint);
        }
    }

    public void setContentId(int id) {
        // A repeated id is ignored; -1 releases the current content without looking up a new view.
        if (contentId == id) {
            return;
        }

        if (content != null) {
            content.setVisibility(0);
            ((ConstraintLayout.LayoutParams) content.getLayoutParams()).isInPlaceholder = false;
            content = null;
        }
        contentId = id;
        if (id != -1) {
            android.view.View view = ((android.view.View) getParent()).findViewById(id);
            if (view != null) {
                view.setVisibility(8);
            }
        }
    }

    public void setEmptyVisibility(int visibility) {
        emptyVisibility = visibility;
    }
}
