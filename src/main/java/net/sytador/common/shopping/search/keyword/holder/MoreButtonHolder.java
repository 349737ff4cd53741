/*
 * Shows the "more" button at the end of a search result section. bindData either hides it or
 * resets it to its idle look and click handler. A click reports the view type to the
 * SearchListener, then puts a frame animation in as the left drawable. That drawable doubles as a
 * busy flag: while it is present, further clicks do nothing until the holder is rebound.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;

public class MoreButtonHolder extends RecyclerView.ViewHolder {
    private Button moreButton;
    /**
     * Passed back in onMoreClick so the listener can tell which section asked for more results.
     */
    private int viewType;
    private SearchListener listener;

    public static MoreButtonHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.btn_total_more, parent, false);
        convertView.setTag(viewType);
        return new MoreButtonHolder(convertView, viewType, listener);
    }

    public MoreButtonHolder(View itemView, int viewType, SearchListener listener) {
        super(itemView);
        moreButton = itemView.findViewById(R.id.more_btn);

        this.viewType = viewType;
        this.listener = listener;
    }

    /**
     * Binding with true also clears any compound drawable and restores 40dp side padding.
     * Rebinding is therefore what ends a loading state started by a click.
     */
    public void bindData(boolean isHasMore) {
        if (isHasMore) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setText(R.string.more);
            moreButton.setBackgroundResource(R.drawable.comm_btn_search_more);
            int px = AppUtils.dipToPx(itemView.getContext(), 40f);
            moreButton.setPadding(px, 0, px, 0);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button btn = (Button) v;
                    // a left drawable means the loading animation is already showing
                    Drawable leftDrawable = btn.getCompoundDrawables()[0];
                    if (leftDrawable == null) {
                        if (listener != null) {
                            listener.onMoreClick(v, viewType);
                        }
                        showLoadingIconView();
                    }
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * The left padding shrinks to 12dp to make room for the icon. The cast requires
     * loading_animation_more to inflate as an AnimationDrawable, or this line throws.
     */
    public void showLoadingIconView() {
        moreButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        moreButton.setPadding(AppUtils.dipToPx(itemView.getContext(), 12f), 0, AppUtils.dipToPx(itemView.getContext(), 40f), 0);
        AnimationDrawable frameAnimation = (AnimationDrawable) moreButton.getCompoundDrawables()[0];
        frameAnimation.start();
    }
}
