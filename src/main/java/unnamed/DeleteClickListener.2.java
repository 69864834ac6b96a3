package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;

import java.io.File;

public class DeleteClickListener implements View.OnClickListener {
    public final ProjectBrowserDialog.ProjectAdapter adapter;
    public final ProjectBrowserDialog.ProjectEntry entry;

    public DeleteClickListener(ProjectBrowserDialog.ProjectAdapter adapter, ProjectBrowserDialog.ProjectEntry entry) {
        this.adapter = adapter;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        // The confirmation appears only when the adapter has a listener, because the confirm
        // handler casts that listener to ProjectSelectListener.
        if (this.adapter.listener != null) {
            String str = this.adapter.getContext().getString(R.string.preset_delete_confirm);
            AlertDialog.Builder builder = new AlertDialog.Builder(this.adapter.getContext());
            builder.setTitle(this.adapter.getContext().getString(R.string.confirmation_preset_deletion));
            builder.setMessage(str);
            builder.setNegativeButton(android.R.string.no, null);
            builder.setPositiveButton(this.adapter.getContext().getString(android.R.string.yes), new ConfirmDeleteListener());
            builder.show();
        }
    }

    public class ConfirmDeleteListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Mark the preset as deleted and close the browser when it was the last item
            ProjectBrowserDialog.ProjectSelectListener projectSelectListener = (ProjectBrowserDialog.ProjectSelectListener) DeleteClickListener.this.adapter.listener;
            String path = DeleteClickListener.this.entry.file.getAbsolutePath();
            // The count is read before the entry is removed. A value of 1 means the list is about
            // to become empty.
            boolean deleteAll = DeleteClickListener.this.adapter.getCount() == 1;
            MainActivity.PresetBrowserListener callback = (MainActivity.PresetBrowserListener) projectSelectListener.dialog.listener;
            // Only a "deleted" marker file is written. The folder and its files stay on disk, and
            // the browser's scan skips the folder from then on.
            BitmapUtils.createFile(new File(path), "deleted");
            callback.this$0.refreshProjects();
            if (deleteAll) {
                projectSelectListener.dialog.dismiss();
            }
            DeleteClickListener.this.adapter.remove(DeleteClickListener.this.entry);
            DeleteClickListener.this.adapter.notifyDataSetChanged();
        }
    }
}
