/*
 * Feeds a list that shows two products per row, turning each row index into a left and a right
 * item index. getView picks a section for each row from fixed offsets: ranked items before index
 * 10, then a best value block of bestValueSize items from index 10, then ranked items again, then
 * a global block of globalSize items aligned to whole rows at the tail. Each section sets the row
 * background, headers and rank badge, and these are reset on every bind because row views are
 * recycled. Taps open web pages through the hosting activity, and the item matching the selected
 * goods code gets a border.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryItemView;

/**
 * Best Sellers 어답터
 * - 한 행에 ItemLeft, ItemRight 두 개의 상품을 넣음
 */
public class BestSellersListTwoArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {
    /**
     * Goods code to highlight; setSelectedItem calls equals on it, so it must be non-null before
     * any row is bound.
     */
    private String selectedGdNo;
    /**
     * Item index that first matched selectedGdNo, or -1 before any match; matches at other indexes
     * stay unhighlighted.
     */
    private int selectedPosition;
    /**
     * Layout inflated for each row; it must contain every view id looked up in getView.
     */
    private int resourceId;

    /**
     * Number of global items at the end of the data; 0 means there is no global section.
     */
    private int globalSize;

    /**
     * Number of best value items, counted from item index 10.
     */
    private int bestValueSize;

    /**
     * Group code put into the global "more" page URL; that button does nothing while this is null
     * or empty.
     */
    private String currentGroupNo;

