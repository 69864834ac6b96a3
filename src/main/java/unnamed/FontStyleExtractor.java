/*
 * Lets the AndroidX typeface compatibility code read a font's weight and italic flag; each font
 * object must be a FontFileInfo, or the cast throws ClassCastException.
 */
package unnamed;

import androidx.core.graphics.TypefaceCompatBaseImpl;

public class FontStyleExtractor implements TypefaceCompatBaseImpl.StyleExtractor{

    @Override
    public int getWeight(Object font) {
        return ((FontFileInfo)font).weight ;
    }

    @Override
    public boolean isItalic(Object font) {
        return ((FontFileInfo)font).italic ;
    }

    public FontStyleExtractor(TypefaceCompatBaseImpl impl) {
    }
    
}
