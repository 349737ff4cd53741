/*
 * Header row for image search results: a back button that finishes the activity, an image button
 * that opens a dialog with the searched image, and an optional keyword with an arrow. bindData
 * sets the dialog's image URL. When a keyword is present, it measures whether the row fits the
 * screen and picks between a single centered line and moving the image button below the keyword.
 * The hosting context must be an Activity for the back button and for the measurement to work.
 */
package net.sytador.common.shopping.search.searchholders;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.OriginImageDialog;
import net.sytador.common.utils.AppUtils;

public class ImageHistoryViewHolder extends RecyclerView.ViewHolder {

    private Button imageButton;
    private TextView keywordText;
    private TextView searchResult;
    private OriginImageDialog imageDialog;
    private ImageView arrowImage;
    private ImageButton backButton;

    public static ImageHistoryViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_image_search_title, parent, false);
        view.setTag(viewType);
        return new ImageHistoryViewHolder(view);
    }

    private ImageHistoryViewHolder(View itemView) {
        super(itemView);
        imageButton = (Button) itemView.findViewById(R.id.image_btn);
        keywordText = (TextView) itemView.findViewById(R.id.keyword);
        searchResult = (TextView) itemView.findViewById(R.id.search_result);
        // The dialog is created once per holder and bindData only swaps its URL, so a press shows
        // the image of the item bound last.
        imageDialog = new OriginImageDialog(itemView.getContext());
        arrowImage = (ImageView) itemView.findViewById(R.id.arrow_image);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.show();
            }
        });
        backButton = (ImageButton) itemView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) itemView.getContext()).finish();
            }
        });
    }

    private boolean isOverMaxWidthKeywordView() {
        // Measuring with UNSPECIFIED gives each child its natural width, which is available even
        // before the row has been laid out.
        itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The four natural widths are summed and compared with the screen width minus the back
        // button. With a 1080 px screen and a 120 px back button, 960 px is available. Widths of
        // 600 + 200 + 150 + 40 = 990 exceed that, so the row wraps.
        int contentsMaxWidth = keywordText.getMeasuredWidth() + imageButton.getMeasuredWidth() + searchResult.getMeasuredWidth() + arrowImage.getMeasuredWidth();
        return contentsMaxWidth > metrics.widthPixels - backButton.getMeasuredWidth();
    }

    public void bindData(String keyword, String imageUrl) {
        imageDialog.setImageUrl(imageUrl);
        RelativeLayout.LayoutParams imageBtnParams = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
        RelativeLayout.LayoutParams resultParams = (RelativeLayout.LayoutParams) searchResult.getLayoutParams();
        RelativeLayout.LayoutParams keywordParams = (RelativeLayout.LayoutParams) keywordText.getLayoutParams();
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();
        if (!TextUtils.isEmpty(keyword)) {
            arrowImage.setVisibility(View.VISIBLE);
            keywordText.setVisibility(View.VISIBLE);
            keywordText.setText(keyword);

            // Both branches set every rule the other one changes, and addRule with 0 removes a
            // rule. That way a recycled row does not keep the layout chosen for a previous
            // keyword.
            if (isOverMaxWidthKeywordView()) {
                imageBtnParams.addRule(RelativeLayout.BELOW, R.id.keyword);
                imageBtnParams.addRule(RelativeLayout.RIGHT_OF, R.id.back_btn);
                imageBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                resultParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                keywordParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                arrowParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                // In the wrapped layout the arrow gets 10 dp of top padding, which the single-line
                // branch resets to 0.
                arrowImage.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 10), 0, 0);
            } else {
                imageBtnParams.addRule(RelativeLayout.BELOW, 0);
                imageBtnParams.addRule(RelativeLayout.RIGHT_OF, R.id.arrow_image);
                imageBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
                resultParams.addRule(RelativeLayout.CENTER_VERTICAL);
                keywordParams.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowImage.setPadding(0, 0, 0, 0);
            }
        } else {
            // Without a keyword, the arrow and keyword collapse and the image button is placed
            // right of the back button, vertically centered with the result text.
            arrowImage.setVisibility(View.GONE);
            keywordText.setVisibility(View.GONE);
            imageBtnParams.addRule(RelativeLayout.RIGHT_OF, R.id.back_btn);
            imageBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
            resultParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }
}
