/*
 * Turns a ProductInfo into a quoted key=value order string, runs the Alipay SDK's blocking payV2
 * call on a new thread, and posts the status, memo and result to a listener through a Handler on
 * the main looper. The second constructor wraps a CommWebViewController as that listener, so the
 * result reaches the page through sendAlipayResult. Each initProgress call starts its own thread
 * and delivers its own result.
 */
package net.sytador.common.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import net.sytador.common.web.CommWebViewController;

/**
 * Pays an order through the Alipay app. The order is handed to the Alipay SDK on a background
 * thread, as the SDK requires; its answer (status, memo, result) comes back on the main thread.
 */
public class Alipay {

    public interface PaymentCompleteListener {
        void onComplete(String resultStatus, String memo, String result);
    }

    private final Activity mActivity;
    private final PaymentCompleteListener mListener;
    /**
     * Bound to the main looper, so onComplete runs on the UI thread even though payV2 returns on
     * the worker thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Alipay(Activity activity, PaymentCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * The answer goes to the controller's page. The context must be the activity showing it.
     */
    public Alipay(Context context, final CommWebViewController controller) {
        // The cast throws ClassCastException for a context that is not an Activity. PayTask is
        // later built from this activity.
        this((Activity) context, new PaymentCompleteListener() {
            @Override
            public void onComplete(String resultStatus, String memo, String result) {
                controller.sendAlipayResult(resultStatus, memo, result);
            }
        });
    }

    /**
     * Starts paying the order.
     */
    public void initProgress(ProductInfo productInfo) {
        // Built on the calling thread before the worker starts, so productInfo is read only there.
        final String orderInfo = getOrderInfo(productInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(mActivity);
                // payV2 blocks until the Alipay flow ends, which is why it runs off the main
                // thread.
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null listener the result is dropped.
                        if (mListener != null) {
                            mListener.onComplete(valueOf(result, "resultStatus"), valueOf(result, "memo"), valueOf(result, "result"));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Gives an empty string for a null map or a missing key, so the listener never receives null.
     */
    private static String valueOf(Map<String, String> result, String key) {
        String value = result != null ? result.get(key) : null;
        return value != null ? value : "";
    }

    /**
     * The order in Alipay's key=value&... form; empty values are left out.
     */
    private static String getOrderInfo(ProductInfo productInfo) {
        // Example: order number A1 and price 0.01, with no subject, body, shipment or URL, give
        // out_trade_no="A1"&total_fee="0.01"&service=... and then the fixed pairs.
        StringBuilder builder = new StringBuilder();
        append(builder, "out_trade_no", productInfo.getOrderNo());
        append(builder, "subject", productInfo.getSubject());
        append(builder, "body", productInfo.getBody());
        append(builder, "total_fee", productInfo.getPrice());
        append(builder, "shipment", productInfo.getShipment());
        append(builder, "notify_url", productInfo.getCallbackUrl());
        append(builder, "service", "mobile.securitypay.pay");
        append(builder, "payment_type", "1");
        append(builder, "_input_charset", "utf-8");
        return builder.toString();
    }

    private static void append(StringBuilder builder, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        // The separator goes in only between pairs, so an empty first value leaves no leading &.
        if (builder.length() > 0) {
            builder.append('&');
        }
        try {
            // The value is URL-encoded as UTF-8 and wrapped in double quotes. URLEncoder turns a
            // space into +.
            builder.append(key).append("=\"").append(URLEncoder.encode(value, "UTF-8")).append('"');
        } catch (UnsupportedEncodingException e) {
            builder.append(key).append("=\"").append(value).append('"');
        }
    }
}
