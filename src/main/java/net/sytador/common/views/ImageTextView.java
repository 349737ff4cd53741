/*
 * Renders a product name in a text view, preceded by inline flag images and an optional seller
 * tag. Each flag is a short placeholder string with an ImageSpan scaled to a 15dp square. The
 * flags appear in a fixed order: premium, global, one auction or deal flag, and the seller tag,
 * followed by the name. Auction flags depend on the goods type code. Deal flags depend on the
 * trimmed deal type, and only non-auction items get one.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QCellUtils;
import net.sytador.common.utils.ServiceNationType;

public class ImageTextView extends AppCompatTextView {

    /**
     * The flag height in pixels, converted from 15dp in init. It sizes every flag image and the
     * seller-only tag background.
     */
    int mTextHeight = 0;

    public ImageTextView(Context context) {
        super(context);
        init();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mTextHeight = AppUtils.dipToPx(getContext(), 15);
    }

    /**
     * Passes a null availableStyleQty, which the auction branch treats like "A", so auction flags
     * still show.
     */
    public void initTagText(String GdType, String dealType, String GdName, boolean isGlobal, boolean isPremium, String sellerType) {
        initTagText(GdType, null, dealType, GdName, isGlobal, isPremium, sellerType);
    }

    public void initTagText(String GdType, String availableStyleQty, String dealType, String GdName, boolean isGlobal, boolean isPremium, String sellerType) {

        SpannableStringBuilder flagBuilder = new SpannableStringBuilder();

        if (isPremium) {
            // 프리미엄
            SpannableString span = getImageFlag(R.drawable.premiumicon);
            flagBuilder.append(span);
        }

        if (isGlobal) {
            // 글로벌 아이템
            SpannableString span = getImageFlag(R.drawable.flag_global);
            flagBuilder.append(span);
        }

        // An auction item gets a flag only when the quantity is empty or "A". A01 gets the auction
        // flag, A03 gets the lucky auction flag, and any other auction type gets none.
        if (QCellUtils.isAuctionItem(GdType)) {
            if (TextUtils.isEmpty(availableStyleQty) || availableStyleQty.equalsIgnoreCase("A")) {
                if (GdType.equals("A01")) {
                    SpannableString span = getImageFlag(R.drawable.flag_auction);
                    flagBuilder.append(span);
                } else if (GdType.equals("A03")) {
                    SpannableString span = getImageFlag(R.drawable.flag_lucky_auction);
                    flagBuilder.append(span);
                }
            }
        } else {
            // The deal type is trimmed before comparison: GB is group buy, TD is time sale, and DD
            // or PD is daily deal. Any other value adds no flag.
            if (!TextUtils.isEmpty(dealType)) {
                if (dealType.trim().equals("GB")) {
                    SpannableString span = getImageFlag(R.drawable.flag_groupbuy);
                    flagBuilder.append(span);
                } else if (dealType.trim().equals("TD")) {
                    SpannableString span = getImageFlag(R.drawable.flag_timesale);
                    flagBuilder.append(span);
                } else if (dealType.trim().equals("DD") || dealType.trim().equals("PD")) {
                    SpannableString span = getImageFlag(R.drawable.flag_dailydeal);
                    flagBuilder.append(span);
                }
            }
        }

        //qbay seller tag ui
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB) && sellerType != null && !sellerType.isEmpty() && "S".equalsIgnoreCase(sellerType)) {
            String sellerOnlyText = getContext().getString(R.string.seller_only);
            // The padded string is the text plus two leading and three trailing spaces, but the
            // spans cover only length + 4. For an 11-character label, the string is 16 characters
            // and the spans cover 0 to 15, leaving the final space unstyled as a gap before the
            // name.
            int tagTextLength = sellerOnlyText.length() + 4;
            SpannableString spannable = new SpannableString("  " + sellerOnlyText + "   ");

            IconOverSpan sizeImageSpan = new IconOverSpan(mTextHeight, getContext().getDrawable(R.drawable.rounded_seller_only));
            spannable.setSpan(sizeImageSpan, 0, tagTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, tagTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new AbsoluteSizeSpan(AppUtils.dipToPx(getContext(), 10.3f)), 0, tagTextLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            flagBuilder.append(spannable);
        }
        flagBuilder.append(GdName);
        setText(flagBuilder);
    }

    private SpannableString getImageFlag(int drawableResource) {
        // The two "$" characters are replaced on screen by the image. The trailing space is left
        // as plain text to separate the flag from what follows.
        SpannableString span = new SpannableString("$$ ");
        Drawable globalImage = getContext().getResources().getDrawable(drawableResource);
        globalImage.setBounds(0, 0, mTextHeight, mTextHeight);
        // ALIGN_BOTTOM aligns the square drawable with the bottom of the text line.
        ImageSpan imageSpan = new ImageSpan(globalImage, ImageSpan.ALIGN_BOTTOM);
        span.setSpan(imageSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
