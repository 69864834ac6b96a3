/*
 * Parses a JSON index whose "user" array holds objects with a name and a link. It appends each
 * pair to the activity's two parallel lists, then hides the progress layout and gives the language
 * spinner an adapter over the names.
 */
package unnamed;

import android.view.View;
import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.lanrovex.textoon.quotes_browser_online;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the language names and links from the index's "user" array and shows them in the language
 * spinner, whose first entry then loads its sections.
 */
public class LanguagesSuccessListener implements Response.Listener<JSONObject> {

    public final quotes_browser_online activity;

    public LanguagesSuccessListener(quotes_browser_online activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            JSONArray languageArray = json.getJSONArray("user");
            for (int i = 0; i < languageArray.length(); i++) {
                JSONObject languageObj = languageArray.getJSONObject(i);
                // Name and link are added together, so index i in both lists is the same language.
                activity.languageLabels.add(languageObj.getString("Language_Name"));
                activity.languageCodes.add(languageObj.getString("Language_Link"));
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        // Also runs after a parse error, so the spinner shows whatever entries were read before
        // the error.
        activity.progressLayout.setVisibility(View.GONE);
        // ArrayAdapter works on the list it is given, so later additions to languageLabels show
        // after notifyDataSetChanged.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, activity.languageLabels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.languageSpinner.setAdapter(adapter);
    }
}
