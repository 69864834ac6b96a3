/*
 * Reads this app's versionCode from the PackageManager on first use and caches it. getVersionCode
 * is synchronized, so concurrent callers share one lookup and one cached value.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PackageVersionCache {


    /**
     * -1 means the value is not loaded yet.
     */
    public int versionCode = -1;

    public final Context context;

    public PackageVersionCache(Context context) {
        this.context = context;
    }

    public final synchronized int getVersionCode() {
        if (this.versionCode == -1) {
            try {
                String packageName = this.context.getPackageName();
                this.versionCode = this.context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // After a failed lookup the field stays -1, so this call returns -1 and the next
                // call tries again.
                android.util.Log.e("PackageStateCache", "The current version of the app could not be retrieved");
            }

        }
        return versionCode;
    }

}
