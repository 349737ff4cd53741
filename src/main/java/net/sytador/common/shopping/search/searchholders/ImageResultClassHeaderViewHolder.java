/*
 * Builds the header line of an image search result list: a bold title followed by the total count
 * in brackets. setCount is the entry point and caches the last page object, and setTitleText
 * resets the text view before each render so that appended parts don't pile up. A null page
 * renders a count of zero through setCountZero.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryImageResultInfo;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class ImageResultClassHeaderViewHolder extends BaseRecyclerViewHolder {

    private TextView resultText;
    private CategoryImageResultInfo itemPage;
    private String resetText = "";

    public ImageResultClassHeaderViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        resultText = (TextView) findViewById(R.id.image_search_result_text);
    }

    public void setCount(CategoryImageResultInfo itemPage) {
        if (itemPage != null) {
            // Compared by reference: passing the same object again skips the rebuild, while a null
            // page shows zero without changing the cached page.
            if (this.itemPage != itemPage) {
                this.itemPage = itemPage;
                setTitleText();
                // Integer.parseInt throws on a non-numeric total, and %,d groups digits for the
                // default locale. For example, "1234" becomes " (1,234)".
                String createCount = String.format(" (%,d)", Integer.parseInt(itemPage.getTotalSize()));
                SpannableStringBuilder spannableCount = new SpannableStringBuilder(createCount);
                // Positions 2 to length-1 hold the digits and skip the leading " (" and the
                // closing ")". In " (1,234)", which has length 8, the red span covers "1,234".
                spannableCount.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)), 2, createCount.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // 14 here is in dip, because the second argument is true, and the span covers the
                // whole count including the brackets.
                spannableCount.setSpan(new AbsoluteSizeSpan(14, true), 0, createCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                resultText.append(spannableCount);
            }
        } else {
            setCountZero();
        }
    }

    private void setCountZero() {
        setTitleText();
        String createCount = String.format(" (%,d)", 0);
        SpannableStringBuilder spannableCount = new SpannableStringBuilder(createCount);
        // In " (0)" the single digit sits at position 2, so the red span is fixed to 2 through 3.
        spannableCount.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)), 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableCount.setSpan(new AbsoluteSizeSpan(14, true), 0, createCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultText.append(spannableCount);
    }

    private void setTitleText() {
        // Resetting to resetText before appending keeps repeated calls from adding the title more
        // than once.
        resultText.setText(resetText);
        String title = getContext().getString(R.string.search_result_total);
        SpannableStringBuilder spannableCount = new SpannableStringBuilder(title);
        spannableCount.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        resultText.append(spannableCount);
    }
}
