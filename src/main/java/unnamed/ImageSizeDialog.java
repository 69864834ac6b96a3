/*
 * Size picker dialog whose width and height fields are written by two number inputs and by a
 * preset spinner. Each edit recomputes the reduced aspect ratio shown in the label. Typed text is
 * parsed with a fallback of 100 and a floor of 1, while a preset overwrites both fields and both
 * inputs. OK reports width, height and the keep-crop switch to the listener, and Cancel only
 * dismisses. The keep-crop row is visible only when the constructor flag is true.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanrovex.textoon.R;

public class ImageSizeDialog extends AlertDialog {
        public View dialogView;
        public SwitchCompat keepCropSwitch;

        /**
         * Hold the reduced ratio, not the size. The constructor first copies the raw size into
         * them, and updateAspect then reduces it.
         */
        public int aspectWidth = 1, aspectHeight = 1;
        public int height = 1;
        public int width = 1;
        public OnSizeSelectedListener listener = null;
        /**
         * Field initialisers run before the constructor body, so this listener already exists when
         * both setButton calls pass it.
         */
        public DialogInterface.OnClickListener buttonListener = new ButtonClickHandler();
        public Spinner aspectSpinner;
        public final TextView aspectLabel;
        public final
  EditText widthInput;
        public final
  EditText heightInput;

        public ImageSizeDialog(Context context, boolean flag, int initialWidth, int initialHeight, OnSizeSelectedListener listener) {
            super(context);
            dialogView = getLayoutInflater().inflate(R.layout.image_size_dialog, null);
            setView(dialogView);
            this.listener = listener;
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), this.buttonListener);
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this.buttonListener);
            width = initialWidth;
            height = initialHeight;
            aspectSpinner = dialogView.findViewById(R.id.aspectSpinner);
            aspectLabel = dialogView.findViewById(R.id.image_size_aspect);
            widthInput = dialogView.findViewById(R.id.image_size_width);
            heightInput = dialogView.findViewById(R.id.image_size_height);
            aspectWidth = initialWidth;
            aspectHeight = initialHeight;
            updateAspect();
            // The inputs are filled before the watchers are attached, so this initial text does
            // not trigger parseSize.
            widthInput.setText(String.valueOf(width));
            heightInput.setText(String.valueOf(height));
            heightInput.setSelection(heightInput.getText().length());
            widthInput.setSelection(widthInput.getText().length());
            aspectSpinner.setOnItemSelectedListener(new AspectSpinnerListener());
            widthInput.addTextChangedListener(new WidthWatcher());
            heightInput.addTextChangedListener(new HeightWatcher());
            keepCropSwitch = (SwitchCompat) dialogView.findViewById(R.id.keep_crop);
            dialogView.findViewById(R.id.keep_crop_holder).setVisibility(flag ? View.VISIBLE : View.GONE);
        }

        /**
         * Divides width and height by their greatest common divisor. For example, 1920×1080 runs
         * gcd(1080, 840), then gcd(840, 240), gcd(240, 120) and gcd(120, 0), which gives 120 and a
         * label of 16:9. When the height is 0 the divisor is the width itself.
         */
        public void updateAspect() {
            long a = width;
            long b = height;
            long gcd;
            if (b == 0) {
                gcd = a;
            } else {
                gcd = gcd(b, a % b);
            }
            int[] aspectRatio = new int[]{(int) (a / gcd), (int) (b / gcd)};
            ImageSizeDialog.this.aspectWidth = aspectRatio[0];
            ImageSizeDialog.this.aspectHeight = aspectRatio[1];
            ImageSizeDialog.this.aspectLabel.setText(ImageSizeDialog.this.aspectWidth + ":" + ImageSizeDialog.this.aspectHeight);
        }

        /**
         * Euclid's algorithm by recursion, ending when b reaches 0. For example, gcd(1024, 1024)
         * becomes gcd(1024, 0), which returns 1024, so a square size reads 1:1.
         */
        public static long gcd(long a, long b) {
            if (b != 0) {
                return gcd(b, a % b);
            }
            return a;
        }

        /**
         * Turns field text into a positive size. Null, empty or non-numeric text, such as "abc" or
         * a number beyond int range, gives 100, while zero and negatives are raised to 1, so "0"
         * and "-5" both give 1.
         */
        public int parseSize(Editable editable) {
            if (editable == null) {
                return 100;
            }
            int width;
            try {
                width = Integer.parseInt(editable.toString());
            } catch (Exception e) {
                width = 100;
            }
            return Math.max(1, width);
        }

        @Override
        public void onCreate(Bundle bundle) {
            // Window flags are set before super.onCreate. Any exception is printed and ignored so
            // the dialog still opens.
            try {
                getWindow().setFlags(1024, 1024);
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onCreate(bundle);
        }

        public class AspectSpinnerListener implements AdapterView.OnItemSelectedListener {

            /**
             * Maps a spinner position to a preset size. Positions 1 and 2 both give 1024×1024, and
             * position 0 or any position above 7 keeps the current size. For example, position 4
             * sets 1280×720, and the label then reads 16:9.
             */
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long j) {
                int w;
                int h;
                int width = ImageSizeDialog.this.width;
                int height = ImageSizeDialog.this.height;

                switch (position) {
                    case 7:
                        w = 1500;
                        h = 500;
                        break;
                    case 6:
                        w = 2120;
                        h = 1192;
                        break;
                    case 5:
                        w = 981;
                        h = 363;
                        break;
                    case 4:
                        w = 1280;
                        h = 720;
                        break;
                    case 3:
                        w = 2560;
                        h = 1440;
                        break;
                    case 1:
                    case 2:
                        w = h = 1024;
                        break;
                    default:
                        w = width;
                        h = height;
                        break;
                }
                // Inputs are rewritten only when the preset differs from the current size, which
                // avoids needless text changes.
                if (w != width || h != height) {
                    ImageSizeDialog.this.width = w;
                    ImageSizeDialog.this.height = h;
                    // setText fires the width and height watchers, which parse the same numbers
                    // back and recompute the aspect ratio before the explicit updateAspect below.
                    ImageSizeDialog.this.widthInput.setText(String.valueOf(w));
                    ImageSizeDialog.this.heightInput.setText(String.valueOf(h));
                    // Moves each cursor to the end of its new text.
                    ImageSizeDialog.this.heightInput.setSelection(ImageSizeDialog.this.heightInput.getText().length());
                    ImageSizeDialog.this.widthInput.setSelection(ImageSizeDialog.this.widthInput.getText().length());
                    updateAspect();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        }

        public class ButtonClickHandler implements DialogInterface.OnClickListener {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case BUTTON_POSITIVE /* -1 */:
                        // With no listener attached, OK reports nothing. Only the Cancel branch
                        // calls dismiss explicitly.
                        if (ImageSizeDialog.this.listener != null) {
                            ImageSizeDialog.this.listener.onImageSizeSelected(ImageSizeDialog.this.width, ImageSizeDialog.this.height, ImageSizeDialog.this.keepCropSwitch.isChecked());
                            return;
                        }
                        return;
                    case BUTTON_NEGATIVE /* -2 */:
                        dialog.dismiss();
                        return;
                    default:
                }
            }
        }

        public class HeightWatcher implements TextWatcher {

            /**
             * Runs after every edit. An emptied field sets height to 100 while the box still shows
             * nothing, so the stored value and the text can differ until the next edit.
             */
            public void afterTextChanged(Editable editable) {
                ImageSizeDialog.this.height = ImageSizeDialog.this.parseSize(editable);
                ImageSizeDialog.this.updateAspect();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        }

        /** Receives the chosen width, height and whether the crop is kept. */
        public interface OnSizeSelectedListener {
            void onImageSizeSelected(int width, int height, boolean keepCrop);
        }

        public class WidthWatcher implements TextWatcher {

            public void afterTextChanged(Editable editable) {
                // Same handling as HeightWatcher, but for the width: each edit is parsed through
                // parseSize and the aspect label is refreshed.
                ImageSizeDialog.this.width = ImageSizeDialog.this.parseSize(editable);
                ImageSizeDialog.this.updateAspect();
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }
        }
    }
