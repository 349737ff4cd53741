// Stand-in for Tencent XG push's XGPushTextMessage (com.tencent.xinge:xinge, not served by any
// registry): a pass-through message, whose custom content carries the app's payload.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String mTitle;
    private final String mContent;
    private final String mCustomContent;

    XGPushTextMessage(String title, String content, String customContent) {
        mTitle = title;
        mContent = content;
        mCustomContent = customContent;
    }

    public String getCustomContent() {
        return mCustomContent;
    }

    @Override
    public String toString() {
        return "XGPushTextMessage [title=" + mTitle + ", content=" + mContent + ", customContent=" + mCustomContent + "]";
    }
}
