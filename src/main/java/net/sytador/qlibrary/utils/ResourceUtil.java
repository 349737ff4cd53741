package net.sytador.qlibrary.utils;

import android.content.Context;

/**
 * 리소스 이름으로 ID 찾기
 */
public class ResourceUtil {

    /**
     * @param type 리소스 타입 ("id", "drawable", "string" ...)
     * @param name 리소스 이름
     * @return 리소스 ID, 없으면 0
     */
    public static int getResourceIdFromString(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
