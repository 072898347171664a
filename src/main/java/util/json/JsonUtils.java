/*
 * Null-tolerant readers: getString(getJsonObject(json, "p"), "id") gives "" when "p" is missing.
 */
package util.json;

import org.json.JSONObject;

public final class JsonUtils {
    /** "" for a missing key or a null object */
    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }

    /** null for a missing key or a null object */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        return json == null ? null : json.optJSONObject(key);
    }
}
