/*
 * Binds one image search result to a grid cell, showing its thumbnail and sell price and opening
 * the result's link when the image is tapped. The static factory newInstance inflates the cell
 * layout and builds the holder, and the private constructor looks up the image loader and child
 * views once. bindData is then called for each result shown in the cell.
 */
package net.sytador.common.shopping.search.searchholders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class ImageItemViewHolder extends RecyclerView.ViewHolder {

    private Qoo10ImageLoader imageLoader;
    private SquareImageView imageView;
    private CellItemTextView price;

    private ImageItemViewHolder(View view) {
        super(view);
        imageLoader = CommApplication.getUniversalImageLoader();
        imageView = (SquareImageView) view.findViewById(R.id.image_search_img);
        price = (CellItemTextView) view.findViewById(R.id.image_price);
    }

    public static ImageItemViewHolder newInstance(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false so the RecyclerView can add the view itself, and tags
        // it with viewType so the type can be read back from the view.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_search_result, parent, false);
        view.setTag(viewType);
        return new ImageItemViewHolder(view);
    }

    public void bindData(final SytadorSearchAPIResult itemResult) {
        // A null result changes nothing, so a recycled cell keeps its previous image, price and
        // click listener.
        if (itemResult != null) {
            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), itemResult, PriceUtils.GoodsType.normal);
            boolean isAuction = PriceUtils.isAuction(itemResult);
            price.setSellPriceText(sellPrice, itemResult.isSoldOut(), isAuction);
            imageLoader.displayImage(itemView.getContext(), itemResult.getM4SImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), itemResult.isAdultGoods());
            // The link is read once at bind time and captured by the listener, so a later change
            // to itemResult does not affect the click.
            final String link = itemResult.getLinkUrl();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null link makes the tap do nothing.
                    if (!TextUtils.isEmpty(link)) {
                        AppUtils.startActivityWithUrl(itemView.getContext(), link);
                    }
                }
            });
        }
    }
}
