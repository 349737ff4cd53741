/*
 * Shows a title of at most two lines, sometimes led by a badge image. initTagText picks the badge
 * from the item's auction code or, if that is not an auction, from its basis type.
 * setDrawableResourceWithText then rebuilds the text as the image followed by the title.
 */
package net.sytador.common.qstyle.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.QCellUtils;

public class ImageTextView extends TextView {

    public ImageTextView(Context context) {
        super(context);
        init();
    }


    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setMaxLines(2);
    }

    /**
     * The plain title is set first and stays if no code matches. Auction codes take priority: once
     * QCellUtils.isAuctionItem accepts auction, basisType is ignored even when neither "A01" nor
     * "A03" matched. basisType is trimmed before each comparison.
     */
    public void initTagText(String auction, String basisType, String title) {

        setText(title);

        if (QCellUtils.isAuctionItem(auction)) {
            if (auction.equals("A01")) {
                setDrawableResourceWithText(R.drawable.qstyle_home_item_auction, title);
            } else if (auction.equals("A03")) {
                setDrawableResourceWithText(R.drawable.qstyle_home_item_lucky_auction, title);
            }
        } else if (!TextUtils.isEmpty(basisType)) {
            if (basisType.trim().equals("GB")) {
                setDrawableResourceWithText(R.drawable.qstyle_home_item_groupbuy, title);
            } else if (basisType.trim().equals("TD")) {
                setDrawableResourceWithText(R.drawable.qstyle_home_item_timesale, title);
            } else if (basisType.trim().equals("DD") || basisType.trim().equals("PD")) {
                setDrawableResourceWithText(R.drawable.qstyle_home_item_dailydeal, title);
            }
        }
    }

    private void setDrawableResourceWithText(int resource, final String text) {

        // The ImageSpan covers only the first of the two spaces (range 0 to 1), and the second
        // space leaves a gap before the title. The exclusive flags keep the appended text out of
        // the span.
        SpannableStringBuilder imageSp = new SpannableStringBuilder("  ");
        ImageSpan span = new ImageSpan(getContext(), resource, ImageSpan.ALIGN_BOTTOM);
        imageSp.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        setText(imageSp);
        append(text);

    }
}
