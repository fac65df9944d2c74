package crowdfunding;

import app.parse.HtmlUtils;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Crowdfunding projects read from a JSON list
 */
public abstract class CrowdfundingSource {

    /**
     * One Bundle per project of the JSON array at url. Each field is kept as a string, under the
     * name that HtmlUtils.FIELD_MAPPINGS gives it, else under its own. An empty download gives an
     * empty list; a malformed one becomes a RuntimeException
     */
    public static ArrayList fetchProjects(String url) {
        ArrayList<Bundle> projects = new ArrayList<>();
        String json = HtmlUtils.fetchText(url, "UTF-8");
        if (json == null || json.isEmpty()) {
            return projects;
        }
        try {
            JSONArray jArray = new JSONArray(json);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject item = jArray.optJSONObject(i);
                Bundle bundle = new Bundle();
                Iterator<String> keys = item.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    String name = HtmlUtils.FIELD_MAPPINGS.get(key);
                    bundle.putString(name != null ? name : key, item.optString(key));
                }
                projects.add(bundle);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return projects;
    }
}
