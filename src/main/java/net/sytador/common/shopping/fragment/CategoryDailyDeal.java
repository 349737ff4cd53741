/*
 * Shows up to three daily-deal search results in a MainSessionView wrapped in a LinearLayout.
 * setContents, called after construction, caps the list, builds a CategoryDailyDealPagerAdapter
 * and sets the session's title, link path, height and title color. loadContents and
 * refreshContentsIndex are empty.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.adapter.CategoryDailyDealPagerAdapter;
import net.sytador.common.shopping.views.MainSessionView;

public class CategoryDailyDeal implements HomeContents {
    private Context context;
    private LinearLayout mContentLayout;
    private MainSessionView mMainSession;

    public CategoryDailyDeal(Context con) {
        context = con;

        init();
    }

    public void init() {
        mMainSession = new MainSessionView(context);
        mContentLayout = new LinearLayout(context);
        mContentLayout.addView(mMainSession, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setContents(List<SytadorSearchAPIResult> list) {
        int dailyDealSize = 3;
        List<SytadorSearchAPIResult> tempList;

        // Keeps at most three results: 5 items give the first 3, and 2 items stay 2. subList
        // returns a view backed by the caller's list, so structural changes to that list
        // afterwards leave the view's behavior undefined.
        if (list.size() > dailyDealSize) {
            tempList = list.subList(0, dailyDealSize);
        } else {
            tempList = list;
        }

        CategoryDailyDealPagerAdapter adapter = new CategoryDailyDealPagerAdapter(context, tempList, dailyDealSize);

        mMainSession.initMainSessionView(R.string.menu_daily_deal, "/gmkt.inc/Mobile/Deal/DailyDeal.aspx", adapter, R.dimen.home_daily_total_height);
        mMainSession.setTitleColor("#ff646b");
    }

    /**
     * Hides only the session view; the wrapping layout stays attached.
     */
    public void hide() {
        mMainSession.setVisibility(View.GONE);
    }

    @Override
    public void loadContents() {
    }

    @Override
    public void refreshContentsIndex() {
    }

    @Override
    public View getContentsView() {
        return mContentLayout;
    }

}
