package unnamed;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

/**
 * Version policy that selects a module only when the cache reports a non-zero version for it.
 */
public final class DynamiteVersionPolicy implements DynamiteModule.VersionPolicy {

    /**
     * Returns the version policy decision for the given module name.
     *
     * @param context          The application context.
     * @param moduleName       The name of the module that we want to create.
     * @param versionInfoCache Supplies the module versions.
     */
    @Override
    public final zza zza(Context context, String moduleName, zzb versionInfoCache) {
        // A new selection is built on every call: zzb holds the reported version and zzc is always
        // 0 or 1.
        DynamiteModule.VersionPolicy.zza selection = new DynamiteModule.VersionPolicy.zza();

        // A reported version of zero selects nothing, any other version is chosen.
        selection.zzb = versionInfoCache.zza(context, moduleName, false);
        if (selection.zzb == 0) {
            selection.zzc = 0;
        } else {
            selection.zzc = 1;
        }

        return selection;
    }
}
