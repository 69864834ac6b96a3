/*
 * On a click, asks the user to confirm deleting this entry's font; the positive button hands the
 * work to a FontDeleteConfirmListener, which reads this listener's adapter and token.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.lanrovex.textoon.R;

public class DeleteClickListener implements View.OnClickListener {
    public final FontListAdapter adapter;

    public final ParsedToken token;

    public DeleteClickListener(FontListAdapter adapter, ParsedToken token) {
        this.adapter = adapter;
        this.token = token;
    }

    @Override
    public void onClick(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.getContext());
        builder.setTitle(this.adapter.getContext().getString(R.string.operation_confirmation));
        builder.setMessage(R.string.question_delete_font);
        builder.setPositiveButton(R.string.delete_font, new FontDeleteConfirmListener(this));
        // This button has no listener, so choosing it only dismisses the dialog.
        builder.setNegativeButton(17039360, null);
        builder.show();
    }
}
