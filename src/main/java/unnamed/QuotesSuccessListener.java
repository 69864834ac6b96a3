/*
 * Volley success callback that turns the JSON reply into the activity's quote list, then hides the
 * progress view and shows the list through a new adapter. The adapter is handed
 * activity.quoteItems itself, so the field and the adapter share one list.
 */
package unnamed;

import android.view.View;

import com.android.volley.Response;
import com.lanrovex.textoon.quotes_browser_online;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the quotes of the chosen section (the "user" array's "Quote" texts); a tapped one goes
 * back to the editor.
 */
public class QuotesSuccessListener implements Response.Listener<JSONObject> {

    public final quotes_browser_online activity;

    public QuotesSuccessListener(quotes_browser_online activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject json) {
        // A new list for each reply, so quotes from an earlier reply never mix with this one.
        activity.quoteItems = new ArrayList<>();
        // On a parse error the quotes read so far are kept and still shown; a reply without a
        // "user" array gives an empty list.
        try {
            JSONArray quoteArray = json.getJSONArray("user");
            for (int i = 0; i < quoteArray.length(); i++) {
                activity.quoteItems.add(quoteArray.getJSONObject(i).getString("Quote"));
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        activity.progressLayout.setVisibility(View.GONE);
        activity.quotesRecycler.setAdapter(new QuotesAdapter(activity, activity.quoteItems));
        activity.quotesRecycler.setVisibility(View.VISIBLE);
    }
}
