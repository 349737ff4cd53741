/*
 * Shows the brand zone section: a title that opens the brand search page and a pager whose pages
 * are a grid of up to three rows of three brand buttons. bindData decides whether the item is
 * visible. It builds a new adapter only for a new list object and shows the page navigator only
 * when there are more than nine entries. Each page lays out its buttons from the adapter's first
 * position for that page. Every button gets contentsDirPath, so setContentsDirPath has to be
 * called before pages are created for the path to reach them. brandZoneAdapterReset forgets the
 * current list, so the next bind builds a fresh adapter.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.BrandZone;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.ItemBrandView;
import net.sytador.common.views.MainLoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class BrandZoneViewHolder extends MainBaseRecyclerViewAdapter<ArrayList<BrandZone.BrandZoneList>> {

    private TextView mTitleText;
    private MainLoopViewPager mViewPager;
    private GalleryNavigator mViewPagerNavi;
    private ArrayList<BrandZone.BrandZoneList> brandDataList;
    private BrandPagerAdapter mBrandPagerAdapter;
    private HashMap<Integer, ArrayList<BrandZone.BrandZoneList>> mGroupBrandMap;
    private String contentsDirPath = null;
    public void setContentsDirPath(String contentsDirPath){this.contentsDirPath = contentsDirPath;}
    /**
     * Passed to the adapter as its maxCount and also used as the threshold for showing the
     * navigator. Nine matches the three rows of three buttons built in instantiateItem.
     */
    private final int MAX_COUNT = 9;    //default max 9


    public BrandZoneViewHolder(View itemView) {
        super(itemView);
        mTitleText = (TextView) itemView.findViewById(R.id.brand_text);
        mViewPager = (MainLoopViewPager) itemView.findViewById(R.id.brand_pager_view);
        mViewPagerNavi = (GalleryNavigator) itemView.findViewById(R.id.brand_gallery_navi);

        mTitleText.setOnClickListener(v -> {
            String mallGroup = "0";
            // With the mall group fixed at "0", the link always ends in "Brand.aspx?g=0".
            String url = String.format(AppInitializer.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Brand.aspx?g=%s", mallGroup);
            startWebActivity(url, false);
        });
    }

    /**
     * Null or empty data hides the whole item. The adapter is created on the first non-empty bind
     * and whenever a different list is bound; binding the same list only notifies that adapter.
     */
    @Override
    public void bindData(ArrayList<BrandZone.BrandZoneList> data) {
        // This is a reference comparison. A list changed in place and bound again counts as the
        // same list and only triggers notifyDataSetChanged.
        boolean isNewList = data != this.brandDataList;
        this.brandDataList = data;

        if (brandDataList != null && brandDataList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            if (mBrandPagerAdapter == null || isNewList) {
                mBrandPagerAdapter = new BrandPagerAdapter(getContext(), brandDataList, MAX_COUNT);
                mViewPager.setAdapter(mBrandPagerAdapter);
                // The navigator is attached again to the pager each time a new adapter is set.
                mViewPager.setPageNavigation(mViewPagerNavi);
            } else {
                mBrandPagerAdapter.notifyDataSetChanged();
            }

            // For example, 10 entries show the navigator and 9 do not. INVISIBLE still keeps the
            // navigator's space in the layout.
            if (brandDataList.size() > MAX_COUNT) {
                mViewPagerNavi.setVisibility(View.VISIBLE);
            } else {
                mViewPagerNavi.setVisibility(View.INVISIBLE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * After this, any list passed to bindData, even the same object, differs from the null
     * reference, so a new adapter is created.
     */
    public void brandZoneAdapterReset(){
        brandDataList = null;
    }

    private class BrandPagerAdapter extends ViewPagerAdapter<BrandZone.BrandZoneList> {

        public BrandPagerAdapter(Context ctx, ArrayList<BrandZone.BrandZoneList> dataList, int maxCount) {
            super(ctx, dataList, maxCount);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new page view is inflated for each position, so visibility changes below never
            // carry over from another page. The view is added to the container and returned as the
            // page's key.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.main_item_brand_zone, null);

            LinearLayout secondLayout = view.findViewById(R.id.home_brand2);
            LinearLayout thirdLayout = view.findViewById(R.id.home_brand3);
            ItemBrandView mHomeBrandBtn1 = view.findViewById(com.m18.mobile.android.R.id.home_brand_button1);
            ItemBrandView mHomeBrandBtn2 = view.findViewById(com.m18.mobile.android.R.id.home_brand_button2);
            ItemBrandView mHomeBrandBtn3 = view.findViewById(com.m18.mobile.android.R.id.home_brand_button3);
            ItemBrandView mHomeBrandBtn4 = view.findViewById(com.m18.mobile.android.R.id.home_brand_button4);
            ItemBrandView mHomeBrandBtn5 = view.findViewById(com.m18.mobile.android.R.id.home_brand_button5);
            ItemBrandView mHomeBrandBtn6 = view.findViewById(com.m18.mobile.android.R.id.home_brand_button6);
            ItemBrandView mHomeBrandBtn7 = view.findViewById(com.m18.mobile.android.R.id.home_brand_button7);
            ItemBrandView mHomeBrandBtn8 = view.findViewById(com.m18.mobile.android.R.id.home_brand_button8);
            ItemBrandView mHomeBrandBtn9 = view.findViewById(com.m18.mobile.android.R.id.home_brand_button9);

            // Slot k on the page shows item pageStartItem + k - 1. Each slot after the first is
            // filled only if that index is below getOrgCount() and its offset from the page start
            // is below getOnePageItemCount(). For example, with a page start of 9 and
            // getOrgCount() of 11, slots 1 and 2 show items 9 and 10, slot 3 is hidden, and rows
            // two and three are hidden.
            int pageStartItem = getFirstItemPosition(position);

            // The first slot is filled with no bounds check, so it relies on pageStartItem being a
            // valid item position.
            mHomeBrandBtn1.setOneButton(getItem(pageStartItem), contentsDirPath);

            int indexPos2row1 = pageStartItem + 1;
            if (indexPos2row1 < getOrgCount()) {
                if (indexPos2row1 - pageStartItem < getOnePageItemCount()) {
                    mHomeBrandBtn2.setVisibility(View.VISIBLE);
                    mHomeBrandBtn2.setOneButton(getItem(indexPos2row1), contentsDirPath);
                } else {
                    mHomeBrandBtn2.setVisibility(View.INVISIBLE);
                }
            } else {
                mHomeBrandBtn2.setVisibility(View.INVISIBLE);
            }

            int indexPos3row1 = pageStartItem +  2;
            if (indexPos3row1 < getOrgCount()) {
                if (indexPos3row1 - pageStartItem < getOnePageItemCount()) {
                    mHomeBrandBtn3.setVisibility(View.VISIBLE);
                    mHomeBrandBtn3.setOneButton(getItem(indexPos3row1), contentsDirPath);
                } else {
                    mHomeBrandBtn3.setVisibility(View.INVISIBLE);
                }
            } else {
                mHomeBrandBtn3.setVisibility(View.INVISIBLE);
            }

            int indexPos2row2 = pageStartItem + 3;
            if (indexPos2row2 < getOrgCount()) {
                if (indexPos2row2 - pageStartItem < getOnePageItemCount()) {
                    // Row two's visibility depends on its first slot, offset 3, and button 4 never
                    // changes its own visibility. When offset 3 is out of range the whole row,
                    // buttons 5 and 6 included, is hidden.
                    secondLayout.setVisibility(View.VISIBLE);
                    mHomeBrandBtn4.setOneButton(getItem(indexPos2row2), contentsDirPath);

                    int indexPos3row2 = pageStartItem + 4;
                    if (indexPos3row2 < getOrgCount()) {
                        if (indexPos3row2 - pageStartItem < getOnePageItemCount()) {
                            mHomeBrandBtn5.setVisibility(View.VISIBLE);
                            mHomeBrandBtn5.setOneButton(getItem(indexPos3row2), contentsDirPath);
                        } else {
                            mHomeBrandBtn5.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mHomeBrandBtn5.setVisibility(View.INVISIBLE);
                    }

                    int indexPos4row2 = pageStartItem + 5;
                    if (indexPos4row2 < getOrgCount()) {
                        if (indexPos4row2 - pageStartItem < getOnePageItemCount()) {
                            mHomeBrandBtn6.setVisibility(View.VISIBLE);
                            mHomeBrandBtn6.setOneButton(getItem(indexPos4row2), contentsDirPath);
                        } else {
                            mHomeBrandBtn6.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mHomeBrandBtn6.setVisibility(View.INVISIBLE);
                    }

                } else {
                    // Rows are made INVISIBLE rather than GONE, so a partly filled page keeps the
                    // same height as a full one.
                    secondLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                secondLayout.setVisibility(View.INVISIBLE);
            }

            int indexPos2row3 = pageStartItem + 6;
            // Row three follows the same pattern as row two, with offsets 6 to 8 and button 7 tied
            // to the row's visibility.
            if (indexPos2row3 < getOrgCount()) {
                if (indexPos2row3 - pageStartItem < getOnePageItemCount()) {
                    thirdLayout.setVisibility(View.VISIBLE);
                    mHomeBrandBtn7.setOneButton(getItem(indexPos2row3), contentsDirPath);

                    int indexPos3row3 = pageStartItem + 7;
                    if (indexPos3row3 < getOrgCount()) {
                        if (indexPos3row3 - pageStartItem < getOnePageItemCount()) {
                            mHomeBrandBtn8.setVisibility(View.VISIBLE);
                            mHomeBrandBtn8.setOneButton(getItem(indexPos3row3), contentsDirPath);
                        } else {
                            mHomeBrandBtn8.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mHomeBrandBtn8.setVisibility(View.INVISIBLE);
                    }

                    int indexPos4row3 = pageStartItem + 8;
                    if (indexPos4row3 < getOrgCount()) {
                        if (indexPos4row3 - pageStartItem < getOnePageItemCount()) {
                            mHomeBrandBtn9.setVisibility(View.VISIBLE);
                            mHomeBrandBtn9.setOneButton(getItem(indexPos4row3), contentsDirPath);
                        } else {
                            mHomeBrandBtn9.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        mHomeBrandBtn9.setVisibility(View.INVISIBLE);
                    }

                } else {
                    thirdLayout.setVisibility(View.INVISIBLE);
                }
            } else {
                thirdLayout.setVisibility(View.INVISIBLE);
            }

            container.addView(view);
            return view;
        }
    }
}
