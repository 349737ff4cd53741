package net.sytador.common.adapter.qbox;

import android.graphics.drawable.Drawable;

/**
 * Shared state of the Qbox list rows: the rounded profile image, made once and reused by every
 * profile row until the profile changes.
 */
public class QBoxAdapter {

    public static Drawable profileDrawable;
}
