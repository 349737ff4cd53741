/*
 * Binds one search result image into a three-column grid cell. The image is drawn with a border,
 * and a tap opens the result's link through the base holder's web helper. setPadding is called
 * separately with the adapter position so that the outer columns get wider edge padding than the
 * inner seams.
 */
package net.sytador.common.shopping.search.searchholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.SquareImageView;

public class ImageResultClassListViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {

    private SquareImageView imageView;
    private LinearLayout rootLayout;

    public ImageResultClassListViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        imageView = (SquareImageView) findViewById(R.id.category_class_image_result);
        imageView.setBorderVisible(true);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout_image);
    }

    /**
     * Unlike ImageItemViewHolder, the link is read when the tap happens, not captured at bind
     * time. A null result leaves the previous binding in place.
     */
    @Override
    public void bindData(final SytadorSearchAPIResult itemResult) {
        if (itemResult != null) {
            displayImage(itemResult.getM4SImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(itemResult.getLinkUrl())) {
                        startWebActivity(itemResult.getLinkUrl());
                    }
                }
            });
        }
    }

    /**
     * Picks the column from position % 3. For example, position 7 gives 1, the middle column.
     * Outer edges get 4dp, each seam gets 2dp in total, and every cell gets 2dp of bottom padding.
     * A negative position matches no branch and leaves the padding unchanged.
     */
    public void setPadding(int position) {
        int index = position % 3;
        if (index == 0) {
            rootLayout.setPadding(AppUtils.dipToPx(getContext(), 4.0F), 0, 0, AppUtils.dipToPx(getContext(), 2.0F));
        } else if (index == 1) {
            rootLayout.setPadding(AppUtils.dipToPx(getContext(), 2.0F), 0, AppUtils.dipToPx(getContext(), 2.0F), AppUtils.dipToPx(getContext(), 2.0F));
        } else if (index == 2) {
            rootLayout.setPadding(0, 0, AppUtils.dipToPx(getContext(), 4.0F), AppUtils.dipToPx(getContext(), 2.0F));
        }
    }
}
