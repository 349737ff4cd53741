/*
 * Picks the JSON content for a language out of a map keyed by language code, trying the user's
 * language first and then the device default. Content counts as present only when it is not null,
 * not JsonNull, not an empty array or object, and not an empty-string primitive. Lookups go
 * through the overridden get, which upper-cases every key and turns hyphens into underscores for
 * codes containing "zh-". Because put is not overridden, entries must be stored under upper-case
 * keys to be found.
 */
package net.sytador.common.shopping;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;

public class ContentsLanguageMap extends HashMap<String, JsonElement> {

    private final String ALL_NATIONS = "ALL";

    /**
     * A number primitive such as 0 counts as present, because its string form "0" is not empty.
     */
    boolean existElement(JsonElement jsonElement) {
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return false;
        }

        boolean existElement = false;
        if (jsonElement.isJsonArray()) {
            existElement = ((JsonArray) jsonElement).size() > 0;
        } else if (jsonElement.isJsonObject()) {
            existElement = ((JsonObject) jsonElement).entrySet().size() > 0;
        } else if (jsonElement.isJsonPrimitive()) {
            existElement = !"".equals(jsonElement.getAsString());
        }
        return existElement;
    }

    public JsonElement getContentsElement(String userLang) {
        String deviceLangCode = AppUtils.getDefaultLangCode(CommApplication.sAppContext);

        // first, in case user setting lang exist, fetch user setting lang.
        // next, in case device default lang exist, fetch "ALL" contents if present, otherwise default lang.
        // if none of both, return JsonNull.INSTANCE object.
        String[] langCodes = {userLang, deviceLangCode};
        for (String langCode : langCodes) {
            JsonElement jsonElement = get(langCode);
            // For "zh-tw", the first get looks up "ZH_TW". If that is empty, get("ZH-TW") is
            // tried, and since "ZH-TW" does not contain "zh-", it keeps its hyphen.
            if (langCode.contains("zh-") && !existElement(jsonElement)) {
                jsonElement = get(langCode.toUpperCase());
            }
            if (existElement(jsonElement)) {
                JsonElement generalJsonElement = get(ALL_NATIONS);
                // On the device-code pass, a non-empty "ALL" entry takes priority over the
                // language-specific entry. A match on the user's code is returned as it is.
                if (existElement(generalJsonElement) && langCode == deviceLangCode) {
                    return generalJsonElement;
                } else {
                    return jsonElement;
                }
            }
        }
        // Callers get JsonNull.INSTANCE rather than null when neither code yields content.
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement get(Object key) {
        // A key that is not a String throws ClassCastException here.
        String contentsKey = (String) key;
        if (!TextUtils.isEmpty(contentsKey) && contentsKey.contains("zh-")) {
            contentsKey = contentsKey.replace("-", "_");
        }
        return super.get(contentsKey.toUpperCase());
    }

}
