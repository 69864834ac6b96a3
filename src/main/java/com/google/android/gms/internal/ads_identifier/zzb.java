package com.google.android.gms.internal.ads_identifier;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

// Stub binder: its methods have no bodies and fail when called.
public class zzb extends Binder
    implements IInterface
{

    /**
     * Throws an Error rather than an exception, so ordinary catch blocks for exceptions do not
     * handle it.
     */
    public IBinder asBinder()
    {
        throw new NoSuchMethodError();
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    {
        throw new NoSuchMethodError();
    }
}