    public BestSellersListTwoArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> mObjects,
            String gdNo, int resourceId) {
        super(context, mObjects);
        this.selectedGdNo = gdNo;
        this.resourceId = resourceId;
        // No item is highlighted yet; the first bound item matching the goods code claims the
        // border.
        selectedPosition = -1;
    }

    /**
     * @param bvSize best value and Global
     */
    public void setOtherSize(int bvSize, int globalSize) {
        // Both sizes set section boundaries and rank numbers in getView; this setter does not
        // refresh rows already drawn.
        this.bestValueSize = bvSize;
        this.globalSize = globalSize;
    }

    public void setGroupCode(String groupNo) {
        this.currentGroupNo = groupNo;
    }

    public void setSelectedGdNo(String selectedGoodsCode) {
        selectedGdNo = selectedGoodsCode;
    }

    @Override
    public int getCount() {
        // 아이템 한개에서 두개를 넣는 것이므로 카운트를 절반으로 계산하되 홀수인경우 란 고려
        int count = super.getCount() % 2 == 0 ? super.getCount() / 2 : super.getCount() / 2 + 1;
        return count;
    }

    @Override
    public SytadorSearchAPIResult getItem(int position) {
        // Takes an item index, not a row index; getView passes position * 2 and position * 2 + 1.
        // Returns null only when there are no rows.
        return (getCount() > 0) ? super.getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row 3 shows items 6 and 7.
        final int leftPosition = position * 2;
        final int rightPosition = (position * 2) + 1;
        ViewHolder viewHolder = null;
        int globalIndex = 0;

        if (globalSize > 0) {
            // Item index where the global section starts: the rows needed for globalSize items are
            // taken off the end and turned back into an item index. With 25 items (13 rows) and
            // globalSize 5, 13 - 2 - 1 = 10 rows, so global starts at item 20.
            globalIndex = (getCount() - globalSize / 2 - globalSize % 2) * 2;
        }

        // Child lookups and the two header button listeners are set once per inflated row;
        // per-item state is set on every bind below.
        if (convertView == null) {
            convertView = getInflater().inflate(resourceId, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.rootRelative = (RelativeLayout) convertView.findViewById(R.id.root_relative);
            viewHolder.bestValueHeader = (RelativeLayout) convertView.findViewById(R.id.best_value_header);
            viewHolder.globalHeader = (RelativeLayout) convertView.findViewById(R.id.global_header2);
            viewHolder.itemLeft = (GalleryItemView) convertView.findViewById(R.id.item_left);
            viewHolder.itemRight = (GalleryItemView) convertView.findViewById(R.id.item_right);
            viewHolder.bvMoreBtn = (Button) convertView.findViewById(R.id.best_value_more);
            viewHolder.underDivider = convertView.findViewById(R.id.view_divider);

            viewHolder.bvMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // Opens the best value page; the context must be a BestSellerActivity, or the
                    // cast fails on tap.
                    String url = AppInitializer.sApplicationInfo.getWebSiteUrl()
                            + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";
                    ((BestSellerActivity) getContext()).startWebViewActivity(url);
                }
            });

            viewHolder.globalHeader.findViewById(R.id.global_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // Without a group code there is no page to open, so the tap is ignored.
                    if (!TextUtils.isEmpty(currentGroupNo)) {
                        String url = AppInitializer.sApplicationInfo.getWebSiteUrl() +
                                String.format("/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=%s#bestItem", currentGroupNo);
                        ((BestSellerActivity) getContext()).startWebViewActivity(url);
                    }
                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 리스트의 left items를 세팅
        final SytadorSearchAPIResult leftItem = getItem(leftPosition);

        if (leftItem != null) {
            viewHolder.itemLeft.initCell(leftItem);
            // Replaced on every bind so a tap opens the item now shown, not one from the row's
            // earlier use.
            viewHolder.itemLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goGoodsInfo(leftItem.getGdNo());
                }
            });

            // Hides the row divider just above a section start: the row starting at item 8 sits
            // above the best value block at 10, and globalIndex - 2 starts the row above the
            // global block.
            if (leftPosition == 8 || leftPosition == (globalIndex - 2)) {
                viewHolder.underDivider.setVisibility(View.GONE);
            } else {
                viewHolder.underDivider.setVisibility(View.VISIBLE);
            }

            //색을 기본으로 세팅해줘야함
            viewHolder.itemLeft.getDivider().setBackgroundColor(Color.parseColor("#eeeeee"));
            if (viewHolder.itemLeft.getmReviewDivider().getVisibility() == View.VISIBLE) {
                viewHolder.itemLeft.getmReviewDivider().setBackgroundColor(Color.parseColor("#eeeeee"));
            }

            // Best value items take indexes 10 up to bestValueSize + 10, so with bestValueSize 6
            // that is 10 to 15. This check is tested before the global one.
            if (leftPosition >= 10 && leftPosition < bestValueSize + 10) { //best value area
                //부모의 백그라운드 색깔
                viewHolder.rootRelative.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_bestvalue));
                viewHolder.itemLeft.getDivider().setBackgroundColor(Color.parseColor("#dfd2f1"));
                if (viewHolder.itemLeft.getmReviewDivider().getVisibility() == View.VISIBLE) {
                    viewHolder.itemLeft.getmReviewDivider().setBackgroundColor(Color.parseColor("#dfd2f1"));
                }

                //status에 따른 노출 텍스트
                viewHolder.itemLeft.getmNumber().setVisibility(View.GONE);
                // global UI 안보이게
                viewHolder.globalHeader.setVisibility(View.GONE);

                if (leftPosition == 10) { //bvheader를 보여줄 position
                    viewHolder.bestValueHeader.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.bestValueHeader.setVisibility(View.GONE);
                }

            } else { //best value area가 아닐때
                // Global ranks count from the section start: with globalIndex 20, item 22 shows 3.
                if (globalSize > 0 && leftPosition >= globalIndex) {
                    //set Global Area
                    viewHolder.rootRelative.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_global));
                    viewHolder.bestValueHeader.setVisibility(View.GONE);

                    //status에 따른 노출 텍스트
                    viewHolder.itemLeft.getmNumber().setVisibility(View.VISIBLE);
                    viewHolder.itemLeft.getmNumber().setBackgroundResource(R.drawable.globalqshop_flg);
                    viewHolder.itemLeft.getmNumber().setText(String.format(Locale.ENGLISH, "%d", (leftPosition - globalIndex + 1)));

                    if (leftPosition == globalIndex) {
                        viewHolder.globalHeader.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.globalHeader.setVisibility(View.GONE);
                    }
                } else { //normal list item, 흰색백그라운드
                    viewHolder.rootRelative.setBackgroundColor(Color.WHITE);
                    viewHolder.bestValueHeader.setVisibility(View.GONE);
                    viewHolder.globalHeader.setVisibility(View.GONE);

                    //status에 따른 노출 텍스트
                    viewHolder.itemLeft.getmNumber().setVisibility(View.VISIBLE);
                    viewHolder.itemLeft.getmNumber().setBackgroundResource(R.drawable.shopping_best_seller_number_l);
                    // Ranks skip the best value block: with bestValueSize 6, item 16 shows 11,
                    // following item 9's rank of 10.
                    if (leftPosition < 10) {
                        viewHolder.itemLeft.getmNumber().setText(Integer.toString(leftPosition + 1));
                    } else {
                        viewHolder.itemLeft.getmNumber().setText(Integer.toString(leftPosition + 1 - bestValueSize));
                    }
                }
            }

            // Runs on every bind so a recycled cell loses a border left from another item.
            setSelectedItem(leftItem.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, viewHolder.itemLeft.getmRootRelative(), leftPosition);

            // Compared with the item count, not the row count, so an odd total leaves the last
            // right cell empty.
            if (rightPosition < super.getCount()) {
                final SytadorSearchAPIResult rightItem = getItem(rightPosition);
                // An item with no goods code hides the right cell but keeps its space.
                if (getItem(rightPosition).getGdNo() == null) {
                    viewHolder.itemRight.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.itemRight.setVisibility(View.VISIBLE);
                    viewHolder.itemRight.initCell(rightItem);
                    viewHolder.itemRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goGoodsInfo(rightItem.getGdNo());
                        }
                    });
                    viewHolder.itemRight.getDivider().setBackgroundColor(Color.parseColor("#eeeeee"));
                    if (viewHolder.itemRight.getmReviewDivider().getVisibility() == View.VISIBLE) {
                        viewHolder.itemRight.getmReviewDivider().setBackgroundColor(Color.parseColor("#eeeeee"));
                    }

                    // The section is chosen from the left index, so both cells of a row share one
                    // section; the global rank still uses the right index.
                    if (leftPosition >= 10 && leftPosition < bestValueSize + 10) {
                        viewHolder.itemRight.getmNumber().setVisibility(View.GONE);
                        viewHolder.itemRight.getDivider().setBackgroundColor(Color.parseColor("#dfd2f1"));
                        if (viewHolder.itemRight.getmReviewDivider().getVisibility() == View.VISIBLE) {
                            viewHolder.itemRight.getmReviewDivider().setBackgroundColor(Color.parseColor("#dfd2f1"));
                        }
                    } else if (globalSize > 0 && leftPosition >= globalIndex) {
                        viewHolder.itemRight.getmNumber().setVisibility(View.VISIBLE);
                        viewHolder.itemRight.getmNumber().setBackgroundResource(R.drawable.globalqshop_flg);
                        viewHolder.itemRight.getmNumber().setText(String.format(Locale.ENGLISH, "%d", (rightPosition - globalIndex + 1)));
                    } else {
                        viewHolder.itemRight.getmNumber().setVisibility(View.VISIBLE);
                        viewHolder.itemRight.getmNumber().setBackgroundResource(R.drawable.shopping_best_seller_number_l);

                        if (rightPosition < 10) {
                            viewHolder.itemRight.getmNumber().setText(Integer.toString(rightPosition + 1));
                        } else {
                            viewHolder.itemRight.getmNumber().setText(Integer.toString(rightPosition + 1 - bestValueSize));
                        }
                    }

                    setSelectedItem(rightItem.getGdNo(), R.drawable.shopping_best_seller_border_selected_item, viewHolder.itemRight.getmRootRelative(), rightPosition);
                }
            } else { //right item에 데이터가 없을경우
                // INVISIBLE keeps the cell's space in the row, so the left cell's place does not
                // change.
                viewHolder.itemRight.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private void setSelectedItem(String gdNo, int resId, View view, int goodsPosition) {
        // Highlights only the first index that matched, or that same index on a later bind; the
        // same goods code at another index gets no border. Resource 0 clears the background.
        if (selectedGdNo.equals(gdNo) && (selectedPosition == -1 || selectedPosition == goodsPosition)) {
            view.setBackgroundResource(resId);
            selectedPosition = goodsPosition;
        } else {
            view.setBackgroundResource(0);
        }
    }

    public void goGoodsInfo(String gdNo) {
        // Builds the goods page URL from the site base and the goods code; the context must be a
        // BestSellerActivity.
        String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s",
                AppInitializer.sApplicationInfo.getWebSiteUrl(), gdNo);
        ((BestSellerActivity) getContext()).startWebViewActivity(url);
    }

    @Override
    public void remove(int position) {
        super.remove(position);

    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * Caches a row's child views so rebinding skips the id lookups; the right cell may be hidden
     * while the left one is filled.
     */
    public class ViewHolder {
        GalleryItemView itemLeft, itemRight;    //아이템 두개 왼쪽에는 무조건 아이템 존재함
        RelativeLayout bestValueHeader;
        Button bvMoreBtn;
        RelativeLayout globalHeader;
        RelativeLayout rootRelative;
        View underDivider;
    }
}
