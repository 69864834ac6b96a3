/*
 * A RecyclerView adapter that shows one card per image path in the list it is given, with a
 * thumbnail loaded by Glide, the file name and a delete control. Each bind attaches an
 * ImageCardClickListener and an ImageDeleteClickListener built with this adapter and the bound
 * position. deleteMediaEntry removes a file's record from the MediaStore files table by its path.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanrovex.textoon.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter {

    public final Context context;
    /**
     * Held by reference, so getItemCount and binding reflect changes made to this list elsewhere.
     */
    public final ArrayList<String> pathModels;
    public AlertDialog dialog;

    public ImageListAdapter(Context context, ArrayList<String> pathModels) {
        this.context = context;
        this.pathModels = pathModels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .adapter_mycreation, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        try {

            String path = pathModels.get(position);
            // Load the image file into the thumbnail view.
            Glide.with(context).load(path).into(imageViewHolder.image);

            // The text after the last '/' is the file name: /sdcard/Textoon/a.png gives a.png. A
            // path without '/' is used whole, because lastIndexOf returns -1.
            String filename = pathModels.get(position).substring(pathModels.get(position).lastIndexOf("/") + 1);
            imageViewHolder.nameText.setText("Textoon: " + filename);
            imageViewHolder.nameText.setSelected(true);

            // Each listener receives the position as it was at bind time.
            imageViewHolder.card.setOnClickListener(new ImageCardClickListener(this, position));

            imageViewHolder.deleteButton.setOnClickListener(new ImageDeleteClickListener(this, position));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return pathModels.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final CardView card;
        public final TextView nameText;
        public final RelativeLayout deleteButton;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            card = (CardView) itemView.findViewById(R.id.LLMain_Trending);
            nameText = (TextView) itemView.findViewById(R.id.txtImageName);
            deleteButton = (RelativeLayout) itemView.findViewById(R.id.imgDelete);
        }
    }


    /**
     * Matches the MediaStore DATA column against the canonical path, falling back to the absolute
     * path if canonicalisation throws. When nothing was deleted and the absolute path differs, as
     * with a path through a symbolic link, the delete is retried with the absolute path.
     */
    public void deleteMediaEntry(ContentResolver contentResolver, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            path = file.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");
        int deletedRow = contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{path});
        if (deletedRow == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(path)) {
                contentResolver.delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }


}
