/*
 * Stores a default message, an info string and an objects array, and decodes an int of flags from
 * the leading chars of info. getNumber picks zzemz.zzitk or zzemz.zzitl by bit 0, and isRepeated
 * reports bit 1.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzemo;
import com.google.android.gms.internal.ads.zzemz;

public final class RawMessageInfo implements ExtensionDescriptor {
  public final zzemo messageDefault;
  public final String info;
  public final Object[] objects;
  public final int flags;

  public RawMessageInfo(zzemo messageDefault, String info, Object[] objects) {
    this.messageDefault = messageDefault;
    this.info = info;
    this.objects = objects;

    // Flags are packed 13 bits per char; chars at or above 0xD800 mark continuation.
    int position = 0;
    // An empty info string makes this charAt throw StringIndexOutOfBoundsException.
    char c = info.charAt(position++);
    if (c < 0xD800) {
      flags = c;
    } else {
      // Example: the chars 0xE001 then 0x0002 give 1 from the first char and 2 << 13 from the
      // second, so flags is 16385. The first char below 0xD800 ends the loop, and its full value
      // is shifted in.
      int result = c & 0x1FFF;
      int shift = 13;
      while ((c = info.charAt(position++)) >= 0xD800) {
          result |= (c & 0x1FFF) << shift;
          shift += 13;
      }
      flags = result | (c << shift);
    }
  }

  @Override
  public final int getNumber() {
    return (flags & 0x1) == 0x1 ? zzemz.zzitk : zzemz.zzitl;
  }

  @Override
  public final zzemo getDefaultMessage() {
    return messageDefault;
  }

  @Override
  public final boolean isRepeated() {
    return (flags & 0x2) == 0x2;
  }
}
