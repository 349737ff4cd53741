/*
 * Process-wide singleton that holds the state of an ISP card payment handed off to an external
 * app: the returned result URI, a progress stage, and a listener that receives either a URL to
 * load or a finish message. checkResult is called with the current page URL after the external app
 * returns. It checks the stored URI, may run checkFrom to read an approval key, and then clears
 * the URI. Callers set m_uriResult and m_nStat directly before calling checkResult.
 */
package net.sytador.common.newweb.kcp;

import android.net.Uri;
import android.util.Log;

public class KcpConstants {

    /**
     * Progress stages kept in m_nStat. checkResult reads the approval key only in
     * PROGRESS_STAT_IN, and checkFrom moves the stage to PROGRESS_DONE once a result URI is
     * present.
     */
    public final static int PROGRESS_STAT_NOT_START = 1;
    public final static int PROGRESS_STAT_IN = 2;
    public final static int PROGRESS_DONE = 3;

    private static KcpConstants sInstance;

    public boolean b_type = false;

    public Uri m_uriResult;
    public int m_nStat = PROGRESS_STAT_NOT_START;

    /**
     * Creates the single instance on first use, rechecking under the class lock so that racing
     * callers do not each build one.
     */
    public static KcpConstants getInstance() {
        if (sInstance == null) {
            synchronized (KcpConstants.class) {
                if (sInstance == null) sInstance = new KcpConstants();
            }
        }
        return sInstance;
    }

    public void checkResult(String url) {
        if(m_uriResult != null) {
            String isp_res_cd = m_uriResult.getQueryParameter("isp_res_cd");
            // A missing isp_res_cd is treated as empty, so the comparison below takes the cancel
            // branch instead of throwing.
            if(isp_res_cd == null) isp_res_cd = "";

            if(isp_res_cd.equals("0000")) {
                Log.d("pay", "[PayDemoActivity] ISP Result = 0000");
                String param = "?result=OK&a="+Uri.encode(m_uriResult.getQueryParameter("a"));
                if(listener != null) listener.webviewLoadUrl("https://smpay.kcp.co.kr/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp"+param);
            } else {
                Log.d("pay", "[PayDemoActivity] ISP Result = cancel");
            }
        }

        // checkFrom reads m_uriResult, so it must run before the URI is cleared at the end of this
        // method.
        if(getInstance().m_nStat== PROGRESS_STAT_IN) {
            checkFrom(url);
            b_type = false;
        }

        m_uriResult = null;
    }

    private ChangePaymentListener listener;

    private void checkFrom(String url) {
        try {
            KcpConstants con = KcpConstants.getInstance();

            if(con.m_uriResult != null) {
                KcpConstants.getInstance().m_nStat = KcpConstants.PROGRESS_DONE;

                String result = con.m_uriResult.getQueryParameter("approval_key");
                // approval_key ends with a four-character result code, so a missing key or one of
                // four characters or fewer cannot hold both parts and ends the payment with an
                // error message. Example: "ABCD0000" gives code "0000" and key "ABCD".
                if (result == null || result.length() <= 4) {
                    if(listener != null) listener.onFinishActivity("ISP 결제 오류");
                    return;
                }

                String res_cd = result.substring(result.length() - 4);

                Log.d("pay", "[PayDemoActivity] result=[" + result + "]+res_cd=[" + res_cd + "]");

                // Code 0000 loads the approval page with the stripped key and the current page
                // URL. Code 3001 finishes with the user-cancel message, and any other code
                // finishes with the general error message.
                if (res_cd.equals("0000")) {
                    String approval_key = result.substring(0, result.length() - 4);
                    Log.d("pay", "[PayDemoActivity] approval_key=[" + approval_key + "]");

                    if(listener != null) listener.webviewLoadUrl("https://smpay.kcp.co.kr/app.do?ActionResult=app&AppUrl=" + url + "&approval_key=" + approval_key);
                } else if (res_cd.equals("3001")) {
                    if(listener != null) listener.onFinishActivity("ISP 결제 사용자 취소");
                } else {
                    if(listener != null) listener.onFinishActivity("ISP 결제 기타 오류");
                }
            }
        } catch (Exception e) {
        }
    }

    // kcp ISP Event Interface
    public interface ChangePaymentListener {
        void webviewLoadUrl(String url);
        void onFinishActivity(String message);
    }
    public void setChangePaymentListener(ChangePaymentListener listener) {
        this.listener = listener;
    }
}
