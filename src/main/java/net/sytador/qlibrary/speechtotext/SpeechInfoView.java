/*
 * Shows speech-recognition status in a bubble built from an inflated layout: an outer base layout
 * and an inner info layout, which holds a text view and pairs of side images for left and right
 * anchoring. open() anchors the inner layout to the chosen side, widens the base to the maximum
 * width and shows the listening text. setStateText then swaps in the listening, recognized or
 * failure text, and close() hides both layouts, narrows the inner one back to the minimum and
 * clears the text. Every text update goes through setSpeechInfo, which skips repeats and applies
 * each state's style. Both layouts start invisible, so nothing shows before open().
 */
package net.sytador.qlibrary.speechtotext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.qlibrary.R;

public class SpeechInfoView extends RelativeLayout {

    private RelativeLayout baseLayout;
    private RelativeLayout mInfoLayout;
    private LinearLayout textLayout;
    private TextView mInfoText;
    private ImageView mInfoStartImageRight;
    private ImageView mInfoEndImageRight;
    private ImageView mInfoStartImageLeft;
    private ImageView mInfoEndImageLeft;

    private SpeechPopup.PopupPosition currentPos;
    private Context mContext;

    /**
     * Sizes are in dp and are converted with dipToPx; the inner layout opens at infoWidthMin and
     * the base layout is set to infoWidthMax.
     */
    public final int infoWidthMin = 60;
    public final int infoWidthMax = 290;
    public final int infoHeight = 70;

    public SpeechInfoView(Context context) {
        super(context);
        setInfoView(context);
    }

    public SpeechInfoView(Context context, AttributeSet attr) {
        super(context, attr);
        setInfoView(context);
    }

    private void setInfoView(Context context) {
        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_speech_info, this, true);

        baseLayout = (RelativeLayout) findViewById(R.id.speech_info_base_layout);
        mInfoLayout = (RelativeLayout) findViewById(R.id.speech_info_layout);
        textLayout = (LinearLayout) findViewById(R.id.speech_text_layout);
        mInfoText = (TextView) findViewById(R.id.speech_text);
        mInfoStartImageRight = (ImageView) findViewById(R.id.speech_info_left_img_r);
        mInfoEndImageRight = (ImageView) findViewById(R.id.speech_info_right_img_r);
        mInfoStartImageLeft = (ImageView) findViewById(R.id.speech_info_left_img_l);
        mInfoEndImageLeft = (ImageView) findViewById(R.id.speech_info_right_img_l);

