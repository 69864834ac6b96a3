/*
 * Converts an Android Bundle into an org.json JSONObject and back, recursing into nested Bundles
 * and JSON objects. toJson and fromJson are independent static methods that share no state, and
 * fromJson undoes toJson for the supported value types. Lists cross as JSON arrays of strings, and
 * a JSON null maps to a present key holding a null String.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Bundle to JSON and back, the format of data.plab. Value types survive the round trip: int,
 * String, boolean, double, nested Bundle and lists of Strings. Numbers stored as Strings stay
 * Strings. A double with a whole value is written without a fraction and comes back as an int.
 */
public class StyleSerializer {

    /**
     * Values of a type outside the checked set, such as a float or an int array, are not written,
     * so their key is absent from the result.
     */
    public static JSONObject toJson(Bundle bundle) throws JSONException {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof Bundle) {
                json.put(key, toJson((Bundle) value));
            } else if (value instanceof ArrayList) {
                JSONArray array = new JSONArray();
                for (Object item : (ArrayList<?>) value) {
                    // Each item is turned into text with String.valueOf, so a list holding the
                    // Integers 7 and 8 comes back as the Strings "7" and "8".
                    array.put(item == null ? JSONObject.NULL : String.valueOf(item));
                }
                json.put(key, array);
            } else if (value == null) {
                json.put(key, JSONObject.NULL);
            } else if (value instanceof Integer || value instanceof Long || value instanceof Double
                    || value instanceof Boolean || value instanceof String) {
                json.put(key, value);
            }
        }
        return json;
    }

    public static Bundle fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONObject) {
                bundle.putBundle(key, fromJson((JSONObject) value));
            } else if (value instanceof JSONArray) {
                JSONArray array = (JSONArray) value;
                ArrayList<String> list = new ArrayList<>(array.length());
                for (int i = 0; i < array.length(); i++) {
                    // isNull is checked first so that a null entry stays null instead of becoming
                    // the text "null".
                    list.add(array.isNull(i) ? null : array.getString(i));
                }
                bundle.putStringArrayList(key, list);
            } else if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                long l = (Long) value;
                // A Long that fits in 32 bits is narrowed, so 5 is stored with putInt while
                // 3000000000 stays a long.
                if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
                    bundle.putInt(key, (int) l);
                } else {
                    bundle.putLong(key, l);
                }
            } else if (value instanceof Number) {
                bundle.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else if (value == JSONObject.NULL) {
                // The key is kept with a null String, matching how toJson wrote a null value.
                bundle.putString(key, null);
            } else {
                bundle.putString(key, String.valueOf(value));
            }
        }
        return bundle;
    }
}
