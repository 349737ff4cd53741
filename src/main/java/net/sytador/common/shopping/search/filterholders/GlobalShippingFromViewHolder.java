/*
 * Shows the chosen ship-to nation in a text view and hands taps to the subclass through
 * goShippingSelect. bindGlobalData keeps a non-null list, turns the selected code into a display
 * name with getSelectedNation, and styles the view. An empty name shows the "All" label in grey
 * with one arrow; any other name shows in red with another arrow. getSelectedNation finds the
 * entry whose code matches case-insensitively and names it through getNationName. getNationName
 * prefers the localized NationHashMap string and falls back to the entry's category name.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.utils.database.DefaultDataManager;

public abstract class GlobalShippingFromViewHolder extends FilterViewHolder {
    private TextView mSelectTextView;
    private int mSelectedPosition = 0;
    private List<CategorySearchResult> mList;

    public GlobalShippingFromViewHolder(View itemView) {
        super(itemView);

        setTitleText(getContext().getResources().getString(R.string.shipping_to));

        mSelectTextView = (TextView)findViewById(R.id.contents_text_view);
        mSelectTextView.setOnClickListener(view -> {
            goShippingSelect();
        });
    }

    public void bindGlobalData(List<CategorySearchResult> shippingList, String selectedCode, boolean isUseHint) {
        if (shippingList != null) {
            // A null list keeps the one from an earlier call, so the new code is resolved against
            // that list.
            mList = shippingList;
        }

        String nationName = getSelectedNation(selectedCode, isUseHint);
        if (TextUtils.isEmpty(nationName)) {
            // When NationHashMap has no "All" text, the literal "All Nations" is shown.
            mSelectTextView.setText((!TextUtils.isEmpty(NationHashMap.getInstance().get("All")))? NationHashMap.getInstance().get("All") : "All Nations");
            mSelectTextView.setTextColor(Color.parseColor("#484848"));
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_n, 0);
        } else {
            mSelectTextView.setText(nationName);
            mSelectTextView.setTextColor(Color.parseColor("#ff3f47"));
            mSelectTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_category_arrow_s, 0);
        }
    }

    private String getSelectedNation(String selectedCode, boolean isUseHint) {
        if (mList == null || mList.size() <= 0) return "";
        // An empty code, or "ALL" in any case, means no single nation, which bindGlobalData shows
        // as the All label.
        if (TextUtils.isEmpty(selectedCode) || "ALL".equalsIgnoreCase(selectedCode)) return "";

        for(CategorySearchResult item : mList){
            String categoryCode = item.getCategoryCode();
            if("ALL".equalsIgnoreCase(item.getCategoryName()) && TextUtils.isEmpty(categoryCode)){
                categoryCode = "ALL";
            }

            if(selectedCode.equalsIgnoreCase(categoryCode)){
                // indexOf returns the first element equal to item.
                mSelectedPosition = mList.indexOf(item);
                return getNationName(item);
            }
        }

        // With no match, isUseHint chooses between the select-nation prompt and an empty string;
        // an empty string again yields the All label.
        if (isUseHint) {
            return itemView.getContext().getResources().getString(R.string.select_nation);
        } else {
            return "";
        }
    }

    private String getNationName(CategorySearchResult categoryInfo){
        String categoryCode = categoryInfo.getCategoryCode();
        // An empty category code is looked up in NationHashMap under "all".
        String code = TextUtils.isEmpty(categoryCode) ? "all" : categoryCode;

        DefaultDataManager manager = DefaultDataManager.getInstance(itemView.getContext());
        manager.getServiceNationType(itemView.getContext());

        String localString = NationHashMap.getInstance().get(code);
        String nationName = TextUtils.isEmpty(localString) ? categoryInfo.getCategoryName() : localString;
        return nationName;
    }

    public abstract void goShippingSelect();
}
