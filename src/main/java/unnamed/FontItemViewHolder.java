/*
 * Holds one font list row: its icon, name and check box, looked up once from the row layout, plus
 * a listener for check changes on a `FileItem`.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrovex.textoon.R;

public class FontItemViewHolder extends RecyclerView.ViewHolder {
    public ItemClickListener listener;
    public ImageView iconView;
    public TextView nameView;
    public CheckBox checkBox;

    
    public FontItemViewHolder(View itemView, ItemClickListener listener) {
        super(itemView);
        this.listener  = listener;
        iconView  = (ImageView) itemView.findViewById(R.id.item_icon_imageview);
        nameView  = (TextView) itemView.findViewById(R.id.item_name_textview);
        checkBox  = (CheckBox) itemView.findViewById(R.id.item_check);
    }

    

    /**
     * Receives a `FileItem` and its new checked state. The holder only stores this listener and
     * does not attach it to the check box.
     */
    public interface ItemClickListener {
        void onItemChecked(FileItem item, boolean checked);
    }
}
