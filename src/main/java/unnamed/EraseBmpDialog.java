/*
 * Inflates the erase_bmp layout, places an ImageEraseView at index 1 of the content group, and
 * routes its buttons through onClick. onClick switches between erase and select modes, picks
 * selection shapes and commits masks. The mask history lives in the view's BmpPathMaskSet: undo
 * pops the last mask, a long press on undo clears them all after confirmation, and
 * HistoryChangeListener fades the undo button by the remaining count. The two seek bars push
 * radius and blur to both the view and the RadiusIndicator. OK casts the callback to
 * MainActivity.EraseHandler, saves the current shape's history, then gives that shape the edited
 * masks.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.ZoomWidget;
import com.lanrovex.textoon.textoon_controls.widgets.ImageErasePreviewer;
import com.lanrovex.textoon.textoon_controls.widgets.RadiusIndicator;
import com.lanrovex.textoon.textoon_controls.widgets.ZoomButton;

import java.util.List;

/**
 * Full-screen dialog for erasing parts of a bitmap. Edits go into a BmpPathMaskSet and are applied to
 * MainActivity's current shape on OK.
 */
public class EraseBmpDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Inflated root of the dialog; every findViewById lookup, including the ones in the seek
     * listeners, goes through it.
     */
    public View dialogView;
    /**
     * Holds the mask list that undo, reset and OK all read through eraserView.masks.
     */
    public ImageEraseView eraserView;
    public View undoButton, eraseButton, selectButton, selectionPanel, erasePanel;
    public View freeTypeButton;
    public View squareTypeButton;
    public View circleTypeButton;
    public View freeLassoButton;
    public View removeSelectionButton;
    public View invertSelectionButton;

    public class HistoryChangeListener implements ImageEraseView.MaskChangeListener {
        public final EraseBmpDialog editor = EraseBmpDialog.this;

        /**
         * A count of zero disables undo and fades it to half alpha over 200 ms; any other count
         * re-enables it at full alpha.
         */
        public void onMasksChanged(int currentStates) {
            if (currentStates != 0) {
                undoButton.setEnabled(true);
                undoButton.animate().alpha(1f).setDuration(200).start();
            } else {
                undoButton.setEnabled(false);
                undoButton.animate().alpha(0.5f).setDuration(200).start();

            }
        }
    }

    public class BlurSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Progress is passed on unchanged as the stroke blur; the indicator is looked up again
            // on every change.
            eraserView.setCurrStrokeBlur(progress);
            RadiusIndicator radiusIndicator = (RadiusIndicator) dialogView.findViewById(R.id.erase_radius_ind);
            radiusIndicator.setBlur(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }


    public class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Clamps 0 up to 1 so the indicator and the eraser never get a zero radius.
            progress = progress > 0 ? progress : 1;

            RadiusIndicator radiusIndicator = (RadiusIndicator) dialogView.findViewById(R.id.erase_radius_ind);
            radiusIndicator.setRadius(progress);

            // The seek value is half the eraser radius: progress 10 shows radius 10 on the
            // indicator and sets an eraser radius of 20.
            eraserView.setCurrentEraserRadius(progress * 2);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    public ZoomWidget zoomWidget;
    public class ZoomListener implements ZoomButton.OnZoomListener {

        @Override
        public void onZoomRequested() {
            // A zoom request resets the widget's zoom, with false passed to resetZoom.
            zoomWidget.resetZoom(false);
        }

        @Override
        public void onZoomChanged(boolean mode) {
            zoomWidget.setZoomMode(mode);
        }
    }

    /**
     * masks may be null; callback must really be a MainActivity.EraseHandler, because the OK
     * handler casts it and would throw ClassCastException otherwise.
     */
    public EraseBmpDialog(Context context, BmpPathMaskSet masks, Bitmap sourceBmp, final EraseListener callback) {
        super(context);
        dialogView = getLayoutInflater().inflate(R.layout.erase_bmp, null);
        setView(dialogView, 0, 0, 0, 0);

        undoButton = dialogView.findViewById(R.id.erase_bmp_undo);

        // With no masks, either null or an empty list, there is nothing to undo, so the button
        // starts disabled and half transparent.
        if (masks == null) {
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.5f);
        } else if (masks.masks.isEmpty()){
            undoButton.setEnabled(false);
            undoButton.setAlpha(0.5f);
        }

        freeTypeButton = dialogView.findViewById(R.id.sel_type_free);
        squareTypeButton = dialogView.findViewById(R.id.sel_type_square);
        circleTypeButton = dialogView.findViewById(R.id.sel_type_circle);

        freeTypeButton.setSelected(true);

        freeLassoButton = dialogView.findViewById(R.id.sel_free_delL);
        removeSelectionButton = dialogView.findViewById(R.id.sel_remove_selection);
        invertSelectionButton = dialogView.findViewById(R.id.sel_remove_invert);

        // The listener must be a HistoryChangeListener, because undo and reset cast
        // eraseView.listener back to that type.
        eraserView = new ImageEraseView(context, sourceBmp, new HistoryChangeListener());

        ViewGroup viewGroup = (ViewGroup) dialogView.findViewById(R.id.erase_bmp_content);
        // Index 1 makes the eraser view the second child of the content group, drawn after the
        // first.
        viewGroup.addView(eraserView, 1);
        dialogView.findViewById(R.id.erase_bmp_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BmpPathMaskSet currentMasks = eraserView.masks;
                // the callback is MainActivity's handler; the masks go to its current shape
                MainActivity.EraseHandler handler = (MainActivity.EraseHandler) callback;
                // Without a current shape the edited masks are dropped, but the dialog still
                // dismisses.
                if (handler.activity.canvasView.getCurrentShape() != null) {
                    MainActivity activity = handler.activity;
                    // History is saved before the masks are replaced, so the recorded state is the
                    // shape before this edit.
                    activity.saveShapeHistory(activity.canvasView.getCurrentShape());
                    handler.activity.canvasView.getCurrentShape().setBmpPathMasks(currentMasks);
                }
                EraseBmpDialog.this.dismiss();
            }
        });

        zoomWidget = (ZoomWidget) dialogView.findViewById (R.id.erase_zoomWidget);
        // the zoom button is notified of widget changes and forwards zoom requests to the widget
        ZoomButton zoomButton = (ZoomButton) dialogView.findViewById (R.id.erase_zoomButton);
        zoomWidget.setChild(dialogView.findViewById(R.id.erase_bmp_content));
        zoomWidget.setNotifyOnChange(zoomButton);
        // ZoomListener forwards the button's requests and mode changes to the widget.
        zoomButton.setZoomListener(new ZoomListener());

        selectionPanel = dialogView.findViewById(R.id.erase_sel_panel);
        erasePanel = dialogView.findViewById(R.id.erase_panel);
        // The dialog opens in erase mode, so the erase panel is shown; this matches eraseButton
        // being selected below.
        erasePanel.setVisibility(View.VISIBLE);
        selectionPanel.setVisibility(View.GONE);

        RadiusIndicator radiusIndicator = (RadiusIndicator)dialogView.findViewById(R.id.erase_radius_ind);
        // The indicator shows half the eraser radius, the same scale the radius seek bar uses.
        radiusIndicator.setRadius(eraserView.getCurrentEraserRadius() * 0.5f);
        radiusIndicator.setBlur(eraserView.strokeBlur);

        SeekBar radiusSeekBar = (SeekBar) dialogView.findViewById(R.id.erase_radius);
        SeekBar blurSeekBar = (SeekBar) dialogView.findViewById(R.id.erase_blur);
        // The seek maximum is half of BitmapUtils.dpToPx(40), truncated; since the value is
        // doubled for the eraser, a return of 105 gives max 52 and an eraser radius of at most
        // 104.
        int maxRadius = (int)(BitmapUtils.dpToPx(40) / 2f);
        // setMax comes before setProgress so the starting radius is not clamped to the default
        // maximum.
        radiusSeekBar.setMax(maxRadius);
        // Both progresses are set before the listeners are attached, so the initial values do not
        // call back into the eraser view and indicator.
        blurSeekBar.setProgress(eraserView.strokeBlur);
        radiusSeekBar.setProgress((int) (eraserView.eraserRadius * 0.5f));
        blurSeekBar.setOnSeekBarChangeListener(new BlurSeekListener());
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekListener());

        eraseButton = dialogView.findViewById(R.id.erase_erase);
        selectButton = dialogView.findViewById(R.id.erase_sel);

        freeLassoButton.setOnClickListener(this);
        freeTypeButton.setOnClickListener(this);
        squareTypeButton.setOnClickListener(this);
        circleTypeButton.setOnClickListener(this);
        eraseButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        removeSelectionButton.setOnClickListener(this);
        invertSelectionButton.setOnClickListener(this);

        undoButton.setOnClickListener(this);
        // A long press asks before clearing every mask; a plain click undoes one.
        undoButton.setOnLongClickListener(new ResetClickListener());

        eraseButton.setSelected(true);
        eraserView.setMasks(masks);
        ImageErasePreviewer previewer = (ImageErasePreviewer) dialogView.findViewById(R.id.erase_content);
        eraserView.setPreviewListener(previewer);
    }

    @Override
    public void onClick(View v) {
        ImageEraseView.SelectionType selectionType = ImageEraseView.SelectionType.free;

        switch (v.getId()) {

            case R.id.sel_free_delL:
                // Clearing the in-progress path applies only to the free selection type; square
                // and circle ignore this button.
                if (eraserView.selectionType == selectionType) {
                    eraserView.maskPath.clear();
                    eraserView.invalidate();
                }
                break;
            case R.id.sel_type_free:
                eraserView.setSelectionType(ImageEraseView.SelectionType.free);
                break;
            case R.id.sel_type_square:
                eraserView.setSelectionType(ImageEraseView.SelectionType.square);
                break;
            case R.id.sel_type_circle:
                eraserView.setSelectionType(ImageEraseView.SelectionType.circle);
                break;
            case R.id.sel_remove_selection:
                // commitMask(false) removes the selection; commitMask(true) on the invert button
                // commits it inverted.
                eraserView.commitMask(false);
                break;
            case R.id.sel_remove_invert:
                eraserView.commitMask(true);
                break;
            case R.id.erase_bmp_undo: {
                ImageEraseView eraseView = eraserView;
                BmpPathMaskSet masks = eraseView.masks;
                // Pops the newest mask only when one exists; the listener is still notified, so an
                // empty list keeps undo disabled.
                if (masks.masks.size() > 0) {
                    List<BmpPathMask> maskItems = masks.masks;
                    maskItems.remove(maskItems.size() - 1);
                }
                eraseView.invalidate();
                ImageEraseView.MaskChangeListener listener = eraseView.listener;
                int count = eraseView.masks.size();
                ((HistoryChangeListener) listener).onMasksChanged(count);
                break;
            }
            case R.id.erase_erase:
                // Acts only on a real mode change; it swaps the selected buttons and shows the
                // erase panel instead of the selection panel.
                if (eraserView.mode != ImageEraseView.EditMode.erase) {
                    eraseButton.setSelected(true);
                    selectButton.setSelected(false);
                    eraserView.setMode(ImageEraseView.EditMode.erase);
                    selectionPanel.setVisibility(View.GONE);
                    erasePanel.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.erase_sel:
                if (eraserView.mode != ImageEraseView.EditMode.select) {
                    eraseButton.setSelected(false);
                    selectButton.setSelected(true);
                    // Entering select mode highlights the free type button and clears the square
                    // and circle highlights.
                    freeTypeButton.setSelected(true);
                    squareTypeButton.setSelected(false);
                    circleTypeButton.setSelected(false);
                    eraserView.setMode(ImageEraseView.EditMode.select);
                    selectionPanel.setVisibility(View.VISIBLE);
                    erasePanel.setVisibility(View.GONE);

                }
                break;
            default:
                break;
        }
    }




    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the window exists; it is stretched to match the parent and
        // set fullscreen.
        if(getWindow() != null) {
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }

    public class ResetClickListener implements View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(dialogView.getContext());
            builder.setMessage(R.string.reset_image);
            // The "no" button has no listener, so it only closes the confirmation.
            builder.setNegativeButton(android.R.string.no, null);
            builder.setPositiveButton(android.R.string.yes, new ResetConfirmListener());
            builder.show();
            // Returning true consumes the long press, so the ordinary undo click does not also
            // fire.
            return true;
        }

        public class ResetConfirmListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImageEraseView eraseView = eraserView;
                // Clears every mask at once, then redraws and reports the new count, 0, which
                // disables undo.
                eraseView.masks.masks.clear();
                eraseView.invalidate();
                ImageEraseView.MaskChangeListener listener = eraseView.listener;
                int count = eraseView.masks.size();
                ((HistoryChangeListener) listener).onMasksChanged(count);
            }
        }
    }

    /**
     * Empty interface; the constructor's callback of this type is cast to
     * MainActivity.EraseHandler when OK is pressed.
     */
    public interface EraseListener {
    }
}
