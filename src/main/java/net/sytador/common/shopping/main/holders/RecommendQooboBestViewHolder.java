/*
 * Shows one best-seller search result with an image, title, price, seller nickname, a wish toggle
 * and a separator line. The constructor finds the views and sets a single card click listener that
 * reads mLinkUrl, so the card opens the link that bind stored last. bind fills the views, wires
 * the wish and seller-shop clicks, and stores that link as its final step.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.m18.mobile.android.R;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.WishItemApiUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.AnimationPopup;
import net.sytador.common.views.AnimationPopupView;
import net.sytador.common.views.CellItemTextView;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * Data arrives through bind(SytadorSearchAPIResult); setLine controls the separator per position.
 */
public class RecommendQooboBestViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {

	private ImageView mItemImage, mItemWish;
	private TextView mItemTitle, mSellerTitle;
	private CellItemTextView mSellPrice;
	private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
	private LinearLayout mShopContainer;
	private String mLinkUrl;
	private ImageView mLine;

	public RecommendQooboBestViewHolder(View itemView) {
		super(itemView);
		mItemImage = (ImageView) itemView.findViewById(R.id.item_image);
		mItemTitle = (TextView) itemView.findViewById(net.sytador.common.R.id.item_title);
		mSellPrice = (CellItemTextView) itemView.findViewById(net.sytador.common.R.id.sell_price);
		mItemWish = (ImageView) itemView.findViewById(net.sytador.common.R.id.icon_wish);
		mShopContainer = (LinearLayout) itemView.findViewById(net.sytador.common.R.id.shopContainer);
		mSellerTitle = (TextView) itemView.findViewById(net.sytador.common.R.id.sellershop_title);
		mLine = (ImageView) itemView.findViewById(net.sytador.common.R.id.line);

		itemView.setOnClickListener(view -> {
            // mLinkUrl is null until the first bind, so taps before then are ignored, and so are
            // taps on an empty link.
            if (TextUtils.isEmpty(mLinkUrl)) {
                return;
            }

            String targetBannerNo = null;
            // SG and US nations add a fixed banner_no parameter to the link through UriHelper. Any
            // other nation opens the link unchanged.
            if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
                targetBannerNo = "1845690";
            } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
                targetBannerNo = "192565";
            }

            String linkUrl = mLinkUrl;
            if (!TextUtils.isEmpty(targetBannerNo)) {
                UriHelper uriHelper = new UriHelper(linkUrl);
                uriHelper.addParameter("banner_no", targetBannerNo, true);
                linkUrl = uriHelper.getUri().toString();
            }

            AppUtils.startActivityWithUrl(view.getContext(), linkUrl);
        });
	}

	public void bind(SytadorSearchAPIResult gifu) {
		imageLoader.displayImage(getContext(), gifu.getSImageUrl(), mItemImage, CommApplication.getUniversalDisplayImageOptions(), gifu.isAdultGoods());
		mItemTitle.setText(gifu.getGdNm());

        // The price here uses GoodsType.dailydeal rather than timesale, and is passed with the
        // sold-out flag and false.
        double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), gifu, PriceUtils.GoodsType.dailydeal);
        mSellPrice.setSellPriceText(sellPrice, gifu.isSoldOut(), false);

        WishDataHelper wishHelper = WishDataHelper.getInstance(getContext());
		// The icon shows the wish state that WishDataHelper holds at bind time.
		if (wishHelper.isWishItem(gifu)) {
			mItemWish.setImageResource(net.sytador.common.R.drawable.btn_wish_s);
		} else {
			mItemWish.setImageResource(net.sytador.common.R.drawable.btn_wish_n);
		}

		mItemWish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// For a logged-in user, the wish state is read again at click time, so the request
				// adds or removes according to the current state. The matching callback then shows
				// a popup and swaps the icon. A logged-out user is sent to the login URL instead.
				if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {
					boolean isWish = WishDataHelper.getInstance(getContext()).isWishItem(gifu);
					new WishItemApiUtils() {
						@Override
						protected void onAddWishItem() {
							AnimationPopup.makePopup(getContext(), 2000).setPopupImage(net.sytador.common.R.drawable.wishicon_addbg).setAnimType(AnimationPopupView.NONE_ANIM).show(itemView.getRootView());
							mItemWish.setImageResource(net.sytador.common.R.drawable.btn_wish_s);
						}

						@Override
						protected void onRemoveWishItem() {
							AnimationPopup.makePopup(getContext(), 1500).setPopupImage(net.sytador.common.R.drawable.wishicon_removebg).setPopupText(getContext().getString(net.sytador.common.R.string.removed)).setAnimType(AnimationPopupView.NONE_ANIM).show(itemView.getRootView());
							mItemWish.setImageResource(net.sytador.common.R.drawable.btn_wish_n);
						}
					}.requestAddOrRemoveWishItem(getContext(), isWish, gifu.getGdNo(), String.valueOf(gifu.getAuctionNo()));

				} else {
					String loginUrl = AppInitializer.sApplicationInfo.getLoginUrl();
					AppUtils.startActivityWithUrl(getContext(), loginUrl);
				}
			}
		});

		mSellerTitle.setText(gifu.getNickName());
		// Tapping the seller area opens the bound item's seller shop URL, separately from the card
		// link.
		mShopContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.startActivityWithUrl(itemView.getContext(), gifu.getSellerShopURL());
			}
		});

		// This is stored last so that the constructor's card listener opens this item.
		mLinkUrl = gifu.getLinkUrl();
	}

	public void setLine(boolean visible) {
		// INVISIBLE hides the line but keeps its space, so the row height is the same either way.
		if (visible) {
			mLine.setVisibility(View.VISIBLE);
		} else {
			mLine.setVisibility(View.INVISIBLE);
		}
	}
}
