/*
 * Handles the confirm button of the delete-font dialog: it deletes the file at the token's label
 * path, then either removes the token from the adapter and refreshes the list, or shows a failure
 * toast.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.Toast;

import com.lanrovex.textoon.R;

import java.io.File;

public class FontDeleteConfirmListener implements DialogInterface.OnClickListener {
    public final DeleteClickListener deleteListener;

    public FontDeleteConfirmListener(DeleteClickListener deleteClickListener) {
        this.deleteListener = deleteClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The entry leaves the list only when File.delete reports success, so a file that could
        // not be deleted stays listed.
        if(new File(deleteListener.token.label).delete()) {
            Toast.makeText(deleteListener.adapter.getContext(), R.string.font_deleted, Toast.LENGTH_SHORT).show();
            deleteListener.adapter.remove(deleteListener.token);
            deleteListener.adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(deleteListener.adapter.getContext(), R.string.font_delete_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
