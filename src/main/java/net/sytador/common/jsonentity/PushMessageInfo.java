package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload read from short JSON keys, with each field's meaning in its note. Every field is a
 * String, counts and flags included, so callers must parse badgeCount and isScreenOn.
 */
public class PushMessageInfo {
    @SerializedName("ap")
    public String actionParam;                      // 액션 파라미터
    @SerializedName("bc")
    public String backgroundColor;                  // 배경색
    @SerializedName("type")
    public String messageType;                      // 메시지 유형
    @SerializedName("stype")
    public String subType;                          // 서브 메시지 유형
    @SerializedName("b1")
    public String cancelButtonText;                 // 취소 버튼 텍스트
    @SerializedName("b2")
    public String confirmButtonText;                // 확인 버튼 텍스트
    @SerializedName("cc")
    public String contentsTextColor;                // 메시지 텍스트 색상
    @SerializedName("ct")
    public String content;                          // 메시지 텍스트
    @SerializedName("img")
    public String imageUrl;                         // 이미지 URL
    @SerializedName("sn")
    public String seqNumber;                        // 고유 번호
    @SerializedName("launcher_badge_count")
    public String badgeCount;                       // 뱃지 카운트
    @SerializedName("t")
    public String title;                            // 메시지 표시 타이틀
    @SerializedName("tc")
    public String titleTextColor;                   // 타이틀 텍스트 색상
    @SerializedName("n")
    public String nationCode;                       // 국가코드
    @SerializedName("otype")
    public String oType;
    @SerializedName("isScreenOn")
    public String isScreenOn;
    @SerializedName("mn")
    public String messageNumber;
}
