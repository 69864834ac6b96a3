/*
 * Serves both as the delete button's listener and as the positive-button listener of the confirm
 * dialog, so the position it captured reaches the second step. The first click only builds and
 * shows the dialog, which is stored on the adapter. Deleting runs only on confirmation, and Cancel
 * has no listener, so it just closes.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.lanrovex.textoon.R;
import com.lanrovex.textoon.textoon_FOE.Activity.ShareActivity;

import java.io.File;

/**
 * Delete button of a saved image: asks first, then removes the file, its media entry and its row.
 */
public class ImageDeleteClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final ImageListAdapter adapter;
    public final int position;

    public ImageDeleteClickListener(ImageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The new dialog replaces any dialog the adapter held before.
        adapter.dialog = new AlertDialog.Builder(adapter.context)
                .setMessage(R.string.mycreation_delete_confirm)
                .setPositiveButton(R.string.tool_delete, this)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        adapter.dialog.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The path is read before the row is removed from pathModels below.
        File file = new File(adapter.pathModels.get(position));
        file.delete();
        adapter.deleteMediaEntry(adapter.context.getContentResolver(), file);
        // The list is changed before notifyDataSetChanged, so the rebound rows no longer include
        // this path.
        adapter.pathModels.remove(position);
        // The share screen's preview and its share button let go of a deleted image.
        ShareActivity share = (ShareActivity) adapter.context;
        // Only when the deleted file is the one the share screen is showing.
        if (file.getAbsolutePath().equals(share.imagePath)) {
            share.imagePath = null;
            share.imageView.setImageDrawable(null);
        }
        // Every row is bound again, so the rows after this one get their new positions.
        adapter.notifyDataSetChanged();
    }
}
