package net.sytador.qlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 라이브러리 공용 유틸
 */
public class QUtils {

    /**
     * 푸시 메시지 랜딩 페이지 (사이트 URL 기준 경로)
     */
    private static final String PUSH_MESSAGE_PATH = "/gmkt.inc/Mobile/App/PushMessage.aspx";

    /**
     * 메일 앱 선택 화면을 띄워 메일 작성
     *
     * @param chooserTitle 선택 화면 제목, null 이면 기본 제목
     * @param to           받는 사람, null 이면 비워 둠
     */
    public static void sendEmail(Context context, String chooserTitle, String[] to, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        Intent chooser = Intent.createChooser(intent, chooserTitle == null ? "Send mail" : chooserTitle);
        // Started from a non-activity context the chooser needs its own task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * 푸시 메시지 페이지 URL. 로그인 키는 비어 있지 않을 때만 붙인다.
     */
    public static String getPushUrl(String siteUrl, String msgNo, String seqNo, String loginKey) {
        UriHelper uriHelper = new UriHelper(siteUrl + PUSH_MESSAGE_PATH);
        uriHelper.addParameter("msg_no", msgNo == null ? "" : msgNo, true);
        uriHelper.addParameter("seq_no", seqNo == null ? "" : seqNo, true);
        if (!TextUtils.isEmpty(loginKey)) {
            uriHelper.addParameter("login_key", loginKey, true);
        }
        return uriHelper.getUri().toString();
    }
}
