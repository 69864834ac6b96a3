/*
 * A small value holder: a path, a source type and the internal flag. Its constructors set the
 * three together, copy duplicates them, and toBundle with the Bundle constructor forms a round
 * trip. The enum's constant names are written into the bundle as strings, so renaming a constant
 * makes old bundles read back with no type, which isSet reports as unset.
 */
package unnamed;

import android.os.Bundle;

/**
 * Where an image comes from: a local file or an asset. An internal asset is a folder that holds the
 * same image in several sizes plus a "thumb"; readers pick the entry that fits.
 */
public class ImageSource {

    public enum SourceType {
        assets,
        local_file
    }

    public String path;
    public SourceType sourceType;
    /**
     * Only the asset constructor can set it; setPath always clears it.
     */
    public boolean internal;

    /**
     * An empty source: isSet() is false.
     */
    public ImageSource() {
    }

    public ImageSource(String localFilePath) {
        setPath(localFilePath);
    }

    public ImageSource(String assetPath, boolean internal) {
        this.path = assetPath;
        this.sourceType = SourceType.assets;
        this.internal = internal;
    }

    /**
     * Reads what toBundle wrote. A null bundle, or one without a known source type, gives an empty
     * source.
     */
    public ImageSource(Bundle bundle) {
        if (bundle != null) {
            path = bundle.getString("imgSrcPath");
            String type = bundle.getString("imgSrcSourceType");
            // Matching by name instead of valueOf means an unknown or null string leaves
            // sourceType null rather than throwing.
            for (SourceType t : SourceType.values()) {
                if (t.name().equals(type)) {
                    sourceType = t;
                }
            }
            // A missing key reads as false.
            internal = bundle.getBoolean("imgSrcInternal");
        }
    }

    public void setPath(String localFilePath) {
        this.path = localFilePath;
        this.sourceType = SourceType.local_file;
        this.internal = false;
    }

    public boolean isSet() {
        // Needs a non-empty path and a type together; a bundle may give a path without a type, and
        // such a source stays unset.
        return path != null && !path.isEmpty() && sourceType != null;
    }

    public ImageSource copy() {
        ImageSource copy = new ImageSource();
        copy.path = path;
        copy.sourceType = sourceType;
        copy.internal = internal;
        return copy;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("imgSrcPath", path);
        bundle.putString("imgSrcSourceType", sourceType != null ? sourceType.name() : null);
        bundle.putBoolean("imgSrcInternal", internal);
        return bundle;
    }
}
