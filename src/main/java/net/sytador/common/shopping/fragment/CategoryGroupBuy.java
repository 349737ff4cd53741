/*
 * Shows up to three group-buy search results in a MainSessionView with 25 dp of bottom padding,
 * wrapped in a LinearLayout. setContents, called after construction, caps the list, builds a
 * CategoryGroupBuyPagerAdapter and sets the title, link path, height and title color. loadContents
 * and refreshContentsIndex are empty.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.adapter.CategoryGroupBuyPagerAdapter;
import net.sytador.common.shopping.views.MainSessionView;
import net.sytador.common.utils.AppUtils;

public class CategoryGroupBuy implements HomeContents {
    private Context context;
    private MainSessionView mMainSession;
    private LinearLayout mContentLayout;

    public CategoryGroupBuy(Context con) {
        this.context = con;
        init();
    }

    public void init() {
        mMainSession = new MainSessionView(context);
        mContentLayout = new LinearLayout(context);
        mMainSession.setPadding(0, 0, 0, AppUtils.dipToPx(context, 25));
        mContentLayout.addView(mMainSession, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setContents(List<SytadorSearchAPIResult> list) {
        int groupBuySize = 3;
        List<SytadorSearchAPIResult> tempList;

        // Caps the list at three entries, so 4 results become the first 3. The subList view stays
        // backed by the caller's list.
        if (list.size() > groupBuySize) {
            tempList = list.subList(0, groupBuySize);
        } else {
            tempList = list;
        }

        CategoryGroupBuyPagerAdapter adapter = new CategoryGroupBuyPagerAdapter(context, tempList, groupBuySize);
        // Reuses the daily-deal height dimension, so both sections get the same pager height.
        mMainSession.initMainSessionView(R.string.menu_group_buy, "/gmkt.inc/Mobile/Deal/GroupBuy.aspx", adapter, R.dimen.home_daily_total_height);
        mMainSession.setTitleColor("#ff646b");
    }

    /**
     * Hides the session view only; the wrapper layout remains.
     */
    public void hide() {
        mMainSession.setVisibility(View.GONE);
    }

    @Override
    public View getContentsView() {
        return mContentLayout;
    }

    @Override
    public void loadContents() {
    }

    @Override
    public void refreshContentsIndex() {
    }
}
