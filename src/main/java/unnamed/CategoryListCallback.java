/*
 * Handles a Volley JSON response that lists quote categories. Each entry of the "user" array adds
 * its name and link to the activity's name and code lists. The loading view and quote list are
 * then hidden, and a spinner is shown and filled from the names.
 */
package unnamed;

import android.view.View;
import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.lanrovex.textoon.quotes_browser_online;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListCallback implements Response.Listener<JSONObject> {

    public final quotes_browser_online activity;

    @Override
    public void onResponse(JSONObject json) {
        try {
            JSONArray categoryArray = json.getJSONArray("user");
            for (int i = 0; i < categoryArray.length(); i++) {
                JSONObject categoryObj = categoryArray.getJSONObject(i);
                // Both lists grow in the same iteration, so an index in sectionNames picks the
                // matching entry in sectionCodes.
                this.activity.sectionNames.add(categoryObj.getString("Category_Name"));
                this.activity.sectionCodes.add(categoryObj.getString("Category_Link"));
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        // This runs whether or not parsing failed, so a malformed response still ends the loading
        // state and shows a spinner with whatever names were read.
        this.activity.progressLayout.setVisibility(View.GONE);
        this.activity.quotesRecycler.setVisibility(View.GONE);
        this.activity.sectionSpinner.setVisibility(View.VISIBLE);
        // The adapter is built over the activity's list, so the spinner shows the entries added
        // above.
        ArrayAdapter adapter = new ArrayAdapter<>(this.activity, android.R.layout.simple_spinner_item, this.activity.sectionNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.activity.sectionSpinner.setAdapter(adapter);
    }

    public CategoryListCallback(quotes_browser_online activity) {
        this.activity = activity;
    }
}
