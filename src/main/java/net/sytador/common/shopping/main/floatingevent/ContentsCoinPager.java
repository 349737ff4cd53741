/*
 * Floating pager of content events that switches between a full-size mode and a shrunk mode.
 * showPopup builds a FloatingAdapter only when none exists yet or when the contents version or
 * service nation type has changed. It then moves to the item the pager returns from getRandomNum.
 * Page clicks and the close button both go through onClick to initZoomAnimation, which flips
 * isZoomOutMode, shows or hides the close button and counter, tells the listener, and animates
 * scale and vertical translation together over 200 ms. onPageSelected rewrites the "current /
 * total" counter.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;
import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;

/**
 * CMS 플로팅 이벤트 페이저
 */
public class ContentsCoinPager extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private NonScrollablePager mEventPager;
    private ImageButton mEventViewIconCloseBtn;
    private RelativeLayout mLayout;
    private TextView mCountNavi;

    /**
     * True while shrunk; initZoomAnimation takes the current state as its argument and leaves this
     * field at the opposite value.
     */
    private boolean isZoomOutMode = false;

    /**
     * Vertical offset for the shrunk layout, worked out on the first shrink and reused after that;
     * 0 means it has not been worked out yet.
     */
    private float mSmallTransY;

    private ZoomOutModeChangeListener mListener;

    private FloatingAdapter mAdapter;
    /**
     * Size of the last list given to showPopup; when it is 1, the page counter stays hidden.
     */
    private int listSize = 0;

    /**
     * Last version seen by showPopup, compared with currentType to decide whether to rebuild the
     * adapter; on the first call mAdapter is null, so the adapter is built in any case.
     */
    private String currentVersion = "";
    private ServiceNationType currentType = null;

    public ContentsCoinPager(Context context) {
        super(context);
        init();
    }

    public ContentsCoinPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        final LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_floating_pager_coin, this, true);

        mLayout = findViewById(R.id.event_layout);
        mEventPager = findViewById(R.id.event_view_pager);
        mEventPager.setAutoHeight(false);

        mEventViewIconCloseBtn = findViewById(R.id.eventview_close_btn); // 팝업 아이콘 닫을 버튼.
        mEventViewIconCloseBtn.setOnClickListener(this);

        mCountNavi = findViewById(R.id.count_navi);
        mEventPager.addOnPageChangeListener(this);
    }

    public void showPopup(List<FloatingEventInfoData> pagerEventList, String version) {
        // A null or empty list leaves visibility, adapter and counter untouched.
        if (pagerEventList != null && pagerEventList.size() > 0) {
            setVisibility(VISIBLE);

            ServiceNationType nationType = DefaultDataManager.getInstance(getContext()).getServiceNationType(getContext());
            // E.g. same version but a different nation type gives true, so the old adapter is
            // replaced and the pager rebinds.
            boolean isDataChanged = !currentVersion.equals(version) || nationType != currentType;
            currentVersion = version;
            currentType = nationType;

            listSize = pagerEventList.size();
            if (mAdapter == null || isDataChanged) {
                mAdapter = new FloatingAdapter(getContext(), pagerEventList, this);
                mEventPager.setAdapter(mAdapter);
            }
            if (isDataChanged) {
                // New data while shrunk is shown at full size again; passing true means "currently
                // shrunk" and expands.
                if (isZoomOutMode) {
                    initZoomAnimation(true);
                }
            }

            // While shrunk the counter stays hidden; initZoomAnimation shows it again on expand
            // when there is more than one page.
            if (!isZoomOutMode) {
                if (listSize > 1) {
                    mCountNavi.setVisibility(VISIBLE);
                } else {
                    mCountNavi.setVisibility(GONE);
                }
            }

            mEventPager.setFirstBindCurrentItem(listSize);
            mEventPager.setCurrentItem(mEventPager.getRandomNum(), false);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button toggles, so it shrinks from full size and expands from shrunk.
        if (v == mEventViewIconCloseBtn) {
            initZoomAnimation(isZoomOutMode);
        } else if (isZoomOutMode) {
            initZoomAnimation(true);
        } else {

            // 300ms 후 축소 모드로 전환.
            postDelayed(() -> initZoomAnimation(false), 300);
            // The shrink is scheduled before this check, so a page without a String tag still
            // shrinks but opens nothing.
            if (v.getTag() == null || !(v.getTag() instanceof String)) {
                return;
            }

            String landingUrl = (String) v.getTag();
            AppUtils.startActivityWithUrl(getContext(), landingUrl);
        }
    }

    /**
     * Shrinks only from full size; while already shrunk it does nothing.
     */
    public void coinBannerZoomOut() {
        if (!isZoomOutMode) {
            initZoomAnimation(isZoomOutMode);
        }
    }

    /**
     * The parameter is the state before the toggle: true means shrunk and scales 0.3 to 1.0, false
     * means full size and scales 1.0 to 0.3.
     */
    private void initZoomAnimation(boolean isZoomOutMode) {

        float to, from;
        float scale;

        if (isZoomOutMode) {
            mEventViewIconCloseBtn.setVisibility(View.VISIBLE);

            if (listSize > 1) {
                mCountNavi.setVisibility(VISIBLE);
            }

            scale = 0.3f;
            from = scale;
            to = 1.0f;

            this.isZoomOutMode = false;
        } else {
            mEventViewIconCloseBtn.setVisibility(View.GONE);
            mCountNavi.setVisibility(GONE);

            scale = 1.0f;
            from = scale;
            to = 0.3f;

            this.isZoomOutMode = true;

            // Needs layout values; e.g. bottom 1000 and layout height 400 give 1000 - 120 = 880.
            // Before layout both are 0, the result stays 0 and it is worked out again on the next
            // shrink.
            if (mSmallTransY == 0f)
                mSmallTransY = getBottom() - mLayout.getMeasuredHeight() * 0.3f;
        }

        if (mListener != null)
            mListener.onZoomOutModeChanged(this.isZoomOutMode);

        // This reads the parameter, not the flipped field, so paging is enabled only when
        // expanding and is turned off while shrunk.
        mEventPager.setPagingEnabled(isZoomOutMode);
        // The X pivot sits at the pager's right edge, so the layout shrinks toward that side;
        // setPivotY takes pixels, so 0.5 puts the Y pivot at the top.
        mLayout.setPivotX(mEventPager.getMeasuredWidth() * 1.00f);
        mLayout.setPivotY(0.5f);

        // Starts from the current translation, so an interrupted animation continues from where it
        // stopped; expanding goes to 0 and shrinking goes to mSmallTransY.
        ObjectAnimator topMarginAnimation = ObjectAnimator.ofFloat(mLayout, "translationY", mLayout.getTranslationY(), (isZoomOutMode ? 0 : mSmallTransY));
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(mLayout, "scaleX", from, to);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(mLayout, "scaleY", from, to);

        long duration = 200;
        topMarginAnimation.setDuration(duration);
        animatorX.setDuration(duration);
        animatorY.setDuration(duration);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topMarginAnimation, animatorX, animatorY);
        animatorSet.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter != null) {
            // Uses getCurrentItem rather than position and sets a bold one-based number, then
            // appends the adapter's page count in plain text, e.g. "2 / 5".
            String countStr = Integer.toString(mEventPager.getCurrentItem() + 1);
            SpannableString ss = new SpannableString(countStr);
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCountNavi.setText(ss);

            String allUnit = String.format(Locale.ENGLISH, " / %d", mAdapter.getPageCount());
            mCountNavi.append(allUnit);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * The listener is told after each toggle, with the new shrunk state.
     */
    public void setZoomOutModeListener(ZoomOutModeChangeListener listener) {
        mListener = listener;
    }

    public interface ZoomOutModeChangeListener {
        void onZoomOutModeChanged(boolean isZoomOutMode);
    }
}
