/*
 * Lets a plain ExecutorService be used where the zzdyl type is expected by holding it and
 * delegating to it. Shutdown and termination calls therefore change the wrapped executor itself,
 * including for any other code holding it.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzdwl;
import com.google.android.gms.internal.ads.zzdyl;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/** Forwards every call to the wrapped executor service. */
public class ExecutorServiceWrapper extends zzdyl {

  /**
   * Set once in the constructor and never replaced, so every forwarded call reaches the same
   * executor.
   */
  public final ExecutorService executor;

  public ExecutorServiceWrapper(ExecutorService executor) {
    // The argument passes through zzdwl.checkNotNull before it is stored.
    this.executor = zzdwl.checkNotNull(executor);
  }

  @Override
  public final boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
    return executor.awaitTermination(timeout, unit);
  }

  @Override
  public final void execute(Runnable command) {
    executor.execute(command);
  }

  @Override
  public final boolean isShutdown() {
    return executor.isShutdown();
  }

  @Override
  public final boolean isTerminated() {
    return executor.isTerminated();
  }

  @Override
  public final void shutdown() {
    executor.shutdown();
  }

  /**
   * Returns the wrapped executor's list of tasks that were never started, without changing it.
   */
  @Override
  public final List<Runnable> shutdownNow() {
    return executor.shutdownNow();
  }
}
