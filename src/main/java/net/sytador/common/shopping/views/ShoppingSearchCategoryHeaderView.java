/*
 * Stacks the header sections of a category search result screen in one vertical LinearLayout, in
 * this order from top to bottom: a category menu, brand keywords, group banner, plus-item header,
 * brand zone, daily deal, group buy, special-banner slide, sort/list-type header and
 * shipping-country filter. The hosting activity drives it: group pages call loadGroupContents,
 * search results go to setDisplayCategorySearchResult and setCategoryTopContents, and the result
 * count decides setFilterVisibilyByResult. Most public methods only forward to one owned child,
 * and every child is created once in init and kept for the life of this view. Changing the
 * shipping filter calls back into the activity so the search runs again with that filter.
 */
package net.sytador.common.shopping.views;

import net.sytador.common.jsonentity.CategorySearchResult;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.common.CategoryTopContents;
import net.sytador.common.jsonentity.common.SearchResultDataList;
import net.sytador.common.shopping.activities.ShoppingSearchCategoryActivity;
import net.sytador.common.shopping.fragment.CategoryBrandZone;
import net.sytador.common.shopping.fragment.CategoryDailyDeal;
import net.sytador.common.shopping.fragment.CategoryGroupBuy;
import net.sytador.common.shopping.fragment.CategoryQSpecialBanner;
import net.sytador.common.shopping.fragment.CategoryQSpecialBannerSlide;
import net.sytador.common.views.SearchCategoryMenuHeader;
import net.sytador.common.views.SearchPlusItemHeader;
import net.sytador.common.views.SearchSortTypeHeader;
import net.sytador.common.views.ShippingFilterView;

public class ShoppingSearchCategoryHeaderView extends LinearLayout {

    /**
     * Plain RelativeLayout wrapper around mShippingFilterView; this wrapper, not the filter
     * itself, is the child added to this layout.
     */
    private View mFilterView;
    private ShippingFilterView mShippingFilterView;
    private SearchPlusItemHeader mPlusItemHeaderView;
    /**
     * Looked up inside the filter layout; setFilterVisibilyByResult(false) shows it together with
     * the category menu's own no-result text.
     */
    private TextView mFilterNoResultText;

    private SearchCategoryMenuHeader mSearchCategoryMenuHeader;

    //search filter (qspecial & Brandkeyword) (Shipping Filter)
    private CategoryQSpecialBanner mGroupQSpecialBanner;
    private CategoryBrandZone mGroupBrandZone;
    /**
     * The four group-page sections are mGroupQSpecialBanner, mGroupBrandZone, mDailyDeal and
     * mGroupBuy, hidden at start and by hideGroupContentsView. mBrandKeywordView and
     * mQSpecialBanner are category sections, hidden by hideCategoryView.
     */
    private CategoryDailyDeal mDailyDeal;
    private CategoryGroupBuy mGroupBuy;
    private CategoryQSpecialBannerSlide mQSpecialBanner;
    private BrandKeywordView mBrandKeywordView;

    private SearchSortTypeHeader mSortTypeHeader;

    public ShoppingSearchCategoryHeaderView(Context context) {
        super(context);
        init();
    }

    public ShoppingSearchCategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The addView calls at the end fix the vertical order on screen, so moving one call moves that
     * section.
     */
    private void init() {

        this.setOrientation(LinearLayout.VERTICAL);

        //select menu header.
        mSearchCategoryMenuHeader = new SearchCategoryMenuHeader(getContext());

        mBrandKeywordView = new BrandKeywordView(getContext());
        mGroupQSpecialBanner = new CategoryQSpecialBanner(getContext());
        mPlusItemHeaderView = new SearchPlusItemHeader(getContext());
        mGroupBrandZone = new CategoryBrandZone(getContext());
        mDailyDeal = new CategoryDailyDeal(getContext());
        mGroupBuy = new CategoryGroupBuy(getContext());
        mQSpecialBanner = new CategoryQSpecialBannerSlide(getContext());

        mSortTypeHeader = new SearchSortTypeHeader(getContext());
        // Must run before addView(mFilterView) below, because mFilterView is only created here and
        // addView rejects a null child.
        initShippingFilterView();

        // These four group sections start hidden. setCategoryTopContents and loadGroupContents are
        // the paths that later fill them.
        mGroupQSpecialBanner.hide();
        mGroupBrandZone.hide();
        mDailyDeal.hide();
        mGroupBuy.hide();

        this.addView(mSearchCategoryMenuHeader); //category Menu list

        this.addView(mBrandKeywordView);
        this.addView(mGroupQSpecialBanner.getContentsView());
        this.addView(mPlusItemHeaderView);
        this.addView(mGroupBrandZone.getContentsView());
        this.addView(mDailyDeal.getContentsView());
        this.addView(mGroupBuy.getContentsView());
        this.addView(mQSpecialBanner.getContentsView());
        this.addView(mSortTypeHeader);
        this.addView(mFilterView);
    }

