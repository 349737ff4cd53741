/*
 * Stands in for the shopping service's open API (test stand-in, not the service itself): one call
 * of a method, with the fields of its body (JSON, a form or the query), its headers and the
 * member its login key names.
 */
package standin.openapi;

import com.google.gson.JsonObject;

import java.util.Map;

final class Call {

    final String method;
    final JsonObject body;
    /**
     * Header names in lower case.
     */
    final Map<String, String> headers;
    final DataSet data;
    /**
     * The web host's base URL, for the links and images of the replies.
     */
    final String web;

    Call(String method, JsonObject body, Map<String, String> headers, DataSet data, String web) {
        this.method = method;
        this.body = body;
        this.headers = headers;
        this.data = data;
        this.web = web;
    }

    String str(String key) {
        return Json.str(body, key).trim();
    }

    int integer(String key, int defaultValue) {
        try {
            return Integer.parseInt(str(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    double number(String key, double defaultValue) {
        try {
            return Double.parseDouble(str(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The login key: the body carries it under one of these names, and every request carries
     * it in the Sytador-Auth header.
     */
    String loginKey() {
        for (String key : new String[]{"auth_key", "cust_key_value", "key_value", "cust_no", "enc_cust_no", "etc_info9"}) {
            String v = str(key);
            if (!v.isEmpty()) {
                return v;
            }
        }
        String header = headers.get("sytador-auth");
        return header == null ? "" : header.trim();
    }

    /**
     * The logged-in member, null when the call carries no valid login key.
     */
    DataSet.Member member() {
        return data.memberByKey(loginKey());
    }

    /**
     * "en", "zh-cn", ...: the body's language, else the member's, else English.
     */
    String lang() {
        String lang = str("lang_cd");
        if (lang.isEmpty()) {
            DataSet.Member m = member();
            lang = m != null ? m.language : "en";
        }
        return lang.toLowerCase();
    }

    /**
     * The ship-to nation, "" for all nations.
     */
    String shipTo() {
        String v = str("ship_to");
        if (v.isEmpty()) {
            v = str("shipto");
        }
        return "all".equalsIgnoreCase(v) ? "" : v.toUpperCase();
    }

    /**
     * The gender of the request: the body's, else the header's, as "M", "F" or "".
     */
    String gender() {
        String g = str("gender");
        if (g.isEmpty() && headers.get("sytador-gender") != null) {
            g = headers.get("sytador-gender");
        }
        g = g.trim().toUpperCase();
        return g.startsWith("M") ? "M" : g.startsWith("F") || g.startsWith("W") ? "F" : "";
    }

    boolean adultAllowed() {
        String v = str("adult_yn");
        if (v.isEmpty() && headers.get("sytador-isadult") != null) {
            v = headers.get("sytador-isadult");
        }
        return "Y".equalsIgnoreCase(v.trim()) || "true".equalsIgnoreCase(v.trim());
    }
}
