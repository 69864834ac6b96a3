/*
 * Builds Typefaces with the platform Font and FontFamily builders from three sources: a resource
 * font-family entry, one resource font file, and font-provider results opened through the
 * ContentResolver. Fonts that throw IOException while loading are skipped. When no font loads, the
 * method returns null. The two multi-font paths turn the requested style bits into a FontStyle
 * that the resulting Typeface prefers. The stream and best-match entry points throw
 * RuntimeException instead.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import androidx.core.graphics.TypefaceCompatBaseImpl;

import java.io.IOException;
import java.io.InputStream;

public class TypefaceCompatApi29Impl extends TypefaceCompatBaseImpl {
  @Override
  public Typeface createFromFontFamilyFilesResourceEntry(Context context,
      FontInfoFamily family, Resources resources, int style) {
    FontInfoFile[] fonts = family.fonts;
    FontFamily.Builder familyBuilder = null;
    for (FontInfoFile font : fonts) {
      try {
        Font f = new Font.Builder(resources, font.resourceId)
            .setWeight(font.weight)
            .setSlant(font.italic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
            .setTtcIndex(font.ttcIndex)
            .setFontVariationSettings(font.variationSettings)
            .build();
        // FontFamily.Builder needs a font in its constructor, so the first font that loads starts
        // the builder and later fonts are added to it.
        if (familyBuilder == null) {
          familyBuilder = new FontFamily.Builder(f);
        } else {
          familyBuilder.addFont(f);
        }
      } catch (IOException e) {
        // Continue with next font.
      }
    }
    // This is reached with null when the list is empty or every font failed to load.
    if (familyBuilder == null) {
      return null;
    }

    // Each bit is tested separately. For example, style BOLD_ITALIC (3) gives weight 700 with
    // italic slant, and 0 gives weight 400 upright.
    final int weight = ((style & Typeface.BOLD) == 0) ? FontStyle.FONT_WEIGHT_NORMAL
        : FontStyle.FONT_WEIGHT_BOLD;
    final int slant = ((style & Typeface.ITALIC) == 0) ? FontStyle.FONT_SLANT_UPRIGHT
        : FontStyle.FONT_SLANT_ITALIC;
    // The family becomes the Typeface, and setStyle chooses which of its fonts best matches the
    // requested weight and slant.
    return new Typeface.CustomFallbackBuilder(familyBuilder.build())
        .setStyle(new FontStyle(weight, slant))
        .build();
  }

  @Override
  public Typeface createFromInputStream(Context context, InputStream is) {
    throw new RuntimeException("Do not use this function in API 29 or later.");
  }

  @Override
  public Typeface createFromResourcesFontFile(Context context, Resources resources, int id,
      String path, int style) {
    Font font;
    FontFamily family;
    try {
      // No weight or slant is set here, so the Font keeps what the file describes.
      font = new Font.Builder(resources, id).build();
      family = new FontFamily.Builder(font).build();
    } catch (IOException e) {
      return null;
    }
    // The Typeface takes its style from the loaded font itself.
    return new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
  }

  @Override
  public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
      FontsContractCompat.FontInfo[] fonts, int style) {
    ContentResolver resolver = context.getContentResolver();
    FontFamily.Builder familyBuilder = null;
    for (FontsContractCompat.FontInfo font : fonts) {
      // try-with-resources closes each descriptor after its Font is built, and the cancellation
      // signal is passed to the open.
      try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(font.mUri, "r",
          cancellationSignal)) {
        // A provider URI that yields no descriptor is skipped like a failed font.
        if (pfd == null) {
          continue;
        }
        Font f = new Font.Builder(pfd)
            .setWeight(font.mWeight)
            .setSlant(font.mItalic ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
            .setTtcIndex(font.mTtcIndex)
            .build();
        if (familyBuilder == null) {
          familyBuilder = new FontFamily.Builder(f);
        } else {
          familyBuilder.addFont(f);
        }
      } catch (IOException e) {
        // Continue with next font.
      }
    }

    if (familyBuilder == null) {
      return null;
    }

    // The mapping is the same as in the resource-entry path: the bold bit selects weight 700 over
    // 400, and the italic bit selects the italic slant.
    final int weight = ((style & Typeface.BOLD) == 0) ? FontStyle.FONT_WEIGHT_NORMAL
        : FontStyle.FONT_WEIGHT_BOLD;
    final int slant = ((style & Typeface.ITALIC) == 0) ? FontStyle.FONT_SLANT_UPRIGHT
        : FontStyle.FONT_SLANT_ITALIC;
    return new Typeface.CustomFallbackBuilder(familyBuilder.build())
        .setStyle(new FontStyle(weight, slant))
        .build();
  }

  /**
   * Fails on every call rather than choosing a font from the list.
   */
  @Override
  public FontsContractCompat.FontInfo findBestInfo(
        FontsContractCompat.FontInfo[] fonts, int style) {
      throw new RuntimeException("Do not use this function in API 29 or later.");
  }

}
