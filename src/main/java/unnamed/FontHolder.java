/*
 * Pairs a font name with its Typeface; the constructor overwrites the DEFAULT initializer.
 */
package unnamed;

import android.graphics.Typeface;

public class FontHolder {

    public String name;
    public Typeface typeface = Typeface.DEFAULT;

    public FontHolder(String name, Typeface t) {
        this.name = name;
        this.typeface = t;
    }

}
