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
    public final SelectionResult selectModule(Context context, String moduleName, IVersions versionInfoCache) throws DynamiteModule.LoadingException {
        // A new selection is built on every call: remoteVersion holds the reported version and selection is always
        // 0 or 1.
        DynamiteModule.VersionPolicy.SelectionResult selection = new DynamiteModule.VersionPolicy.SelectionResult();

        // A reported version of zero selects nothing, any other version is chosen.
        selection.remoteVersion = versionInfoCache.zzb(context, moduleName, false);
        if (selection.remoteVersion == 0) {
            selection.selection = 0;
        } else {
            selection.selection = 1;
        }

        return selection;
    }
}
