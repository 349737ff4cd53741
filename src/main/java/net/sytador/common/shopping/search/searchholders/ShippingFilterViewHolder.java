/*
 * Shows the current ship-from and ship-to filter choices in one RecyclerView row, each side as
 * either a nation icon or a short text. The constructor finds the views and wires both buttons to
 * open dialogs on the hosting context, but only when that context implements SearchFilter. bind
 * decides, for each side on its own, whether to show an icon, the upper-cased code, or the
 * localized "all" label. setIcon and setText flip visibility so that only one of icon or text
 * shows for a side, and icons load asynchronously through LocalImageTask.
 */
package net.sytador.common.shopping.search.searchholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ShipToToolTipView;

public class ShippingFilterViewHolder extends RecyclerView.ViewHolder {

    private ConstraintLayout shippingFromBtn;
    private ConstraintLayout shippingToBtn;
    private ImageView shippingFromIcon;
    private ImageView shippingToIcon;
    private TextView shippingFromText;
    private TextView shippingToText;

    private Qoo10ImageLoader imageLoader = Qoo10ImageLoader.getInstance();
    /**
     * Host context cast to SearchFilter; it stays null when the context does not implement it, and
     * then both buttons do nothing.
     */
    private SearchFilter searchFilter;
    private NationHashMap mNationMap;

    public ShippingFilterViewHolder(View itemView) {
        super(itemView);

        shippingFromBtn = itemView.findViewById(R.id.search_shipping_from_button);
        shippingToBtn = itemView.findViewById(R.id.search_shipping_to_button);
        shippingFromIcon = itemView.findViewById(R.id.search_shipping_from_icon);
        shippingToIcon = itemView.findViewById(R.id.search_shipping_to_icon);
        shippingFromText = itemView.findViewById(R.id.search_shipping_from_text);
        shippingToText = itemView.findViewById(R.id.search_shipping_to_text);

        // The listeners read searchFilter when they are clicked, not when they are created, so
        // assigning the field further down still takes effect.
        shippingFromBtn.setOnClickListener(v -> {
            if (searchFilter != null) {
                searchFilter.showShipFromDialog();
            }
        });
        shippingToBtn.setOnClickListener(v -> {
            if (searchFilter != null) {
                searchFilter.showShipToDialog();
            }
        });

        Context context = itemView.getContext();
        if (context instanceof SearchFilter) {
            searchFilter = (SearchFilter) context;
        }

        mNationMap = NationHashMap.getInstance();
    }

    /**
     * Passes the ship-to text view, not the icon, to the listener, so it gets that view even while
     * bind has set it to GONE; a null listener is ignored.
     */
    public void setViewListener(ShipToToolTipView.ViewListener viewListener) {
        if (viewListener != null) {
            viewListener.onAttached(shippingToText);
        }
    }

    /**
     * A null argument leaves that side's views exactly as a previous bind left them. For each
     * side, an empty code or a name equal to "ALL" in any case shows the localized all string.
     * Otherwise the icon is shown if NationHashMap has a path for the code, and if not the code is
     * shown upper-cased, for example "ab" becomes "AB".
     */
    public void bind(CategorySearchResult shipFrom, CategorySearchResult shipTo) {
        //ship from
        if (shipFrom != null) {
            if (!TextUtils.isEmpty(shipFrom.getCategoryCode()) && !"ALL".equalsIgnoreCase(shipFrom.getCategoryName())) {
                if (mNationMap.getIconFilePath(shipFrom.getCategoryCode()) != null) {
                    setIcon(shippingFromIcon, shippingFromText, mNationMap.getIconFilePath(shipFrom.getCategoryCode()));
                } else {
                    setText(shippingFromIcon, shippingFromText, shipFrom.getCategoryCode().toUpperCase());
                }
            } else {
                setText(shippingFromIcon, shippingFromText, itemView.getContext().getString(R.string.search_shipping_all));
            }
        }
        //ship to
        if (shipTo != null) {
            if (!TextUtils.isEmpty(shipTo.getCategoryCode()) && !"ALL".equalsIgnoreCase(shipTo.getCategoryName())) {
                if (mNationMap.getIconFilePath(shipTo.getCategoryCode()) != null) {
                    setIcon(shippingToIcon, shippingToText, mNationMap.getIconFilePath(shipTo.getCategoryCode()));
                } else {
                    setText(shippingToIcon, shippingToText, shipTo.getCategoryCode().toUpperCase());
                }
            } else {
                setText(shippingToIcon, shippingToText, itemView.getContext().getString(R.string.search_shipping_all));
            }
        }
    }

    /**
     * The text is hidden before the image arrives, so the icon view keeps its old drawable until
     * the load task delivers.
     */
    private void setIcon(ImageView iconImg, TextView textView, String imgPath) {
        textView.setVisibility(View.GONE);
        iconImg.setVisibility(View.VISIBLE);
        setIconImage(iconImg, imgPath);
    }

    private void setText(ImageView iconImg, TextView textView, String txt) {
        textView.setVisibility(View.VISIBLE);
        iconImg.setVisibility(View.GONE);
        textView.setText(txt);
    }

    /**
     * The anonymous LocalImageTask loads from the path, then uses only the first bitmap,
     * result[0]. It scales it with AppUtils' device scale factor and sets it on the captured
     * ImageView.
     */
    private void setIconImage(final ImageView iconImg, String imgPath) {
        new LocalImageTask() {

            @Override
            public void onResultDelivery(Bitmap[] result) {
                super.onResultDelivery(result);
                Drawable drawable = AppUtils.getScaledDrawable(itemView.getContext(), result[0], AppUtils.getScaleFactor(itemView.getContext()));
                iconImg.setImageDrawable(drawable);
            };
        }.getBitmaps(imgPath);
    }
}
