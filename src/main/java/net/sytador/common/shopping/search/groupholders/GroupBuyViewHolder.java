/*
 * Fills a search-result row of six group-buy product slots from a list of search results and opens
 * the group-buy screen from its title. bindData hands a non-empty list to setItems, which walks
 * slot indexes 0 to 5 and uses the three index lookups to reach each slot's container, image and
 * price view. Filled slots get an image, a sell price and a tap that opens the item link. Unused
 * slots are cleared, and the bottom row is hidden when there are fewer than four results.
 * setTitleLink is called separately to make the title and arrow open the group-buy activity for a
 * category taken from the link.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.activities.DealsBaseActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.qlibrary.utils.UriHelper;

public class GroupBuyViewHolder extends RecyclerView.ViewHolder {
    Qoo10ImageLoader imageLoader;
    private TextView title;
    private ImageView arrow;

    private ConstraintLayout topItemLayout;
    private ConstraintLayout bottomItemLayout;

    /**
     * Slot i (0 to 5) maps to the views with suffix i+1 in the three groups below, through
     * getLayout, getImageView and getTextView.
     */
    private LinearLayout itemLayout1;
    private LinearLayout itemLayout2;
    private LinearLayout itemLayout3;
    private LinearLayout itemLayout4;
    private LinearLayout itemLayout5;
    private LinearLayout itemLayout6;

    private ImageView itemImage1;
    private ImageView itemImage2;
    private ImageView itemImage3;
    private ImageView itemImage4;
    private ImageView itemImage5;
    private ImageView itemImage6;

    private CellItemTextView itemPrice1;
    private CellItemTextView itemPrice2;
    private CellItemTextView itemPrice3;
    private CellItemTextView itemPrice4;
    private CellItemTextView itemPrice5;
    private CellItemTextView itemPrice6;

    /**
     * All views are looked up once here, so each later bind reuses the stored references instead
     * of searching the hierarchy again.
     */
    public GroupBuyViewHolder(View itemView) {
        super(itemView);
        imageLoader = CommApplication.getUniversalImageLoader();

        title = itemView.findViewById(R.id.qprime_title);
        arrow = itemView.findViewById(R.id.qprime_arrow);

        topItemLayout = itemView.findViewById(R.id.qprime_top_item_layout);
        bottomItemLayout = itemView.findViewById(R.id.qprime_bottom_item_layout);

        itemLayout1 = itemView.findViewById(R.id.qprime_item_layout1);
        itemLayout2 = itemView.findViewById(R.id.qprime_item_layout2);
        itemLayout3 = itemView.findViewById(R.id.qprime_item_layout3);
        itemLayout4 = itemView.findViewById(R.id.qprime_item_layout4);
        itemLayout5 = itemView.findViewById(R.id.qprime_item_layout5);
        itemLayout6 = itemView.findViewById(R.id.qprime_item_layout6);

        itemImage1 = itemView.findViewById(R.id.qprime_item1);
        itemImage2 = itemView.findViewById(R.id.qprime_item2);
        itemImage3 = itemView.findViewById(R.id.qprime_item3);
        itemImage4 = itemView.findViewById(R.id.qprime_item4);
        itemImage5 = itemView.findViewById(R.id.qprime_item5);
        itemImage6 = itemView.findViewById(R.id.qprime_item6);

        itemPrice1 = itemView.findViewById(R.id.qprime_price1);
        itemPrice2 = itemView.findViewById(R.id.qprime_price2);
        itemPrice3 = itemView.findViewById(R.id.qprime_price3);
        itemPrice4 = itemView.findViewById(R.id.qprime_price4);
        itemPrice5 = itemView.findViewById(R.id.qprime_price5);
        itemPrice6 = itemView.findViewById(R.id.qprime_price6);
    }

    /**
     * A null or empty list returns without touching any view, so the holder keeps whatever it
     * showed before.
     */
    public void bindData(List<SytadorSearchAPIResult> groupBuyLists) {
        if (groupBuyLists != null && groupBuyLists.size() > 0) {
            setItems(groupBuyLists);
        }
    }

    private void setItems(List<SytadorSearchAPIResult> groupBuyList) {
        int size = groupBuyList.size();
        // Only the else branch below handles size 0, and bindData never reaches it because it
        // filters empty lists first.
        if (size > 0) {
            topItemLayout.setVisibility(View.VISIBLE);
            // All six slots are visited on every bind, not just the filled ones, because a
            // recycled holder may still show items from an earlier list.
            for (int i = 0; i < 6; i++) {
                if (i < size) {
                    SytadorSearchAPIResult data = groupBuyList.get(i);
                    // The adult flag goes to the image loader along with the small image URL, and
                    // the shared display options are used for every slot.
                    imageLoader.displayImage(itemView.getContext(), data.getM4SImageUrl(), getImageView(i), CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());
                    // The sell price comes from the normal goods pricing rule, and the sold-out
                    // flag lets the price view render that state.
                    double price = PriceUtils.calculateSellPrice(itemView.getContext(), data, PriceUtils.GoodsType.normal);
                    getTextView(i).setSellPriceText(price, data.isSoldOut());
                    // The lambda captures this iteration's data, so each slot opens its own item's
                    // link.
                    getLayout(i).setOnClickListener(v ->
                            AppUtils.startActivityWithUrl(itemView.getContext(), data.getLinkUrl()));
                } else {
                    // Empty slots lose their click, image, background and price so that nothing
                    // stale from a previous bind can be seen or tapped.
                    getLayout(i).setOnClickListener(null);
                    getImageView(i).setImageDrawable(null);
                    getImageView(i).setBackgroundResource(0);
                    getTextView(i).setText("");
                }
            }
            // The bottom row appears only from four results up. With 3 results it is hidden. With
            // 4 it is shown, and slots 4 and 5 have already been cleared by the loop.
            if (size < 4) {
                bottomItemLayout.setVisibility(View.GONE);
            } else {
                bottomItemLayout.setVisibility(View.VISIBLE);
            }
        } else {
            topItemLayout.setVisibility(View.GONE);
            bottomItemLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Any position outside 0 to 5 falls back to the first slot; the loop above only passes 0 to 5.
     * getTextView and getLayout follow the same mapping.
     */
    private ImageView getImageView(int pos) {
        switch (pos) {
            case 0:
                return itemImage1;
            case 1:
                return itemImage2;
            case 2:
                return itemImage3;
            case 3:
                return itemImage4;
            case 4:
                return itemImage5;
            case 5:
                return itemImage6;
        }
        return itemImage1;
    }

    private CellItemTextView getTextView(int pos) {
        switch (pos) {
            case 0:
                return itemPrice1;
            case 1:
                return itemPrice2;
            case 2:
                return itemPrice3;
            case 3:
                return itemPrice4;
            case 4:
                return itemPrice5;
            case 5:
                return itemPrice6;
        }
        return itemPrice1;
    }

    private LinearLayout getLayout(int pos) {
        switch (pos) {
            case 0:
                return itemLayout1;
            case 1:
                return itemLayout2;
            case 2:
                return itemLayout3;
            case 3:
                return itemLayout4;
            case 4:
                return itemLayout5;
            case 5:
                return itemLayout6;
        }
        return itemLayout1;
    }

    /**
     * An empty or null link leaves the title and arrow with whatever click listeners they already
     * had.
     */
    public void setTitleLink(String titleLink) {
        if (!TextUtils.isEmpty(titleLink)) {
            UriHelper helper = new UriHelper(titleLink);
            // The "cix" query parameter defaults to "0" when the link does not carry it.
            String cix = helper.getParamterValue("cix", "0");
            // One listener is shared by the title and the arrow, so tapping either starts
            // GroupBuyActivity with the extracted value under the category key.
            View.OnClickListener listener = v -> {
                Intent intent = new Intent(v.getContext(), GroupBuyActivity.class);
                intent.putExtra(DealsBaseActivity.CATEGORY_KEY, cix);
                v.getContext().startActivity(intent);
            };
            title.setOnClickListener(listener);
            arrow.setOnClickListener(listener);
        }
    }
}
