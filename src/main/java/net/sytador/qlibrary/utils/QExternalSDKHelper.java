package net.sytador.qlibrary.utils;

import android.content.Context;

/**
 * 외부 SDK 구글애드들 사용하지 않음으로 사용하면 안된는 함수들로써 남겨놔서 컴파일오류만 없앰
 */
public class QExternalSDKHelper {

    // 패키지네임들
    private static final String QOO10_JP_PGK = "net.sytador.shopping.jp";
    /**
     * Every method in this class has an empty body, so calls send nothing whatever the arguments.
     */
    private static final String QSTYLE_JP_PGK = "net.sytador.qstyle.jp";
    private static final String QOO10_HUB_PGK = "net.sytador.shopping.hub";

    /**
     * 구매수 올릴 때 사용하는 구글광고 핑 api
     */
    @Deprecated
    public static void purchaseConversionGoogleAds(Context con, String value) {
    }

    /**
     * 리마케팅 광고 핑 보낼 때 사용하는 구글광고 핑 api
     */
    @Deprecated
    public static void purchaseRemarketingGoogleAds(Context con, String actionType, String category) {
    }

    /**
     * 구글 광고 전환 송출 초기화
     */
    @Deprecated
    public static void initGoogleConversionPing(Context con) {
    }

}