        baseLayout.setVisibility(INVISIBLE);
        mInfoLayout.setVisibility(INVISIBLE);
    }

    /**
     * Only SUCCESS shows the caller's text; READY and FAIL use fixed string resources and ignore
     * the text argument.
     */
    public void setStateText(SpeechConstant.STATE state, String text) {
        if (state == SpeechConstant.STATE.READY) {
            setSpeechInfo(state, mContext.getString(R.string.speech_listening_popup));
        } else if (state == SpeechConstant.STATE.SUCCESS) {
            setSpeechInfo(state, text);
        } else if (state == SpeechConstant.STATE.FAIL) {
            setSpeechInfo(state, mContext.getString(R.string.speech_do_not_understand_please_retry_speech_popup));
        }
    }

    /**
     * Returns the width difference in pixels; at density 1.5 this is 435 - 90 = 345.
     */
    public int getPartialInfoWidth() {
        return dipToPx(infoWidthMax) - dipToPx(infoWidthMin);
    }

    public RelativeLayout getInfoLayout() {
        return mInfoLayout;
    }

    public RelativeLayout getBaseLayout() {
        return baseLayout;
    }

    /**
     * The inner layout is narrowed to infoWidthMin while hidden, so it is back at its starting
     * width.
     */
    public void close() {
        ViewGroup.LayoutParams infoParams = mInfoLayout.getLayoutParams();
        mInfoLayout.setVisibility(INVISIBLE);
        infoParams.width = dipToPx(infoWidthMin);
        mInfoLayout.setLayoutParams(infoParams);

        baseLayout.setVisibility(INVISIBLE);
        mInfoText.setText("");
    }

    public void open(SpeechPopup.PopupPosition position) {
        currentPos = position;

        // Fresh params are built on each call, so rules from an earlier side do not carry over;
        // removing the opposite alignment rule also guards against that.
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LayoutParams infoParams = new LayoutParams(
                dipToPx(infoWidthMin),
                dipToPx(infoHeight));
        // Right anchoring gives the text a 61 dp margin on the right and 18 dp on the left, and
        // left anchoring mirrors this.
        if (position == SpeechPopup.PopupPosition.RIGHT) {
            infoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            infoParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textParams.leftMargin = dipToPx(18);
            textParams.rightMargin = dipToPx(61);
        } else {
            infoParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            infoParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            textParams.leftMargin = dipToPx(61);
            textParams.rightMargin = dipToPx(18);
        }
        mInfoLayout.setLayoutParams(infoParams);
        textLayout.setLayoutParams(textParams);

        ViewGroup.LayoutParams layoutParams = baseLayout.getLayoutParams();
        baseLayout.setVisibility(VISIBLE);
        layoutParams.width = dipToPx(infoWidthMax);
        baseLayout.setLayoutParams(layoutParams);

        mInfoLayout.setVisibility(VISIBLE);

        setSpeechInfo(SpeechConstant.STATE.READY, "");
    }

    /**
     * isOpening follows the inner layout and isVisible follows the outer one; close() hides both,
     * and open() shows both.
     */
    public boolean isOpening() {
        return mInfoLayout.getVisibility() == VISIBLE;
    }

    public boolean isVisible() {
        return baseLayout.getVisibility() != INVISIBLE;
    }

    @SuppressLint("NewApi")
    private void setSpeechInfo(SpeechConstant.STATE state, String text) {
        // Text is compared trimmed and ignoring case, so sending the same message again, including
        // the space-padded listening text, changes nothing.
        if (text.trim().equalsIgnoreCase(mInfoText.getText().toString().trim())) { //중복체크.
            return;
        }

        // Every state except READY shows the text as given, lets it wrap with an ellipsis at the
        // end, and hides all four side images.
        if (state != SpeechConstant.STATE.READY) {
            mInfoText.setText(text);
            mInfoText.setEllipsize(TextUtils.TruncateAt.END);
            mInfoText.setSingleLine(false);

            mInfoStartImageRight.setVisibility(GONE);
            mInfoEndImageRight.setVisibility(GONE);
            mInfoStartImageLeft.setVisibility(GONE);
            mInfoEndImageLeft.setVisibility(GONE);
        }

        if (state == SpeechConstant.STATE.READY || state == SpeechConstant.STATE.SUCCESS) {
            if (state == SpeechConstant.STATE.READY) {
                // The 8 leading and 40 trailing spaces put a gap between repeats of the
                // single-line marquee. A repeat limit of -1 scrolls without end, and
                // setSelected(true) is needed for the marquee to run.
                mInfoText.setText("        " + text +
                        "                                        ");
                mInfoText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                mInfoText.setMarqueeRepeatLimit(-1);
                mInfoText.setSelected(true);
                mInfoText.setSingleLine(true);

                // Any position other than RIGHT, including no position before open(), shows the
                // left-side images.
                if (currentPos == SpeechPopup.PopupPosition.RIGHT) {
                    mInfoStartImageRight.setVisibility(VISIBLE);
                    mInfoEndImageRight.setVisibility(VISIBLE);
                    mInfoStartImageLeft.setVisibility(GONE);
                    mInfoEndImageLeft.setVisibility(GONE);
                } else {
                    mInfoStartImageRight.setVisibility(GONE);
                    mInfoEndImageRight.setVisibility(GONE);
                    mInfoStartImageLeft.setVisibility(VISIBLE);
                    mInfoEndImageLeft.setVisibility(VISIBLE);
                }
            } else if (state == SpeechConstant.STATE.SUCCESS) {
                mInfoText.setMaxLines(2);
            }

            // READY and SUCCESS share bold 15 dp dark text, while FAIL uses up to three lines of
            // normal 11 dp grey text.
            mInfoText.setTextColor(Color.parseColor("#272729"));
            mInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
            mInfoText.setTypeface(null, Typeface.BOLD);

        } else if (state == SpeechConstant.STATE.FAIL) {
            mInfoText.setMaxLines(3);
            mInfoText.setTextColor(Color.parseColor("#797b84"));
            mInfoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
            mInfoText.setTypeface(null, Typeface.NORMAL);
        }
    }

    /**
     * Converts using the display density and truncates toward zero, so 61 dp at density 1.5 gives
     * 91 px.
     */
    private int dipToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }
}
