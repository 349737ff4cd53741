/*
 * Binds the tab row above search results: an all-items tab plus domestic and global tabs, each
 * showing a title and a coloured item count. The extra tabs appear only when the results have both
 * domestic and global items; otherwise only the all-items tab is selected. A tap tells the search
 * listener which flag was picked and then moves the selected background. setCurrentTabState
 * applies the same backgrounds when data is bound again.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.SearchListener;

public class TabHolder extends ViewHolder implements View.OnClickListener {
    /**
     * Flags sent to the listener; the domestic and global values say whether the tab shows global
     * items.
     */
    private final String FLAG_TAP_ALL = "";
    private final String FLAG_TAB_DOMESTIC = "N";
    private final String FLAG_TAB_GLOBAL = "Y";

    /**
     * Last flag applied by setCurrentTabState.
     */
    private String currentTab;

    private LinearLayout tabAllLayout;
    private LinearLayout tabDomesticLayout;
    private LinearLayout tabGlobalLayout;

    private SearchListener mListener;

    private TabHolder(View itemView, SearchListener listener) {
        super(itemView);

        tabAllLayout = (LinearLayout) itemView.findViewById(R.id.tab_all);
        tabDomesticLayout = (LinearLayout) itemView.findViewById(R.id.tab_domestic);
        tabGlobalLayout = (LinearLayout) itemView.findViewById(R.id.tab_global);

        tabAllLayout.setOnClickListener(this);
        tabDomesticLayout.setOnClickListener(this);
        tabGlobalLayout.setOnClickListener(this);

        mListener = listener;
    }

    public static TabHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_search_tab, parent, false);
        view.setTag(viewType);

        return new TabHolder(view, listener);
    }

    /**
     * Shows the split tabs only when both counts are above zero; otherwise the passed tab is
     * ignored and the all-items tab is selected.
     */
    public void bindData(SearchResultData.PageInfo pageInfo, String currentTab) {
        setTabInfo(tabAllLayout, itemView.getContext().getString(R.string.search_all_items), pageInfo.getAllItemCount());

        if (pageInfo.getGlobalItemCount() > 0 && pageInfo.getDomesticItemCount() > 0) {
            tabDomesticLayout.setVisibility(View.VISIBLE);
            tabGlobalLayout.setVisibility(View.VISIBLE);

            // The domestic title depends on the app's package name; for a package not listed here
            // the title text is left unchanged.
            if (itemView.getContext().getPackageName().equals("net.sytador.shopping.sg")) {
                setTabInfo(tabDomesticLayout, "Qoo10.sg", pageInfo.getDomesticItemCount());
            } else if (itemView.getContext().getPackageName().equals("net.sytador.shopping.id")) {
                setTabInfo(tabDomesticLayout, "Qoo10.id", pageInfo.getDomesticItemCount());
            } else if (itemView.getContext().getPackageName().equals("net.sytador.shopping.my")) {
                setTabInfo(tabDomesticLayout, "Qoo10.my", pageInfo.getDomesticItemCount());
            } else if (itemView.getContext().getPackageName().equals("com.m18.mobile.android")) {
                setTabInfo(tabDomesticLayout, "Qoo10.m18", pageInfo.getDomesticItemCount());
            } else if (itemView.getContext().getPackageName().equals("net.sytador.shopping.jp")) {
                setTabInfo(tabDomesticLayout, "Qoo10.jp", pageInfo.getDomesticItemCount());
            }

            setTabInfo(tabGlobalLayout, "Qoo10.com", pageInfo.getGlobalItemCount());

            setCurrentTabState(currentTab);
        } else {
            // INVISIBLE keeps the two tab slots' space in the row.
            tabDomesticLayout.setVisibility(View.INVISIBLE);
            tabGlobalLayout.setVisibility(View.INVISIBLE);

            setCurrentTabState(FLAG_TAP_ALL);
        }
    }

    /**
     * For results with no domestic and global split: only the total is shown, and the all-items
     * tab is selected.
     */
    public void bindData(int totalItemCount) {
        setTabInfo(tabAllLayout, itemView.getContext().getString(R.string.search_all_items), totalItemCount);

        tabDomesticLayout.setVisibility(View.INVISIBLE);
        tabGlobalLayout.setVisibility(View.INVISIBLE);

        setCurrentTabState(FLAG_TAP_ALL);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a tap does nothing, and the highlight does not move either.
        if (mListener != null) {
            if (v == tabAllLayout) {
                // The listener gets the new flag before the highlight moves.
                mListener.onChangeTabClick(FLAG_TAP_ALL);
                setCurrentTabState(FLAG_TAP_ALL);
            } else if (v == tabDomesticLayout) {
                mListener.onChangeTabClick(FLAG_TAB_DOMESTIC);
                setCurrentTabState(FLAG_TAB_DOMESTIC);
            } else if (v == tabGlobalLayout) {
                mListener.onChangeTabClick(FLAG_TAB_GLOBAL);
                setCurrentTabState(FLAG_TAB_GLOBAL);
            }
        }
    }

    public void setCurrentTabState(String globalYN) {
        this.currentTab = globalYN;

        // Switches on the field just set; a flag that matches no case leaves every background
        // unchanged.
        switch (currentTab) {
            case FLAG_TAP_ALL:
                tabAllLayout.setBackgroundResource(R.drawable.shopping_search_selecttab);

                // While the split tabs are hidden, their backgrounds stay as they were.
                if (tabGlobalLayout.getVisibility() == View.VISIBLE) {
                    tabDomesticLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                    tabGlobalLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                }

                break;
            case FLAG_TAB_DOMESTIC:
                tabAllLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                tabDomesticLayout.setBackgroundResource(R.drawable.shopping_search_selecttab);
                tabGlobalLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);

                break;
            case FLAG_TAB_GLOBAL:
                tabAllLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                tabDomesticLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                tabGlobalLayout.setBackgroundResource(R.drawable.shopping_search_selecttab);

                break;
        }
    }

    public void setTabInfo(LinearLayout hostLayout, String tabTitle, int tabItemCount) {
        TextView hostTitle = (TextView) hostLayout.findViewById(R.id.tab_title);
        TextView hostCount = (TextView) hostLayout.findViewById(R.id.tab_count);

        hostTitle.setText(tabTitle);
        // The count uses the default locale's grouping, so 12345 gives "(12,345)".
        String countString = String.format("(%,d)", tabItemCount);
        SpannableStringBuilder builder = new SpannableStringBuilder(countString);
        // The span from 1 to length - 1 colours the digits and leaves both brackets in the default
        // colour.
        builder.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)), 1, countString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hostCount.setText(builder);
    }
}
