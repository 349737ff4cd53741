/*
 * Maps every incoming scheme action onto one hook, so a style screen subclass only has to
 * implement _execute; all account, payment, sharing, search and scan actions end in empty
 * overrides.
 */
package net.sytador.common.utils;

import android.net.Uri;

/**
 * Scheme controller of the style screens, which only move: execute and moveTab reach
 * _execute(moveType, moveUrl); every other scheme action is ignored.
 */
public abstract class StyleSchemeController extends SchemeActionController {

    public abstract void _execute(String moveType, String moveUrl);

    @Override
    public void execute(String type, String strURL, String callback) {
        // The callback argument is not passed on, so a scheme's callback is dropped on these
        // screens.
        _execute(type, strURL);
    }

    @Override
    public void moveTab(String index, String strURL) {
        // The tab index arrives in the moveType parameter, so _execute must handle a tab index as
        // well as an execute type through the same argument.
        _execute(index, strURL);
    }

    @Override
    public void search(String keyword) {
    }

    @Override
    public void searchCategory(CategoryInfoEntity categoryInfoDTO) {
    }

    @Override
    public void executeScanQR() {
    }

    /**
     * Login and payment actions end here without any result or callback.
     */
    @Override
    public void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri) {
    }

    @Override
    public void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri,
                       String orderNo, String params, String sign) {
    }

    @Override
    public void appPaymentCallback(String txnrefld) {
    }

    @Override
    public void appLoginResult(String authKey, String nextUrl, String orgNationCd) {
    }

    @Override
    public void kcpCardPay(Uri uri) {
    }

    @Override
    public void kakaoLink(String path) {
    }

    @Override
    public void relatedAppLogin(String keyValue, String custNm, String requestNotionCd, String nextUrl) {
    }
}
