/*
 * Builds the screen shown when a search returns nothing: a spacer, a history row, a header
 * explaining the empty result, a two-column best-seller list and a bottom spacer. getItemViewType
 * fixes the first three positions and the last one, and getItemCount derives the rows between them
 * from the best-seller list, two items per row. setData fills the list and leaves the error state,
 * while clearRecyclerView enters it, and in that state the adapter reports no rows at all. The
 * history row uses ImageHistoryViewHolder when the context is an ImageSearchResultActivity and the
 * adapter's own HistoryViewHolder otherwise.
 */
package net.sytador.common.shopping.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageHistoryViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryItemView;

public class NoResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<SytadorSearchAPIResult> mBestSellerList;
    private String keyword;
    private String imageUrl;

    private final int VIEW_TYPE_HISTORY = 0;
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_ITEM = 2;
    private final int EMPTY_HEADER = 3;
    private final int EMPTY_FOOTER = 4;

    /**
     * While true, getItemCount returns 0; clearRecyclerView sets it and setData clears it.
     */
    private boolean showErrorView = false;

    public NoResultAdapter(Context context, String data) {
        this.mContext = context;
        this.keyword = data;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView;
        if (viewType == VIEW_TYPE_HISTORY) {
            // The context decides which history holder is built, and onBindViewHolder repeats the
            // same check so each holder gets its matching bind call.
            if (mContext instanceof ImageSearchResultActivity) {
                return ImageHistoryViewHolder.newInstance(parent, viewType);
            } else {
                contentView = getInflatedView(R.layout.view_no_result_history);
                return new HistoryViewHolder(contentView);
            }
        } else if (viewType == VIEW_TYPE_HEADER) {
            contentView = getInflatedView(R.layout.shopping_view_search_no_result_header);
            return new HeaderViewHolder(contentView);
        } else if (viewType == EMPTY_HEADER) {
            // Both spacers are plain views with the same background color; the header takes its
            // height from AppUtils.getNormalHeaderHeight and the footer is 44 dp tall.
            View convertView = new View(mContext);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getNormalHeaderHeight(CommApplication.sAppContext, true));
            convertView.setLayoutParams(layoutParams);
            convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
            return new ViewHolder(convertView);
        } else if (viewType == EMPTY_FOOTER) {
            View convertView = new View(mContext);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44f));
            convertView.setLayoutParams(layoutParams);
            convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
            return new ViewHolder(convertView);
        } else {
            // Every remaining type, in practice VIEW_TYPE_ITEM, gets a row holding a left and a
            // right gallery cell.
            contentView = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_best_seller_two, parent, false);
            return new BestSellerItemViewHolder(contentView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_HISTORY) {
            if (mContext instanceof ImageSearchResultActivity) {
                // The image history row is bound only when an image URL was set through
                // setImageUrl.
                if (!TextUtils.isEmpty(imageUrl)) {
                    ((ImageHistoryViewHolder) holder).bindData(keyword, imageUrl);
                }
            } else {
                ((HistoryViewHolder) holder).bindData(keyword);
            }
        } else if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            // Item rows start at position 3 and each row shows two list entries; position 5 gives
            // row 2, which shows list indices 4 and 5.
            int pos = position - 3;
            int curPos = pos * 2;
            ((BestSellerItemViewHolder) holder).bindLeftData(mBestSellerList.get(curPos));
            // The last row of an odd-sized list has no right item
            if (curPos + 1 < mBestSellerList.size()) {
                ((BestSellerItemViewHolder) holder).itemRight.setVisibility(View.VISIBLE);
                ((BestSellerItemViewHolder) holder).bindRightData(mBestSellerList.get(curPos + 1));
            } else {
                ((BestSellerItemViewHolder) holder).itemRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 2 are fixed, the last position is always the footer, and everything in
        // between is an item row.
        if (position == 0) {
            return EMPTY_HEADER;
        } else if (position == 1) {
            return VIEW_TYPE_HISTORY;
        } else if (position == 2) {
            return VIEW_TYPE_HEADER;
        } else {
            if (position == getItemCount() - 1) {
                return EMPTY_FOOTER;
            } else {
                return VIEW_TYPE_ITEM;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (showErrorView) {
            return 0;
        }

        if (mBestSellerList != null) {
            // One row per pair of best sellers, rounding up, plus four fixed rows. Five items give
            // 3 item rows and 7 rows in all, and four items give 2 and 6. With no list set there
            // are only the four fixed rows, with the footer at position 3.
            return mBestSellerList.size() % 2 == 0 ? mBestSellerList.size() / 2 + 4 : mBestSellerList.size() / 2 + 1 + 4;
        }
        return 4;
    }

    public void clearRecyclerView() {
        showErrorView = true;
        notifyDataSetChanged();
    }

    private View getInflatedView(int resource) {
        return LayoutInflater.from(mContext).inflate(resource, null);
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {

        private TextView resultText;
        private ImageButton backButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            resultText = (TextView) itemView.findViewById(R.id.history);
            backButton = (ImageButton) itemView.findViewById(R.id.back_btn);

            // Finishing the screen relies on mContext being an Activity, as the cast requires.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Activity) mContext).finish();
                }
            });
        }

        public void bindData(String data) {
            if (!TextUtils.isEmpty(data)) {
                // A non-empty keyword is shown in quotes, followed by the result-total string; an
                // empty or null keyword shows the category no-result string instead.
                String result = String.format("\"%s\" %s", data, itemView.getResources().getString(R.string.search_result_total));
                resultText.setText(result);
            } else {
                resultText.setText(itemView.getResources().getString(R.string.no_result_category_search));
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView listTitle;
        private TextView msgText;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            listTitle = (TextView) itemView.findViewById(R.id.no_result_list_title);
            msgText = (TextView) itemView.findViewById(R.id.no_result_msg_text);

            // The best-seller title is a format string filled with the app name.
            listTitle.setText(String.format(getResources().getString(R.string.shopping_best), getResources().getString(R.string.app_name)));

            if (!TextUtils.isEmpty(keyword)) {
                String msg = String.format(itemView.getContext().getResources().getString(R.string.total_no_result), keyword);
                SpannableString spannableString = new SpannableString(msg);
                // The bold span covers the keyword where it first appears in the message; the
                // start is clamped to at least 1, so an index of 0 or -1 (not found) both start
                // the span at 1.
                int index = Math.max(1, msg.indexOf(keyword));
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgText.setText(spannableString);
            } else {
                msgText.setText(getResources().getString(R.string.no_result_category_search));

            }
        }

        private Resources getResources() {
            return itemView.getResources();
        }
    }

    private class BestSellerItemViewHolder extends RecyclerView.ViewHolder {

        private GalleryItemView itemLeft;
        private GalleryItemView itemRight;

        public BestSellerItemViewHolder(View itemView) {
            super(itemView);

            itemLeft = (GalleryItemView) itemView.findViewById(R.id.item_left);
            itemRight = (GalleryItemView) itemView.findViewById(R.id.item_right);
        }

        public void bindLeftData(SytadorSearchAPIResult data) {
            bindData(itemLeft, data);
        }

        public void bindRightData(SytadorSearchAPIResult data) {
            bindData(itemRight, data);
        }

        /**
         * Fills one gallery cell and shows its rank, which is the item's index in mBestSellerList
         * plus one; the item at index 4 shows 5.
         */
        void bindData(GalleryItemView itemView, final SytadorSearchAPIResult item) {

            itemView.initCell(item);
            itemView.getmNumber().setVisibility(View.VISIBLE);
            itemView.getmNumber().setText(Integer.toString(mBestSellerList.indexOf(item) + 1));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the goods page, built from the configured web site URL and the
                    // item's goods number.
                    String refinedUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", AppInitializer.sApplicationInfo.getWebSiteUrl(), item.getGdNo());
                    AppUtils.startActivityWithUrl(mContext, refinedUrl);
                }
            });
        }
    }

    /**
     * Clears the error state before storing the list, then notifies that the whole data set
     * changed.
     */
    public void setData(ArrayList<SytadorSearchAPIResult> data) {
        showErrorView = false;
        this.mBestSellerList = data;
        notifyDataSetChanged();
    }
}
