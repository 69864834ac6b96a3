/*
 * Shows a yes/no confirmation for one preset. On yes, it calls FileUtil.createFileIn with the
 * preset's path and the name "deleted", then removes the preset's row from the adapter's
 * container. When no rows remain, it hides the title and controls and shows the empty view. The no
 * button has no listener, so it only closes the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lanrovex.textoon.R;

import java.io.File;

public class DeletePresetRunnable implements Runnable
{
    public final PresetListView adapter;
    public final File presetFile;
    public final BorderedImageView itemView;

    public DeletePresetRunnable(PresetListView adapter, File presetFile, BorderedImageView itemView) {
        this.adapter = adapter;
        this.presetFile=presetFile;
        this.itemView=itemView;
    }

    @Override
    public void run() {
        String msg = adapter.getContext().getString(R.string.preset_delete_confirm);
        AlertDialog.Builder builder1 = new AlertDialog.Builder(adapter.getContext());
        builder1.setTitle(adapter.getContext().getString(R.string.confirm_operation));
        builder1.setMessage(msg);
        builder1.setNegativeButton(android.R.string.no, null);
        builder1.setPositiveButton(
                adapter.getContext().getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The preset file is not removed here; FileUtil.createFileIn is the only
                        // file call made with its path.
                        FileUtil.createFileIn(new File(presetFile.getAbsolutePath()),"deleted");

                        adapter.presetContainer.removeView(itemView);
                        // The count is read after removeView, so removing the only row gives 0 and
                        // switches to emptyView.
                        if(adapter.presetContainer.getChildCount()==0)
                        {
                            adapter.presetsTitle.setVisibility(View.GONE);
                            adapter.presetsControls.setVisibility(View.GONE);
                            adapter.emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                }
        );
        builder1.show();
    }
}
