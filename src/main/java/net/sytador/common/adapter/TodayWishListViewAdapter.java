/*
 * Lays out wish-list goods two per row, inflating each row from a layout resource given by the
 * caller. getCount converts the item count into a row count, bounded by a limit read from the
 * first item. getView maps row n to items 2n and 2n+1 and hides the right cell when there is no
 * second item. Tapping a cell passes that item's gd_no to the subclass through closeDrawer.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayWishList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;

/**
 * Today Wish List 어댑터
 */
public abstract class TodayWishListViewAdapter extends BaseAdapter {
    /**
     * Assigned straight from the TodayWishList, which is itself the list; setData turns null into
     * an empty list, while the constructor stores its argument as given.
     */
    private ArrayList<TodayWishList.TodaysWishItem> goodsList;
    private Context mContext;
    /**
     * Layout inflated for each new row; it must contain every id looked up in getView.
     */
    private int resourceId;

    public TodayWishListViewAdapter(Context Context, TodayWishList wishList, int resId) {
        super();
        this.mContext = Context;
        this.goodsList = wishList;
        this.resourceId = resId;
    }

    public void setData(TodayWishList wishList) {
        if (wishList != null) {
            goodsList = wishList;
        } else {
            goodsList = new ArrayList<>();
        }
    }

    /**
     * The limit is the first item's side-menu count when that count is positive, otherwise 20;
     * e.g. a first item reporting 6 gives 6, and one reporting 0 gives 20.
     */
    private int getListMaxCount() {
        int MAX_COUNT = 20;
        if (goodsList != null && goodsList.size() > 0 && goodsList.get(0) != null) {
            if (goodsList.get(0).getSideMenuViewCount() > 0)
                MAX_COUNT = goodsList.get(0).getSideMenuViewCount();
        }

        return MAX_COUNT;
    }

    /**
     * Each row holds two items, so the row count is size / 2 rounded up. For example, 7 items give
     * 4 rows. Above the limit the row count is 10, or fewer when the list holds fewer items.
     */
    @Override
    public int getCount() {
        int MAX_COUNT = getListMaxCount();

        if (goodsList.size() <= MAX_COUNT) {
            return goodsList.size() % 2 == 0 ? goodsList.size() / 2 : (goodsList.size() / 2) + 1;
        } else {
            // Example: limit 6 with 9 items gives min(10, 5) = 5 rows; limit 20 with 25 items
            // gives 10.
            return Math.min(10, (goodsList.size() + 1) / 2);
        }
    }

    @Override
    public Object getItem(int i) {
        if (goodsList != null && goodsList.size() > 0)
            return goodsList.get(i);
        else
            return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        // Row n shows items 2n and 2n+1, e.g. row 3 shows items 6 and 7.
        final int leftPosition = position * 2;
        final int rightPosition = position * 2 + 1;

        if (convertView == null) {
            // Inflated without a parent, so the root layout params declared in the resource are
            // not applied.
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();
            viewHolder.viewLeft = (LinearLayout) convertView.findViewById(R.id.todays_view_left);
            viewHolder.viewRight = (LinearLayout) convertView.findViewById(R.id.todays_view_right);
            viewHolder.viewImageLeftLayout = (RelativeLayout) convertView.findViewById(R.id.image1_layout);
            viewHolder.viewImageRightLayout = (RelativeLayout) convertView.findViewById(R.id.image2_layout);
            viewHolder.viewImageLeft = (SquareImageView) convertView.findViewById(R.id.todays_view_image1);
            viewHolder.viewImageRight = (SquareImageView) convertView.findViewById(R.id.todays_view_image2);
            viewHolder.viewAuctionLeft = (ImageView) convertView.findViewById(R.id.icon_auction1);
            viewHolder.viewAuctionRight = (ImageView) convertView.findViewById(R.id.icon_auction2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final TodayWishList.TodaysWishItem leftItem = (TodayWishList.TodaysWishItem) getItem(leftPosition);
        // A null left item leaves the recycled row with its previous binding.
        if (leftItem != null) {
            displayImage(leftItem.getGd_image(), viewHolder.viewImageLeft, leftItem.isAdult());
            if (leftItem.isAuction()) {
                viewHolder.viewAuctionLeft.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewAuctionLeft.setVisibility(View.GONE);
            }
            viewHolder.viewLeft.setOnClickListener(view -> closeDrawer(leftItem.getGd_no()));
            // This bound is needed for an odd item count, where the last row has no right item.
            if (rightPosition < goodsList.size()) {
                final TodayWishList.TodaysWishItem rightItem = (TodayWishList.TodaysWishItem) getItem(rightPosition);
                if (rightItem != null) {
                    viewHolder.viewImageRightLayout.setVisibility(View.VISIBLE);
                    displayImage(rightItem.getGd_image(), viewHolder.viewImageRight, rightItem.isAdult());
                    if (rightItem.isAuction()) {
                        viewHolder.viewAuctionRight.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.viewAuctionRight.setVisibility(View.GONE);
                    }
                    viewHolder.viewRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            closeDrawer(rightItem.getGd_no());
                        }
                    });
                } else {
                    // The no-op listener replaces whatever listener a recycled row still holds, so
                    // tapping the hidden cell does nothing.
                    viewHolder.viewRight.setOnClickListener(mNoActListener);
                    viewHolder.viewImageRightLayout.setVisibility(View.INVISIBLE);
                }

            } else {
                viewHolder.viewRight.setOnClickListener(mNoActListener);
                viewHolder.viewImageRightLayout.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Forwards the adult flag to the shared loader, together with the common display options from
     * CommApplication.
     */
    private void displayImage(String image, ImageView imageView, boolean isAdault) {
        Qoo10ImageLoader.getInstance().displayImage(mContext, image, imageView,
                CommApplication.getUniversalDisplayImageOptions(), isAdault);
    }

    /**
     * Shared do-nothing listener for empty right cells.
     */
    View.OnClickListener mNoActListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    /**
     * Holds the row's child views once per inflated row so rebinding skips findViewById.
     */
    public class ViewHolder {
        public RelativeLayout viewImageLeftLayout;
        public RelativeLayout viewImageRightLayout;
        public SquareImageView viewImageLeft;
        public LinearLayout viewLeft;
        public ImageView viewAuctionLeft;
        public SquareImageView viewImageRight;
        public LinearLayout viewRight;
        public ImageView viewAuctionRight;
    }

    /**
     * Receives the tapped item's gd_no; the subclass decides what to open.
     */
    public abstract void closeDrawer(String goodsUrl);
}
