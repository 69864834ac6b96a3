/*
 * Volley failure callback for the quotes screen. It hides the activity's progress layout and shows
 * a short toast, leaving any list already shown as it was.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanrovex.textoon.R;
import com.lanrovex.textoon.quotes_browser_online;

/**
 * A failed request of any level hides the progress and says so; the spinners stay usable.
 */
public class QuotesErrorListener implements Response.ErrorListener {

    public final quotes_browser_online activity;

    public QuotesErrorListener(quotes_browser_online activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressLayout.setVisibility(View.GONE);
        Toast.makeText(activity, R.string.quotes_load_error, Toast.LENGTH_SHORT).show();
    }
}
