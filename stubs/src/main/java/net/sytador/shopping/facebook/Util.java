// Stand-in for the legacy Facebook Android SDK's Util (com.facebook.android, not served by any
// registry in that version): reads a Graph API reply.
package net.sytador.shopping.facebook;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

    private Util() {
    }

    /**
     * Parses a Graph API reply; an error reply throws FacebookError with its message and type.
     */
    public static JSONObject parseJson(String response) throws JSONException, FacebookError {
        JSONObject json = new JSONObject(response);
        if (json.has("error")) {
            JSONObject error = json.getJSONObject("error");
            throw new FacebookError(error.optString("message"), error.optString("type"));
        }
        return json;
    }
}
