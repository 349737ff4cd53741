/*
 * Binds a shop entry to a row showing its image, name, item and follower counts, and a gallery
 * button. newInstance inflates the row, and the constructor looks up its child views once.
 * bindData fills those views, styling each count bold and coloured and appending plain text after
 * it. A click on the row and a click on the gallery button each open a different URL from the
 * item.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

public class ShopHolder extends ViewHolder {
    private BorderImageView shopImage;
    private TextView shopName;
    private Button shopGalleryBtn;
    private TextView itemsCount;
    private TextView followsCount;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private ShopHolder(View itemView) {
        super(itemView);
        shopImage = (BorderImageView) itemView.findViewById(R.id.shop_image);
        shopName = (TextView) itemView.findViewById(R.id.shop_name);
        shopGalleryBtn = (Button) itemView.findViewById(R.id.shop_gallery_btn);
        itemsCount = (TextView) itemView.findViewById(R.id.items_count);
        followsCount = (TextView) itemView.findViewById(R.id.follows_count);
    }

    public static ShopHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_shop, parent, false);
        view.setTag(viewType);
        return new ShopHolder(view);
    }

    public void bindData(final BannerDataItem item) {
        // A null item is ignored, so the row keeps what it showed before.
        if (item != null) {
            shopName.setText(item.getTitle());
            // An empty icon URL falls back to the default shop image, so a reused row does not
            // keep another shop's picture.
            if (!TextUtils.isEmpty(item.getIconImage())) {
                imageLoader.displayImage(item.getIconImage(), shopImage, CommApplication.getUniversalDisplayImageOptions());
            } else {
                shopImage.setImageResource(R.drawable.img_shop_default);
            }

            String count;
            // brandGroup holds the item count as a string, and a null or non-numeric value gives
            // 0. Formatting uses the default locale, so 1234 shows as 1,234 under an English
            // locale.
            try {
                count = String.format("%,d", Integer.parseInt(item.getBrandGroup()));
            } catch (NumberFormatException e) {
                count = String.format("%,d", 0);
            }
            SpannableStringBuilder spCount = new SpannableStringBuilder(count);
            // Both spans cover only the number. Because they are SPAN_EXCLUSIVE_EXCLUSIVE, they do
            // not grow over the text appended next, so " items on Sale" keeps the view's normal
            // style.
            spCount.setSpan(new ForegroundColorSpan(Color.parseColor("#73767c")), 0, count.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spCount.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            itemsCount.setText(spCount);
            itemsCount.append(" items on Sale");

            // The follower count comes from getPriority and is styled the same way, followed by "
            // Follows".
            String follow = String.format("%,d", item.getPriority());
            SpannableStringBuilder fb = new SpannableStringBuilder(follow);
            fb.setSpan(new ForegroundColorSpan(Color.parseColor("#73767c")), 0, follow.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            fb.setSpan(new StyleSpan(Typeface.BOLD), 0, follow.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            followsCount.setText(fb);
            followsCount.append(" Follows");

            // A click on the row opens the item's action, while the gallery button below opens
            // Etc1. Each bind replaces both listeners with ones for the current item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(item.getAction());
                }
            });

            shopGalleryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(item.getEtc1());
                }
            });
        }
    }
}
