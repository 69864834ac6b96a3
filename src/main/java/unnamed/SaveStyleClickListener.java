/*
 * Dialog click handler that saves the given text layer's style to a new folder named by the
 * current Unix time under Pictures/Textoon/textstyles. It turns the layer into a Bundle and shows
 * a progress dialog. A background task then calls activity.relocateFiles for the folder and writes
 * the Bundle as JSON to data.plab. Finally it posts two UI tasks, one that renders a thumbnail and
 * one that shows a result toast. The shared activity.styleSaved flag carries the outcome from the
 * background work to the cleanup and the toast.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.lanrovex.textoon.MainActivity;
import com.lanrovex.textoon.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

public class SaveStyleClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final OutlineTextView layer;

    public SaveStyleClickListener(MainActivity activity, OutlineTextView layer) {
        this.activity = activity;
        this.layer = layer;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        // Whole seconds, not milliseconds: 1700000000123 ms becomes "1700000000", so two saves in
        // the same second get the same folder name.
        final String timeStamp = Long.toString(System.currentTimeMillis() / 1000);
        String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile());

        final File folder = new File(root + "/Textoon/textstyles/" + timeStamp);
        final File file = new File(folder, "data.plab");

        root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile());
        File resFolder = new File(root + "/Textoon/textstyles/" + timeStamp + "/res");

        // Removes any data.plab already at this path before the background task writes a new one.
        file.delete();
        // The layer is read into a Bundle here, on the click thread; the background save works
        // only on this Bundle, while the thumbnail step reads the layer again later.
        final Bundle bundle = layer.toBundle();

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.pending_saving));
        progressDialog.show();

        TaskRunner.runInBackground(new TaskRunner.Task() {
            @Override
            public void run() {
                try {
                    // relocateFiles runs before the folder is created; if it throws, the JSON
                    // write is skipped and styleSaved becomes false.
                    activity.relocateFiles(bundle, folder.getAbsolutePath(), MainActivity.PersistMode.persist);

                    folder.mkdirs();
                    String root = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile());
                    // addNoMedia is applied to the shared textstyles parent folder, not to this
                    // save's own folder.
                    BitmapUtils.addNoMedia(new File(root + "/Textoon/textstyles"));
                    String jsonstring = StyleSerializer.toJson(bundle).toString();
                    // FileWriter creates or overwrites data.plab, and close flushes the buffered
                    // JSON. If a write throws, close is skipped and the catch sets styleSaved to
                    // false.
                    BufferedWriter bw = new BufferedWriter(new FileWriter(file));

                    bw.write(jsonstring);
                    bw.close();

                    // styleSaved serves as the success flag that later steps read. It is set
                    // only after the JSON is written and the writer closed.
                    activity.styleSaved = true;

                } catch (Exception e) {
                    activity.styleSaved = false;
                }
                TaskRunner.runOnUi(new TaskRunner.UiTask() {
                    @Override
                    public void run() {
                        try {
                            // Renders from a fresh Bundle of the layer at 25 dp converted to
                            // pixels and writes it as a PNG named thumb inside the style folder;
                            // any failure is only printed.
                            Bitmap bmp = OutlineTextView.renderPreview(layer.toBundle(), activity, BitmapUtils.dpToPxInt(25));
                            bmp.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(new File(folder, "thumb")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // A failed save leaves no partial style folder behind.
                if (!activity.styleSaved) {
                    MainActivity.deleteRecursive(folder);
                }
                // The toast picks its message from styleSaved. The dialog is dismissed only if
                // still showing, and dismiss errors are ignored.
                TaskRunner.runOnUi(new TaskRunner.UiTask() {
                    @Override
                    public void run() {
                        // The toast and the dialog dismissal are both skipped when the application
                        // context is null.
                        if (activity.getApplicationContext() != null) {
                            Toast.makeText(activity.getApplicationContext(), !activity.styleSaved ? R.string.error_saving : R.string.info_saving_done, Toast.LENGTH_SHORT).show();

                            if (progressDialog != null && progressDialog.isShowing()) {
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                });
            }
        });
    }
}
