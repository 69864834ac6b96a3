/*
 * Shows a full-screen dialog where the user samples a colour from an image inside a zoom widget.
 * Each pick from ImageShowPick repaints a swatch button in the toolbar. Done passes the picker's
 * last colour and its alpha to the PickListener before dismissing, while Cancel just dismisses.
 * The zoom widget and zoom button are wired both ways: the widget notifies the button of changes,
 * and the button's ZoomListener drives the widget.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lanrovex.textoon.R;
import com.lanrovex.textoon.ZoomWidget;
import com.lanrovex.textoon.textoon_controls.widgets.ImageShowPick;
import com.lanrovex.textoon.textoon_controls.widgets.ZoomButton;

public class BgPickDialog extends AlertDialog {
    public ImageShowPick colorPicker ;
    public ZoomWidget zoomWidget;
    public ZoomButton zoomButton;
    public int initialColor = Color.WHITE; 
    public View contentView ;

    /**
     * listener may be null; otherwise Done hands it the last picked colour and its alpha.
     */
    public BgPickDialog(Context context , final PickListener listener) {
        super(context);
        contentView = getLayoutInflater().inflate(R.layout.from_bg_pick , null);
        // Zero spacing on every side lets the inflated layout reach the dialog's edges.
        setView(contentView , 0 , 0 , 0 , 0);
        zoomWidget =(ZoomWidget)contentView.findViewById(R.id.pickBgZoom);
        zoomButton =(ZoomButton) contentView.findViewById(R.id.pickBgZoomButton);
        colorPicker = (ImageShowPick)contentView.findViewById(R.id.colorPickerBg);
        // colorPicker becomes the zoomable content of zoomWidget.
        zoomWidget.setChild(colorPicker);
        zoomWidget.setNotifyOnChange(zoomButton);
        zoomButton.setZoomListener(new ZoomListener());
        // initialColor is read here during construction, so changing it afterwards does not affect
        // this button.
        GradientTypeButton colorSwatch = new GradientTypeButton(contentView.getContext(), 1 , initialColor , null ,false );
        // A 35dp square swatch with a 5dp margin on every side.
        LinearLayout.LayoutParams swatchParams = new LinearLayout.LayoutParams(BitmapUtils.dpToPxInt(35) ,BitmapUtils.dpToPxInt(35));
        int margin = BitmapUtils.dpToPxInt(5);
        swatchParams.rightMargin = margin;
        swatchParams.leftMargin = margin;
        swatchParams.topMargin = margin;
        swatchParams.bottomMargin = margin;
        ((LinearLayout)contentView.findViewById(R.id.pickFromBgToolBar)).addView(colorSwatch , swatchParams);
        // The swatch shows each colour as it is picked; Done reads the picker's pickedColor, not
        // the swatch.
        colorPicker.setListener(new ImageShowPick.PickListener() {
            @Override
            public void onColorPicked(int color) {
                colorSwatch.setDisplayColor(color);
            }
        });
        contentView.findViewById(R.id.pickBg_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p1) {
                if(listener != null)
                {
                    int color  =colorPicker.pickedColor;
                    // The alpha comes from the same int, for example 0x80FF0000 gives 128, so the
                    // listener gets it both packed and separate.
                    listener.pick(color , Color.alpha(color));
                }

                BgPickDialog.this.dismiss();
            }
        });
        contentView.findViewById(R.id.pickBg_cancel).setOnClickListener(new CancelClickListener());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, when the window exists, so the dialog fills the whole screen without
        // a status bar.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT ,ViewGroup.LayoutParams.MATCH_PARENT);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Dismisses without notifying the listener.
     */
    public class CancelClickListener implements View.OnClickListener
    {
        
        @Override
        public void onClick(View p1) {
            BgPickDialog.this.dismiss();
        }
    }

    /**
     * A zoom request resets the widget's zoom; a zoom-state change switches the widget's zoom mode
     * to match.
     */
    public class ZoomListener implements ZoomButton.OnZoomListener
    {
        
        @Override
        public void onZoomRequested() {
            zoomWidget.resetZoom(false);
        }
        
        @Override
        public void onZoomChanged(boolean isZoomedIn) {
            zoomWidget.setZoomMode(isZoomedIn);
        }
    }

    public interface PickListener
    {
        void pick(int color, int alpha);
    }
}
