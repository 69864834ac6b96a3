/*
 * Turns a raw IBinder into an AssetModuleService. A null binder gives null, and a local object
 * that already implements the interface is returned as is. Any other binder is wrapped in a new
 * AssetModuleServiceProxy.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AssetPackServiceStub extends BaseBinderStub implements AssetModuleService {
    public static AssetModuleService asInterface(IBinder iBinder) {

        if (iBinder == null) {
            return null;
        }

        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.play.core.assetpacks.protocol.IAssetModuleService");
        if (queryLocalInterface instanceof AssetModuleService)  //если интерфейс относится к требуемому классу
        return (AssetModuleService) queryLocalInterface;
        return new AssetModuleServiceProxy(iBinder);
    }



    /**
     * Passes null to BaseBinderStub, because asInterface is static and uses no instance state.
     */
    protected AssetPackServiceStub() {
        super(null);
    }
}
