/*
 * Connects a zzduh client and, on the first onConnected callback, sends the zzdua request
 * serialized with toByteArray and wrapped in a zzduf, then disconnects. Every state change happens
 * under lock, and the requested flag stops later onConnected calls from sending again. Connection
 * failures and suspensions are ignored, so nothing is sent unless a connection completes.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.internal.ads.zzdua;
import com.google.android.gms.internal.ads.zzduf;
import com.google.android.gms.internal.ads.zzduh;

public final class SignalConnector
        implements BaseGmsClient.BaseConnectionCallbacks, BaseGmsClient.BaseOnConnectionFailedListener {

    public final zzduh client;
    public final zzdua request;
    public final Object lock = new Object();
    public boolean closed = false;
    public boolean requested = false;

    public SignalConnector(Context context, Looper looper, zzdua request) {
        this.request = request;
        // This object is passed as both the connection callback and the connection-failure
        // listener.
        this.client = new zzduh(context, looper, this, this, 12800000);
    }

    public final void disconnect() {
        synchronized (lock) {
            if (client.isConnected() || client.isConnecting()) {
                client.disconnect();
            }
            // Binder.flushPendingCommands runs even when the client was already disconnected.
            Binder.flushPendingCommands();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public final void onConnectionSuspended(int i) {

    }

    @Override
    public final void onConnected(Bundle bundle) {
        synchronized (lock) {
            if (requested) {
                return;
            }
            requested = true;
            // The request is sent only once; the client is disconnected whether it succeeds or not.
            try {
                client.zzayh().zza(new zzduf(request.toByteArray()));
            } catch (Exception ignored) {
            } finally {
                // disconnect takes the same lock this method already holds; Java monitors are
                // reentrant, so this call does not block.
                disconnect();
            }
        }
    }

}
