/*
 * A dialog for editing a text string, with buttons to toggle case, clear, cancel and confirm. The
 * constructor inflates the layout, fills the field with the given text, wires one listener per
 * button and asks for the soft keyboard at once. On OK, a non-empty entry first closes the
 * activity's editors and saves the canvas's current text to history, then replaces the selected
 * text layer's text. The callback must be a MainActivity.TextEditorListener, because
 * OkClickListener casts it to that type.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;

public class TextEditorDialog extends AlertDialog {
    /**
     * Used only on OK, where it is cast to MainActivity.TextEditorListener to reach the activity;
     * any other EditorCallback would fail that cast with ClassCastException.
     */
    public final EditorCallback callback;

    public EditText textField;
    /**
     * Records which case the toggle last applied, not the text's actual case; it starts false, so
     * the first toggle changes the text to upper case.
     */
    public boolean isUpperCase = false;

    public TextEditorDialog(Context context, String text, EditorCallback callback) {
        super(context);
        this.callback = callback;
        View textEditorDialog = getLayoutInflater().inflate(R.layout.text_editor_dialog, null);
        setView(textEditorDialog);
        textField = textEditorDialog.findViewById(R.id.text_editor_dialog);
        textField.setPadding(15, 15, 15, 15);
        textField.append(text);
        textField.setOnFocusChangeListener(new FocusListener());
        Button cancelButton = (Button) textEditorDialog.findViewById(R.id.Edit_text_Cancel);
        Button okButton = (Button) textEditorDialog.findViewById(R.id.Edit_text_Ok);
        ImageButton clear = (ImageButton) textEditorDialog.findViewById(R.id.Edit_text_Clear);

        ImageButton switchView = (ImageButton) textEditorDialog.findViewById(R.id.Edit_text_switch);
        switchView.setOnClickListener(new CaseToggleListener());

        clear.setOnClickListener(new ClearClickListener());
        okButton.setOnClickListener(new OkClickListener());
        cancelButton.setOnClickListener(new CancelClickListener());
        this.textField.setFocusable(true);
        this.textField.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.textField, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    public interface EditorCallback {

    }

    public class FocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Each time the field regains focus, the soft input mode is set back to always
                // visible.
                TextEditorDialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

        }
    }

    public class CaseToggleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            boolean upperAlready = isUpperCase; // For checking if it is already upper case or not
            int cursorPosition = textField.getSelectionStart(); // For resetting cursor location after changing text
            // The direction comes from the flag, not from the text, so mixed-case text typed after
            // an upper-case toggle is lower-cased on the next press.
            if (upperAlready) {
                // To Lower
                textField.setText(textField.getText().toString().toLowerCase());
                // setText moves the cursor, so the saved start is restored; toLowerCase and
                // toUpperCase use the default locale.
                textField.setSelection(cursorPosition);
                isUpperCase = false;
            } else {
                // To Upper
                textField.setText(textField.getText().toString().toUpperCase());
                textField.setSelection(cursorPosition);
                isUpperCase = true;
            }
        }
    }

    public class ClearClickListener implements View.OnClickListener {   //✖ clear

        @Override
        public void onClick(View v) {
            textField.getText().clear();
            isUpperCase = false; // Back to the default lower-case state
        }
    }

    public class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closes without calling the activity, so the edit is discarded.
            TextEditorDialog.this.dismiss();

        }
    }

    public class OkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            String text = textField.getText().toString();
            // An empty entry skips every update and only closes the dialog.
            if (!text.isEmpty()) {
                String ct = textField.getText().toString();
                MainActivity activity = ((MainActivity.TextEditorListener) TextEditorDialog.this.callback).mainActivity;
                // Editors are closed and the current canvas text goes to history before the layer
                // changes, so history holds the text from before the edit, even when the layer
                // ends up unchanged.
                activity.closeEditors();
                activity.saveTextHistory(activity.canvasView.getCurrentText());
                CanvasView canvas = activity.canvasView;
                // A selectedTextId of -1 means no layer is selected; text equal to the layer's
                // current text is not set again.
                if (canvas.selectedTextId != -1 && !canvas.textLayers.get(canvas.selectedTextId).curvedText.text.equals(ct)) {
                    canvas.textLayers.get(canvas.selectedTextId).setText(ct, true, -1);
                }
            }
            // The dialog is dismissed for both empty and non-empty entries.
            dismiss();
        }
    }
}
