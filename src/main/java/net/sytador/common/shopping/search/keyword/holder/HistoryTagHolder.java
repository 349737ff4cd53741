/*
 * Shows the search filters currently applied as a row of removable tag buttons. bindData rebuilds
 * the row on each call: HistoryTag.changeTag refreshes its tag map from the SearchInfo, getTagView
 * turns each entry into a button, and the row then scrolls to its end. Tapping a tag or the reset
 * button reports the removal to the hosting context when that context implements SearchFilter. A
 * single HistoryTag instance lives as long as the holder and is cleared on reset.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.shopping.search.HistoryTag;
import net.sytador.common.shopping.search.HistoryTagType;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.NationHashMap;

public class HistoryTagHolder extends ViewHolder {
    private HorizontalScrollView mScrollView;
    private LinearLayout mTagLayout;

    private HistoryTag mHistoryTag;

    private NationHashMap mNationMap;

    public static HistoryTagHolder newInstance(ViewGroup parent, int viewType, int searchType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_tag, parent, false);
        v.setTag(viewType);
        return new HistoryTagHolder(v, searchType);
    }

    private HistoryTagHolder(View itemView, int searchType) {
        super(itemView);

        mScrollView = (HorizontalScrollView) itemView.findViewById(R.id.tag_scroll);
        mTagLayout = (LinearLayout) itemView.findViewById(R.id.tag_layout);

        // Built once with the search type passed to newInstance; every bindData call reuses it.
        mHistoryTag = new HistoryTag(searchType);

        mNationMap = NationHashMap.getInstance();

        ((ImageButton) itemView.findViewById(R.id.reset_tag_btn)).setOnClickListener((View v) -> {
            // Reset is reported only when the context is a SearchFilter, but the local tag map is
            // cleared either way.
            if (getContext() instanceof SearchFilter) {
                ((SearchFilter) getContext()).removeHistoryTag(HistoryTagType.RESET, "");
            }
            mHistoryTag.clearMap();
        });
    }

    public void bindData(SearchInfo searchInfo) {
        mTagLayout.removeAllViews();

        mHistoryTag.changeTag(getContext(), searchInfo);

        // Buttons are added in the map's iteration order; a null or empty map leaves the row
        // empty.
        LinkedHashMap<Integer, String> currentTagMap = mHistoryTag.getCurrentTagMap();
        if (currentTagMap != null && currentTagMap.size() > 0) {
            for (Map.Entry<Integer, String> entry : currentTagMap.entrySet()) {
                int tagKey = entry.getKey();
                String tagKeyword = entry.getValue();

                View tagButton = getTagView(tagKey, tagKeyword, searchInfo);
                if (tagButton != null) {
                    mTagLayout.addView(tagButton);

                    // The params are read after addView, which gives LinearLayout params to a
                    // button inflated without a parent; only then can the left margin be set.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagButton.getLayoutParams();
                    if (params != null) {
                        params.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.offset5);
                    }
                }
            }

            // Posted so the scroll runs after layout, when the row width is known; scrolling to
            // the full width brings the last tags into view.
            mScrollView.post(() -> mScrollView.scrollTo(mTagLayout.getWidth(), 0));
        }
    }

    /**
     * Picks the button's left icon by tag type. Types shown as text set the button text and use 0,
     * meaning no icon. Every button gets the remove icon on the right.
     */
    private View getTagView(final int key, final String keyword, SearchInfo searchInfo) {
        Button button = (Button) LayoutInflater.from(getContext()).inflate(R.layout.view_search_tag_button, null, false);

        int drawableId;
        switch (key) {
            case HistoryTagType.QX:
                drawableId = R.drawable.search_tag_quick;
                break;
            case HistoryTagType.DELEVERY_FREE:
                drawableId = R.drawable.search_tag_free;
                break;
            case HistoryTagType.STORE_PICKUP:
                drawableId = R.drawable.search_tag_storepickup;
                break;
            case HistoryTagType.E_TICKET:
                drawableId = R.drawable.search_tag_eticket;
                break;
            case HistoryTagType.DEAL:
                drawableId = R.drawable.search_tag_deal;
                break;
            case HistoryTagType.COUPON:
                drawableId = R.drawable.search_tag_coupon;
                break;

            case HistoryTagType.QPRIME:
                drawableId = R.drawable.search_tag_qprime;
                break;
            case HistoryTagType.QS:
                drawableId = R.drawable.search_tag_qsicon;
                break;

            case HistoryTagType.SHIPPING_FROM:
                // The keyword is first looked up in the nation map, and getMultiTitle on the
                // keyword is the fallback. For the from label, that result goes through
                // getMultiTitle once more before it is formatted.
                String queryTo = mNationMap.get(keyword);
                if (TextUtils.isEmpty(queryTo)) {
                    queryTo = mNationMap.getMultiTitle(itemView.getContext(), keyword);
                }

                String fromCountry = mNationMap.getMultiTitle(itemView.getContext(), queryTo);
                button.setText(String.format(getContext().getResources().getString(R.string.search_history_from), fromCountry));
                drawableId = 0;
                break;
            case HistoryTagType.SHIP_TO:
                queryTo = mNationMap.get(keyword);
                if (TextUtils.isEmpty(queryTo)) {
                    queryTo = mNationMap.getMultiTitle(itemView.getContext(), keyword);
                }

                button.setText(String.format(getContext().getResources().getString(R.string.search_history_to), queryTo));
                drawableId = 0;
                break;

            case HistoryTagType.DAILY_DEAL:
                drawableId = R.drawable.search_tag_dailydeal;
                break;
            case HistoryTagType.GROUP_BUY:
                drawableId = R.drawable.search_tag_groupbuy;
                break;
            case HistoryTagType.TIME_SALE:
                drawableId = R.drawable.search_tag_timesale;
                break;

            default:
                // Keys from CLASSIFICATION up to but not including RESET treat the keyword as a
                // property number and show the name at the same index. The keyword must be present
                // in getClassPropertyNoList, because an index of -1 makes get throw.
                if (key >= HistoryTagType.CLASSIFICATION && key < HistoryTagType.RESET) {
                    int index = searchInfo.getClassPropertyNoList().indexOf(keyword);
                    button.setText(searchInfo.getClassPropertyNameList().get(index));
                    drawableId = 0;
                } else {
                    button.setText(keyword);
                    drawableId = 0;
                }
                break;
        }

        button.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, R.drawable.btn_search_history, 0);

        button.setOnClickListener(v -> {
            if (getContext() instanceof SearchFilter) {
                ((SearchFilter) getContext()).removeHistoryTag(key, keyword);

                // The button is removed locally only while other tags remain, so the last one
                // stays until the row is rebuilt; nothing is removed when the context is not a
                // SearchFilter.
                if (mTagLayout.getChildCount() > 1) {
                    mTagLayout.removeView(v);
                }
            }
        });

        return button;
    }
}
