/*
 * Shows a grid of affiliate goods inside one list row, with a header text area and a see-all link.
 * bindData stores the list and either creates the grid adapter on first use or asks the existing
 * one to redraw; a null or empty list hides the row. Each cell shows the affiliate rate and
 * amount, goods name, sold count or a new-arrival label, main sell price, a discount flag when the
 * rate is high enough, and the goods image. Clicks on the see-all link and on goods images go to
 * the subclass through nextPage.
 */
package net.sytador.common.shopping.curation.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.CuratorLounge;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.ExpandedGridView;

public abstract class CuratorRoungeHolder extends MainBaseRecyclerViewAdapter<ArrayList<CuratorLounge>> {

    public static final int VIEW_TYPE = 10;
    private ArrayList<CuratorLounge> dataList;
    private Context mContext;

    private RelativeLayout textLayout;
    private ExpandedGridView mGridView;
    private TextView mSeeAllText;

    private CuratorRoungeGridAdapter mAdapter;

    public CuratorRoungeHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        textLayout = itemView.findViewById(R.id.curator_lounge_text_layout);
        mGridView = itemView.findViewById(R.id.grid_view);
        // An empty StateListDrawable removes the visible selection highlight from grid cells, and
        // the grid is put into its expanded mode.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);
        mSeeAllText = (TextView) itemView.findViewById(R.id.see_all_text);
        mSeeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built at click time from the current site base URL plus a fixed path.
                String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/selleraffiliate/default.aspx?banner_no=413815";
                nextPage(url);
            }
        });
    }

    @Override
    public void bindData(ArrayList<CuratorLounge> data) {
        // Stored before the size check so the adapter, which reads dataList directly, sees the new
        // list on the next notifyDataSetChanged.
        dataList = data;
        if (dataList != null && dataList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);

            // One adapter per holder, created on the first non-empty bind; later binds only
            // trigger a redraw.
            if (mAdapter == null) {
                mAdapter = new CuratorRoungeGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    public abstract void nextPage(String url);

    private class CuratorRoungeGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (dataList == null) {
                return 0;
            }
            return dataList.size();
        }

        @Override
        public CuratorLounge getItem(int position) {
            // Returns null when no list is bound, and getView treats that as nothing to draw.
            return (dataList != null) ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new cell inflates the layout and caches its child views in a ViewHolder tag; a
            // recycled cell reuses them.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_curator_rounge, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.affiliateText = (TextView) convertView.findViewById(R.id.affiliate_text);
                holder.sellerTitle = (TextView) convertView.findViewById(R.id.seller_title);
                holder.soldCount = (TextView) convertView.findViewById(R.id.sold_count);
                holder.priceText = (TextView) convertView.findViewById(com.m18.mobile.android.R.id.price_text);
                holder.discountFlag = (TextView) convertView.findViewById(R.id.discount_flag);
                // Keeps the layout's original flag background so it can be restored after a
                // low-discount cell cleared it on a recycled view.
                holder.discountFlagBackground = holder.discountFlag.getBackground();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CuratorLounge data = getItem(position);
            if (data == null) {
                return convertView;
            }

            // Shows the affiliate rate with a percent sign, followed by the affiliate amount in
            // currency format inside parentheses.
            holder.affiliateText.setText(data.getAffiliateRate() + "%" + String.format("(%s)", PriceUtils.getCurrencyPrice(mContext, data.getAffiliateFinalDouble())));
            holder.sellerTitle.setText(data.getGoodsName());
            // Counts of 10 or more show the formatted sold count; lower counts show the
            // new-arrival label instead.
            if (data.getSoldCount() >= 10) {
                holder.soldCount.setText(String.format(parent.getContext().getString(R.string.list_goods_sold_count), data.getSoldCount()));
            } else {
                holder.soldCount.setText(R.string.goods_new_arrival);
            }
            // PriceUtils derives the main price from the final, sell, discount and normal-discount
            // prices, and it is then shown in currency format.
            double price = PriceUtils.calculateMainSellPrice(CuratorRoungeHolder.this.getContext(), data.getGoodsFinalPrice(), data.getCalSellPrice(), data.getCalDiscountPrice(), data.getCalNormalDiscountPrice());
            holder.priceText.setText(PriceUtils.getCurrencyPrice(mContext, price));

            int discountRate = data.getDiscountRate();
            // A rate of 10 or more restores the saved background and builds the flag text: a bold
            // rate, then "% " and a line break, then OFF at a size from a dimension resource. For
            // example, 25 shows bold 25% on one line and OFF below it.
            if (discountRate >= 10) {
                holder.discountFlag.setBackgroundDrawable(holder.discountFlagBackground);
                SpannableString rateSpan = new SpannableString(Integer.toString(discountRate));
                rateSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, rateSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.discountFlag.setText(rateSpan);
                holder.discountFlag.append("% \n");
                SpannableString unitSpan = new SpannableString("OFF");
                int px = parent.getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size);
                unitSpan.setSpan(new AbsoluteSizeSpan(px), 0, unitSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.discountFlag.append(unitSpan);
            } else {
                // Below 10, the flag's background and text are cleared.
                holder.discountFlag.setBackgroundResource(0);
                holder.discountFlag.setText("");
            }

            // loading_m shows while the image loads and when the URI is empty.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.loading_m)
                    .showImageOnLoading(R.drawable.loading_m)
                    .resetViewBeforeLoading(false)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            String imageUrl = data.getGoodsImage();
            displayImage(imageUrl, holder.imageView, options);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appends the connect URL directly to the base URL, with no separator, unlike
                    // the curator pager.
                    String url = AppInitializer.sApplicationInfo.getWebSiteUrl() + data.getConnectUrl();
                    if (!TextUtils.isEmpty(url)) {
                        nextPage(url);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public TextView affiliateText;
            public TextView sellerTitle;
            public TextView soldCount;
            public TextView priceText;
            public TextView discountFlag;
            public android.graphics.drawable.Drawable discountFlagBackground;
        }
    }
}
