/*
 * Binds best-seller search results into list rows that fall into bands by position: a numbered top
 * ten, a best-value block of bestValueSize rows from position 10, further numbered rows, and a
 * trailing global block of globalSize rows. Both sizes default to zero, so until setOtherSize is
 * called there is no best-value or global band. getView reads the sizes, group number and selected
 * goods number on every bind, so changes show up as rows are rebound. Row taps and the two header
 * links all open ShoppingWebActivity through startWebActivity, with URLs built on the configured
 * web site address.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class BestSellersListArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader;
    /**
     * Weak references to each bound row's listRelative, appended on every bind of an item with a
     * goods number; being weak, they do not keep recycled rows alive.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();

    private String currentGroupNo;
    private String selectedGdNo;
    /**
     * Layout resource inflated for each new row; it must contain every id looked up in getView.
     */
    private int resId;
    /**
     * Number of best-value rows placed from position 10 on; zero means the best-value band is
     * empty.
     */
    private int bestValueSize;
    private int globalSize;
    /**
     * Position where the selected goods was first drawn, latched by setSelectedItem; -1 means
     * nothing is latched yet.
     */
    private int selectedPosition;

    public BestSellersListArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> mObjects, int textViewResourceId, String selectedGdNo) {
        super(context, mObjects);
        this.resId = textViewResourceId;
        this.imageLoader = CommApplication.getUniversalImageLoader();
        this.selectedGdNo = selectedGdNo;
        selectedPosition = -1;
    }

    /**
     * Only stores the sizes; rows already on screen keep their band styling until they are bound
     * again.
     */
    public void setOtherSize(int bestValueSize, int globalSize) {
        this.bestValueSize = bestValueSize;
        this.globalSize = globalSize;
    }

    public void setGroupCode(String groupNo) {
        currentGroupNo = groupNo;
    }

    /**
     * selectedPosition is left as it is, so once a position is latched the highlight can only
     * appear at that position.
     */
    public void setSelectedGdNo(String selectedGdNo) {
        this.selectedGdNo = selectedGdNo;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A recycled view with no tag, such as the bare View returned for items without a goods
        // number, is not reused; a fresh row is inflated instead.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getInflater().inflate(resId, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.listRelative = (RelativeLayout)convertView.findViewById(R.id.list_relative);
            viewHolder.bestValueHeader = (RelativeLayout)convertView.findViewById(R.id.best_value_header);
            viewHolder.globalHeader = (RelativeLayout)convertView.findViewById(R.id.global_header);
            viewHolder.itemNumber = (TextView)convertView.findViewById(R.id.item_numbering_textview);
            viewHolder.listImage = (SquareImageView) convertView.findViewById(R.id.list_image);
            viewHolder.gdName = (TextView)convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            viewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            viewHolder.starCount = (ImageView) convertView.findViewById(R.id.star_image);
            viewHolder.bvMoreBtn = (Button) convertView.findViewById(R.id.best_value_more);
            viewHolder.divider = convertView.findViewById(R.id.divider);
            viewHolder.underDivider = convertView.findViewById(R.id.view_divider);

            // These listeners are attached once per inflated row because they depend on nothing
            // row-specific; the global link reads currentGroupNo at click time, so later
            // setGroupCode calls still take effect.
            viewHolder.bvMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
                    String url = webServerUrl + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";
                    startWebActivity(url);
                }
            });

            // Consumes clicks on the header so they don't reach the list item
            viewHolder.globalHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            viewHolder.globalHeader.findViewById(R.id.global_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no group number set, the tap does nothing.
                    if(!TextUtils.isEmpty(currentGroupNo)) {
                        String webServerUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
                        String url = webServerUrl + String.format("/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=%s#bestItem", currentGroupNo);
                        startWebActivity(url);
                    }
                }
            });

            // The tag is what lets the else branch reuse this holder instead of looking the views
            // up again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SytadorSearchAPIResult data = getItem(position);
        if(data != null && data.getGdNo() != null) {
            final String dataGdNo = data.getGdNo();
            // Replaced on every bind so the listener captures this item's goods number, not the
            // one the recycled row showed before.
            viewHolder.listRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String webServerUrl = AppInitializer.sApplicationInfo.getWebSiteUrl();
                    if (!TextUtils.isEmpty(dataGdNo)) {
                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, dataGdNo);
                        startWebActivity(openUrl);
                    }
                }
            });

            // globalPosition is the first index of the global band: 30 items with globalSize 10
            // give 20. With globalSize 0 it stays 0, so the globalPosition - 1 test below cannot
            // match any position.
            int globalPosition = 0;
            if (globalSize > 0) {
                globalPosition = getCount() - globalSize;//0번부터 시작이니 +1은 뺴야함..
            }

            // The lower divider is hidden on the row just before each band boundary: position 9
            // ends the top ten, and globalPosition - 1 sits directly above the global header.
            if (position == 9 || position == globalPosition - 1) {
                viewHolder.underDivider.setVisibility(View.GONE);
            } else {
                viewHolder.underDivider.setVisibility(View.VISIBLE);
            }

            // The best-value test runs first, so it wins where it overlaps the global band. Each
            // branch sets the header visibility and number style again because a recycled row may
            // come from another band.
            if (position >= 10 && position < 10 + bestValueSize) {
                //bestvalue의 경우 백그라운드 체크
                viewHolder.itemNumber.setVisibility(View.GONE);
                viewHolder.globalHeader.setVisibility(View.GONE);
                setSelectedItem(dataGdNo, viewHolder.listRelative, R.drawable.shopping_border_selected_item_one, R.color.best_seller_bestvalue, position);
                viewHolder.divider.setBackgroundColor(Color.parseColor("#dfd2f1"));
                if (position == 10) {
                    //첫번째 bestvaluetitle이 보이자.
                    viewHolder.bestValueHeader.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.bestValueHeader.setVisibility(View.GONE);
                }
            }
            else if (globalSize > 0 && position >= globalPosition) {
                viewHolder.bestValueHeader.setVisibility(View.GONE);
                viewHolder.itemNumber.setVisibility(View.VISIBLE);
                setSelectedItem(dataGdNo, viewHolder.listRelative, R.drawable.shopping_border_selected_item_one, R.color.best_seller_global, position);
                viewHolder.divider.setBackgroundColor(Color.parseColor("#eeeeee"));
                // Global rows restart their numbering at 1: with globalPosition 20, position 23
                // shows 4.
                viewHolder.itemNumber.setText(String.format(Locale.ENGLISH,"%d", position - globalPosition + 1));
                viewHolder.itemNumber.setBackgroundResource(R.drawable.globalqshop_flg);
                if(position == globalPosition) {
                    viewHolder.globalHeader.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.globalHeader.setVisibility(View.GONE);
                }
            } else {
                viewHolder.bestValueHeader.setVisibility(View.GONE);
                viewHolder.globalHeader.setVisibility(View.GONE);
                viewHolder.itemNumber.setVisibility(View.VISIBLE);
                viewHolder.itemNumber.setBackgroundResource(R.drawable.shopping_best_seller_number_l);
                setSelectedItem(dataGdNo, viewHolder.listRelative, R.drawable.shopping_border_selected_item_one, android.R.color.white, position);
                viewHolder.divider.setBackgroundColor(Color.parseColor("#eeeeee"));
                // Rows after the best-value block skip its count: with bestValueSize 5, position
                // 15 shows 11 and carries on from the top ten.
                if (position < 10) {
                    viewHolder.itemNumber.setText(Integer.toString(position + 1));
                } else {
                    viewHolder.itemNumber.setText(Integer.toString(position+1-bestValueSize));
                }
            }

            String imageURL = data.getM4SImageUrl();
            // Without an image URL, the image view is left untouched.
            if (imageURL != null) {
                imageLoader.displayImage(getContext(), imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());
            }

            viewHolder.gdName.setText(data.getName(getContext()));
            // The sell price is computed once and passed to both price views, so both use the same
            // value.
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
            viewHolder.gdRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.normal), sellPrice);
            viewHolder.gdSellPrice.setSellPriceText(sellPrice, data.isSoldOut(), PriceUtils.isAuction(data));

            // Regular and pre reviews are summed. Zero makes the text INVISIBLE, so its space
            // stays in the layout. Above 999 it shows "999+". Otherwise the count is grouped with
            // a trailing space, e.g. 850 becomes "850 ".
            int reviewCnt = data.getReviewCnt() + data.getPreReviewCnt();
            if(reviewCnt == 0) {
                viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                if (reviewCnt > 999) {
                    viewHolder.gdReviewCount.setText("999+");
                } else {
                    viewHolder.gdReviewCount.setText(String.format("%,d ", reviewCnt));
                }
                viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
            }


            viewHolder.freeDelivery.initTagWithType(data.getDeliveryFlag(), data.getDeleveryFee(), data.getGdType());

            // Star drawables are consecutive resources starting at this id
            viewHolder.starCount.setImageResource(2130838170 + AppUtils.getGoodsAvgPointToStarCount(data.getGoodsAvgPoint()));

            mRecycleList.add(new WeakReference<View>(viewHolder.listRelative));
        } else {
            // Items without a goods number are shown as an empty view
            convertView = new View(getContext());
        }

        return convertView;
    }

    /**
     * Draws selectedBorder only when gdNo matches selectedGdNo and the position is the latched
     * one, or nothing is latched yet, in which case this position is latched. Example: the
     * selected goods at positions 3 and 12 with 3 bound first latches 3, so 12 is drawn with
     * unSelectedBorder. unSelectedBorder is a colour resource applied as a background resource.
     */
    private void setSelectedItem(String gdNo, RelativeLayout relative, int selectedBorder, int unSelectedBorder, int position) {
        if(selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == position)) {
            relative.setBackgroundResource(selectedBorder);
            selectedPosition = position;
        } else {
            relative.setBackgroundResource(unSelectedBorder);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting the activity from the adapter's context even when
     * that context is not an Activity, which Android otherwise rejects.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(webIntent);
    }

    /**
     * Holds the row's child views, looked up once at inflation and kept as the row's tag.
     */
    public class ViewHolder {
        RelativeLayout listRelative;
        RelativeLayout bestValueHeader;
        RelativeLayout globalHeader;
        TextView itemNumber;
        SquareImageView listImage;
        TextView gdName;
        TextView gdReviewCount;
        CellItemTextView gdRetailPrice;
        CellItemTextView gdSellPrice;
        ShippingPriceTag freeDelivery;
        ImageView starCount;
        Button bvMoreBtn;
        View divider;
        View underDivider;
    }
}
