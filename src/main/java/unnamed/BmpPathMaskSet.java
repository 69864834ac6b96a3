/*
 * An ordered list of erase masks that can be rebuilt from a saved bundle. last returns the newest
 * mask and needs the list to be non-empty.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The erase masks of one picture, oldest first.
 */
public class BmpPathMaskSet {
    public ArrayList<BmpPathMask> masks = new ArrayList<>();

    public BmpPathMaskSet() {
    }

    /**
     * Reads the "shapeBmpErMa" bundle that ShapeView.saveState writes: masks under "0", "1", ...
     */
    public BmpPathMaskSet(Bundle bundle) {
        // Keys are read from "0" upward, and reading stops at the first missing one, so a gap ends
        // the list. A bundle with no "0" gives an empty set.
        for (int i = 0; bundle.containsKey(String.valueOf(i)); i++) {
            Bundle item = bundle.getBundle(String.valueOf(i));
            ArrayList<String> tokens = item.getBundle("PtD").getStringArrayList("PtD");
            PathMaskData data = new PathMaskData();
            // tokens start with "f" and the fill type
            data.fillType = Integer.parseInt(tokens.get(1));
            data.readSegments(tokens, 2);
            BmpPathMask mask = new BmpPathMask(data, BitmapUtils.rectFromStrings(item.getStringArrayList("Ea")));
            // The width is stored as a string and parsed back; text that is not a number throws
            // NumberFormatException.
            mask.lineWidth = Float.parseFloat(item.getString("Ew"));
            mask.blurRadius = item.getInt("Eb");
            mask.filled = item.getBoolean("Ef");
            masks.add(mask);
        }
    }

    public BmpPathMask last() {
        // Throws IndexOutOfBoundsException when the set is empty.
        return masks.get(masks.size() - 1);
    }

    public int size() {
        return masks.size();
    }
}
