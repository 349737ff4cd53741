/*
 * Binds one search result into the view_search_plusitem cell: a tag-decorated title, an image
 * loaded with the adult flag, the computed sell price, and the seller nickname with shop and
 * optional forum icons. The cell also has a wish button that reports to the SearchListener, and a
 * shipping tag. The shipping tag is picked by the service nation, the ship-to code and whether the
 * item is Qprime; Qprime items always get the Qprime tag. Taps on the cell open the item link, and
 * taps on the seller area open the minishop URL, both through startWebActivity.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class PlusItemHolder extends ViewHolder {

    private Qoo10ImageLoader imageLoader;
    private SquareImageView itemImage;
    private ImageTextView title;
    private CellItemTextView priceText;
    private TextView sellerTitle;
    private RelativeLayout sellerLayout;
    private TextView shipNation;
    private ShippingPriceTag freeDelivery;
    private SearchListener mListener;
    private ImageButton mAddWishBtn;

    /**
     * Every view type uses the same layout; the type is only stored as the view's tag.
     */
    public static PlusItemHolder newInstance(ViewGroup parent, int viewType, SearchListener searchListener) {
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_plusitem, parent, false);
        layout.setTag(viewType);
        return new PlusItemHolder(layout, searchListener);
    }

    private PlusItemHolder(View layout, SearchListener listener) {
        super(layout);
        // The shared image loader is fetched once per holder and reused on every bind.
        imageLoader = CommApplication.getUniversalImageLoader();
        itemImage = (SquareImageView) layout.findViewById(R.id.plus_item_img);
        title = (ImageTextView) layout.findViewById(R.id.plus_item_title);
        priceText = (CellItemTextView) layout.findViewById(R.id.plus_item_price);
        sellerTitle = (TextView) layout.findViewById(R.id.seller_title);
        sellerLayout = (RelativeLayout) layout.findViewById(R.id.seller_layout);
        shipNation = (TextView) layout.findViewById(R.id.ship_nation);
        freeDelivery = (ShippingPriceTag) layout.findViewById(R.id.free_delivery);
        mAddWishBtn = (ImageButton)layout.findViewById(R.id.btn_wish_add);
        mListener = listener;
    }

    public void bindData(final SytadorSearchAPIResult item, String extra, String shipfromCategoryCode, String shipToNationCode) {
        if (item == null) return;

        DefaultDataManager manager = DefaultDataManager.getInstance(itemView.getContext());
        ServiceNationType nationType = manager.getServiceNationType(itemView.getContext());
        boolean global = item.isGlobal();
        // The global tag is dropped when extra is "Y" or the service nation is CN or HK; otherwise
        // the item's flag decides.
        global = ("Y".equals(extra) || nationType == ServiceNationType.CN || nationType == ServiceNationType.HK)? false : global;

        if(item.getAuctionKind() != null) {
            title.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), global, item.isPremium(), "");
        } else {
            // Without an auction kind, the title gets no tag text, just a 5dp top padding.
            title.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 5), 0, 0);
        }

        String imageUrl = item.getM4SImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            // An empty image URL skips loading and leaves the image view as it was.
            imageLoader.displayImage(itemView.getContext(), imageUrl, itemImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        }

        double price = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
        priceText.setSellPriceText(price, item.isSoldOut(), PriceUtils.isAuction(item));

        sellerTitle.setText(item.getSellerpShopNickName());
        // The forum icon shows whenever the seller's live forum is on, for every view type.
        if(item.isLiveForumOnOff()){
            sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);
        }
        else{
            sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, 0,0);
        }

        // The wish state is captured at bind time and sent back unchanged on tap; it refreshes
        // only on the next bind.
        boolean isWishAdded = WishDataHelper.getInstance(getContext()).isWishItem(item);
        if (isWishAdded) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        }

        mAddWishBtn.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read when tapped and may be RecyclerView.NO_POSITION if the cell
                // has left the adapter.
                mListener.onAddedWishItem(getAdapterPosition(), isWishAdded, item.getGdNo(), item.getAuctionNo());
            }
        });

        // For SG service, a ship-to code that is non-empty and not SG selects the invisible-price
        // tag, and the Qprime tag. An empty or SG ship-to code gets the normal tag, and
        // the Qprime tag.
        if (ServiceNationType.containsTargetNation(ServiceNationType.SG)) {
            // The comparison ignores case, so "sg" counts as SG. For example, ship-to "MY" on a
            // non-Qprime item gives the invisible-price tag without the delivery fee, while "sg"
            // or an empty code gives the normal tag with item.getDeleveryFee().
            if (!TextUtils.isEmpty(shipToNationCode) && !shipToNationCode.equalsIgnoreCase("SG")) {
                if (item.isQprime()) {
                    freeDelivery.initTagWithTypeQprime(item.getDeliveryFlag(), item.getGdType());
                } else {
                    freeDelivery.initTagWithTypeInvisiblePrice(item.getDeliveryFlag(), item.getGdType());
                }
            } else {
                if (item.isQprime()) {
                    freeDelivery.initTagWithTypeQprime(item.getDeliveryFlag(), item.getGdType());
                } else {
                    freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
                }
            }
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.US)) {
            // Under US service, and under every other service, the ship-to code is ignored: Qprime
            // items get the Qprime tag and the rest get the normal tag with the delivery fee.
            if (item.isQprime()) {
                freeDelivery.initTagWithTypeQprime(item.getDeliveryFlag(), item.getGdType());
            } else {
                freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
            }
        } else {
            if (item.isQprime()) {
                freeDelivery.initTagWithTypeQprime(item.getDeliveryFlag(), item.getGdType());
            } else {
                freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
            }
        }

        // Click listeners are set again on each bind, so a recycled cell opens the links of the
        // item it now shows.
        itemView.setOnClickListener(v -> startWebActivity(item.getLinkUrl()));
        sellerLayout.setOnClickListener(v -> {
            String minishopUrl = item.getMinishopUrl();
            if(!TextUtils.isEmpty(minishopUrl))
                startWebActivity(minishopUrl);
        });
    }
}
