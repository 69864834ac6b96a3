/*
 * Builds the bezier tools panel: a segmented mode selector, fill and stroke style controls, path
 * and point action buttons, and a scale or rotate sub-panel that takes the place of the main
 * controls while open. User actions go out through the StyleListener, and most buttons cast that
 * listener to BezierEditorView and call it, so those controls need a BezierEditorView as the
 * listener. In the other direction, updateSelection and updateButtonVisibility copy the selected
 * path's state back into the controls. isSimpleMode is fixed at construction: it drops the
 * add-node segment and the close button, and it skips building the fill and stroke controls, which
 * then stay null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;

import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.SegmentedSelector;

import java.util.ArrayList;

import unnamed.BezierEditorView.EditMode;
import unnamed.GradientMakerDialog.Gradient;

public class StrokeCapPanel extends LinearLayout implements View.OnClickListener{
    /**
     * May be null. The handlers in this class check it before calling out, and most actions cast
     * it to BezierEditorView.
     */
    public StyleListener listener = null;
    public SegmentedSelector modeSelector;
    public BarSlider fillOpacitySlider, strokeWidthSlider, strokeOpacitySlider, scaleSlider, rotateSlider;
    public View deleteButton, divideButton, rotateButton, scaleButton, closeButton, unCloseButton;
    public ViewGroup mainControls, secondControls, navigationBar;
    public ColorConstants fillColorPicker, strokeColorPicker;
    public LinearLayout scaleControls, rotateControls;
    public View fillPanel, strokePanel;
    public SegmentedSelector capSelector;
    public PathCanvasView canvasView;
    public boolean isSimpleMode=false;
    /**
     * Scroll offset of the enclosing ScrollView, recorded by saveScrollPosition each time the
     * scale or rotate sub-panel opens.
     */
    public int scrollPosition=0;

    public StrokeCapPanel(Context context, StyleListener listener, boolean isSimpleMode) {
        super(context);
        this.isSimpleMode = isSimpleMode;
        inflate(context, R.layout.bezier_tools, this);
        this.listener = listener;
        int themeColor = ContextCompat.getColor(context, R.color.blue_normal);
        // Small preview canvas placed in bezier_cHolder. updateSelection sets its number to the
        // selected index plus one, so path 0 shows 1.
        canvasView = new PathCanvasView(context, 1, themeColor, null, false);
        canvasView.checker = false;
        canvasView.small = true;
        canvasView.invalidate();
        ((ViewGroup) findViewById(R.id.bezier_cHolder)).addView(canvasView);

        String mode = getContext().getString(R.string.bezier_mode);
        (((ViewGroup) findViewById(R.id.mode_labelH))).addView(new ValueHolder(context, mode, false, 0, 3));
        ((ViewGroup) findViewById(R.id.actions_labelH)).addView(new ValueHolder(context, getContext().getString(R.string.actions_option), false, 0, 3));
        modeSelector = ((SegmentedSelector) findViewById(R.id.bezierModes));
        // The segment order set here fixes the index mapping used by onItemSelected below and by
        // setMode.
        if(isSimpleMode){
            modeSelector.addResources(R.drawable.hdpi_drag, R.drawable.hdpi_move24);
        }
        else {
            modeSelector.addResources(R.drawable.hdpi_add_node, R.drawable.hdpi_drag, R.drawable.hdpi_move24);
        }
        modeSelector.setListener(new SegmentedSelector.OnSelectListener() {
            @Override
            public void onItemSelected(int position) {
                EditMode newMode, dragPoint=EditMode.dragP, move=EditMode.moveB;
                if(listener==null)return;
                // In simple mode, index 1 is move and any other index is drag. In full mode, 0 is
                // add, 2 is move, and any other index falls back to drag.
                if (isSimpleMode) newMode = position == 1 ? move : dragPoint;
                else newMode = position == 2 ? move : position == 0 ? EditMode.addP : dragPoint;
                listener.setCurrMode(newMode);
            }
        });
        // The fill and stroke controls exist only in full mode. In simple mode their fields stay
        // null, which is why updateSelection checks each one for null.
        if (!isSimpleMode) {
            LinearLayout fillPanel = findViewById(R.id.bezier_fillH);
            fillPanel.setVisibility(VISIBLE);
            ValueHolder opacity = new ValueHolder(getContext(), getContext().getString(R.string.controls_opacity), true, 0, 2);
            fillOpacitySlider = new BarSlider(getContext(), 0, 100, 100);
            fillColorPicker = new ColorConstants(getContext(), true, 1, -1, new Gradient());
            fillColorPicker.setOnColorChangeListener(new ColorChangeHandler());
            fillOpacitySlider.setNotifyValueChange(new FillOpacityCallback(this, opacity));
            fillPanel.addView(opacity);
            fillPanel.addView(fillOpacitySlider);
            fillPanel.addView(new ValueHolder(getContext(), getContext().getString(R.string.fill_color), false, 0, 3));
            fillPanel.addView(fillColorPicker);

            LinearLayout strokePanel = findViewById(R.id.bezier_strokeH);
            strokePanel.setVisibility(VISIBLE);
            // The initial width comes from CurvePath.defaultPadding and seeds both the label and
            // the slider. The slider runs from 0 to 20 dp converted to pixels.
            int strokeWidth = CurvePath.defaultPadding;
            ValueHolder width = new ValueHolder(getContext(), getContext().getString(R.string.option_label_stroke_width), true, strokeWidth, 3);
            strokeWidthSlider = new BarSlider(getContext(), 0, BitmapUtils.dpToPxInt(20), strokeWidth);
            ValueHolder strokeOpacityLabel = new ValueHolder(getContext(), getContext().getString(R.string.controls_opacity), true, 100, 2);
            strokeOpacitySlider = new BarSlider(getContext(), 0, 100, 100);
            strokeColorPicker = new ColorConstants(getContext(), true, 1, -1, new Gradient());
            strokeWidthSlider.setNotifyValueChange(new StrokeWidthCallback(this, width));
            strokeColorPicker.setOnColorChangeListener(new StrokeColorCallback(this));
            strokeOpacitySlider.setNotifyValueChange(new StrokeOpacityCallback(this, strokeOpacityLabel));
            capSelector = new SegmentedSelector(getContext());
            // The segment order is round 0, butt 1, square 2, and updateSelection uses the same
            // indexes when it restores the cap.
            capSelector.addResources(R.drawable.hdpi_round_cap24, R.drawable.hdpi_butt_cap24, R.drawable.hdpi_square_cap24);
            capSelector.setListener(new StrokeCapListener(this));
            strokePanel.addView(width);
            strokePanel.addView(strokeWidthSlider);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            lp.gravity=Gravity.CENTER;
            lp.bottomMargin=BitmapUtils.dpToPxInt(10);
            strokePanel.addView(capSelector, lp);
            strokePanel.addView(strokeOpacityLabel);
            strokePanel.addView(strokeOpacitySlider);
            strokePanel.addView(new ValueHolder(getContext(), getContext().getString(R.string.stroke_fill_color), false, 0, 3));
            strokePanel.addView(strokeColorPicker);
        }
        unCloseButton = findViewById(R.id.bezier_unclose);
        closeButton = findViewById(R.id.bezier_close);
        if (isSimpleMode)
            closeButton.setVisibility(View.GONE);
        // These fields are looked up in both modes. In full mode they point to the same views the
        // locals above filled.
        fillPanel = findViewById(R.id.bezier_fillH);
        strokePanel = findViewById(R.id.bezier_strokeH);

        navigationBar = findViewById(R.id.bezier_navigationH);
        deleteButton = findViewById(R.id.bezier_n_delete);
        divideButton = findViewById(R.id.bezier_divide);
        scaleButton = findViewById(R.id.bezier_scale);
        rotateButton = findViewById(R.id.bezier_rotate);

        // Every ImageButton directly inside the navigation bar is routed to onClick, which
        // dispatches on the view id.
        for(int i=0; i<navigationBar.getChildCount(); i++) {
            if(navigationBar.getChildAt(i) instanceof ImageButton)
                navigationBar.getChildAt(i).setOnClickListener(this);
        }

        // These buttons are wired explicitly. onClick handles each of them by id and ignores ids
        // it does not list.
        View[] buttons = {deleteButton, divideButton, closeButton, unCloseButton, scaleButton, rotateButton };
        for (View button : buttons) button.setOnClickListener(this);
        ImageButton okButton = findViewById(R.id.bezierActionOK);
        ImageButton cancelButton = findViewById(R.id.bezierActionCancel);
        okButton.setColorFilter(IconColors.tint);
        cancelButton.setColorFilter(IconColors.tint);
        // OK and Cancel both leave the scale or rotate sub-panel and return to the main controls.
        // They differ only in the flag passed to finishTransform.
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mainControls.setVisibility(VISIBLE);
                secondControls.setVisibility(GONE);
                scrollIntoView(StrokeCapPanel.this);
                if(listener!=null)
                    ((BezierEditorView) listener).finishTransform(true);
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mainControls.setVisibility(VISIBLE);
                secondControls.setVisibility(GONE);
                scrollIntoView(StrokeCapPanel.this);
                if(listener!=null)
                    ((BezierEditorView) listener).finishTransform(false);
            }
        });
        // These fields are set after the OK and Cancel listeners are created. Those listeners read
        // them only when clicked, and by then the constructor has assigned them.
        mainControls = (ViewGroup) findViewById(R.id.bezierMainControls);
        secondControls = (ViewGroup) findViewById(R.id.bezierSecondControls);
        rotateControls = findViewById(R.id.bezierRotateControls);
        scaleControls = findViewById(R.id.bezierScaleControls);
    }

    /**
     * Looks for the enclosing ScrollView three parent levels up, then four. A failed cast or a
     * null parent is caught, and the next attempt is tried. If neither level is a ScrollView,
     * nothing scrolls. The scroll is posted to the ScrollView's queue, so it runs after the
     * current click handling returns.
     */
    public static void scrollIntoView(StrokeCapPanel strokeCapPanel) {
        ScrollView s=null;
        try{s = (ScrollView) strokeCapPanel.getParent().getParent().getParent();}
        catch (Exception e) { try {s = (ScrollView) strokeCapPanel.getParent().getParent().getParent().getParent(); } catch (Exception e2){} };
        if(s!=null){ s.post(new ScrollToViewRunnable(strokeCapPanel, s)); }
    }

    public void updateSelection(int index, ArrayList<CurvePath> points){
        // An index outside the list leaves every control unchanged. With an empty list, every
        // index is outside it.
        if (index < 0 || index > points.size() - 1)return;
        CurvePath item = points.get(index);
        canvasView.setNumberToView(index + 1);
        unCloseButton.setVisibility(item.points.size() > 1 && item.closed && !isSimpleMode ? VISIBLE : GONE);
        // Close and unclose need at least two points and never show in simple mode. At most one of
        // them is visible, chosen by item.closed.
        closeButton.setVisibility(item.points.size() > 1 && !item.closed && !isSimpleMode ? VISIBLE : GONE);

        // The fill section shows only for closed paths. For open paths it is hidden and its
        // controls are not updated.
        int fillVisibility = item.closed ? VISIBLE : GONE;
        fillPanel.setVisibility(fillVisibility);
        BezierStyle style = item.style;
        if (fillVisibility == VISIBLE) {
            if(fillColorPicker!=null) {
                fillColorPicker.setColorState(style.fillType, style.fillColor, style.fillGradient);
            }
            // fillAlpha runs 0..255 and is shown as a truncated percent, so 128 gives 50.
            if(fillOpacitySlider!=null) fillOpacitySlider.setBarValue((int) (((float) item.fillAlpha / 255) *100 ) );
        }
        // The stroke controls are refreshed only while the stroke panel is visible, which the
        // constructor arranges only in full mode.
        if(strokePanel.getVisibility() == VISIBLE) {
            if(strokeColorPicker!=null)
                strokeColorPicker.setColorState(style.strokeType, style.strokeColor, style.strokeGradient);
            // strokeAlpha 255 gives 100 and 64 gives 25 (25.09 truncated).
            if(strokeOpacitySlider!=null) strokeOpacitySlider.setBarValue((int) ((((float) item.strokeAlpha / 255)) * 100));
            if(strokeWidthSlider!=null) strokeWidthSlider.setBarValue( item.style.strokeWidth );
            if(capSelector!=null){
                int selectedIndex = 0;
                Paint.Cap capStyle = item.style.strokeCap;
                // ROUND, and any other cap value, maps to index 0.
                if(capStyle== Paint.Cap.BUTT) selectedIndex = 1;
                else if(capStyle==Paint.Cap.SQUARE) selectedIndex = 2;
                capSelector.setSelected(selectedIndex);
            }
        }
        // This maps scalePercent to the 0..95 scale bar with integer division. 10 gives 0, 100 gives
        // 45 (the bar's reset value), 101 gives 45, and 400 gives 95.
        if(scaleSlider!=null)scaleSlider.setBarValue( item.scalePercent > 100 ? ((item.scalePercent + 170)/6) : ((item.scalePercent - 10)/2) );
        // Unlike scale, rotation is shown as the stored angle as is, on a slider that runs from
        // -180 to 180.
        if(rotateSlider!=null)rotateSlider.setBarValue(item.angle);
    }

    @Override
    public void onClick(View v) {
        // With no listener every button here does nothing, because each case acts on it.
        if(listener==null)return;
        switch (v.getId()){
            case R.id.bezier_add: {
                BezierEditorView editor = (BezierEditorView) listener;
                // A new drawing over a shape or text layer gets a default bezier fitted to that
                // layer's bounds, with the shape layer preferred. Otherwise an existing one is
                // auto-placed.
                if(editor.isNewDraw && (editor.shapeLayer != null || editor.textLayer != null)){
                    editor.createDefaultBezier(editor.shapeLayer != null ? editor.shapeLayer.getBoundsRect() : editor.textLayer.getBoundsRect());
                }
                else
                    editor.autoPlace(false);
            } break;
            case R.id.bezier_duplicate:
                ((BezierEditorView) listener).duplicateBezier(); break;
            case R.id.bezier_remove: ((BezierEditorView) listener).deleteSelected(); break;
            // Walks from the last path down to index 1 looking for the path that holds the
            // selected point. It clears that selection and selects the last point of the path
            // before it. With three paths and a selection in path 2, the selection moves to path
            // 1. A selection in path 0 stays put, and no notification is sent.
            case R.id.bezier_prev: {
                BezierEditorView bei = (BezierEditorView) listener;
                boolean updated = false;
                for(int i= bei.beziers.size()-1; i>0; i--) {
                    if(bei.beziers.get(i).selectedPoint!=null) {
                        bei.beziers.get(i).selectedPoint = null;
                        bei.beziers.get(i-1).selectLast();
                        updated = true;
                        break;
                    }
                }
                if(updated)
                    bei.notifySelection();
            } break;
            // Works like prev in the other direction, scanning paths 0 to size minus 2, so a
            // selection in the last path stays put. With three paths and a selection in path 0,
            // the last point of path 1 becomes selected.
            case R.id.bezier_next: {
                BezierEditorView bei = (BezierEditorView) listener;
                boolean updated = false;
                for(int i=0; i<bei.beziers.size()-1; i++) {
                    if(bei.beziers.get(i).selectedPoint!=null) {
                        bei.beziers.get(i).selectedPoint = null;
                        bei.beziers.get(i+1).selectLast();
                        updated = true;
                        break;
                    }
                }
                if(updated)
                    bei.notifySelection();
            } break;
            case R.id.bezier_n_delete: ((BezierEditorView) listener).deleteSelectedPoint(); break;
            // Divide is passed to findSelectedBezier as the editor's DivideAction. Unlike close
            // and unclose, no mode or selection notification follows here.
            case R.id.bezier_divide: {
                BezierEditorView bei = (BezierEditorView) listener;
                bei.findSelectedBezier(bei.new DivideAction());
            } break;
            case R.id.bezier_close: {
                BezierEditorView bei = (BezierEditorView) listener;
                bei.findSelectedBezier(bei.new CloseAction());
                // After the close action runs, the mode and the selection are both sent out again
                // so listeners see the changed path.
                bei.notifyModeChanged(); bei.notifySelection();
            } break;
            case R.id.bezier_unclose: {
                BezierEditorView bei = (BezierEditorView) listener;
                bei.findSelectedBezier(bei.new UncloseAction());
                bei.notifyModeChanged(); bei.notifySelection();
            } break;
            case R.id.bezier_scale: {
                // Saves the scroll offset, then swaps the main controls for the sub-panel with
                // only the scale controls showing. OK or Cancel swaps back.
                saveScrollPosition();
                scaleControls.setVisibility(VISIBLE);
                rotateControls.setVisibility(GONE);
                mainControls.setVisibility(GONE);
                secondControls.setVisibility(VISIBLE);
                // The scale slider is built on first use and reused. Reopening resets it to 45,
                // which updateSelection's mapping pairs with scalePercent 100.
                if(scaleSlider!=null){
                    scaleSlider.setBarValue(45);
                }
                else {
                    scaleControls.removeAllViews();
                    ValueHolder scaleLabel = new ValueHolder(getContext(), getContext().getString(R.string.action_resize), true, 100, 2);
                    // The bar runs from 0 to 95 and starts at 45. Its label starts at 100, the
                    // scalePercent that updateSelection maps to 45.
                    scaleSlider = new BarSlider(getContext(), 0, 95, 45);
                    scaleSlider.setNotifyValueChange(new ScaleCallback(this, scaleLabel));
                    scaleControls.addView(scaleLabel);
                    scaleControls.addView(scaleSlider);
                }
            } break;
            case R.id.bezier_rotate: {
                saveScrollPosition();
                scaleControls.setVisibility(GONE);
                rotateControls.setVisibility(VISIBLE);
                mainControls.setVisibility(GONE);
                secondControls.setVisibility(VISIBLE);
                LinearLayout rotate = rotateControls;
                // Same pattern as scale: reopening resets the existing slider to 0. Otherwise a
                // -180 to 180 slider and its label are built once.
                if(rotateSlider!=null){
                    rotateSlider.setBarValue(0);
                }
                else {
                    rotate.removeAllViews();
                    ValueHolder rotateHolder = new ValueHolder(getContext(), getContext().getString(R.string.controls_rotate), true, 0, 1);
                    rotateSlider = new BarSlider(getContext(), -180, 180, 0);
                    rotateSlider.setNotifyValueChange(new RotateCallback(this, rotateHolder));
                    rotate.addView(rotateHolder);
                    rotate.addView(rotateSlider);
                }
            } break;
        }
    }

    /**
     * Uses the same three-then-four parent search as scrollIntoView. If neither cast succeeds,
     * scrollPosition keeps its previous value.
     */
    public final void saveScrollPosition() {
        try {scrollPosition = ((ScrollView)getParent().getParent().getParent()).getScrollY(); }
        catch (Exception e){try {scrollPosition = ((ScrollView)getParent().getParent().getParent().getParent()).getScrollY();}catch (Exception e2){}}
    }

    public void updateButtonVisibility(int points, boolean lastPointSelected, boolean closed, boolean moveMode) {
        // Divide is hidden in move mode and while the last point of an open path is selected.
        divideButton.setVisibility(moveMode || (lastPointSelected && !closed) ? GONE : VISIBLE);
        // Rotate and scale are offered only when the path has more than one point.
        rotateButton.setVisibility(points > 1 ? VISIBLE : GONE);
        scaleButton.setVisibility(points > 1 ? VISIBLE : GONE);
        // Applies the same close and unclose rule as updateSelection, taken from the arguments
        // instead of a CurvePath.
        closeButton.setVisibility(points > 1 && !closed && !isSimpleMode ? VISIBLE : GONE);
        unCloseButton.setVisibility(points > 1 && closed && !isSimpleMode ? VISIBLE : GONE);
    }

    public void setMode(EditMode mode) {
        // Indexes follow the segment order: add 0, drag 1, move 2 in full mode; drag 0, move 1 in
        // simple mode.
        if (isSimpleMode) modeSelector.setSelected(mode==EditMode.moveB?1:0);
        else modeSelector.setSelected(mode==EditMode.addP?0:mode==EditMode.dragP?1:2);
        // After the selector shows the mode, the listener is also given it directly.
        if(listener!=null) listener.setCurrMode(mode);
    }

    /**
     * Receives mode and style changes from the panel. onClick and the OK and Cancel handlers also
     * cast the same instance to BezierEditorView.
     */
    public interface StyleListener {
        void setCurrMode(EditMode mode);
        void setFillOpacity(int opacity);
        void setStrokeOpacity(int opacity);
        void setStrokeWidth(int width);
        void setStrokeCap(Paint.Cap cap);
    }

    /**
     * Attached to the fill color picker, which exists only in full mode, together with
     * fillOpacitySlider. In mode 1 the opacity slider is set from the color's alpha, so alpha 191
     * gives 74 (74.9 truncated). Other modes reset it to 100. The change is then applied to the
     * selected path through a ColorStateApplier.
     */
    public class ColorChangeHandler implements ColorConstants.OptionListener{
        @Override
        public void onColorChanged(int mode, int color, Gradient gradient) {
            fillOpacitySlider.setBarValue(mode == 1 ? (int) (((float) Color.alpha(color) / 255) * 100) : 100);
            if(listener!=null) {
                BezierEditorView bei = (BezierEditorView) listener;
                bei.findSelectedBezier(new ColorStateApplier(bei, mode, color, gradient));
            }
        }
    }
}
