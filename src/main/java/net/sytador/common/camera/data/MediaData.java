package net.sytador.common.camera.data;

import android.text.TextUtils;

/**
 * One photo or video of the device's media store: its id, file path, thumbnail path, the photo's
 * orientation in degrees and the video's length in milliseconds. Orientation and length arrive
 * as the store's text; unreadable text counts as 0.
 */
public class MediaData {
    private String mId;
    private String mUri;
    private String mThumbnailUri;
    private String mDegree;
    private String mDuration;
    private boolean mIsSelected;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        mUri = uri;
    }

    public String getThumbnailUri() {
        return mThumbnailUri;
    }

    public void setThumbnailUri(String thumbnailUri) {
        mThumbnailUri = thumbnailUri;
    }

    public int getDegree() {
        if (TextUtils.isEmpty(mDegree)) {
            return 0;
        }
        try {
            return Integer.parseInt(mDegree.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setDegree(String degree) {
        mDegree = degree;
    }

    public long getDuration() {
        if (TextUtils.isEmpty(mDuration)) {
            return 0;
        }
        try {
            return Long.parseLong(mDuration.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setDuration(String duration) {
        mDuration = duration;
    }

    public boolean isSelected() {
        return mIsSelected;
    }
}
