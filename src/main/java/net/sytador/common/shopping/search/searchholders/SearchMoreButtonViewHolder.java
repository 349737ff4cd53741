/*
 * A "more results" button at the end of a search list, with the loading action left to subclasses.
 * A tap switches the button to loading text, disables it and calls the abstract drawMore. The
 * button stays disabled until the subclass calls finishLoading, which enables it again and
 * restores the label and arrow icon. moreBtnVisible lets the owner hide the button, for example
 * when no further results exist.
 */
package net.sytador.common.shopping.search.searchholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;

/**
 * Subclasses must call finishLoading when drawMore's work ends, whether it succeeds or fails, or
 * the button stays disabled with the loading text.
 */
public abstract class SearchMoreButtonViewHolder extends BaseRecyclerViewHolder {
    private Context mContext;

    private TextView mMoreBtn;

    public SearchMoreButtonViewHolder(View view) {
        super(view);
        mContext = view.getContext();

        init();
    }

    private void init() {
        mMoreBtn = (TextView) findViewById(R.id.more_btn);
        mMoreBtn.setClickable(true);
        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingIconView();
                // 버튼 여러번 눌림 방지
                mMoreBtn.setClickable(false);

                drawMore();
            }
        });
    }

    public void moreBtnVisible(boolean isVisible) {
        if (isVisible) {
            mMoreBtn.setVisibility(View.VISIBLE);
        } else {
            mMoreBtn.setVisibility(View.GONE);
        }
    }

    public abstract void drawMore();

    /**
     * Enables the button first, then restores the label, so the normal text and arrow come back at
     * the same time the button can be tapped again.
     */
    public void finishLoading() {
        mMoreBtn.setClickable(true);
        stopLoadingIconView();
    }

    /**
     * Clears all compound drawables so only the loading text appears; padding is left as it is.
     */
    public void showLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMoreBtn.setText(itemView.getContext().getString(R.string.loading_text));
    }

    /**
     * Drawables are cleared before the arrow is placed in the right slot, with 29 dp of horizontal
     * padding on each side, and the normal label is set back.
     */
    private void stopLoadingIconView() {
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMoreBtn.setPadding(AppUtils.dipToPx(mContext, 29), 0, AppUtils.dipToPx(mContext, 29), 0);
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.img_arrow_more, 0);
        mMoreBtn.setText(itemView.getContext().getString(R.string.search_more_results));
    }

}
