/*
 * Holds crop settings (a rectangle, a rotation, a circular flag and two flip flags) and moves them
 * in and out of an Android Bundle. toBundle stores each rectangle edge as an int scaled by 1000,
 * and the constructor reads the same keys back multiplied by 0.001, so an edge keeps three decimal
 * places. A null bundle keeps the defaults: rectangle 0,0,100,100, rotation 0 and every flag
 * false.
 */
package unnamed;

import android.graphics.RectF;
import android.os.Bundle;

public class CropInfo {

    public RectF cropRect;
    public int rotation;
    public boolean circular;
    public boolean flipHorizontal = false;
    public boolean flipVertical = false;

    public CropInfo(Bundle bundle) {
        cropRect = new RectF(0, 0, 100, 100);
        rotation = 0;
        circular = false;

        if (bundle != null) {
            cropRect.set(bundle.getInt("cropInfoPorLeft") * 0.001f, bundle.getInt("cropInfoPorTop") * 0.001f,
                    bundle.getInt("cropInfoPorRight") * 0.001f, bundle.getInt("cropInfoPorBottom") * 0.001f);
            rotation = bundle.getInt("cropInfRot");
            circular = bundle.getBoolean("cropInfCirc");
            flipHorizontal = bundle.getBoolean("n7gV4v");
            flipVertical = bundle.getBoolean("mHbGHc");
        }
    }

    public static Bundle toBundle(RectF c, int rot, boolean cir, boolean firstExtra, boolean secondExtra) {
        Bundle bundle = new Bundle();
        // The int cast truncates toward zero, so a left edge of 0.1234f is stored as 123 and read
        // back as 0.123f.
        bundle.putInt("cropInfoPorLeft", (int) (c.left * 1000));
        bundle.putInt("cropInfoPorTop", (int) (c.top * 1000));
        bundle.putInt("cropInfoPorRight", (int) (c.right * 1000));
        bundle.putInt("cropInfoPorBottom", (int) (c.bottom * 1000));
        bundle.putInt("cropInfRot", rot);
        bundle.putBoolean("cropInfCirc", cir);
        // The constructor reads key mHbGHc into flipVertical and n7gV4v into flipHorizontal, so
        // the extras map secondExtra to vertical and firstExtra to horizontal.
        bundle.putBoolean("mHbGHc", secondExtra);
        bundle.putBoolean("n7gV4v", firstExtra);
        return bundle;
    }
}
