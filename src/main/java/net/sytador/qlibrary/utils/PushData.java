package net.sytador.qlibrary.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 푸시 메시지 한 건 (키: PushUtils.MESSAGE, PushUtils.DATE)
 * <p>
 * toString gives the stored form: every entry as pushKeySpliter + key + "=" + value, in the order
 * the entries were put.
 */
public class PushData extends LinkedHashMap<String, String> {

    public static String pushKeySpliter = "#@#";

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            sb.append(pushKeySpliter).append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
