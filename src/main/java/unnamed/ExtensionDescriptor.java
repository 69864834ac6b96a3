/*
 * Describes an extension by field number, default message and whether it repeats.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzemo;

public interface ExtensionDescriptor
{
    int getNumber();
    
    zzemo getDefaultMessage();
    
    boolean isRepeated();
}
