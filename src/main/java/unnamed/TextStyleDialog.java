/*
 * Builds a scrolling grid of style thumbnails inside an AlertDialog. The constructor lists the
 * asset styles and then the saved folders, calling addStyle with a running index that places four
 * thumbnails in each row. loadThumb tries a stored thumb picture first and otherwise renders a
 * preview from the data that readStyle parses through StyleSerializer. A click dismisses the
 * dialog and hands the path and source flag to the listener. A long click on a saved style writes
 * a "deleted" marker file and hides its thumbnail.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrovex.textoon.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Lists the text styles as thumbnails: the built-in ones in the assets folder "textstyles" and
 * the saved ones in Pictures/Textoon/textstyles, newest first. Each style folder holds data.plab
 * and a "thumb" picture; a style without a thumb is drawn from its data. A tap hands the style's
 * folder to the listener; a long tap on a saved style marks it "deleted" (it is removed at the
 * next clean start).
 */
public class TextStyleDialog extends AlertDialog {

    public static final String ASSET_FOLDER = "textstyles";
    public final StyleListener listener;
    public final LinearLayout list;

    public interface StyleListener {
        void onStyleSelected(String stylePath, boolean fromAssets);
    }

    public TextStyleDialog(Context context, StyleListener listener) {
        super(context);
        this.listener = listener;
        setTitle(R.string.text_styles_title);
        ScrollView scroll = new ScrollView(context);
        list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        setView(scroll);
        // A null click listener means the button only closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
        // One counter runs across both sources. Saved styles therefore continue filling the row
        // the asset styles left partly full, and the empty message appears only when neither
        // source added anything.
        int count = 0;
        try {
            String[] assetStyles = context.getAssets().list(ASSET_FOLDER);
            if (assetStyles != null) {
                // Asset styles are shown in ascending name order.
                Arrays.sort(assetStyles);
                for (String name : assetStyles) {
                    addStyle(ASSET_FOLDER + "/" + name, true, count++);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // list() returns null when the folder is missing or unreadable, and that case is handled
        // below.
        String[] saved = getStylesDir().list();
        if (saved != null) {
            ArrayList<String> names = new ArrayList<>(Arrays.asList(saved));
            // Descending name order: folders named a, b and c are shown as c, b, a.
            Collections.sort(names, Collections.<String>reverseOrder());
            for (String name : names) {
                File folder = new File(getStylesDir(), name);
                // A folder without data.plab, or one that carries the deleted marker, is skipped
                // and uses no index, so the grid has no gaps.
                if (new File(folder, "data.plab").exists() && !new File(folder, "deleted").exists()) {
                    addStyle(folder.getAbsolutePath(), false, count++);
                }
            }
        }
        if (count == 0) {
            TextView empty = new TextView(context);
            empty.setText(R.string.text_styles_empty);
            int pad = BitmapUtils.dpToPxInt(16);
            empty.setPadding(pad, pad, pad, pad);
            list.addView(empty);
        }
    }

    /**
     * The path is built fresh on each call under the shared Pictures directory; the folder is not
     * created here.
     */
    public static File getStylesDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile(), "Textoon/textstyles");
    }

    /**
     * Four thumbnails to a row.
     */
    public void addStyle(String path, boolean fromAssets, int index) {
        LinearLayout row;
        // Indexes 0, 4 and 8 start a new row. Index 5 appends to the last child of list, which
        // must be the row made at index 4, so nothing else may be added to list between calls.
        if (index % 4 == 0) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.HORIZONTAL);
            list.addView(row);
        } else {
            row = (LinearLayout) list.getChildAt(list.getChildCount() - 1);
        }
        ImageView thumb = new ImageView(getContext());
        int size = BitmapUtils.dpToPxInt(64);
        int margin = BitmapUtils.dpToPxInt(4);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, margin, margin, margin);
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        thumb.setBackgroundResource(R.drawable.checkered_bg);
        // When no bitmap is returned, only the checkered background shows.
        Bitmap bitmap = loadThumb(path, fromAssets, size);
        if (bitmap != null) {
            thumb.setImageBitmap(bitmap);
        }
        thumb.setOnClickListener(new StyleClickListener(path, fromAssets));
        if (!fromAssets) {
            // Only saved styles can be deleted with a long press; built-in styles get no
            // long-click handler.
            thumb.setOnLongClickListener(new StyleDeleteListener(path, thumb));
        }
        row.addView(thumb, params);
    }

    public Bitmap loadThumb(String path, boolean fromAssets, int size) {
        try {
            if (fromAssets) {
                // Asset paths are relative to the assets root, for example
                // "textstyles/<name>/thumb".
                InputStream in = getContext().getAssets().open(path + "/thumb");
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            }
            File thumb = new File(path, "thumb");
            // A missing thumb file falls through to rendering a preview from the style data.
            if (thumb.exists()) {
                return BitmapFactory.decodeFile(thumb.getAbsolutePath());
            }
        } catch (Exception ignored) {
            // no thumb: drawn from the data below
        }
        try {
            // The preview is rendered at the same pixel size as the thumbnail view. Any failure
            // while reading or parsing gives null, and the view stays empty.
            Bundle style = readStyle(getContext(), path, fromAssets);
            return style != null ? OutlineTextView.renderPreview(style, getContext(), size) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static Bundle readStyle(Context context, String path, boolean fromAssets) throws Exception {
        // Reads the whole file into memory, decodes it as UTF-8 and parses it as JSON before
        // converting it to a Bundle. Errors are passed on to the caller.
        InputStream in = fromAssets ? context.getAssets().open(path + "/data.plab") : new FileInputStream(new File(path, "data.plab"));
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // The loop ends when read returns -1 at the end of the stream.
        while ((read = in.read(buffer)) > 0) {
            text.write(buffer, 0, read);
        }
        in.close();
        return StyleSerializer.fromJson(new JSONObject(text.toString("UTF-8")));
    }

    public class StyleClickListener implements View.OnClickListener {
        public final String path;
        public final boolean fromAssets;

        public StyleClickListener(String path, boolean fromAssets) {
            this.path = path;
            this.fromAssets = fromAssets;
        }

        @Override
        public void onClick(View v) {
            // The dialog closes first. Then the listener receives either an asset-relative path
            // for a built-in style or an absolute folder path for a saved one.
            dismiss();
            if (listener != null) {
                listener.onStyleSelected(path, fromAssets);
            }
        }
    }

    public class StyleDeleteListener implements View.OnLongClickListener {
        public final String path;
        public final View thumb;

        public StyleDeleteListener(String path, View thumb) {
            this.path = path;
            this.thumb = thumb;
        }

        @Override
        public boolean onLongClick(View v) {
            // Asks for confirmation before deleting. Returning true consumes the long press, so
            // the ordinary click does not fire as well.
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.confirm_operation)
                    .setMessage(R.string.text_style_delete)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only a marker file is written. The folder and its data stay on disk,
                            // and the constructor skips the folder from then on.
                            BitmapUtils.createFile(new File(path), "deleted");
                            // GONE takes the thumbnail out of its row's layout, so the rest of
                            // that row closes up; other rows keep their places.
                            thumb.setVisibility(View.GONE);
                        }
                    }).show();
            return true;
        }
    }
}
