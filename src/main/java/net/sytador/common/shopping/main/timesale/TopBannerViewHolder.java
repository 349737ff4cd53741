/*
 * Shows the first banner of a list as a full-width image row, and opens its link in a web screen
 * chosen by the fragment type given at construction. The last shown image and link URLs are
 * cached, so rebinding the same image does no layout or image work. An empty list or an empty
 * image URL collapses the row and clears the cache, so the next real banner is treated as new.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class TopBannerViewHolder extends MainBaseRecyclerViewAdapter<List<DailyDealInfo.Banner>> {

    private String fragmentType = "";
    private String imageUrl = "";
    private String imageLinkUrl = "";
    private String gender = "";
    private String empty = "";

    private ImageView bannerImage;

    public TopBannerViewHolder(View itemView, String fragmentType) {
        super(itemView);
        this.fragmentType = fragmentType;
        init();
    }

    private void init() {
        this.bannerImage = (ImageView) findViewById(R.id.bannerImage);
    }

    @Override
    public void bindData(List<DailyDealInfo.Banner> data, final String currentCtg) {
        if (data != null && data.size() > 0) {
            // Only the first banner is read. When its image URL matches the cached one this whole
            // block is skipped, so the click listener keeps the currentCtg captured at the bind
            // that set it.
            if (!this.imageUrl.equals(data.get(0).getBannerImage())) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView.setPadding(0, 0, 0, 0);
                itemView.requestLayout();

                this.imageUrl = data.get(0).getBannerImage();
                this.imageLinkUrl = data.get(0).getBannerImageLinkUrl();

                if (!TextUtils.isEmpty(imageUrl)) {
                    displayImage(imageUrl, bannerImage, CommApplication.getUniversalDisplayImageOptions());

                    if (!TextUtils.isEmpty(imageLinkUrl)) {
                        bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "T", "D" and "G" pick the time-sale, daily-deal and group-buy
                                // web screens. Any other type makes the click do nothing.
                                if (fragmentType.equals("T")) {
                                    startHomeTimeSaleFragWebActivity(imageLinkUrl, currentCtg);
                                } else if (fragmentType.equals("D")) {
                                    startHomeDailyDealFragWebActivity(imageLinkUrl, currentCtg);
                                } else if (fragmentType.equals("G")) {
                                    startHomeGroupBuyFragWebActivity(imageLinkUrl, currentCtg);
                                }
                            }
                        });
                    }
                } else {
                    imageViewGone();
                }
            }
        } else {
            imageViewGone();
        }
    }

    private void imageViewGone() {
        // A 0 by 0 size hides the row without removing it from the list. The next bind with an
        // image restores full width and wrap-content height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        itemView.requestLayout();

        this.imageUrl = empty;
        this.imageLinkUrl = empty;
    }

}
