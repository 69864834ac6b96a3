/*
 * Hands a gradient confirmed in GradientMakerDialog to the owning ColorConstants. It switches that
 * widget to mode 2, keeps its current solid colour, stores the result of gradient.copy() rather
 * than the dialog's instance, and then reports the change to the widget's listener.
 */
package unnamed;

/**
 * Receives the gradient confirmed in GradientMakerDialog and hands it to the colour option widget
 * that opened the dialog.
 */
public class ChooserCallback implements GradientMakerDialog.GradientListener {
    public final ColorConstants picker;

    public ChooserCallback(ColorConstants picker) {
        this.picker = picker;
    }

    public void apply(GradientMakerDialog.Gradient gradient) {
        picker.setColorState(2, picker.getCurrColor(), gradient.copy());
        picker.notifyChange();
    }
}
