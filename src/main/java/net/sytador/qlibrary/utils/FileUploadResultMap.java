package net.sytador.qlibrary.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 파일 업로드 서버 응답 파싱
 * <p>
 * The upload server answers with one line of "key=value" pairs joined by "&", values URL-encoded,
 * e.g. "result=OK&path=%2Fimg%2Fa.jpg&conv_width=640". A key that is not in the answer reads as
 * null.
 */
public class FileUploadResultMap extends HashMap<String, String> {

    public FileUploadResultMap(String responseBody) {
        if (TextUtils.isEmpty(responseBody)) {
            return;
        }
        for (String pair : responseBody.trim().split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int idx = pair.indexOf('=');
            if (idx < 0) {
                put(Uri.decode(pair), "");
            } else {
                put(Uri.decode(pair.substring(0, idx)), Uri.decode(pair.substring(idx + 1)));
            }
        }
    }
}
