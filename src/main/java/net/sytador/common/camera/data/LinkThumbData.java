/*
 * Holds the parts of a link preview. The is* checks report whether the image URL or title is
 * non-empty, and the getters for the image URL, title and URL turn null or empty into "", while
 * the domain is returned as stored.
 */
package net.sytador.common.camera.data;

import android.text.TextUtils;

public class LinkThumbData {
    private String mThumbImageUrl;
    private String mThumbTitle;
    private String mThumbUrl;
    private String mThumbDomain;

    public boolean isThumbImageUrl() {
        // True only for a non-null, non-empty value.
        return !TextUtils.isEmpty(mThumbImageUrl);
    }

    public boolean isThumbTitle() {
        return !TextUtils.isEmpty(mThumbTitle);
    }

    public void setThumbImageUrl(String thumbImageUrl) {
        mThumbImageUrl = thumbImageUrl;
    }

    public void setThumbTitle(String thumbTitle) {
        mThumbTitle = thumbTitle;
    }

    public void setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
    }

    public void setThumbDomain(String thumbDomain) {
        mThumbDomain = thumbDomain;
    }

    /**
     * Unlike the other getters this can return null.
     */
    public String getThumbDomain() {
        return mThumbDomain;
    }

    public String getThumbImageUrl() {
        if (!TextUtils.isEmpty(mThumbImageUrl)) {
            return mThumbImageUrl;
        } else {
            return "";
        }
    }
    public String getThumbTitle() {
        if (!TextUtils.isEmpty(mThumbTitle)) {
            return mThumbTitle;
        } else {
            return "";
        }
    }

    public String getThumbUrl() {
        if (!TextUtils.isEmpty(mThumbUrl)) {
            return mThumbUrl;
        } else {
            return "";
        }
    }
}
