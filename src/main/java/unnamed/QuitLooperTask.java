/*
 * Stops the message loop of whatever thread runs it by quitting that thread's Looper.
 */
package unnamed;

import android.os.Looper;

public final class QuitLooperTask implements Runnable {

    @Override
    public final void run() {
        Looper.myLooper().quit();
    }
}
