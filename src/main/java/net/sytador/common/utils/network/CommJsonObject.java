package net.sytador.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request body for the open API. insert() is put() without the checked exception, so a body can
 * be filled line by line.
 */
public class CommJsonObject extends JSONObject {

    /**
     * A repeated key replaces the earlier value. A value JSONObject cannot hold (NaN or infinite
     * numbers) is printed and left out.
     */
    public void insert(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
