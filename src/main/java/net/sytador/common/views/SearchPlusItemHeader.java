/*
 * Shows search "plus" items two per page in a ViewPager, with a GalleryNavigator marking the
 * current page. The view starts hidden; initPlusItemHeader shows it, splits the list into pages,
 * installs an adapter whose links open through ShoppingSearchCategoryActivity, and keeps the
 * navigator in step with page changes. hide hides it again.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.ShoppingSearchCategoryActivity;
import net.sytador.common.shopping.adapter.SearchPlusItemPagerAdapter;

public class SearchPlusItemHeader extends RelativeLayout {

    private RelativeLayout mPlusItemRelative;
    private ViewPager plusItemGallery;
    private GalleryNavigator plusItemNavi;

    public SearchPlusItemHeader(Context context) {
        super(context);
        init();
    }

    public SearchPlusItemHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_search_plus_item_header, this, true);

        mPlusItemRelative = (RelativeLayout) findViewById(R.id.plus_item_relative);
        plusItemGallery = (ViewPager) findViewById(R.id.gallery);
        plusItemNavi = (GalleryNavigator) findViewById(R.id.navi);
        // The header stays hidden until initPlusItemHeader is given items.
        mPlusItemRelative.setVisibility(View.GONE);
    }

    public void initPlusItemHeader(List<SytadorSearchAPIResult> list ) {
        if (mPlusItemRelative.getVisibility() != View.VISIBLE) {
            mPlusItemRelative.setVisibility(View.VISIBLE);
        }

        plusItemNavi.setVisibility(View.VISIBLE);

        int count = list.size() ;
        // Rounds up so an odd last item gets its own page. For example, 5 items give 3 pages:
        // [0,1], [2,3], [4]. An empty list gives 0 pages and an empty adapter.
        int pageCount = (count % 2 == 0) ? count / 2 : (count / 2) + 1;
        ArrayList<ArrayList<SytadorSearchAPIResult>> pageGroupList = new ArrayList<ArrayList<SytadorSearchAPIResult>>();

        for (int i = 0 ; i < pageCount ; i++  ) {
            ArrayList<SytadorSearchAPIResult> oneList = new ArrayList<SytadorSearchAPIResult>();
            // Page i holds item 2i, plus item 2i + 1 when it exists.
            oneList.add(list.get(i*2));
            if( (i*2+ 1 )< count ) oneList.add( list.get(i*2+ 1));
            pageGroupList.add(oneList) ;
        }

        SearchPlusItemPagerAdapter adapter = new SearchPlusItemPagerAdapter(getContext(), pageGroupList, R.layout.shopping_item_plus_two) {

            @Override
            public void startActivity(String url) {
                 ((ShoppingSearchCategoryActivity)getContext()).startWebActivity(url);
            }
        };

        plusItemGallery.setAdapter(adapter);
		// The navigator's size uses the same rounded-up page count as the adapter, and it starts
		// at page 0.
		plusItemNavi.setSize((count % 2 == 0) ? count / 2 : count / 2 + 1);
		plusItemNavi.setPosition(0);
		plusItemNavi.requestLayout();

		// Each selected page moves the navigator dot and redraws it. Scroll events are ignored.
		plusItemGallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int id) {
				plusItemNavi.setPosition(id);
				plusItemNavi.invalidate();
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

    }

    public void hide() {
        mPlusItemRelative.setVisibility(View.GONE);
    }
}