    /**
     * The null check makes a second call keep the existing filter and its listener rather than
     * build another.
     */
    public void initShippingFilterView() {
        if (mFilterView == null) {
            //배송국가필터 뷰
            mFilterView = new RelativeLayout(getContext());
            mShippingFilterView = new ShippingFilterView(getContext());
            mShippingFilterView.setOnCheckedChangeListener(new ShippingFilterView.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(String filter) {
                    ((ShoppingSearchCategoryActivity) getContext()).requestApiForSearchCategoryByFilter(filter);
                }
            });
            mFilterNoResultText = (TextView)mShippingFilterView.findViewById(R.id.filter_no_result);
            ((RelativeLayout) mFilterView).addView(mShippingFilterView);
            // The filter starts hidden. Only setFilterVisibilyByResult(true) reveals it.
            mShippingFilterView.setVisibility(GONE);
        }
    }

    public void closePopupCategory() {
        mSearchCategoryMenuHeader.closePopupCategory();
    }

    public void removeCategoryChild(boolean isPopupClickable) {
        mSearchCategoryMenuHeader.removeCategoryChild(isPopupClickable);
    }

    public void setHistory(String searchInput, String[] categoryNameHistory) {
        mSearchCategoryMenuHeader.setHistory(searchInput, categoryNameHistory);
    }

    public void setListTypeButtonState(ShoppingSearchCategoryActivity.ListType listType) {
        mSortTypeHeader.setListTypeButtonState(listType);
    }

    public void setGroupViewTypeButton() {
        mSortTypeHeader.setGroupViewTypeButton();
    }

    public void setViewTypeButtonClose() {
        mSortTypeHeader.setViewTypeButtonClose();
    }

    /**
     * Group page entry: the menu header loads the group's categories, and the group banner loads
     * its own contents for the same groupNo.
     */
    public void loadGroupContents(int cameFromType, String groupNo) {
        mSearchCategoryMenuHeader.loadGroupCategory(cameFromType, groupNo);
        mGroupQSpecialBanner.loadContents(groupNo);
    }

    public void setDisplayCategorySearchResult(int cameFromType, List<CategorySearchResult> categorySearchResult, String searchInput, String searchHistory, String gdscCode) {
        mSearchCategoryMenuHeader.setDisplayCategorySearchResult(cameFromType, categorySearchResult, searchInput, searchHistory, gdscCode);
    }

    public void setTextCheckedState(String filterDelivery) {
        mShippingFilterView.setTextCheckedState(filterDelivery);
    }

    //Item Search Category Contents Setting.
    public void setCategoryTopContents(CategoryTopContents contents) {
        // Null contents or null data leave every section as it was. Otherwise each of the six
        // sections is filled when its list has at least one entry, and hidden when its list is
        // null or empty. For example, an empty daily-deal list hides mDailyDeal, while a two-item
        // group-buy list is passed to mGroupBuy. mGroupQSpecialBanner is not touched here.
        if (contents != null && contents.getData() != null) {
            CategoryTopContents.SearchCategoryData data = contents.getData();

            if (data.getDealPlusList() != null && data.getDealPlusList().size() > 0) {
                mPlusItemHeaderView.initPlusItemHeader(data.getDealPlusList());

            } else {
                mPlusItemHeaderView.hide();
            }

            if (data.getBrandZoneList() != null && data.getBrandZoneList().size() > 0) {
                mGroupBrandZone.setBrandZone(data.getBrandZoneList());

            } else {
                mGroupBrandZone.hide();
            }

            if (data.getDailyDealList() != null && data.getDailyDealList().size() > 0) {
                mDailyDeal.setContents(data.getDailyDealList());
            } else {
                mDailyDeal.hide();
            }

            if (data.getGroupBuyList() != null && data.getGroupBuyList().size() > 0) {
                mGroupBuy.setContents(data.getGroupBuyList());
            } else {
                mGroupBuy.hide();
            }

            if (data.getBrandKeywordList() != null && data.getBrandKeywordList().size() > 0) {
                mBrandKeywordView.setContents(data.getBrandKeywordList());
            } else {
                mBrandKeywordView.hide();
            }

            if (data.getCategorySpecialList() != null && data.getCategorySpecialList().size() > 0) {
                mQSpecialBanner.setContents(data.getCategorySpecialList());
            } else {
                mQSpecialBanner.hide();
            }

        }
    }

    /**
     * true shows the filter and hides both no-result texts. false shows both no-result texts but
     * does not change the filter's visibility, so it stays as it was.
     */
    public void setFilterVisibilyByResult(boolean isVisible) {
        if (isVisible) {
            mShippingFilterView.setVisibility(VISIBLE);
            mFilterNoResultText.setVisibility(GONE);
            mSearchCategoryMenuHeader.findViewById(R.id.category_no_result_text).setVisibility(GONE);
        } else {
            mSearchCategoryMenuHeader.findViewById(R.id.category_no_result_text).setVisibility(VISIBLE);
            mFilterNoResultText.setVisibility(VISIBLE);
        }
    }

    //group hide.
    public void hideGroupContentsView() {
        // Hides the same four sections that init hides at start.
        mGroupQSpecialBanner.hide();
        mGroupBrandZone.hide();
        mDailyDeal.hide();
        mGroupBuy.hide();
    }

    //category hide.
    public void hideCategoryView() {
        // Hides the category-only sections. The shipping filter goes through its own hide method
        // rather than setVisibility.
        mBrandKeywordView.hide();
        mQSpecialBanner.hide();
        mShippingFilterView.hide();
    }
}
