// Stand-in for the Kakao SDK (kakaolink / message template / network, not served by any registry):
// the title, image and link of a shared message.
package com.kakao.message.template;

public class ContentObject {
    private final String mTitle;
    private final String mImageUrl;
    private final LinkObject mLink;

    private ContentObject(Builder builder) {
        mTitle = builder.mTitle;
        mImageUrl = builder.mImageUrl;
        mLink = builder.mLink;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    public static class Builder {
        private final String mTitle;
        private final String mImageUrl;
        private final LinkObject mLink;

        private Builder(String title, String imageUrl, LinkObject link) {
            mTitle = title;
            mImageUrl = imageUrl;
            mLink = link;
        }

        public ContentObject build() {
            return new ContentObject(this);
        }
    }
}
