/*
 * Shows TweetPlusInfo items in a search results row as a swipeable pager with dot indicators, a
 * help popup and a share button. bindData collapses the row to zero size when there are no items
 * and restores its saved layout when items return. It builds the pager adapter once for each list
 * object; a different list object triggers a full rebuild. A page-change listener keeps the dots
 * in step with the pager. initIndicator must run before setIndicator, because setIndicator walks
 * the indicatorViews list that initIndicator creates.
 */
package net.sytador.common.shopping.search.searchholders;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.TweetPlusInfo;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.search.adapter.TweetPlusPagerAdapter;
import net.sytador.common.shopping.search.view.TweetPlusHelpDialog;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.views.MainLoopViewPager;

public class TweetPlusQuubeViewHolder extends MainBaseRecyclerViewAdapter<TweetPlusInfo> {

    /**
     * One dot per item, where the index equals the pager position; it stays null until a bind with
     * two or more items.
     */
    private ArrayList<ImageView> indicatorViews;
    private Context mContext;

    private MainLoopViewPager mViewPager;
    private TweetPlusPagerAdapter adapter;
    private LinearLayout mIndicator;
    private ImageButton mHelp;
    private LinearLayout mShare;
    private TweetPlusHelpDialog helpDialog;
    /**
     * The row's own layout params, kept while the row is collapsed; null whenever the row is
     * showing.
     */
    private ViewGroup.LayoutParams savedLayoutParams;

    public TweetPlusQuubeViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mViewPager = (MainLoopViewPager) findViewById(R.id.search_tweet_pager);
        mViewPager.setPagingEnabled(true);
        mIndicator = (LinearLayout) findViewById(R.id.indicatorContainer);
        mHelp = (ImageButton) findViewById(R.id.search_tweet_help);
        mShare = (LinearLayout) findViewById(R.id.share_tweet);
        helpDialog = new TweetPlusHelpDialog(mContext, R.layout.search_tweet_plus_help_dialog);

        // The dialog's y offset is recomputed on every click from the button's current screen
        // position minus 15 px, with gravity TOP, so it follows the button after scrolling. A
        // second click while the dialog is showing dismisses it.
        mHelp.setOnClickListener(v -> {
            ImageButton target = mHelp;

            int[] posArray = new int[2];
            target.getLocationOnScreen(posArray);

            WindowManager.LayoutParams wmlp = helpDialog.getWindow().getAttributes();

            wmlp.y = posArray[1] - 15;

            helpDialog.getWindow().setAttributes(wmlp);
            helpDialog.getWindow().setGravity(Gravity.TOP);

            helpDialog.showSendTweetBtn();

            if (helpDialog.isShowing()) {
                helpDialog.dismiss();
            } else {
                helpDialog.show();
            }
        });

        // Opens a fixed site-relative page through AppUtils.startActivityWithUrl.
        mShare.setOnClickListener(v -> {
            AppUtils.startActivityWithUrl(mContext, "/gmkt.inc/Mobile/Live/AdNet/Dashboard.aspx");
        });
    }

    public void bindData(ArrayList<TweetPlusInfo> items) {
        // The original params are saved only on the first empty bind. Otherwise a second empty
        // bind would overwrite them with the 0x0 params set below, and the real size would be
        // lost.
        if (items == null || items.size() <= 0) {
            if (savedLayoutParams == null) {
                savedLayoutParams = itemView.getLayoutParams();
            }
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        } else {
            // The field is cleared after restoring, so the next empty bind saves the restored
            // params again.
            if (savedLayoutParams != null) {
                itemView.setLayoutParams(savedLayoutParams);
                savedLayoutParams = null;
            }
            // First bind for this list: web-link taps from the pager pages are routed to the
            // inherited startWebActivity.
            if (adapter == null) {
                adapter = new TweetPlusPagerAdapter(itemView.getContext(), items, "") {

                    @Override
                    public void startWebActivity(String url) {
                        TweetPlusQuubeViewHolder.this.startWebActivity(getContext(), url);
                    }
                };
                mViewPager.setAdapter(adapter);
                // setOnPageChangeListener holds a single listener, so a rebuild replaces the old
                // one rather than adding another.
                mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        mViewPager.setCurrentItem(position);
                        setIndicator(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

                int count = items.size();

                // Dots appear only for two or more items; a single item hides the indicator
                // container.
                if (count > 1) {
                    mIndicator.setVisibility(View.VISIBLE);
                    initIndicator(count);
                    setIndicator(0);
                } else {
                    mIndicator.setVisibility(View.GONE);
                }
            } else {
                // Lists are compared by identity. The same list object returns at once. A
                // different object drops the adapter and recurses once, which takes the adapter ==
                // null branch and rebuilds the pager, listener and dots.
                if (adapter.getData() == null || adapter.getData() == items) {
                    return;
                } else {
                    adapter = null;
                    bindData(items);
                }
            }
        }
    }

    /**
     * removeAllViews clears the previous list's dots. Each new dot is 6 dp high with 5 dp right
     * padding and starts off.
     */
    private void initIndicator(int count) {
        indicatorViews = new ArrayList<>();
        mIndicator.removeAllViews();

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());

            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(getContext(), 6));
            imageView.setLayoutParams(lParams);
            imageView.setPadding(0, 0, AppUtils.dipToPx(getContext(), 5), 0);
            imageView.setAdjustViewBounds(true);
            imageView.setImageResource(R.drawable.indicator_off);
            indicatorViews.add(imageView);
        }
        for (ImageView view : indicatorViews) {
            mIndicator.addView(view);
        }
    }

    /**
     * Only the selected index gets indicator_on. For example, with 3 dots and selected 1 the
     * result is off, on, off.
     */
    private void setIndicator(int selected) {
        for (int i = 0; i < indicatorViews.size(); i++) {
            if (i == selected) {
                indicatorViews.get(i).setImageResource(R.drawable.indicator_on);
            } else {
                indicatorViews.get(i).setImageResource(R.drawable.indicator_off);
            }
        }
    }

    /**
     * The pager's current position is used as the adapter index.
     */
    public TweetPlusInfo getCurrentItem() {
        return adapter.getItem(mViewPager.getCurrentItem());
    }

    private void randomizeIndex() {
        if (adapter != null && adapter.getCount() > 0) {
            mViewPager.setCurrentItem(QMathUtils.getRandomInt(adapter.getCount()));
        }
    }

    /**
     * With the adapter cleared, the next bindData rebuilds even when it gets the same list object.
     */
    public void resetAdapter() {
        adapter = null;
    }
}
