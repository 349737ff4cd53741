// Stand-in for the Kakao SDK (kakaolink / message template / network, not served by any registry):
// a button of a shared message.
package com.kakao.message.template;

public class ButtonObject {
    private final String mTitle;
    private final LinkObject mLink;

    public ButtonObject(String title, LinkObject link) {
        mTitle = title;
        mLink = link;
    }
}
