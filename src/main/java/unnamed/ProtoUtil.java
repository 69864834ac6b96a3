/*
 * Hands out one Volley request queue shared by the whole process, creating it lazily on the first
 * call and returning that same instance on every later call.
 */
package unnamed;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue, made on first use with the application context.
 */
public class ProtoUtil {
    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two queues.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // The application context outlives any single activity, so the long-lived queue is not
            // tied to the screen that happened to call first.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }
}
