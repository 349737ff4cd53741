/*
 * Shows a full-width "more" button in the search list. A tap calls the subclass's onClickListener
 * and then switches the button to an animated loading icon. The left compound drawable doubles as
 * the loading state: a click is acted on only while it is absent, and each bind clears it and
 * restores the normal padding. Visibility follows a flag, set in the constructor or by
 * setButtonVisibility, that is applied at bind time.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public abstract class TotalMore implements TotalContents {

    private Context mContext;
    private boolean isVisible = true;

    public TotalMore(Context context, boolean isVisible) {
        mContext = context;
        this.isVisible = isVisible;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View moreBtn = LayoutInflater.from(mContext).inflate(R.layout.btn_total_more, null, false);
        // The view is inflated without a parent, so match-parent width and wrap-content height are
        // set here for the list.
        moreBtn.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new MoreButtonHolder(moreBtn);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (isVisible) {
            ((MoreButtonHolder) viewHolder).moreButton.setVisibility(View.VISIBLE);

            int padding = AppUtils.dipToPx(mContext, 40f);
            ((MoreButtonHolder) viewHolder).moreButton.setPadding(padding, 0, padding, 0);
            ((MoreButtonHolder) viewHolder).moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            ((MoreButtonHolder) viewHolder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while the loading icon sits on the left, so repeated taps
                    // do not call onClickListener again until a new bind clears the icon.
                    if (((Button) v).getCompoundDrawables()[0] == null) {
                        onClickListener(v);
                        showLoadingIconView((Button) v);
                    }
                }
            });
        } else {
            ((MoreButtonHolder) viewHolder).moreButton.setVisibility(View.GONE);
        }
    }

    public void showLoadingIconView(Button button) {
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        // Left padding shrinks from 40dp to 12dp to make room for the icon, while right padding
        // stays at 40dp.
        button.setPadding(AppUtils.dipToPx(mContext, 12f), 0, AppUtils.dipToPx(mContext, 40f), 0);

        // The cast relies on loading_animation_more being an animation-list drawable, whose
        // animation runs only once started here.
        AnimationDrawable animationDrawable = (AnimationDrawable) button.getCompoundDrawables()[0];
        animationDrawable.start();
    }

    public abstract void onClickListener(View v);

    /**
     * Only stores the flag; the button changes when it is next bound.
     */
    public void setButtonVisibility(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public static class MoreButtonHolder extends ViewHolder {
        Button moreButton;

        public MoreButtonHolder(View itemView) {
            super(itemView);
            moreButton = (Button) itemView.findViewById(R.id.more_btn);
        }
    }
}
