// Stand-in for the Kakao SDK (kakaolink / message template / network, not served by any registry):
// the links a shared message opens.
package com.kakao.message.template;

public class LinkObject {
    private final String mWebUrl;
    private final String mMobileWebUrl;

    private LinkObject(Builder builder) {
        mWebUrl = builder.mWebUrl;
        mMobileWebUrl = builder.mMobileWebUrl;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String mWebUrl;
        private String mMobileWebUrl;

        public Builder setWebUrl(String webUrl) {
            mWebUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            mMobileWebUrl = mobileWebUrl;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
