/*
 * Displays the "more results" button of a search section. A tap replaces the arrow with a loading
 * text and forwards the click and this holder's viewType to the SearchListener. The caller must
 * call resetText once loading ends to restore the original look.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchListener;

/**
 * Unlike the other holders, this extends RecyclerView.ViewHolder directly, so it has no shared
 * getContext or startWebActivity helpers.
 */
public class SearchMoreButtonHolder extends RecyclerView.ViewHolder {

    private TextView mMoreButton;
    private int viewType;
    private SearchListener listener;

    public static SearchMoreButtonHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_result_more, parent, false);
        view.setTag(viewType);
        return new SearchMoreButtonHolder(view, viewType, listener);
    }

    private SearchMoreButtonHolder(View itemView, int viewType, SearchListener listener) {
        super(itemView);

        mMoreButton = itemView.findViewById(R.id.more_btn);
        // The lambda captures the constructor's viewType and listener, not the fields assigned
        // below.
        mMoreButton.setOnClickListener(view -> {
            mMoreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mMoreButton.setText(itemView.getContext().getString(R.string.loading_text));

            // The button switches to its loading state even when no listener is given.
            if (listener != null) {
                listener.onMoreClick(view, viewType);
            }
        });

        this.viewType = viewType;
        this.listener = listener;
    }

    /**
     * Undoes the loading state that the click sets: it puts the arrow back on the right and
     * restores the "more results" text.
     */
    public void resetText() {
        mMoreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_more, 0);
        mMoreButton.setText(itemView.getContext().getString(R.string.search_more_results));
    }
}
