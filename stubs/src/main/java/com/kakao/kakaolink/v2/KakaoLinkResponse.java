// Stand-in for the Kakao SDK (kakaolink / message template / network, not served by any registry):
// the answer to a successful share. Without the KakaoTalk app none is ever made.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
    private KakaoLinkResponse() {
    }
}
