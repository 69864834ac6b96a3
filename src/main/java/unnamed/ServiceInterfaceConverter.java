/*
 * A BinderConverter that turns a binder into an AssetModuleService through
 * AssetPackServiceStub.asInterface, so null stays null. Two shared instances exist, built through
 * the no-argument and the byte[] constructors.
 */
package unnamed;

import android.os.IBinder;

public final class ServiceInterfaceConverter implements BinderConverter {
    public final int type;
    public static final BinderConverter nullConverter = new ServiceInterfaceConverter(null);
    public static final BinderConverter defaultConverter = new ServiceInterfaceConverter();


    public ServiceInterfaceConverter() {
        this.type = 0;
    }

    /**
     * The byte[] overload only selects type 1; the array's value is never read, so null is passed.
     */
    public ServiceInterfaceConverter(byte[] marker) {
        this.type = 1;
    }


    @Override //переопределяется метод, который возвращает трансляцию Binder
    public final Object convert(IBinder iBinder) {
        int i = this.type;
        return AssetPackServiceStub.asInterface(iBinder);
    }
}
