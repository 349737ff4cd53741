package net.sytador.common.views.ptr.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Defines the interface for a Loading Layout. This is the View that actually shows signs of loading/pulling state to
 * the user.
 */
public interface ILoadingLayout {

    /**
     * This is called when the PullToRefresh View is refreshing
     */
    void setRefreshingLabel(CharSequence refreshingLabel);

    /**
     * This is called when the PullToRefresh View's mode is set to MODE_PULL_FROM_START or MODE_PULL_FROM_END AND is in
     * the state STATE_PULL_TO_REFRESH
     */
    void setPullLabel(CharSequence pullLabel);

    /**
     * This is called when the PullToRefresh View's mode is set to MODE_PULL_FROM_START or MODE_PULL_FROM_END AND is in
     * the state STATE_RELEASE_TO_REFRESH
     */
    void setReleaseLabel(CharSequence releaseLabel);

    /**
     * This is called when the PullToRefresh View is loading the last updated time from preferences. LastUpdatedLabel
     * can be null for backwards compat
     */
    void setLastUpdatedLabel(CharSequence lastUpdatedLabel);

    /**
     * Set the Drawable to display
     */
    void setLoadingDrawable(Drawable imageDrawable);

    /**
     * Set Typeface.
     */
    void setTextTypeface(Typeface tf);

}
