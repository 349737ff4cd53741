/*
 * Holds the names of remote API methods as string constants, grouped into a Common class and three
 * classes named Qoo10, QStyle and Quube. Every field is a compile-time constant, so callers read
 * them as APIConstants.Common.SHORT_URL without creating any instance, even though the nested
 * classes are not static. Some field names repeat across groups with different values:
 * SWITCH_NATION_LIST, AC_KEYWORD_SEARCH and ADDITIONAL_IMG_URL each appear twice. A caller must
 * therefore qualify the name with the right nested class.
 */
package net.sytador.common;

public class APIConstants {

    /**
     * Method names not tied to one of the other three groups: push settings, login, home-screen
     * sections, search, user data, sharing and logging.
     */
    public class Common {
        /**
         * The value is sent as written, suffix included. Changing any string here changes which
         * server method is requested.
         */
        public static final String SET_MOBILE_PUSH = "SetMobilePushInfo3";
        public static final String GET_PUSH_RECV_FLAG = "GetPushRecvFlag";
        public static final String SET_PUSH_RECV_FLAG = "SetPushRecvFlag";
        public static final String SET_SCHEME_INFO = "SetMobileSchemeInfo";

        public static final String LOGIN_BY_KEY_VALUE = "LoginByKeyValue";
        public static final String SHOPPING_APP_INFO = "GetShoppingAppInformation";
        public static final String THIRD_PARTY_APP_INFO = "Get3rdPartyAppInfo2";
        public static final String SELLER_SITE_LIST = "GetSellerSiteList";

        /**
         * The home-screen section names below carry their numeric suffixes as part of the method
         * name. Treat each suffix as part of the identifier, not as a separate setting.
         */
        public static final String TOP_MENU = "GetShoppingAppMainKeyCornersAPI_550";
        public static final String DAILY_DEAL = "GetShoppingAppDailyDealAPI";
        public static final String BULK_DEAL = "GetShoppingAppBulkDealAPI_570";
        public static final String BEST_SELLER = "GetShoppingAppBestSellerItemAPI";
        public static final String TODAYS_SALE = "GetShoppingAppTodaysSaleItemListAPI_570";
        public static final String TIME_SALE = "GetShoppingAppTimeSaleAPI";
        public static final String SHOPPING_NEWS = "GetShoppingAppShoppingNewsAPI_500";
        public static final String MAIN_ITEM = "GetShoppingAppMainItem_570";

        public static final String CATEGORY_TOP = "GetShoppingAppCategoryTopContentsAPI_570";

        public static final String GROUP_BUY_MORE = "GetShoppingAppGroupBuyMore";
        public static final String GROUP_BUY_PLUS_MORE = "GetShoppingAppGroupBuyPlusMore";
        public static final String GROUP_BUY = "GetShoppingAppGroupBuy";

        public static final String CASH_BACK_EVENT_COUNT = "GetCashbackEventCount";

        public static final String SET_FAVORITE_SPECIAL = "SetFavoriteSpecialList_510";
        public static final String QOOBO_RECOMMEND_LAYER = "GetQooboRecommendLayer_500";
        public static final String QOOBO_RECOMMEND_ITEMS = "GetShoppingAppQooboRecommendsItems_490";
        public static final String CATEGORY_SEARCH_INFO = "GetSearchCategoryInfo";
        /**
         * SEARCH_ITEM_GROUP and the search names that follow are distinct method names. Despite
         * the similar wording, they are not aliases of each other.
         */
        public static final String SEARCH_ITEM_GROUP = "SearchItemGroup";
        public static final String CATEGORY_SEARCH_ITEMS = "GetShoppingAppCategorySearchItems_570";
        public static final String SECTION_SEARCH_ITEMS = "GetSectionSearchItems";
        public static final String TOTAL_SEARCH_INFO = "GetShoppingAppTotalSearchOtherInfo_570";
        public static final String TOTAL_SEARCH_ITEMS = "GetShoppingAppTotalSearchItems_570";
        public static final String AC_KEYWORD_SEARCH = "ACKeywordSearch";
        public static final String CATEGORY_IMAGE_SEARCH = "CategoryImageSearchAll";
        public static final String TALK_LIST = "GetShoppingTalkItemList";
        public static final String MAMEGO_KEYWORD_LIST = "GetMamegoEventKeywordList_520";

        public static final String MY_ITEM_COUNT = "GetMyItemCount3";
        public static final String MY_COUPON = "GetMyCouponList";
        public static final String CONTENTS_VERSION = "GetContentsVersion2";
        public static final String THEME_LIST = "GetQStyleCategoryList2";
        public static final String WRITE_ACCESS_LOG = "WriteAccessLog4";

        public static final String POST_LIST = "GetSearchShoppingTalkPostList";
        public static final String LIST_RECOMMEND = "SetShoppingBoardListRecommendCnt";
        public static final String SET_WISH_ITEM = "SetWishItem";
        public static final String SHORT_URL = "GetShareShortUrl2";
        public static final String CHECK_KEY_HASH = "GetAppAuthKeyCheckResult_510";
        public static final String SET_UNFOLLOW_TWEET_SELLER = "SetUnfollowTweetSeller";

    }

    /**
     * Method names used under the Qoo10 grouping. SWITCH_NATION_LIST here has a different value
     * from the QStyle field of the same name.
     */
    public class Qoo10 {
        public static final String ADDITIONAL_IMG_URL = "GetAdditionalImgURL";
        public static final String JOINED_NATION_LIST = "GetCustomJoinedNationList";

        // qoo10 switchNation
        public static final String SWITCH_NATION_LIST = "GetSwitchNationList_460";
        /**
         * IMAGE_SEARCH exists only in this group; Common has CATEGORY_IMAGE_SEARCH under a
         * different method name.
         */
        public static final String IMAGE_SEARCH = "GetShoppingAppImageSearchList_510";
    }

    /**
     * Method names used under the QStyle grouping. Its AC_KEYWORD_SEARCH differs from
     * Common.AC_KEYWORD_SEARCH, so importing both groups needs qualified names.
     */
    public class QStyle {
        // qstyle switchNation
        public static final String SWITCH_NATION_LIST = "GetQstyle20SwitchNationList_560";

        public static final String AC_KEYWORD_SEARCH = "GetQstyle20AppACKeywordSearch_560";

        /**
         * Category contents for this group, separate from Common.CATEGORY_TOP.
         */
        public static final String CATEGORY_LIST = "GetQstyle20AppCategoryContents_570";

        // 동영상 라이브 캐스트
        public static final String LIVE_CAST_LIST = "GetQStyle20AppOnAirLiveCastList_570";

        public static final String TOP_NAVI = "GetQstyle20AppTopNavi_570";
    }

    /**
     * Method names used under the Quube grouping.
     */
    public class Quube {
        /**
         * This differs from Qoo10.ADDITIONAL_IMG_URL only by its trailing digit, so a wrong import
         * silently calls the other method.
         */
        public static final String ADDITIONAL_IMG_URL = "GetAdditionalImgURL2";

        // QB MyCoin
        public static final String MY_QCOIN = "GetMyQCoinAmount";
    }

}
