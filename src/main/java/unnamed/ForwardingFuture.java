/*
 * Presents a zzdzw future as a zzdzf by forwarding every Future method, addListener and toString
 * straight to the wrapped delegate. It keeps no state beyond that reference, so completion,
 * cancellation and listener behaviour are whatever the delegate does.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdwl;
import com.google.android.gms.internal.ads.zzdzf;
import com.google.android.gms.internal.ads.zzdzw;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ForwardingFuture<V> extends zzdzf<V> {
   public final zzdzw<V> delegate;

   public ForwardingFuture(zzdzw<V> delegate) {
      this.delegate = zzdwl.checkNotNull(delegate);
   }

   @Override
   public final void addListener(Runnable runnable, Executor executor) {
      this.delegate.addListener(runnable, executor);
   }

   /**
    * Cancelling here cancels the delegate itself, which any other holder of that delegate will
    * observe.
    */
   @Override
   public final boolean cancel(boolean mayInterruptIfRunning) {
      return this.delegate.cancel(mayInterruptIfRunning);
   }

   @Override
   public final V get() throws InterruptedException, ExecutionException {
      return this.delegate.get();
   }

   @Override
   public final V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
      return this.delegate.get(timeout, unit);
   }

   @Override
   public final boolean isCancelled() {
      return this.delegate.isCancelled();
   }

   @Override
   public final boolean isDone() {
      return this.delegate.isDone();
   }

   /**
    * Returns the delegate's text, so logs show the wrapped future rather than this wrapper.
    */
   @Override
   public final String toString() {
      return this.delegate.toString();
   }
}
