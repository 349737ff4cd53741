package net.sytador.qlibrary.utils;

import java.util.ArrayList;

/**
 * 저장된 푸시 메시지 목록
 */
public class PushDataList extends ArrayList<PushData> {

    /**
     * What stands between two stored PushData records. Empty: a record ends where the next one
     * begins, with PushData.pushKeySpliter + PushUtils.MESSAGE.
     */
    public static String pushMessageSpliter = "";
}
