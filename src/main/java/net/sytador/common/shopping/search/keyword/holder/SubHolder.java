/*
 * Shows up to two category suggestions, each labelled with its name and result count. Clicking one
 * drills into that category in the hosting Searches activity. sortCategoryResult turns raw results
 * into fresh entries with a single-part code and a localized name, then hands them to setList.
 * setList fills the two text views and hides any slot without an entry.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.LanguageDataHelper;

public class SubHolder extends ViewHolder {

    private TextView category1;
    private TextView category2;
    private SearchListener mListener;

    public static SubHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_image_search_category, parent, false);
        view.setTag(viewType);
        return new SubHolder(view, listener);
    }

    private SubHolder(View itemView, SearchListener listener) {
        super(itemView);
        category1 = (TextView) itemView.findViewById(R.id.category1);
        category2 = (TextView) itemView.findViewById(R.id.category2);
        mListener = listener;
    }

    /**
     * New entries are built instead of editing the input. The loop stops at the first item whose
     * code splits into exactly two comma parts and keeps only the items before it. With codes
     * "100", "200,300", "400", only "100" is shown. The localization lookup keys on the full
     * original code, while the stored code is only its first comma part.
     */
    public void sortCategoryResult(List<CategorySearchResult> categoryList, String searchEngine) {
        ArrayList<CategorySearchResult> categoryList2 = new ArrayList<>();
        for (CategorySearchResult item : categoryList) {
            CategorySearchResult newItem = new CategorySearchResult();
            String[] categoryCodeValue = item.getCategoryCode().split(",");
            if (categoryCodeValue.length == 2) {
                break;
            } else {
                newItem.setCategoryCode(categoryCodeValue[0]);
            }

            if (TextUtils.isEmpty(item.getCategoryCode()) || TextUtils.isEmpty(item.getCategoryName())) {
                // An empty code or name ends the whole method, so setList is never called and both
                // views keep what they showed before.
                return;
            }
            String categoryCodeMultilang = LanguageDataHelper.getInstance().getContentsMultiLangRes("CategoryMultiLang", item.getCategoryCode(), item.getCategoryName());
            newItem.setCategoryName(categoryCodeMultilang);

            newItem.setResultCount(item.getResultCount());

            categoryList2.add(newItem);
        }
        setList(categoryList2);
    }

    public void setList(ArrayList<CategorySearchResult> categoryList) {

        // Only the first two entries are shown. A missing entry passes null, which hides that
        // slot.
        setOneCategoryText(category1, categoryList.size() >= 1 ? categoryList.get(0) : null);
        setOneCategoryText(category2, categoryList.size() >= 2 ? categoryList.get(1) : null);
    }

    private void setOneCategoryText(TextView textView, CategorySearchResult item) {
        if (item != null) {
            textView.setVisibility(View.VISIBLE);
            // The label turns bold on press and back to normal on any other action. Returning
            // false lets the event continue, so the click listener below still fires.
            textView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        textView.setTypeface(null, Typeface.BOLD);
                    } else {
                        textView.setTypeface(null, Typeface.NORMAL);
                    }
                    return false;
                }
            });
            textView.setText(item.getCategoryName());
            // With the name "Shoes" and 1500 results, the label reads "Shoes (1,500)" in an
            // English locale.
            textView.append(String.format(" (%,d)", item.getResultCount()));
            // The cast requires the holder's context to be a Searches activity; any other context
            // throws ClassCastException on click.
            textView.setOnClickListener(v -> {
                ((Searches) itemView.getContext()).moveDownCategory(item.getCategoryCode(), item.getCategoryName(), item.getOriginalCategoryName());
            });
        } else {
            textView.setVisibility(View.GONE);
        }
    }
}
