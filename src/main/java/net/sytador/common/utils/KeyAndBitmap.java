package net.sytador.common.utils;

import android.graphics.Bitmap;

/**
 * A loaded bitmap and the key (its image url) it was loaded for.
 */
public class KeyAndBitmap {
    private String mKey;
    private Bitmap mBitmap;

    public KeyAndBitmap(String key, Bitmap bitmap) {
        mKey = key;
        mBitmap = bitmap;
    }

    public String getKey() {
        return mKey;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
