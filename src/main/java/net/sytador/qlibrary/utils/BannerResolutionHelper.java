package net.sytador.qlibrary.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 화면 해상도에 맞는 배너 이미지 URL
 * <p>
 * Adds the density bucket of the screen as the "resolution" parameter, so the image server can
 * answer with the size made for that bucket. A server that has one size only ignores it.
 */
public class BannerResolutionHelper {

    private final String mImgUrl;
    private final int mDensityDpi;

    public BannerResolutionHelper(Context context, String imgUrl) {
        mImgUrl = imgUrl;
        mDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
    }

    public String getUrlWithResolution() {
        UriHelper uriHelper = new UriHelper(mImgUrl);
        uriHelper.addParameter("resolution", getDensityBucket(), true);
        return uriHelper.getUri().toString();
    }

    private String getDensityBucket() {
        if (mDensityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (mDensityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (mDensityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (mDensityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
