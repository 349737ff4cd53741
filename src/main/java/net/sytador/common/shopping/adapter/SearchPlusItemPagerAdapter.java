/*
 * Shows search results two to a page in an InfinitePagerAdapter. Each page's list feeds a left
 * product cell from element 0, and a right cell from element 1 only when the list has exactly two
 * entries; otherwise the right cell is hidden. Both cells are inflated from the layout id given to
 * the constructor. Images load asynchronously through the shared image loader. Tapping a product
 * image builds a goods-page URL from the application's site address and the item's goods number,
 * and hands it to the subclass through the abstract startActivity.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.InfinitePagerAdapter;

public abstract class SearchPlusItemPagerAdapter extends InfinitePagerAdapter<ArrayList<SytadorSearchAPIResult>> {

    /**
     * Layout inflated anew for every page, so that layout must contain all the left, right and
     * background view ids looked up below; it is set once in the constructor.
     */
    int resourceId = 0;
    /**
     * Shared loader taken from the application object when the adapter is created, and used for
     * both cells' images.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchPlusItemPagerAdapter(Context ctx, ArrayList<ArrayList<SytadorSearchAPIResult>> data, int id) {
        super(ctx, data);

        resourceId = id;
    }


    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return getSuperCount();
    }

    @Override
    public ArrayList<SytadorSearchAPIResult> getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no root and not attached, because container.addView attaches it at the end
        // of this method.
        View convertView = getInflater().inflate(resourceId, null, false);

        ImageView leftImageButton = (ImageView) convertView.findViewById(R.id.item_image_left_imageButton);
        TextView leftNameTextView = (TextView) convertView.findViewById(R.id.gdname_left_textview);
        TextView leftRetailTextView = (TextView) convertView.findViewById(R.id.retailprice_left_textview);
        TextView leftSellTextView = (TextView) convertView.findViewById(R.id.sellprice_left_textview);

        ImageView rightImageButton = (ImageView) convertView.findViewById(R.id.item_image_right_imageButton);
        TextView rightNameTextView = (TextView) convertView.findViewById(R.id.gdname_right_textview);
        TextView rightRetailTextView = (TextView) convertView.findViewById(R.id.retailprice_right_textview);
        TextView rightSellTextView = (TextView) convertView.findViewById(R.id.sellprice_right_textview);

        // A null page, or a null first element, returns the blank inflated view as it is, without
        // adding it to the container or binding any listener.
        if (getItem(position) == null || getItem(position).get(0) == null)
            return convertView;

        // Final so that the click listener below can capture it.
        final SytadorSearchAPIResult leftData = getItem(position).get(0);

        String imageURL = leftData.getM2SImageUrl();
        // A null or empty URL skips loading and leaves the ImageView as the layout inflated it.
        if (!TextUtils.isEmpty(imageURL)) {
            imageLoader.displayImage(imageURL, leftImageButton, CommApplication.getUniversalDisplayImageOptions());
        }
        // 이미지 Click Listener 등록
        leftImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is built at tap time, so it uses the site address held then; goods
                // number 123, for example, yields a goods-page URL ending in ?goodscode=123.
                String url = String.format("?goodscode=%s", leftData.getGdNo());
                String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx%s", webServerUrl, url);
                goGoodsInfo(openUrl);
            }
        });


        leftNameTextView.setText(leftData.getGdNm());
        leftNameTextView.setSingleLine();

        // The same three prices go into both calls, and the last argument selects the figure
        // returned: 0 feeds the struck-through retail text and 1 the selling price.
        double retailLeftPrice = PriceUtils.getDisplayPrice(leftData.getRetailPrice(), leftData.getSellPrice(), leftData.getDiscountPrice(), 0);
        double sellLeftPrice = PriceUtils.getDisplayPrice(leftData.getRetailPrice(), leftData.getSellPrice(), leftData.getDiscountPrice(), 1);

        // The retail price is shown only when it is positive, struck through by OR-ing the flag
        // into the existing paint flags so other flags survive; otherwise the text is cleared.
        if (retailLeftPrice > 0) {
            leftRetailTextView.setText(PriceUtils.getCurrencyPrice(getContext(), retailLeftPrice));
            leftRetailTextView.setPaintFlags(leftRetailTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            leftRetailTextView.setText("");
        }

        // A zero or negative selling price shows the sold-out string instead of a price.
        if (sellLeftPrice > 0) {
            leftSellTextView.setText(PriceUtils.getCurrencyPrice(getContext(), sellLeftPrice));
        } else {
            leftSellTextView.setText(getContext().getResources().getString(R.string.goods_sold_out));
        }

        // Background drawn behind the right cell, shown and hidden together with it.
        ImageView backImage = (ImageView) convertView.findViewById(R.id.item_image_right_background);


        // 같은 그룹이 2개 있을 경우
        if (getItem(position).size() == 2) {

            final SytadorSearchAPIResult rightData = getItem(position).get(1);

            // 두번째 그룹 보이기
            rightImageButton.setVisibility(View.VISIBLE);
            rightNameTextView.setVisibility(View.VISIBLE);
            rightRetailTextView.setVisibility(View.VISIBLE);
            rightSellTextView.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);

            String imageRightURL = rightData.getM2SImageUrl();
            if (!TextUtils.isEmpty(imageRightURL)) {
                imageLoader.displayImage(imageRightURL, rightImageButton, CommApplication.getUniversalDisplayImageOptions());
            }


            // 이미지 Click Listener 등록
            rightImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same URL scheme as the left cell, using the right item's goods number.
                    String url = String.format("?goodscode=%s", rightData.getGdNo());
                    String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx%s", webServerUrl, url);
                    goGoodsInfo(openUrl);
                }
            });

            rightNameTextView.setText(rightData.getGdNm());
            rightNameTextView.setSingleLine();

            double retailRightPrice = PriceUtils.getDisplayPrice(rightData.getRetailPrice(), rightData.getSellPrice(), rightData.getDiscountPrice(), 0);
            double sellRightPrice = PriceUtils.getDisplayPrice(rightData.getRetailPrice(), rightData.getSellPrice(), rightData.getDiscountPrice(), 1);

            if (retailRightPrice > 0) {
                rightRetailTextView.setText(PriceUtils.getCurrencyPrice(getContext(), retailRightPrice));
                rightRetailTextView.setPaintFlags(rightRetailTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                rightRetailTextView.setText("");
            }

            if (sellRightPrice > 0) {
                rightSellTextView.setText(PriceUtils.getCurrencyPrice(getContext(), sellRightPrice));
            } else {
                rightSellTextView.setText(getContext().getResources().getString(R.string.goods_sold_out));
            }

        }
        // 같은 그룹이 1개 있을 경우
        else {
            // 두번째 그룹 가리기
            rightImageButton.setVisibility(View.INVISIBLE);
            rightNameTextView.setVisibility(View.INVISIBLE);
            rightRetailTextView.setVisibility(View.INVISIBLE);
            rightSellTextView.setVisibility(View.INVISIBLE);
            backImage.setVisibility(View.INVISIBLE);
        }

        // Attached here and returned as the page's key object, which isViewFromObject later
        // matches against the view.
        container.addView(convertView);

        return convertView;
    }

    private void goGoodsInfo(String openUrl) {
        startActivity(openUrl);
    }


    /**
     * Hook through which the subclass decides how the goods-page URL is opened.
     */
    public abstract void startActivity(String openUrl);


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return super.isViewFromObject(view, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

}
