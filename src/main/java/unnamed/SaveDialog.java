/*
 * An AlertDialog for choosing the image format and output size before saving. The constructor
 * inflates the layout, starts loading a native banner ad that reports to SaveDialogAdListener, and
 * wires a quality spinner. Each preset computes width and height from the canvas aspect ratio
 * through updateDimensions, while Custom shows the dimensions panel for manual entry. The chosen
 * values are read from widthField, heightField and getFormat. saveButton and saveShareButton are
 * looked up here but get no listeners.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.facebook.ads.NativeBannerAd;
import com.lanrovex.textoon.R;

public class SaveDialog extends AlertDialog {
    public NativeBannerAd nativeBannerAd;
    public Button saveButton;
    public Button saveShareButton;
    public EditText widthField;
    public EditText heightField;
    public Spinner formatSpinner;
    public View dialogView;
    public LinearLayout dimensionsPanel;

    public SaveDialog(Context context, int canvasWidth, int canvasHeight, boolean usePrevDimensions, int width, int height, boolean usePng) {
        super(context);
        dialogView = getLayoutInflater().inflate(R.layout.save_dialog, null);
        setView(dialogView);

        dimensionsPanel = dialogView.findViewById(R.id.dimensions_panel);
        widthField = dialogView.findViewById(R.id.width_val);
        heightField = dialogView.findViewById(R.id.height_val);
        formatSpinner = (Spinner) dialogView.findViewById(R.id.formatSpinner);

        nativeBannerAd = new NativeBannerAd(getContext(), "YOUR_PLACEMENT_ID");
        // The ad listener is given this dialog, so ad results can reach the dialog's views.
        nativeBannerAd.loadAd(nativeBannerAd.buildLoadAdConfig().withAdListener(new SaveDialogAdListener(this)).build());


        // Format position 1 means PNG, the same rule getFormat reads back.
        if (usePng) formatSpinner.setSelection(1);

        // Spinner positions index this array: 0 Default, 1 Custom, 2 Low, 3 Medium, 4 High, 5 Very
        // High, 6 Ultra HD. The switch below depends on this order.
        String[] items = {"Default", "Custom", "Low", "Medium", "High", "Very High", "Ultra HD"};
        Spinner qualiySpinner = (Spinner) dialogView.findViewById(R.id.qualiySpinner);
        qualiySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each preset sets the long side in pixels: Default and Medium 1280, Low 480, High
                // 1920, Very High 2560, Ultra HD 3264, and every preset except Custom hides the
                // panel. Custom only shows the panel and leaves whatever the fields already hold.
                switch (i) {
                    case 1:
                        dimensionsPanel.setVisibility(View.VISIBLE);

                        break;
                    case 3:
                        updateDimensions(1280, canvasWidth, canvasHeight);
                        dimensionsPanel.setVisibility(View.GONE);

                        break;
                    case 2:
                        updateDimensions(480, canvasWidth, canvasHeight);
                        dimensionsPanel.setVisibility(View.GONE);

                        break;
                    case 0:
                        updateDimensions(1280, canvasWidth, canvasHeight);
                        dimensionsPanel.setVisibility(View.GONE);
                        break;
                    case 4:
                        updateDimensions(1920, canvasWidth, canvasHeight);
                        dimensionsPanel.setVisibility(View.GONE);
                        break;
                    case 5:
                        updateDimensions(2560, canvasWidth, canvasHeight);
                        dimensionsPanel.setVisibility(View.GONE);
                        break;
                    case 6:
                        updateDimensions(3264, canvasWidth, canvasHeight);
                        dimensionsPanel.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        ArrayAdapter adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.select_dialog_item);
        qualiySpinner.setAdapter(adapter);

        // Earlier dimensions are shown as typed, under "Custom" (the spinner's first selection
        // callback would otherwise replace them). Otherwise the fields start at the 1280 default.
        if (usePrevDimensions) {
            qualiySpinner.setSelection(1);
            dimensionsPanel.setVisibility(View.VISIBLE);
            widthField.setText("" + width);
            heightField.setText("" + height);

        } else updateDimensions(1280, canvasWidth, canvasHeight);

        saveButton = dialogView.findViewById(R.id.saveToGallery);
        saveShareButton = dialogView.findViewById(R.id.saveShare);

    }

    /**
     * Fills the size fields to match the canvas aspect ratio, putting longSide on the canvas's
     * longer edge (on the width when the two are equal). For example, a 2000x1000 canvas with
     * longSide 1280 gives width 1280 and height 1280/2000*1000 = 640; a 1000x2000 canvas gives 640
     * by 1280. The float result is truncated by the int cast, so fractional sizes round down.
     */
    public final void updateDimensions(int longSide, int canvasWidth, int canvasHeight) {
        if (canvasWidth >= canvasHeight) {
            widthField.setText("" + longSide);
            heightField.setText("" + (int) (longSide / (float) canvasWidth * canvasHeight));
        } else {
            widthField.setText("" + (int) (longSide / (float) canvasHeight * canvasWidth));
            heightField.setText("" + longSide);

        }
    }


    public Bitmap.CompressFormat getFormat() {
        // Only position 1 maps to PNG; every other position, including -1 for no selection, gives
        // JPEG.
        return formatSpinner.getSelectedItemPosition() == 1 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The fullscreen flag is set before super.onCreate. If the window call throws, the
            // stack trace is printed and the dialog is still created.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
    }


}
