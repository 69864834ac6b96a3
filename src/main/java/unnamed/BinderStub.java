/*
 * Local Binder that registers itself under a descriptor and routes transactions. System codes go
 * to Binder's own handling first; user codes must pass the token check. Either kind can end in
 * dispatchTransaction.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {
   public BinderStub(String descriptor) {
      this.attachInterface(this, descriptor);
   }

   @Override
   public final IBinder asBinder() {
      return this;
   }

   @Override
   public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Codes above the last user transaction go to Binder; user codes must carry the interface token
      if (code > IBinder.LAST_CALL_TRANSACTION) {
         if (super.onTransact(code, data, reply, flags)) {
            return true;
         }
      } else {
         data.enforceInterface(this.getInterfaceDescriptor());
      }

      return this.dispatchTransaction(code, data);
   }

   /**
    * The base version throws NullPointerException, and the reply parcel is never passed here.
    */
   public boolean dispatchTransaction(int code, Parcel data) {
      throw null;
   }
}
