/*
 * Shows one item card and its seller's shop row, both filled from a SytadorSearchAPIResult.
 * setItem only stores the item. setItemInfo and setSellerInfo bind a given item to the views and
 * set click handlers that open web pages through AppUtils. The listener from getViewListener
 * reruns both bind methods with the stored item, so setItem must come first for a refresh to show
 * anything.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class DealPlusView extends RelativeLayout {

    private RelativeLayout mRootLayout;
    private SquareImageView itemImageView;
    private TextView itemText;
    private CellItemTextView itemPrice;

    private RelativeLayout sellerLayout;
    private TextView sellerTitle;
    private TextView sellerLiveForum;
    private ImageView rightArrow;

    private SytadorSearchAPIResult item;
    private Qoo10ImageLoader imageLoader;

    public DealPlusView(Context context) {
        super(context);
        init();
    }
    public DealPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The application's shared image loader, which setItemInfo uses to fetch the item picture.
        imageLoader = CommApplication.getUniversalImageLoader();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.group_category_deal_plus_view, this, true);

        mRootLayout = (RelativeLayout) findViewById(R.id.deal_root_layout);
        itemImageView = (SquareImageView) findViewById(R.id.plus_item_img);
        itemText = (TextView) findViewById(R.id.plus_item_title);
        itemPrice = (CellItemTextView) findViewById(R.id.plus_item_price);

        sellerLayout = (RelativeLayout) findViewById(R.id.seller_layout);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        sellerTitle = (TextView) findViewById(R.id.seller_title);
        sellerLiveForum = (TextView) findViewById(R.id.seller_forum);
    }

    public void setItem(final SytadorSearchAPIResult item) {
        // Only stores the item for onRefresh; nothing is drawn until a bind method runs.
        this.item = item;
    }

    public void setItemInfo(final SytadorSearchAPIResult item) {
        if(item != null) {
            // An empty name or image URL leaves what the views held before, so a reused view can
            // keep an earlier item's text or picture.
            if (!TextUtils.isEmpty(item.getGdNm()))
                itemText.setText(item.getGdNm());

            if (!TextUtils.isEmpty(item.getM4SImageUrl()))
                imageLoader.displayImage(getContext(), item.getM4SImageUrl(), itemImageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            // The normal-goods sell price is passed on with the sold-out and auction flags, which
            // decide how CellItemTextView shows it.
            double totalSellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
            itemPrice.setSellPriceText(totalSellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

            this.mRootLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String gd = item.getGdNo();
                    // Builds the mobile goods page address from the site URL and the item's goods
                    // number, both read when the tap happens.
                    String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), gd);

                    startWebViewActivity(url);
                }
            });
        }
    }

    public void setSellerInfo(final SytadorSearchAPIResult item) {
        if(item != null) {

            sellerTitle.setText(item.getSellerpShopNickName());

            // Puts the follower count into a string resource pattern. When the live forum is on, a
            // forum icon goes on the right and " / " plus the forum label is appended.
            String numberOfFellow = String.format(getContext().getResources().getString(R.string.seller_shop_info_fellows), item.getFollowCnt());
            if (item.isLiveForumOnOff()) {
                sellerLiveForum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);
                numberOfFellow += (" / " + getContext().getResources().getString(R.string.forum));
            } else {
                // Clearing the drawables removes an icon left by an earlier item that had the
                // forum on.
                sellerLiveForum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            sellerLiveForum.setText(numberOfFellow);

            sellerLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(v == sellerLayout) {
                        String minishopUrl = item.getMinishopUrl();
                        // With an empty minishop URL the tap does nothing.
                        if (!TextUtils.isEmpty(minishopUrl))
                            startWebViewActivity(minishopUrl);
                    }
                }
            });
        }
    }

    private void startWebViewActivity(String url){
        AppUtils.startActivityWithUrl(getContext(), url);
    }

    public interface ViewListener {
        void onRefresh();
    }

    /**
     * Reads the field item, not a parameter, so it binds whatever setItem stored last; if nothing
     * was stored, both calls return at once.
     */
    private ViewListener viewListener = new ViewListener() {

        @Override
        public void onRefresh() {
            setSellerInfo(item);
            setItemInfo(item);
        }
    };

    public ViewListener getViewListener() {
        return viewListener;
    }

}
