/*
 * Wraps a Task in a Runnable for one shared single-thread executor, and posts a UiTask to a
 * Handler on the main looper. Code running inside runInBackground can call runOnUi to get back to
 * the main thread with its result.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the UI thread and hands results back to it. Background tasks run one after another
 * on a single worker thread, in the order they were started.
 */
public class TaskRunner {

    public interface Task {
        void run();
    }

    public interface UiTask {
        void run();
    }

    /**
     * Static and never shut down here, so its one thread serves every caller for the life of the
     * process, and a task that blocks holds up every task queued after it.
     */
    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    public static void runInBackground(final Task task) {
        BACKGROUND.execute(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }

    public static void runOnUi(final UiTask task) {
        // A new Handler is made on each call; posting to the main looper works from any thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.run();
            }
        });
    }
}
