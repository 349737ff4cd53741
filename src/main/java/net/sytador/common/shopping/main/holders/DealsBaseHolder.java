/*
 * Shows a titled row of deal items that scrolls sideways inside the vertically scrolling main
 * list. The holder owns a horizontal FlingRecyclerView whose inner adapter reads the list stored
 * by bindData, so that field is state shared between the holder and the adapter. bindData swaps
 * the list and asks the adapter to redraw. Subclasses decide what a tap on the title and a tap on
 * an item image do, and the inner view holder passes its stored item number to onItemClick. A
 * touch listener records where each press starts and compares later movement to decide whether the
 * outer parent may keep the gesture.
 */
package net.sytador.common.shopping.main.holders;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.FlingRecyclerView;

public abstract class DealsBaseHolder extends MainBaseRecyclerViewAdapter<ArrayList<SytadorSearchAPIResult>> {

    /**
     * Rows read by the inner adapter; null counts as no rows, because getItemCount returns 0 for
     * null.
     */
    private ArrayList<SytadorSearchAPIResult> mDealsDataList;
    protected TextView dealTitle, saleTime;
    private FlingRecyclerView mRecyclerView;
    private DealsBaseHolderAdapter mAdapter;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Press position saved on ACTION_DOWN, so that each ACTION_MOVE measures its drag from where
     * the gesture began.
     */
    private float oldX = 0;
    private float oldY = 0;

    private String mDealTitle;
    /**
     * When true and the service nation is US, item titles use getName(context) instead of the raw
     * goods name.
     */
    private boolean mIsItemTitleMultiLang;

    /**
     * init runs inside the constructor, so dealTitle and saleTime are already set when a subclass
     * constructor body runs after super.
     */
    public DealsBaseHolder(View itemView, String dealTitle, boolean itemTitleMultiLang) {
        super(itemView);
        this.mDealTitle = dealTitle;
        this.mIsItemTitleMultiLang = itemTitleMultiLang;
        init();
    }

    private void init() {
        mRecyclerView = (FlingRecyclerView) itemView.findViewById(R.id.deal_recycler_view);
        // Horizontal and not reversed, so the first deal sits at the left edge.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Keep mostly horizontal drags from being taken over by the outer scrolling parent
        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = e.getX();
                        oldY = e.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A drag from (100,200) to (130,210) moves 30 across and 10 down, so the
                        // row list's grandparent is told not to intercept. A drag to (105,240)
                        // moves 40 down, so the parent keeps its vertical scroll.
                        if (Math.abs(e.getX() - oldX) > Math.abs((e.getY() - oldY))) {
                            rv.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    default:
                        break;
                }
                // Returning false never consumes the event, so the row still scrolls itself and
                // its items still receive taps.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        // One adapter is made per holder and reused for every later bind.
        mAdapter = new DealsBaseHolderAdapter();
        mRecyclerView.setAdapter(mAdapter);

        dealTitle = (TextView) itemView.findViewById(R.id.deal_item_title);
        dealTitle.setText(mDealTitle);
        dealTitle.setOnClickListener((View view) -> onTitleClick());
        saleTime = (TextView) itemView.findViewById(R.id.sale_time);
    }

    @Override
    public void bindData(ArrayList<SytadorSearchAPIResult> dealsDataList) {
        this.mDealsDataList = dealsDataList;
        // The whole list can be replaced, so every row is redrawn rather than just the changed
        // ones.
        mAdapter.notifyDataSetChanged();
    }

    public abstract void onTitleClick();
    public abstract void onItemClick(String itemNum);

    /**
     * Only drops the stored list and does not notify the adapter; getItemCount reports 0 from then
     * on.
     */
    public void dealsDataReset() {
        this.mDealsDataList = null;
    }

    private class DealsBaseHolderAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_main_deals, null);
            return new DealsItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DealsItemViewHolder viewHolder = (DealsItemViewHolder) holder;
            // The first item gets 10dp on both sides and every other item gets 10dp on the right
            // only, so three items lay out as 10|A|10 B|10 C|10, with equal gaps and equal outer
            // margins.
            if (position == 0) {
                viewHolder.itemView.setPadding(AppUtils.dipToPx(getContext(), 10f), 0, AppUtils.dipToPx(getContext(), 10f), 0);
            } else {
                viewHolder.itemView.setPadding(0, 0, AppUtils.dipToPx(getContext(), 10f), 0);
            }

            // Null entries are skipped entirely.
            if (mDealsDataList.get(position) != null) {
                imageLoader.displayImage(getContext(), mDealsDataList.get(position).getM4SImageUrl(), viewHolder.itemImage, CommApplication.getUniversalDisplayImageOptions(), mDealsDataList.get(position).isAdultGoods());
                // The service nation is read again on every bind, not cached.
                ServiceNationType serviceNationType = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
                if (serviceNationType == ServiceNationType.US && mIsItemTitleMultiLang) {
                    viewHolder.itemTitle.setText(mDealsDataList.get(position).getName(getContext()));
                } else {
                    viewHolder.itemTitle.setText(mDealsDataList.get(position).getGdNm());
                }

                // Both prices use the dailydeal goods type for every row, including group-buy rows
                // built by subclasses.
                double retailPrice = PriceUtils.calculateRetailPrice(getContext(), mDealsDataList.get(position), PriceUtils.GoodsType.dailydeal);
                double sellPrice = PriceUtils.calculateSellPrice(getContext(), mDealsDataList.get(position), PriceUtils.GoodsType.dailydeal);
                viewHolder.itemPrice.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

                int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
                // With a discount of 30, the tag shows 30 followed by the discount_percent string,
                // then OFF on a second line. Zero or negative hides the tag.
                if (discountValue > 0) {
                    viewHolder.itemTag.setText(discountValue
                            + getContext().getResources().getString(R.string.discount_percent) + "\nOFF");
                    viewHolder.itemTag.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.itemTag.setVisibility(View.GONE);
                }

                // Stored on the holder so that the image listener, which is set once in the
                // constructor, reads the number of whichever item is bound at tap time.
                viewHolder.itemNum = mDealsDataList.get(position).getGdNo();
            }
        }

        @Override
        public int getItemCount() {
            return mDealsDataList == null ? 0 : mDealsDataList.size();
        }

        class DealsItemViewHolder extends RecyclerView.ViewHolder {

            ImageView itemImage;
            TextView itemTitle;
            TextView itemPrice;
            TextView itemTag;
            String itemNum;

            public DealsItemViewHolder(View itemView) {
                super(itemView);
                itemImage = (ImageView) itemView.findViewById(R.id.deal_item_image);
                itemTitle = (TextView) itemView.findViewById(R.id.deal_item_title);
                itemPrice = (TextView) itemView.findViewById(R.id.deal_item_price);
                itemTag = (TextView) itemView.findViewById(R.id.deal_item_tag);

                // Before the first bind itemNum is still null, and that null is passed on as is.
                itemImage.setOnClickListener((View view) -> onItemClick(itemNum));
            }
        }
    }
}
