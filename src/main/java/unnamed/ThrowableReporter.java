/*
 * Abstract hooks for attaching a suppressed throwable to another and for printing suppressed
 * throwables to a writer.
 */
package unnamed;

import java.io.PrintWriter;

public abstract class ThrowableReporter {
    public abstract void addSuppressed(Throwable throwable, Throwable suppressed);

    public abstract void printSuppressed(Throwable throwable, PrintWriter printWriter);
}
