/*
 * Builds a horizontal row of rounded product cards for a featured shop. bindData rebuilds the row
 * only when a different FeaturedShopInfo object arrives and that object reports goods.
 * initGoodsList clears the container, and initItem creates one CardView holding an ImageView per
 * goods entry, sized from the screen width and loaded through the shared image loader, with a tap
 * opening the entry's link URL.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.FeaturedShopGoodsInfo;
import net.sytador.common.jsonentity.pagelog.FeaturedShopInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class FeaturedShopGoodsViewHolder extends ViewHolder {

    private LinearLayout goodsExpandLayout;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false).showImageOnFail(R.drawable.loading_l)
                                                                                       .showImageOnLoading(R.drawable.loading_l).cacheInMemory(true).cacheOnDisk(true)
                                                                                       .considerExifParams(true).build();

    private FeaturedShopInfo mShopInfoData;

    public static FeaturedShopGoodsViewHolder newInstance(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_shop_goods, parent, false);
        itemView.setTag(position);
        return new FeaturedShopGoodsViewHolder(itemView);
    }

    private FeaturedShopGoodsViewHolder(View itemView) {
        super(itemView);

        goodsExpandLayout = (LinearLayout) itemView.findViewById(R.id.goods_expand_layout);
    }

    public void bindData(FeaturedShopInfo shopInfoData) {
        if (mShopInfoData != shopInfoData) {
            mShopInfoData = shopInfoData;

            // A null object or one without goods is still recorded as current, but the container
            // is not cleared, so cards from the previous bind stay on screen.
            if (mShopInfoData != null && mShopInfoData.hasGoodsList()) {
                initGoodsList();
            }
        }
    }

    private void initGoodsList() {
        List<FeaturedShopGoodsInfo> goodsInfoList = this.mShopInfoData.getGoodsList();
        // Clearing first stops cards from an earlier shop piling up beside the new ones.
        goodsExpandLayout.removeAllViews();

        for (int index = 0; index < goodsInfoList.size(); index++) {
            // The second argument is the last index, not the size, so initItem can spot the final
            // card by comparing it with position.
            initItem(goodsInfoList.get(index), goodsInfoList.size() - 1, index);
        }
    }

    private void initItem(FeaturedShopGoodsInfo shopGoodsInfo, int listSize, int position) {
        String imageUrl = shopGoodsInfo.getImgUrl();
        String connUrl = shopGoodsInfo.getConnUrl();
        boolean isAdult = shopGoodsInfo.isAdult();

        float windowWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // Each card is a square 27% of the screen width; on a 1080 px screen that is (int)(1080 *
        // 0.27) = 291 px.
        int imageSize = (int) (windowWidth * 0.27f);

        CardView cardView = new CardView(getContext());
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(imageSize, imageSize);
        params1.topMargin = AppUtils.dipToPx(getContext(), 15.0f);
        // Outer edges get 19dp and inner sides 5dp each, so neighbouring cards sit 10dp apart; a
        // single item gets 19dp on both sides because it is both first and last.
        if (position == 0) {
            params1.leftMargin = AppUtils.dipToPx(getContext(), 19.0f);
        } else {
            params1.leftMargin = AppUtils.dipToPx(getContext(), 5.0f);
        }
        if (listSize == position) {
            params1.rightMargin = AppUtils.dipToPx(getContext(), 19.0f);
        } else {
            params1.rightMargin = AppUtils.dipToPx(getContext(), 5.0f);
        }
        params1.bottomMargin = AppUtils.dipToPx(getContext(), 18.0f);
        cardView.setLayoutParams(params1);
        cardView.setCardElevation(AppUtils.dipToPx(getContext(), 5.0f));
        cardView.setRadius(AppUtils.dipToPx(getContext(), 10.0f));

        ImageView imageView = new ImageView(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);

        // The item's adult flag is handed to the loader together with the URL, target view and
        // display options.
        imageLoader.displayImage(getContext(), imageUrl, imageView, displayImageOptions, isAdult);

        imageView.setOnClickListener((v) -> AppUtils.startActivityWithUrl(getContext(), connUrl));

        cardView.addView(imageView);
        goodsExpandLayout.addView(cardView);
    }
}
