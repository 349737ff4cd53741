package net.sytador.common.views.ptr.internal;

import android.view.View;

/**
 * Gives access to
 * {@link #setEmptyView(android.view.View) setEmptyView(View)} and
 * {@link #setEmptyViewInternal(android.view.View) setEmptyViewInternal(View)}.
 */

public interface EmptyViewMethodAccessor {

    /**
     * Sets the empty view.
     *
     * @param emptyView - The empty view to set
     */
    public void setEmptyView(View emptyView);

    /**
     * Sets the empty view internally.
     *
     * @param emptyView - The empty view to set
     */
    public void setEmptyViewInternal(View emptyView);

}
