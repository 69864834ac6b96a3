/*
 * Colour picker callback that matches the stroke opacity slider to the chosen colour and, when the
 * panel has a listener, tints the selected curve through a ColorTintAction. Example: in colour
 * mode 1, alpha 128 gives 128 / 255 * 100 = 50.2, truncated to 50.
 */
package unnamed;

import android.graphics.Color;

/**
 * Stroke colour picker of the bezier panel; like StrokeCapPanel.ColorChangeHandler for the fill.
 */
public class StrokeColorCallback implements ColorConstants.OptionListener {
    public final StrokeCapPanel panel;

    public StrokeColorCallback(StrokeCapPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onColorChanged(int mode, int color, GradientMakerDialog.Gradient gradient) {
        // Colour mode 1 takes opacity from the colour's alpha; a gradient is fully opaque.
        panel.strokeOpacitySlider.setBarValue(mode == 1 ? (int) (((float) Color.alpha(color) / 255) * 100) : 100);
        if (panel.listener != null) {
            // The panel's listener must be a BezierEditorView for this cast to succeed.
            BezierEditorView editor = (BezierEditorView) panel.listener;
            editor.findSelectedBezier(new ColorTintAction(editor, mode, color, gradient));
        }
    }
}
