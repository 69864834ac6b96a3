/*
 * RecyclerView adapter over the picker's FileItem list. Each bound row shows an icon and a name,
 * plus a check box for selectable items whose state mirrors FilePickerDialog.selectedFiles. Check
 * changes go to the ItemClickListener's onItemChecked, and row clicks go to a new
 * FileEntryClickListener for that holder and item.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrovex.textoon.R;

import java.util.ArrayList;

/**
 * Rows of FilePickerDialog. A row click opens a folder or delivers a file (FileEntryClickListener);
 * selectable files show a check box that adds them to the dialog's selection.
 */
public class FileListAdapter extends RecyclerView.Adapter<FontItemViewHolder> {
    public final FilePickerDialog dialog;
    public final FontItemViewHolder.ItemClickListener listener;
    /**
     * Public and mutable; getItemCount and onBindViewHolder read it directly.
     */
    public ArrayList<FileItem> items = new ArrayList<>();

    public FileListAdapter(FilePickerDialog dialog, FontItemViewHolder.ItemClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public FontItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filepicker_item, parent, false);
        return new FontItemViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(FontItemViewHolder holder, int position) {
        // item is final so the listeners created below capture the file of this binding, not one
        // from a later rebind.
        final FileItem item = items.get(position);
        holder.iconView.setImageDrawable(item.icon);
        holder.nameView.setText(item.getName());
        // The old listener is removed first, so setting the recycled box does not report.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setVisibility(item.selectable ? View.VISIBLE : View.GONE);
        // The box state is taken from the dialog's selection on every bind, so a row scrolled back
        // into view shows what is selected. File equality compares paths.
        holder.checkBox.setChecked(dialog.selectedFiles.contains(item));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onItemChecked(item, isChecked);
            }
        });
        // A new click listener is created on each bind so it refers to the current item.
        holder.itemView.setOnClickListener(new FileEntryClickListener(holder, item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
