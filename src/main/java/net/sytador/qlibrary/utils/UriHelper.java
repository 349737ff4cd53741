package net.sytador.qlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * URL 파싱 및 파라미터 추가
 * <p>
 * Wraps one URL as an android.net.Uri. Parameters are read from the query in their decoded form
 * and kept in the order the query lists them.
 */
public class UriHelper {

    private Uri mUri;

    public UriHelper(String url) {
        mUri = Uri.parse(url == null ? "" : url);
    }

    /**
     * 파라미터 추가
     *
     * @param key     파라미터 키
     * @param value   파라미터 값
     * @param replace true : 같은 키가 있으면 지우고 새 값으로 추가, false : 같은 키가 있으면 그대로 둠
     */
    public void addParameter(String key, String value, boolean replace) {
        if (!mUri.isHierarchical()) {
            return;
        }

        boolean hasKey = getParametersMap().containsKey(key);
        if (hasKey && !replace) {
            return;
        }

        Uri.Builder builder = mUri.buildUpon();
        if (hasKey) {
            // The other pairs are copied in their encoded form so their encoding is not changed.
            List<String> keptPairs = new ArrayList<>();
            for (String pair : getEncodedPairs()) {
                if (!key.equals(decodeKey(pair))) {
                    keptPairs.add(pair);
                }
            }
            builder.encodedQuery(keptPairs.isEmpty() ? null : TextUtils.join("&", keptPairs));
        }
        builder.appendQueryParameter(key, value);
        mUri = builder.build();
    }

    public Uri getUri() {
        return mUri;
    }

    /**
     * 키가 있으면 그 값(빈 값 포함), 없으면 기본값
     */
    public String getParamterValue(String key, String defaultValue) {
        Map<String, String> params = getParametersMap();
        return params.containsKey(key) ? params.get(key) : defaultValue;
    }

    /**
     * 키가 없거나 값이 비어 있으면 기본값
     */
    public String getParameterWithDefaultValue(String key, String defaultValue) {
        String value = getParametersMap().get(key);
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    /**
     * Decoded parameters in query order. A repeated key keeps its last value.
     */
    public Map<String, String> getParametersMap() {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : getEncodedPairs()) {
            int idx = pair.indexOf('=');
            String value = idx < 0 ? "" : Uri.decode(pair.substring(idx + 1));
            params.put(decodeKey(pair), value);
        }
        return params;
    }

    /**
     * The query as written in the URL (still encoded), or "" when there is none.
     */
    public String getParametersString() {
        String query = mUri.isHierarchical() ? mUri.getEncodedQuery() : null;
        return query == null ? "" : query;
    }

    public String getProtocol() {
        return mUri.getScheme();
    }

    public String getHost() {
        return mUri.getHost();
    }

    public String getPath() {
        return mUri.getPath();
    }

    /**
     * # 뒤의 값
     */
    public String getAnchor() {
        return mUri.getFragment();
    }

    /**
     * 경로에 대상 경로가 포함되어 있는지 (대소문자 무시)
     */
    public boolean hasTargetPath(String targetPath) {
        String path = getPath();
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(targetPath)) {
            return false;
        }
        return path.toLowerCase().contains(targetPath.toLowerCase());
    }

    @Override
    public String toString() {
        return mUri.toString();
    }

    private List<String> getEncodedPairs() {
        List<String> pairs = new ArrayList<>();
        String query = getParametersString();
        if (!TextUtils.isEmpty(query)) {
            for (String pair : query.split("&")) {
                if (!pair.isEmpty()) {
                    pairs.add(pair);
                }
            }
        }
        return pairs;
    }

    private static String decodeKey(String pair) {
        int idx = pair.indexOf('=');
        return Uri.decode(idx < 0 ? pair : pair.substring(0, idx));
    }
}
