/*
 * Shows one full-width banner image in a list row, or collapses the row when the item lacks an
 * image or link URL. Its height comes from the display width. A tap opens the item's link through
 * startWebActivity.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class QLoungeBannerHolder extends MainBaseRecyclerViewAdapter<ShoppingHomeDataList> {
    private ImageView mBannerImage;

    private float ratio = 0.21f;
    private int mHeight;

    public QLoungeBannerHolder(View itemView) {
        super(itemView);
        mBannerImage = (ImageView) itemView.findViewById(R.id.qlounge_image);
        // Banner height is 21% of the width from getDispWidth, truncated to int. For example, 1080
        // gives 226.8, which becomes 226.
        mHeight = (int) (getDispWidth() * ratio);

    }

    public void bindData(ShoppingHomeDataList.QLoungeBannerInfo item) {
        // 1개도없거나 url이없을경우는 layout 숨김처리
        if (item.getImageUrl() != null && item.getCustomUrl() != null) {
            // Rows are recycled, so a holder collapsed by the else branch must get normal layout
            // params back here or it would stay invisible.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            itemView.requestLayout();
            ViewGroup.LayoutParams lp = mBannerImage.getLayoutParams();
            lp.height = mHeight;
            mBannerImage.setLayoutParams(lp);
            displayImage(item.getImageUrl(), mBannerImage, CommApplication.getUniversalDisplayImageOptions());
            mBannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read when the user taps, from the item bound last.
                    String url = item.getCustomUrl();
                    startWebActivity(url);
                }
            });
        } else {
            // Zero width and height hide the row without removing it from the adapter.
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        }
    }
}
