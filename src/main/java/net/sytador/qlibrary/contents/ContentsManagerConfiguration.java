package net.sytador.qlibrary.contents;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * ContentsManager 설정
 * <p>
 * The open API host, key and app code address the server version check; the user agent and the
 * member values (gender, login key, adult flag, ad id) go with it as request headers.
 */
public class ContentsManagerConfiguration {

    Context context;
    String openApiUrl;
    String apiKey;
    String sytadorAppCode;
    RequestQueue requestQueue;
    String userAgent = "";
    String idfa = "";
    String sytadorGender = "";
    String loginKeyValue = "";
    String isAdult = "";
    String contentsVersionFileName = "contents_version.json";
    String defaultContentsDir = "";
    OnContentsDownCopyErrorListener downCopyErrorListener;

    private ContentsManagerConfiguration() {
    }

    /**
     * 컨텐츠 서버 버전 체크에 사용할 Open API URL 변경 (앱 리소스 정보가 바뀌었을 때)
     */
    public void updateOpenApiURL(String openApiUrl) {
        this.openApiUrl = openApiUrl;
    }

    public static class Builder {

        private final ContentsManagerConfiguration mConfig = new ContentsManagerConfiguration();

        public Builder(Context context, String openApiUrl, String apiKey, String sytadorAppCode, RequestQueue requestQueue) {
            mConfig.context = context.getApplicationContext();
            mConfig.openApiUrl = openApiUrl;
            mConfig.apiKey = apiKey;
            mConfig.sytadorAppCode = sytadorAppCode;
            mConfig.requestQueue = requestQueue;
        }

        public Builder userAgent(String userAgent) {
            mConfig.userAgent = userAgent;
            return this;
        }

        public Builder idfa(String idfa) {
            mConfig.idfa = idfa;
            return this;
        }

        public Builder sytadorGender(String gender) {
            mConfig.sytadorGender = gender;
            return this;
        }

        public Builder loginKeyValue(String loginKeyValue) {
            mConfig.loginKeyValue = loginKeyValue;
            return this;
        }

        public Builder isAdult(String isAdult) {
            mConfig.isAdult = isAdult;
            return this;
        }

        /**
         * 기본 컨텐츠 zip 안의 버전 파일 이름
         */
        public Builder contentsVersionFileName(String fileName) {
            mConfig.contentsVersionFileName = fileName;
            return this;
        }

        /**
         * assets 의 기본 컨텐츠 zip 을 복사해 둘 폴더 (files 폴더 아래)
         */
        public Builder setDefaultContentsDir(String dir) {
            mConfig.defaultContentsDir = dir;
            return this;
        }

        public Builder setOnContentsDownCopyErrorListener(OnContentsDownCopyErrorListener listener) {
            mConfig.downCopyErrorListener = listener;
            return this;
        }

        public ContentsManagerConfiguration build() {
            return mConfig;
        }
    }
}
