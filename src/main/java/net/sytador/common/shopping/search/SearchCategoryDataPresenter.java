/*
 * Runs category searches, image-category searches, category-contents loading and coupon-list
 * requests. Every result reaches observers through java.util.Observable. The overridden
 * notifyObservers marks the object as changed first, so every call notifies. Observers receive
 * mixed payloads and must dispatch on their type: result entities, the NO_RESULT string,
 * ContentsObserveData, VolleyError or Exception. Network requests are tagged with this presenter
 * so that cancelRequests can drop them, except the coupon request.
 */
package net.sytador.common.shopping.search;

import android.content.Context;

import com.android.volley.VolleyError;

import java.util.Observable;

import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryTotalResult;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class SearchCategoryDataPresenter extends Observable {

    private Context mContext;
    /**
     * Sent instead of a result when a search for a newly chosen ship-to destination returns no
     * items.
     */
    public static final String NO_RESULT = "no_result";
    /**
     * Holds the contents version last delivered to observers. It starts null, so the first load
     * always notifies.
     */
    private String mVersionGroupCategory4;
    public final int REQUEST_GROUP_CATEGORY4 = 0;
    public final int REQUEST_BESTSELLER_LIST = 1;
    /**
     * shipTo is the destination of the latest search and prevShipTo is the one before it. The
     * response callback reads prevShipTo when the response arrives, so a newer search started in
     * the meantime changes the comparison.
     */
    private String shipTo = "";
    private String prevShipTo = "";

    public SearchCategoryDataPresenter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * GetShoppingAppCategorySearchItems_570
     *
     * @param allShipNation
     * @param requestCode
     * @param searchInfo
     */
    public void requestSearchItems7Contents(boolean allShipNation, int requestCode, final SearchInfo searchInfo) {
        String languageType = DefaultDataManager.getInstance(mContext).getLanguageType();
        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppCategorySearchItems_570");
        // The previous destination is captured before shipTo is overwritten below, which is what
        // lets the callback detect a change.
        prevShipTo = shipTo;

        String minPrice;
        String maxPrice;
        minPrice = searchInfo.getMinPrice();
        maxPrice = searchInfo.getMaxPrice();
        if (ServiceNationType.containsTargetNation(ServiceNationType.US, ServiceNationType.SG, ServiceNationType.QB)) {
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice);
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice);
        }

        CommJsonObject object = new CommJsonObject();
        object.insert("search_keyword", searchInfo.getKeyword());  //search_keyword  검색어
        object.insert("addition_search_keyword", ""); //addition_search_keyword    추가 검색어 (검색어안에서 재검색)
        object.insert("page_size", "50");                         //page_size         페이지 사이즈
        object.insert("page_no", Integer.toString(requestCode));  //page_no           페이지 넘버
        object.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue()); //adult_yn  성인여부
        object.insert("lang_cd", languageType);     //lang_cd   언어타입
        object.insert("sort_type", searchInfo.getSortType()); //sort_type 검색결과 내림차순또는 오름차순 등 정렬
        object.insert("min_price", minPrice); //   최소 가격 (동남아는 USD로 변경해서 전달)
        object.insert("max_price", maxPrice); //   최대 가격 (동남아는 USD로 변경해서 전달)
        object.insert("ship_to", searchInfo.getShipTo());  //ship_to  배송장소
        object.insert("ship_from", searchInfo.getShipFromNationCode());  //ship_from 발송장소
        //-brand_nos  브랜드 분류 코드 리스트     EX) 1,2,3
        object.insert("brand_nos", searchInfo.getBrandNoListString());  //brand_nos   브랜드 분류 코드 리스트 EX) 1,2,3
        object.insert("search_filters", searchInfo.getSearchFilter());  //search_filters     추가 조건 EX) 내수,친환경
        object.insert("category_cds", searchInfo.getCategoryCds());  //category_cds 카테고리 코드 리스트 EX) 1,2,3
        object.insert("coupon_no", searchInfo.getCouponNo());  //coupon_no // 쿠폰 번호 리스트 EX) 1,2,3
        object.insert("category_specific_nos", searchInfo.getClassPropertyNoToString());  //category_specific_nos 카테고리속성분류번호 리스트EX) 1,2,3
        object.insert("display_gdsc_category_name", searchInfo.getDisplayGdscCategoryName());  //display_gdsc_category_name  하위 카테고리 표시 구분자 EX) 카테고리1,카테고리2
        object.insert("goods_origin_nation_cd", searchInfo.getCountryOfOrigin());//goods_origin_nation_cd 원산지 코드
        object.insert("interest_cd", PreferenceManager.getInstance(mContext).getUserBestsellerCategoryGroupCode()); //interest_cd  관심사 코드(명품/패션...)

        shipTo = searchInfo.getShipTo();

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(
                CategoryTotalResult.class,
                url,
                object,
                new GsonResponseListener<CategoryTotalResult>(mContext) {
                    @Override
                    public void onResult(CategoryTotalResult response) {
                        if (!response.isExistNotice()) {
                            // Results pass through unchanged when shipping to "all" or to the same
                            // destination as before. After a change, for example from "" to "JP",
                            // an empty list becomes NO_RESULT instead.
                            if ("all".equalsIgnoreCase(searchInfo.getShipTo()) || prevShipTo.equalsIgnoreCase(searchInfo.getShipTo())) {
                                notifyObservers(response);
                            } else {
                                if (response.getSearchItems() != null && response.getSearchItems().size() > 0) {
                                    notifyObservers(response);
                                } else {
                                    notifyObservers(NO_RESULT);
                                }
                            }
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        notifyObservers(error);
                    }
                });

        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * CategoryImageSearchAll
     *
     * @param requestCode
     * @param searchInfo
     */
    public void requestCategoryImageSearchAll(int requestCode, SearchInfo searchInfo, ImageCalssficationInfo mImageCalssficationInfo) {
        // Sends page size 100 and sends shipto as empty. The classification's related keyword
        // becomes choice_no.
        String url = VolleyRequestHelper.getOpenAPIFullUrl("CategoryImageSearchAll");

        CommJsonObject object = new CommJsonObject();
        object.insert("page_no", Integer.toString(requestCode)); //page_no
        object.insert("page_size", "100"); //page_size
        object.insert("gdlc_cd", searchInfo.getGdlcCode());  //gdlc_cd
        object.insert("gdmc_cd", searchInfo.getGdmcCode());  //gdmc_cd
        object.insert("gdsc_cd", searchInfo.getGdscCode());  //gdsc_cd
        object.insert("keyword", searchInfo.getKeyword());  //keyword
        object.insert("shipto", ""); //shipto
        object.insert("image_search_recommed_items_nos", "");  //image_search_recommed_items_nos
        object.insert("choice_no", mImageCalssficationInfo.getRelatedKeyword());  //choice_no

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(
                CategoryImageResult.class,
                url,
                object,
                new GsonResponseListener<CategoryImageResult>(mContext) {
                    @Override
                    public void onResult(CategoryImageResult response) {
                        if (!response.isExistNotice()) {
                            notifyObservers(response);
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        notifyObservers(error);
                    }
                });

        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * 카테고리 정보 가져오기
     */
    public void requestContentsGroupCategory4() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory4", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int requestCode, ContentsLoadData loadData, T extra) {
                    if (loadData != null) {
                        String newVersion = loadData.getContentsVersion();
                        if (!newVersion.equals(mVersionGroupCategory4)) { //version 이 달라졌다면.
                            GroupDataList groupDataList = AppUtils.getParsingContents(mContext, GroupDataList.class, loadData.getContentsPath(), "ContentsGroupCategory");
                            ContentsObserveData obj = new ContentsObserveData(REQUEST_GROUP_CATEGORY4, loadData, groupDataList);
                            notifyObservers(obj);
                            // The version is recorded only after notifying, so a same-version
                            // reload sends nothing. A null loadData also sends nothing.
                            mVersionGroupCategory4 = newVersion;
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A failure thrown while starting the contents lookup is passed to observers as the
            // Exception itself.
            notifyObservers(e);
        }
    }


    /**
     * reuest 취소
     */
    public void cancelRequests() {
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }


    @Override
    public void notifyObservers(Object data) {
        setChanged();
        super.notifyObservers(data);
    }

    /**
     * Requests the coupon list for the stored login key and delivers the CouponInfoList or the
     * VolleyError to observers.
     */
    public void requestAPIForCoupon() {
        //로그인 정보
        String custNo = PreferenceLoginManager.getInstance(mContext).getLoginKeyValue();

        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetMyCouponList");
        CommJsonObject object = new CommJsonObject();
        object.insert("cust_no", custNo);  //cust_no  사용자 번호
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(
                CouponInfoList.class,
                url,
                object,
                new GsonResponseListener<CouponInfoList>(mContext) {
                    @Override
                    public void onResult(CouponInfoList response) {
                        setChanged();
                        notifyObservers(response);
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        setChanged();
                        notifyObservers(error);
                    }
                });
        // This request is tagged with the context, not the presenter, so cancelRequests does not
        // cancel it.
        request.setTag(mContext);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }
}
