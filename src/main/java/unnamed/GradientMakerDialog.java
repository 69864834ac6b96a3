/*
 * Dialog for editing a gradient. It inflates a layout with a slider, a live preview and controls,
 * seeds the preview and slider from the given gradient, and links them to one another. Six preset
 * buttons reshape the preview's gradient in place, and the -1 button hands the preview's current
 * gradient to the listener. The nested Gradient converts to and from a string and builds the
 * shader for a rectangle.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_controls.widgets.gradientTool_Preview;
import com.lanrovex.textoon.textoon_controls.widgets.gradientTool_controls;
import com.lanrovex.textoon.textoon_controls.widgets.gradientTool_slider;

import java.util.Objects;

public class GradientMakerDialog extends AlertDialog {
   public GradientListener listener;
   public View contentView;
   public gradientTool_Preview preview;

   /**
    * The views are inflated and found before the updaters are posted. The updaters run later from
    * each view's message queue, after this constructor returns.
    */
   public GradientMakerDialog(final Context context, Gradient gradient, GradientListener listener) {
      super(context);

      LayoutInflater inflater = this.getLayoutInflater();
      this.listener = listener;
      this.contentView = inflater.inflate(R.layout.activity_gradient_maker, null);
      DialogInterface.OnClickListener buttonListener = new DialogButtonListener();
      this.setButton(-1, context.getString(17039370), buttonListener);
      this.setButton(-2, context.getString(17039360), buttonListener);
      this.setView(this.contentView);
      gradientTool_slider gradientslider = (gradientTool_slider)this.contentView.findViewById(R.id.gradientSlider);
      gradientTool_Preview preview = this.preview = (gradientTool_Preview)this.contentView.findViewById(R.id.gradientPreview);
      preview.post(new PreviewUpdater(preview, gradient.type, gradient.positions));
      gradientslider.post(new SliderUpdater(gradientslider, gradient.colors, gradient.stops));
      gradientTool_controls gradienttool_controls = (gradientTool_controls)this.contentView.findViewById(R.id.gradientControls);
      // Slider and controls hold references to each other, and the slider also gets the same
      // preview this dialog keeps in its preview field.
      gradienttool_controls.slider = gradientslider;
      gradientslider.controls = gradienttool_controls;
      gradientslider.preview = this.preview;
      final LinearLayout typesHolder = (LinearLayout)this.contentView.findViewById(R.id.gradient_types_holder);
      // All six preset buttons share this one LayoutParams object, sized and margined through
      // dpToPx.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.dpToPx(30), this.dpToPx(30));
      int margin = this.dpToPx(3);
      params.bottomMargin = margin;
      params.topMargin = margin;
      params.rightMargin = margin;
      params.leftMargin = margin;
      params.gravity = 17;
      // One sample gradient is reused for every preset button, and each addTypeButton call first
      // reshapes it with its own type.
      Gradient sampleGradient = new Gradient(Color.parseColor("#b3e5fc"), Color.parseColor("#01579b"));
      this.addTypeButton(1, typesHolder, params, sampleGradient);
      this.addTypeButton(2, typesHolder, params, sampleGradient);
      this.addTypeButton(3, typesHolder, params, sampleGradient);
      this.addTypeButton(4, typesHolder, params, sampleGradient);
      this.addTypeButton(5, typesHolder, params, sampleGradient);
      this.addTypeButton(6, typesHolder, params, sampleGradient);
   }

   /**
    * The preset is applied to the passed gradient before the button is built, so the button
    * receives it in that preset's shape. The click handler applies the same type to the preview's
    * gradient instead.
    */
   public final void addTypeButton(int type, LinearLayout layout, LinearLayout.LayoutParams params, Gradient gradient) {
      GradientPresets.apply(gradient, type);
      ImageButton typeButton = new GradientTypeButton(this.contentView.getContext(), 2, 0,  gradient, true);
      typeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            gradientTool_Preview currentPreview = GradientMakerDialog.this.preview;
            // The preset changes the preview's live gradient object, and refresh then invalidate
            // make the change visible.
            GradientPresets.apply(currentPreview.gradient, type);
            currentPreview.refresh();
            GradientMakerDialog.this.preview.invalidate();
         }
      });
      layout.addView(typeButton, params);
   }

   /**
    * Scales through the content view's display metrics; the int cast truncates, dropping
    * fractional pixels.
    */
   public int dpToPx(int dp) {
      return (int)TypedValue.applyDimension(1, (float)dp, this.contentView.getResources().getDisplayMetrics());
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Window window = getWindow();
      // Fails fast with NullPointerException if the dialog has no window, before layout and flags
      // are set.
      Objects.requireNonNull(window);
      window.setLayout(-1, -1);
      this.getWindow().setFlags(1024, 1024);
   }

   /**
    * A -2 press only dismisses. A -1 press reads the preview's current gradient and passes it to
    * the listener, and does nothing when the listener is null.
    */
   public class DialogButtonListener implements OnClickListener {
      @Override
      public void onClick(DialogInterface dialog, int which) {
         switch(which) {
            case -2:
               dialog.dismiss();
               break;
            case -1:
               if (GradientMakerDialog.this.listener != null) {
                  Gradient gradient = GradientMakerDialog.this.preview.getCurrentGradient();
                  ((ChooserCallback)GradientMakerDialog.this.listener).apply(gradient);
               }
         }

      }
   }

   /**
    * positions holds x1, y1, x2, y2 as percentages of the drawing bounds, and colors and stops are
    * parallel arrays passed straight to the Android shader. createShader treats type 3 as linear
    * and 4 as radial.
    */
   public static class Gradient {
      public int[] positions = new int[]{50, 0, 50, 100};
      public int[] colors = new int[]{-3355444, -12303292};
      public float[] stops = new float[]{0.0F, 1.0F};
      public int type = 3;
      public int startColor;
      public int midColor;
      public int endColor;

      /**
       * Only the legacy fields are set here; the other fields come from their initializers, so
       * each instance gets fresh arrays.
       */
      public Gradient() {
         this.startColor = 1;
         this.midColor = -3355444;
         this.endColor = -12303292;
      }

      public Gradient(int color1, int color2) {
         this();
         this.stops = new float[]{0.0F, 1.0F};
         this.colors = new int[]{color1, color2};
      }

      /**
       * Stores the given arrays without copying them, so later changes to those arrays show up in
       * this gradient.
       */
      public Gradient(int type, int[] positions, int[] colors, float[] stops) {
         this();
         this.type = type;
         this.positions = positions;
         this.colors = colors;
         this.stops = stops;
      }

      /**
       * Legacy form where startColor selects a layout: 0 gives horizontal anchors, 1 vertical, and
       * 2 radial from the center. Any other value keeps the default anchors and linear type.
       * midColor and endColor become the two colors.
       */
      @Deprecated
      public Gradient(int startColor, int midColor, int endColor) {
         this();
         this.startColor = startColor;
         this.midColor = midColor;
         this.endColor = endColor;
         this.stops = new float[]{0.0F, 1.0F};
         this.colors = new int[]{midColor, endColor};
         this.type = startColor == 2 ? 4 : 3;
         switch(startColor) {
            case 0:
               this.positions[0] = 0;
               this.positions[1] = 50;
               this.positions[2] = 100;
               this.positions[3] = 50;
               break;
            case 1:
               this.positions[0] = 50;
               this.positions[1] = 0;
               this.positions[2] = 50;
               this.positions[3] = 100;
               break;
            case 2:
               this.positions[0] = 50;
               this.positions[1] = 50;
               this.positions[2] = 100;
               this.positions[3] = 100;
         }

      }

      /**
       * Reads either the v2 form written by serialize or a legacy form whose first three fields
       * fill only startColor, midColor and endColor. Too few fields are caught and logged, leaving
       * unassigned fields at their defaults. A non-numeric field throws NumberFormatException out
       * of the constructor.
       */
      public Gradient(String serialized) {
         this();
         String[] parts = serialized.split(";");

         try {
            if (parts[0].equals("v2")) {
               int i = 0;
               int type =
                  Integer.parseInt(parts[1]);
               int[] positions =
                  this.parseIntArray(parts[2].split("/"));
               int[] colors =
                  this.parseIntArray(parts[3].split("/"));
               String[] stopStrings =
                  parts[4].split("/");
               float[] stops =
                  new float[stopStrings.length];

               while(i < stopStrings.length) {
                  stops[i] = Float.parseFloat(stopStrings[i]);
                  ++i;
               }

               this.setTypeAndPositions(type, positions);
               this.colors = colors;
               this.stops = stops;
            } else {
               this.startColor = Integer.valueOf(serialized.split(";")[0]);
               this.midColor = Integer.valueOf(serialized.split(";")[1]);
               this.endColor = Integer.valueOf(serialized.split(";")[2]);
            }
         } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
         }
      }

      /**
       * Writes v2;type;positions;colors;stops with slash-separated values, which the string
       * constructor reads back. The default gradient gives
       * v2;3;50/0/50/100;-3355444/-12303292;0.0/1.0.
       */
      public String serialize() {
         StringBuilder strb = StringUtils.newBuilder("v2;").append(this.type).append(";");
         this.appendValues(this.positions, strb);
         strb.append(";");
         this.appendValues(this.colors, strb);
         strb.append(";");
         float[] newStops = this.stops;

         for(int i = 0; i < newStops.length; ++i) {
            strb.append(newStops[i]);
            if (i < newStops.length - 1) {
               strb.append("/");
            }
         }

         return strb.toString();
      }

      public final void appendValues(int[] arr, StringBuilder strb) {
         for (int i = 0; i < arr.length; i++) {
            strb.append(arr[i]);
            if (i < arr.length - 1) {
               strb.append("/");
            }
         }

      }

      public int[] parseIntArray(String[] in) {
         int[] array = new int[in.length];

         for(int i = 0; i < in.length; ++i) {
            array[i] = Integer.parseInt(in[i]);
         }

         return array;
      }

      /**
       * The copy shares the positions, colors and stops arrays with this gradient, since that
       * constructor does not clone them.
       */
      public Gradient copy() {
         return new Gradient(this.type, this.positions, this.colors, this.stops);
      }

      /**
       * Maps each percentage onto the rectangle. With left 10, top 20, width 200, height 100 and
       * positions 50/0/50/100, the shader runs from (110, 20) to (110, 120).
       */
      public Shader shaderForRect(Rect bounds) {
         return this.createShader((float)this.positions[0] / 100.0F * (float)bounds.width() + (float)bounds.left, (float)this.positions[1] / 100.0F * (float)bounds.height() + (float)bounds.top, (float)this.positions[2] / 100.0F * (float)bounds.width() + (float)bounds.left, (float)this.positions[3] / 100.0F * (float)bounds.height() + (float)bounds.top);
      }

      public Shader shaderForRectF(RectF bounds) {
         return this.createShader((float)bounds.left + (float)this.positions[0] / 100.0F * bounds.width(), (float)bounds.top + (float)this.positions[1] / 100.0F * bounds.height(), (float)bounds.left + (float)this.positions[2] / 100.0F * bounds.width(), (float)bounds.top + (float)this.positions[3] / 100.0F * bounds.height());
      }

      /**
       * Radial centers on the first point with a radius equal to the distance between the points.
       * The radius is floored at 0.1 so it stays positive when the points coincide. Types other
       * than 3 and 4 return null.
       */
      public Shader createShader(float x1, float y1, float x2, float y2) {
         switch(this.type) {
            case 3:
               return new LinearGradient(x1, y1, x2, y2, this.colors, this.stops, Shader.TileMode.CLAMP);
            case 4:
               return new RadialGradient(x1, y1, Math.max((float)Math.sqrt(Math.pow((double)(x1 - x2), 2.0D) + Math.pow((double)(y1 - y2), 2.0D)), 0.1F), this.colors, this.stops, Shader.TileMode.CLAMP);
            default:
               return null;
         }
      }

      /**
       * Returns true as soon as any color's alpha is below 255; an empty colors array gives false.
       */
      public boolean hasTransparency() {
         int[] colors = this.colors;
         int len = this.colors.length;

         for(int i = 0; i < len; ++i) {
            int color = colors[i];
            if (Color.alpha(color) != 255) {
               return true;
            }
         }

         return false;
      }

      /**
       * Clones positions so later edits to the caller's array don't alter this gradient.
       */
      public void setTypeAndPositions(int type, int[] positions) {
         this.type = type;
         this.positions = (int[])positions.clone();
      }
   }

   public interface GradientListener {
   }
}
