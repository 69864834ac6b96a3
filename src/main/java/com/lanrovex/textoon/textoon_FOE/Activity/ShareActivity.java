/*
 * Shows one image, shares it through a chooser, and lists the saved images in a two-column grid.
 * onCreate starts with the path in PermissionUtil.lastSavedPath and fills the grid from
 * savedImages. showImage sets imagePath, which onClick reads, so the share button does nothing
 * until some image has been shown.
 */
package com.lanrovex.textoon.textoon_FOE.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrovex.textoon.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import unnamed.BaseActivity;
import unnamed.BitmapUtils;
import unnamed.ImageListAdapter;
import unnamed.PermissionUtil;

/**
 * Share screen: the image the editor exported last (or the saved image tapped in the list), a
 * button that shares it, and the images saved in Pictures/Textoon ("My creations").
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
    public ImageView imageView;
    /**
     * The path of the image on screen; it stays null until showImage accepts a file.
     */
    public String imagePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imageView = findViewById(R.id.iv_share_image);
        findViewById(R.id.btn_share).setOnClickListener(this);
        showImage(PermissionUtil.lastSavedPath);

        RecyclerView list = findViewById(R.id.rv_mycreation);
        list.setLayoutManager(new GridLayoutManager(this, 2));
        list.setAdapter(new ImageListAdapter(this, savedImages()));
    }

    /** Shows the image file at path (scaled down to about 1024 px) as the one to share. */
    public void showImage(String path) {
        // A null or missing path leaves the current image and imagePath as they were.
        if (path == null || !new File(path).exists()) {
            return;
        }
        imagePath = path;
        int[] size = BitmapUtils.getImageSize(path);
        imageView.setImageBitmap(BitmapUtils.decodeScaledBitmap(path, BitmapUtils.computeInSampleSize(size[0], size[1], 1024, 1024)));
    }

    /** The PNG and JPEG files of the editor's export folder, newest first (their names are timestamps). */
    public static ArrayList<String> savedImages() {
        ArrayList<String> paths = new ArrayList<>();
        // listFiles returns null when the folder does not exist or cannot be read, which gives an
        // empty list.
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Textoon").listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-cased so that .PNG and .JPG files count too.
                String name = file.getName().toLowerCase();
                if (file.isFile() && (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
        // All paths share one folder, so sorting the full paths in descending order puts the
        // newest first.
        Collections.sort(paths, Collections.reverseOrder());
        return paths;
    }

    /** The share button: sends the shown image through the app chooser. */
    @Override
    public void onClick(View view) {
        if (imagePath == null) {
            return;
        }
        // The authority must match a FileProvider declared for this package, and the file must lie
        // under its configured paths, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Anything not ending in .png is sent as image/jpeg.
        intent.setType(imagePath.toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, null));
    }
}
