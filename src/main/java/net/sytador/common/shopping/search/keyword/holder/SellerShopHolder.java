/*
 * Binds one seller-shop search result into a list row with the shop image, name, coupon badge, a
 * line of counts and a five-star rating. newInstance inflates the row and the private constructor
 * looks up the child views once. bindData then fills those views for each item. Rows are recycled,
 * so bindData first clears the info text and turns every star gray before applying the current
 * item; state from a previously bound item then does not carry over. A click on the row opens the
 * item's connect URL through startWebActivity in the base class.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SellerShopItemList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

public class SellerShopHolder extends ViewHolder {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private DisplayImageOptions displayImageOptions;
    private BorderImageView sellerImage;
    private TextView sellerTitle;
    private TextView sellerInfo;
    private ImageView gradeStar1;
    private ImageView gradeStar2;
    private ImageView gradeStar3;
    private ImageView gradeStar4;
    private ImageView gradeStar5;
    private ImageView sellerCoupon;

    public static SellerShopHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_seller_shop, parent, false);
        view.setTag(viewType);
        return new SellerShopHolder(view);
    }

    private SellerShopHolder(View itemView) {
        super(itemView);
        // The default shop image is shown both while a picture loads and when it fails, and loaded
        // images are cached in memory and on disk.
        displayImageOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .showImageOnFail(R.drawable.img_shop_default)
                .showImageOnLoading(R.drawable.img_shop_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        sellerImage = (BorderImageView) itemView.findViewById(R.id.seller_image);
        sellerTitle = (TextView) itemView.findViewById(R.id.seller_title);
        sellerInfo = (TextView) itemView.findViewById(R.id.seller_info);
        gradeStar1 = (ImageView) itemView.findViewById(R.id.grade_star1);
        gradeStar2 = (ImageView) itemView.findViewById(R.id.grade_star2);
        gradeStar3 = (ImageView) itemView.findViewById(R.id.grade_star3);
        gradeStar4 = (ImageView) itemView.findViewById(R.id.grade_star4);
        gradeStar5 = (ImageView) itemView.findViewById(R.id.grade_star5);
        sellerCoupon = (ImageView) itemView.findViewById(R.id.seller_coupon);
    }

    public void bindData(SellerShopItemList.SellerShopItem data) {
        if (data == null) {
            return;
        } else {

            // 상점 사진
            String gdImgSrc = data.getGdImgSrc();
            // A null or empty URL skips the loader and sets the default image directly, so a
            // recycled row does not keep the previous shop's picture.
            if (!TextUtils.isEmpty(gdImgSrc)) {
                imageLoader.displayImage(gdImgSrc, sellerImage, displayImageOptions);
            } else {
                sellerImage.setImageResource(R.drawable.img_shop_default);
            }

            // 상점 이름
            sellerTitle.setText(data.getNickName());

            // 상점 쿠폰 여부
            if (data.isCoupon()) {
                sellerCoupon.setVisibility(View.VISIBLE);
            } else {
                sellerCoupon.setVisibility(View.GONE);
            }

            // 상품의 수 / 판매자 팬의 수
            sellerInfo.setText("");
            if (!TextUtils.isEmpty(data.getSellingItemCount())) {
                // This is the count with grouping separators: 1234 becomes "1,234" in an English
                // locale. It fixes how many leading characters the span below colours.
                // Integer.parseInt throws on non-numeric text.
                String saleInfoCount = String.format("%,d", Integer.parseInt(data.getSellingItemCount()));
                // The resource string is used as a format pattern with " / " appended. The black
                // span below only covers the count if the pattern starts with it.
                String saleInfoString = String.format(itemView.getContext().getString(R.string.seller_shop_info_sale) + " / ", Integer.parseInt(data.getSellingItemCount()));
                SpannableString saleSpannableString = new SpannableString(saleInfoString);
                // The first saleInfoCount.length() characters are coloured black. For "1,234" that
                // is characters 0 to 4.
                saleSpannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, saleInfoCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sellerInfo.setText(saleSpannableString);
            }
            if (!TextUtils.isEmpty(data.getFollerCnt())) {
                String fellowInfoCount = String.format("%,d", Integer.parseInt(data.getFollerCnt()));
                String fellowInfoString = String.format(itemView.getContext().getString(R.string.seller_shop_info_fellows), Integer.parseInt(data.getFollerCnt()));
                // Unlike the sale part, the fan count is found with indexOf, so it may sit
                // anywhere in the formatted resource string.
                int fellowInfoStart = fellowInfoString.indexOf(fellowInfoCount);
                SpannableString followSpannableString = new SpannableString(fellowInfoString);
                followSpannableString.setSpan(new ForegroundColorSpan(Color.BLACK), fellowInfoStart, fellowInfoStart + fellowInfoCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The fan part is appended, so with both counts the line reads the sale part, " /
                // ", then the fan part. With only a fan count, it stands alone after the clear.
                sellerInfo.append(followSpannableString);
            }

            // All five stars are reset to gray first, because the switch below only upgrades stars
            // and never turns them gray.
            gradeStar1.setImageResource(R.drawable.star_gray_26);
            gradeStar2.setImageResource(R.drawable.star_gray_26);
            gradeStar3.setImageResource(R.drawable.star_gray_26);
            gradeStar4.setImageResource(R.drawable.star_gray_26);
            gradeStar5.setImageResource(R.drawable.star_gray_26);

            // 상점 별점 (10 ~ 100)
            if (!TextUtils.isEmpty(data.getSellerPoint())) {
                int sellerPoint = Integer.parseInt(data.getSellerPoint());
                // No case ends in a break, so a match runs every case below it. An even tens value
                // fills stars from its level down, and an odd tens value makes its top star half.
                // For 70, star4 becomes half, then star3, star2 and star1 turn yellow, giving
                // three and a half stars. For 100, all five turn yellow. Any value other than 10,
                // 20 and so on up to 100 matches no case and leaves all five stars gray.
                switch (sellerPoint) {
                    case 100:
                        gradeStar5.setImageResource(R.drawable.star_yellow_26);
                    case 90:
                        if (sellerPoint == 90) {
                            gradeStar5.setImageResource(R.drawable.star_half_26);
                        }
                    case 80:
                        gradeStar4.setImageResource(R.drawable.star_yellow_26);
                    case 70:
                        if (sellerPoint == 70) {
                            gradeStar4.setImageResource(R.drawable.star_half_26);
                        }
                    case 60:
                        gradeStar3.setImageResource(R.drawable.star_yellow_26);
                    case 50:
                        if (sellerPoint == 50) {
                            gradeStar3.setImageResource(R.drawable.star_half_26);
                        }
                    case 40:
                        gradeStar2.setImageResource(R.drawable.star_yellow_26);
                    case 30:
                        if (sellerPoint == 30) {
                            gradeStar2.setImageResource(R.drawable.star_half_26);
                        }
                    case 20:
                        gradeStar1.setImageResource(R.drawable.star_yellow_26);
                    case 10:
                        if (sellerPoint == 10) {
                            gradeStar1.setImageResource(R.drawable.star_half_26);
                        }
                        break;
                }
            }
            // The listener is replaced on every bind and captures this item, so a click opens the
            // URL of the item bound most recently.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(data.getConnectUrl());
                }
            });
        }
    }
}
