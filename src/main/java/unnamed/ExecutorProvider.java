/*
 * Provider whose get result depends on a kind code set by the chosen constructor: no arguments
 * gives 0, byte[] gives 1, char[] gives 2 and short[] gives 3, and the array value itself is never
 * read. Each get call makes a new object: kind 0 and kind 1 get a single-thread executor from the
 * primary or the secondary thread factory, kind 2 gets an AltComponent, and any other kind gets a
 * StubComponent.
 */
package unnamed;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorProvider implements Provider {
  public final int kind;

  @Override
  public final Object get() {
    int kind = this.kind;
    if (kind != 0) {
      if (kind != 1) {
        if (kind != 2) {
          return new StubComponent();
        }
        return new AltComponent();
      }
      ExecutorService execution = Executors.newSingleThreadExecutor(ThreadFactories.secondaryFactory);
      Objects.requireNonNull(
          execution, "Cannot return null from a non-@Nullable @Provides method");
      return execution;
    }
    ExecutorService execution = Executors.newSingleThreadExecutor(ThreadFactories.primaryFactory);
    Objects.requireNonNull(
        execution, "Cannot return null from a non-@Nullable @Provides method");
    return execution;
  }

  public ExecutorProvider() {
    this.kind = 0;
  }

  public ExecutorProvider(byte[] typeArgument) {
    this.kind = 1;
  }

  public ExecutorProvider(char[] tClass) {
    this.kind = 2;
  }

  public ExecutorProvider(short[] iClass) {
    this.kind = 3;
  }
}
