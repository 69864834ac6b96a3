/*
 * Factory that maps an MP4 box type name to a box object: "moov" gets a zzbu, "mvhd" gets a zzbt,
 * and any other type gets a zzbv constructed with the type name. One shared INSTANCE is exposed.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbl;
import com.google.android.gms.internal.ads.zzbs;
import com.google.android.gms.internal.ads.zzbt;
import com.google.android.gms.internal.ads.zzbu;
import com.google.android.gms.internal.ads.zzbv;

public final class Mp4BoxFactory extends zzbl
{
    @Override
    public final zzbs zza(String type, byte[] data, String uuid)
    {
        if ("moov".equals(type))
        {
            return new zzbu();
        }
        else if ("mvhd".equals(type))
        {
            return new zzbt();
        }
        else
        {
            return new zzbv(type);
        }
    }

    public static final Mp4BoxFactory INSTANCE = new Mp4BoxFactory();
}
