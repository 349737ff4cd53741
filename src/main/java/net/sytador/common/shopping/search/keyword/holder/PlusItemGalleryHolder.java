/*
 * Binds one search result as a gallery or card cell in a two-column list, with the layout chosen
 * by view type. newInstance inflates the layout and wraps it, and bindData then fills the cell.
 * bindData decides whether the title carries the global tag, sets the coupon and title tags,
 * splits the side margins by column, picks an image URL by view type and shows the computed sell
 * price. It also wires taps on the cell and on the seller area to startWebActivity. The wish
 * button shows the item's stored wish state and reports taps to the SearchListener passed at
 * creation.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.WishDataHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.QplayImageView;

public class PlusItemGalleryHolder extends ViewHolder  {

    private QplayImageView itemImage;
    private ImageTextView title;
    private CellItemTextView priceText;
    private TextView sellerTitle;
    private RelativeLayout sellerLayout;
    private SearchListener mListener;
    private ImageButton mAddWishBtn;

    public static PlusItemGalleryHolder newInstance(ViewGroup parent, int viewType, SearchListener searchListener) {
        // view type 25 uses the gallery layout, others the card layout
        int layoutId = (viewType == 25)? R.layout.item_plusitem_gallery : R.layout.item_plusitem_card;
        View layout = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        layout.setTag(viewType);
        return new PlusItemGalleryHolder(layout, searchListener);
    }

    private PlusItemGalleryHolder(View layout, SearchListener listener) {
        super(layout);
        itemImage = (QplayImageView)layout.findViewById(R.id.item_image);
        title = (ImageTextView)layout.findViewById(R.id.gdname_textview);
        priceText = (CellItemTextView)layout.findViewById(R.id.sellprice_textview);
        sellerTitle = (TextView)layout.findViewById(R.id.seller_title);
        sellerLayout = (RelativeLayout)layout.findViewById(R.id.seller_layout);
        mAddWishBtn = (ImageButton)layout.findViewById(R.id.btn_wish_add);
        mListener = listener;
    }

    public void bindData(final SytadorSearchAPIResult item, String extra, int viewType) {
        if (item == null) {
            return;
        }

        DefaultDataManager manager = DefaultDataManager.getInstance(itemView.getContext());
        ServiceNationType nationType = manager.getServiceNationType(itemView.getContext());
        boolean global = item.isGlobal();
        // The global tag is turned off when extra is "Y" or the service nation is CN or HK;
        // otherwise the item's own flag is used.
        global = ("Y".equals(extra) || nationType == ServiceNationType.CN || nationType == ServiceNationType.HK)? false : global;

        itemImage.initSearchTag(item.getSeller_coupon());
        if(item.getAuctionKind() != null) {
            title.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), global, item.isPremium(), "");
        } else {
            // With no auction kind, the title gets no tag text, only a 5dp top padding.
            title.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 5), 0, 0);
        }

        // The cast relies on this view sitting in a RecyclerView, whose children carry
        // RecyclerView.LayoutParams.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Even positions get a 4dp left margin and odd ones a 4dp right margin. For example,
        // position 0 gets left 4dp and right 0, and position 3 gets left 0 and right 4dp, so with
        // two columns filled in order the outer edges get the space.
        if (getAdapterPosition() % 2 == 0) {
            layoutParams.leftMargin = AppUtils.dipToPx(itemView.getContext(), 4);
            layoutParams.rightMargin = AppUtils.dipToPx(itemView.getContext(), 0);
        } else {
            layoutParams.leftMargin = AppUtils.dipToPx(itemView.getContext(), 0);
            layoutParams.rightMargin = AppUtils.dipToPx(itemView.getContext(), 4);
        }

        // view type 26 is the card layout, 25 the gallery layout
        String imageurl = null;
        // Any other view type leaves the URL null, and the image is then not set.
        if(viewType == 26)
            imageurl = item.getmSImageUrl();
        else if(viewType == 25)
            imageurl = item.getM4SImageUrl();

        if(!TextUtils.isEmpty(imageurl)) {
            itemImage.setImage(imageurl, item.isAdultGoods());
        }

        double price = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
        priceText.setSellPriceText(price, item.isSoldOut(), PriceUtils.isAuction(item));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkUrl = item.getLinkUrl();
                startWebActivity(linkUrl);
            }
        });

        sellerTitle.setText(item.getSellerpShopNickName());
        // The forum icon is added only on the card layout (type 26), and only while the seller's
        // live forum is on.
        if(item.isLiveForumOnOff() && viewType == 26){
            sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);
        } else {
            sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, 0,0);
        }

        sellerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String minishopUrl = item.getMinishopUrl();
                // An empty minishop URL makes the seller tap do nothing.
                if(!TextUtils.isEmpty(minishopUrl))
                    startWebActivity(minishopUrl);
            }
        });

        // The wish state is read once per bind, and the click handler reports this captured value,
        // so it changes only after the cell is bound again.
        boolean isWishAdded = WishDataHelper.getInstance(getContext()).isWishItem(item);
        if (isWishAdded) {
            mAddWishBtn.setImageResource(R.drawable.wishicon_s);
        } else {
            mAddWishBtn.setImageResource(R.drawable.wish_btn);
        }

        mAddWishBtn.setOnClickListener(v -> {
            if (mListener != null) {
                // getAdapterPosition is read at tap time, so it reflects moves since binding and
                // may be RecyclerView.NO_POSITION.
                mListener.onAddedWishItem(getAdapterPosition(), isWishAdded, item.getGdNo(), item.getAuctionNo());
            }
        });
    }
}
