/*
 * Runs work for one bound service on a background HandlerThread. enqueueTask wraps a RemoteTask in
 * a QueuedTask and unbind posts an UnbindTask, both through postToHandler. Handlers live in a
 * static map keyed by componentName, so all managers with the same name share one thread and its
 * tasks run one at a time in post order. The connection, service, bound flag, pending list and
 * death recipient are held here for the tasks that receive this manager.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ServiceConnectionManager<T extends IInterface> {
    /**
     * Shared by every instance and guarded by synchronizing on the map itself.
     */
    public static final Map<String, Handler> handlerThreads = new HashMap<>();



    public final Context context;
    public final TaggedLogger logger;
    public final String componentName;
    public final Intent bindIntent;
    public final BinderConverter<T> converter;

    public final List<RemoteTask> pendingTasks = new ArrayList();
    public final WeakReference<ConnectionListener> callbackRef;
    public boolean bound;
    public ServiceConnection serviceConnection; //для того, чтобы привязаться и отвязаться
    public T service; //интерфейс Binder

    public final IBinder.DeathRecipient deathRecipient;


    public ServiceConnectionManager(Context context, TaggedLogger logger, String componentName, Intent bindIntent, BinderConverter<T> converter) {
        // The death recipient is built with this manager before any other field is assigned.
        this.deathRecipient = new BinderDeathHandler(this);
        this.context = context;
        this.logger = logger;
        this.componentName = componentName;
        this.bindIntent = bindIntent;
        this.converter = converter;
        this.callbackRef = new WeakReference<>(null);
    }


    public final void enqueueTask(RemoteTask task) {
        postToHandler(new QueuedTask(this, task.taskSource, task));
    }

    public final void unbind() {
        postToHandler(new UnbindTask(this));
    }

    public final void postToHandler(RemoteTask task) {
        Handler handler;
        synchronized (handlerThreads) {
            // A thread is created lazily on the first post for a name. It is started before
            // getLooper, which waits for the thread's looper to exist.
            if (!handlerThreads.containsKey(this.componentName)) {
                HandlerThread handlerThread = new HandlerThread(this.componentName, 10);
                handlerThread.start();
                Map<String, Handler> map = handlerThreads;
                String str = this.componentName;
                map.put(str, new Handler(handlerThread.getLooper()));
            }
            handler = handlerThreads.get(this.componentName);
        }
        // The post happens outside the lock, so posting does not hold up other managers looking up
        // their handler.
        handler.post(task);
    }
}
