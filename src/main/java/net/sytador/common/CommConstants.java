/*
 * Gathers shared string values into static nested holders: regular expressions for recognising
 * incoming links, site-relative page paths and format templates, package identifiers,
 * custom-scheme native page addresses, banner numbers and tracking codes. Every value except
 * FOLDER_DIRECTORY is a literal or is joined from other literals in this file. FOLDER_DIRECTORY is
 * chosen once, during class initialization, from ServiceNationType.containsTargetNation.
 * NativePage builds each address from the matching NativePageHost value, and
 * LinkUrlConstants.QSTYLE_MAIN reuses QSTYLE_DEFAULT, so editing the source value also changes the
 * value built from it. No mutable state is shared and no call order is required, except that
 * FOLDER_DIRECTORY keeps whatever the nation check reported when the class first loaded.
 */
package net.sytador.common;

import net.sytador.common.utils.ServiceNationType;

/**
 * Define the constants which are frequently used.
 */
public class CommConstants {

    /**
     * Nothing outside the class can create an instance. Every member, including each constant in
     * the nested holders, is reached statically through the class name, so no instance of either
     * the outer or an inner class is ever needed.
     */
    private CommConstants() {
        // Private constructor to avoid instanced
    }

    /**
     * Computed a single time, when CommConstants is first initialized: if containsTargetNation(QB)
     * returns true the folder is "Quube", otherwise "Qoo10". A later change in what that check
     * reports leaves this field unchanged. The value comes from a method call, so it is not a
     * constant expression. That is why it sits in the outer class: before Java 16 the inner holder
     * classes below may declare only constant static fields.
     */
    public static final String FOLDER_DIRECTORY = ServiceNationType.containsTargetNation(ServiceNationType.QB)
            ? "Quube" : "Qoo10"; // 파일 생성 할 때 사용하는 폴드명

    public static final String INTENT_IMAGE_PV = "imagePV";

    /**
     * Which line of screens a package runs: the shopping screens or the style screens.
     */
    public enum AppType {
        /**
         * Declaration order fixes ordinal() and values(): Qshopping is 0 and Qstyle is 1, so
         * inserting or reordering constants shifts any ordinal that is stored or compared
         * elsewhere.
         */
        Qshopping, Qstyle
    }

    public class RegularExpression {
        public static final String QOO10_LINK = "(http|https)://.*.qoo10.*/appintent/.*";
        /**
         * Same shape as QOO10_LINK, but the path must contain /qstyleintent/ instead of
         * /appintent/.
         */
        public static final String QSTYLE_LINK = "(http|https)://.*.qoo10.*/qstyleintent/.*";
        public static final String M18_LINK = "(http|https)://.*.m18.com/appintent/.*";
        /**
         * Narrower than the other link patterns: after "qoo10" it allows only one character and
         * then "sg", and it requires /primelink/. A link on another domain ending therefore fails
         * a whole-string match.
         */
        public static final String QPRIME_LINK = "(http|https)://.*.qoo10.sg/primelink/.*";
        /**
         * Same host rule as QOO10_LINK, with /live10link/ as the required path segment.
         */
        public static final String QTALK_LINK = "(http|https)://.*.qoo10.*/live10link/.*";
        public static final String QSTYLE_CATEGORY = "(http|https):\\/\\/.*\\.qoo10\\.(sg|com|in)\\/gmkt\\.inc\\/mobile\\/qstyle\\/qstylecategory\\.aspx\\?.*g=([1-9]\\d*).*";

        // QUUBE
        public static final String QUUBE_LINK = "(http|https)://.*.quube.xyz/appintent/.*"; // QUUBE DYNAMIC_link regexp

    }

    /**
     * Entries starting with "/" are site-relative and get appended to a site root. Entries
     * containing %s are String.format templates, and entries ending in "=" or "?" expect the
     * caller to append a value. GOODS and the two SHARE_IMAGE_URL values are the exceptions, noted
     * at their own lines.
     */
    public class LinkUrlConstants {
        // Login
        public static final String LOG_OUT_ROOT_URL = "/gmkt.inc/Mobile/Login/Logout.aspx";       // 전 국가 로그아웃
        public static final String LOGIN_ROOT_URL = "/gmkt.inc/Mobile/Login/Login.aspx";          // ~로그인
        public static final String FRONT_LOGIN_URL = "/gmkt.inc/Login/FrontLoginPass.aspx";
        public static final String LOGIN_BY_APP = "/gmkt.inc/Mobile/Login/LoginByApp.aspx";       // LoginByApp
        public static final String RELATED_LOGIN_BY_APP = "/gmkt.inc/Mobile/Login/RelatedLoginByApp.aspx";
        public static final String MOBILE_RE_LOGIN_URL = "/gmkt.inc/Mobile/MobilePass.aspx";

        // Dash
        public static final String DASH_LIST = "/gmkt.inc/Mobile/My/DashList.aspx"; // DashList
        public static final String RECENT_ORDERS_URL = "/gmkt.inc/Mobile/My/Default.aspx";       // 최근 주문 내역
        public static final String CANCEL_URL = "/gmkt.inc/Mobile/My/ClaimList.aspx";            // 취소 리스트
        /**
         * RECENT_ORDERS_URL and this entry point at the same My/Default.aspx page. Only the added
         * page_type=SL query tells them apart.
         */
        public static final String SHOPPING_LIST_URL = "/gmkt.inc/Mobile/My/Default.aspx?page_type=SL";    // SHOPPING LIST
        public static final String TODAYS_VIEW_URL = "/gmkt.inc/Mobile/My/ViewToday.aspx";      // TODAY'S VIEW
        public static final String APP_VIEW_TODAY = "/gmkt.inc/Mobile/My/AppViewToday.aspx";
        public static final String WISHLIST_URL = "/gmkt.inc/Mobile/My/WishList.aspx";           // WISHLIST
        public static final String PERSONAL_INFO_URL = "/gmkt.inc/Mobile/My/EditMember.aspx";            // 개인정보
        public static final String SELLERSHOP_URL = "/gmkt.inc/Mobile/My/SellerShop.aspx";
        public static final String AUCTION_URL = "/gmkt.inc/Mobile/My/AuctionHistory.aspx";          // 비딩내역
        public static final String HISTORY_URL = "/gmkt.inc/Mobile/my/activity/Recitembyhist.aspx";  // MY HISTORY
        public static final String ADDRESS_BOOK = "/gmkt.inc/Mobile/My/AddressBook.aspx";            // 배송지 관리
        public static final String MY_FEEDBACK_URL = "/gmkt.inc/Mobile/Review/CheckMyReview.aspx";   // 내 글 목록 확인하기

        public static final String BIOMETRICS_SETTING_URL = "/gmkt.inc/Mobile/My/BiometricsAuth.aspx";   // 간편로그인 설정하기

        // QPay(Qcoin, Qpay)
        public static final String QMONEY_URL = "/gmkt.inc/Mobile/MY/QAccount.aspx";             // qmoney
        /**
         * QMONEY_URL and this entry name the same QAccount.aspx file, but "MY" and "My" differ in
         * case, so String.equals treats them as different strings.
         */
        public static final String QACCOUNT_URL = "/gmkt.inc/Mobile/My/QAccount.aspx";
        public static final String QCOIN_HISTORY_URL = "/gmkt.inc/Mobile/QCoin/QCoinHistory.aspx";   // qcoinlog
        public static final String COMPANY_INTRO = "/gmkt.inc/Mobile/Qcoin/QCoinIntroduce.aspx";
        public static final String APP_PAY_URL = "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx";  // 스마트폰간편결제서비스
        public static final String QCOIN_PURCHASE_URL = "/gmkt.inc/Mobile/QCoin/QCoinPurchase.aspx"; // QCOIN 충전

        // QCoupon(EventCoupon, MyCoupon)
        public static final String MY_COUPON_URL = "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";      // 마이페이지 쿠폰발급 리스트(Event Coupon)
        public static final String MY_EVENT_ROOT_URL = "/gmkt.inc/Mobile/My/EventList.aspx";         // 나의이벤트

        // QGift
        public static final String ETICKET_VOUCHER_LIST = "/gmkt.inc/Mobile/My/ETicketVoucherList.aspx";
        public static final String GIFT_SHOP = "/gmkt.inc/mobile/deal/giftshop.aspx";
        public static final String GIFT_ISSUE_PERSONAL_URL = "/gmkt.inc/Mobile/My/QGift/IssuePersonal.aspx";

        // 이벤트 편 start
        // QbestPart
        public static final String BEST_VALUE_URL = "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx";// BEST 목록
        /**
         * The single %s is the group code. For example, String.format(BEST_VALUE_GROUP_URL, "5")
         * gives "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx?group_code=5".
         */
        public static final String BEST_VALUE_GROUP_URL = "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx?group_code=%s";// 그룹코드로 BEST목록
        public static final String SHARE_BESTSELLER_URL = "/gmkt.inc/Mobile/BestSellers/Default.aspx";
        /**
         * The %s lands before the fragment. For example, String.format(GLOBAL_BESTSELLER, "7")
         * gives "/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=7#bestItem", so the page opens at the
         * bestItem anchor.
         */
        public static final String GLOBAL_BESTSELLER = "/gmkt.inc/Mobile/GlobalQShop/Default.aspx?g=%s#bestItem";

        // QAfficliate
        public static final String SELLER_SHOP_AVENUE = "/gmkt.inc/store/storeplus.aspx?keyword=%s&from=search#anchor_detail_top";
        public static final String SHARE_REWARD = "/gmkt.inc/Mobile/My/QAffiliateSummaryCurator.aspx";
        public static final String SHARE_HISTORY = "/gmkt.inc/Mobile/My/ShareReport.aspx";

        /**
         * This entry and SHARE_IMAGE_URL_QB are full addresses with scheme and host, so they are
         * used as they stand. Prefixing a site root would produce a broken address.
         */
        public static final String SHARE_IMAGE_URL_QOO10 = "http://dp.image-gmkt.com/dp2016/US/design/front/share/share_qoo10_logo800x800.png"; // QOO10 shareImaage
        public static final String SHARE_IMAGE_URL_QB = "https://dp.image-gmkt.com/dp2016/SG/GMKT.IMG/etc/2019/01/15/09825a14-22f6-4786-98f0-69fa3dc81edb.png"; // QUUBE shareImaage
        public static final String SHARE_MAIN_URL = "/gmkt.inc/Mobile";
        public static final String SHARE_SEARCH_URL = "/gmkt.inc/Mobile/Search/Default.aspx?keyword="; //검색 쉐어링 url, 뒤에 검색어 붙여서 사용해야함
        public static final String SHARE_CATEGORY_URL = "/gmkt.inc/Mobile/Category/Group.aspx?";       //카테고리 쉐어링 url
        /**
         * Holds exactly the same text as SHARE_CATEGORY_URL. Both end in "?", so the caller
         * supplies the whole query string.
         */
        public static final String SHARE_CATEGORY_GROUP_URL = "/gmkt.inc/Mobile/Category/Group.aspx?";  // 카테고리 그룹 쉐어링 url

        public static final String TODAY_ITEM = "/gmkt.inc/Mobile/My/ViewToday.aspx?type=items";    // today view items
        /**
         * Same ViewToday.aspx page as TODAY_ITEM. The type query value, items or specials, is the
         * only difference.
         */
        public static final String TODAY_THEME = "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";  // today theme
        /**
         * Same text as WISHLIST_URL.
         */
        public static final String TODAY_WISH = "/gmkt.inc/Mobile/My/WishList.aspx";  // today wish


        public static final String SHARE_SHOPPING_TWEET_MAIN = "/gmkt.inc/Mobile/Live/AdNet/ShareTweet.aspx?tweet_no="; // 트윗 쉐어링, 뒤에 트윗 번호 붙여서 사용
        public static final String SHARE_SHOPPING_TWEET = "/gmkt.inc/Mobile/Live/AdNet/Dashboard.aspx";

        // QBox 구매 확정
        public static final String QBOX_DELIVERY_REQUEST = "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P3";
        /**
         * The four QBOX_DELIVERY_* paths share the page and searchPeriod=M1 and differ only in
         * their trans_stat value.
         */
        public static final String QBOX_DELIVERY_WAITING = "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P1";
        public static final String QBOX_DELIVERY_ON = "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=D3";
        public static final String QBOX_DELIVERY_UNCONFIRMED = "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=CD";

        // QPost
        public static final String QPOST_URL = "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";   // QPOST

        // QSquare(Flea Market)
        public static final String QSQUARE_ROOT_URL = "/gmkt.inc/Mobile/Square/SquareSearchList.aspx";      //q스퀘어 목록
        public static final String QSQUARE_QPAY_LIST_URL = "/gmkt.inc/Flier/Qtalk/ShopQpaySeller.aspx"; //QPAY list url
        public static final String FLEA_MARKET = "/gmkt.inc/mobile/square/squaresearchlist.aspx?type=FM";//fleamarket list url

        // Brand club
        public static final String QSTYLE_BRAND_CLUB_TWEET = "/gmkt.inc/Mobile/QStyle/BrandClub/Tweet.aspx"; // Brand club Tweet
        public static final String QSTYLE_BRAND_CLUB_STORY = "/gmkt.inc/Mobile/QStyle/BrandClub/Story.aspx"; // Brand club Story
        public static final String QSTYLE_BRAND_CLUB_RUNWAY = "/gmkt.inc/Mobile/QStyle/BrandClub/Runway.aspx"; // Brand club Runway
        public static final String STYLE_CLUB_QLOUNGE = "/gmkt.inc/Mobile/Event/Qlounge.aspx";  //stylelounge
        /**
         * Same Qlounge.aspx page as STYLE_CLUB_QLOUNGE, with a #cashback fragment added to jump to
         * a section.
         */
        public static final String CASH_BACK_EVENT = "/gmkt.inc/Mobile/Event/Qlounge.aspx#cashback";  //stylelounge[캐시백이벤트]

        public static final String QCHANCE_URL = "/gmkt.inc/Mobile/Event/Funzone.aspx";                //QCHANCE
        /**
         * Identical to QCHANCE_URL. FUNZONE_REWARD_URL adds a #reward fragment to the same page.
         */
        public static final String QLOUNGE = "/gmkt.inc/Mobile/Event/Funzone.aspx";                    //QTALK QLOUNGE URL
        public static final String FUNZONE_REWARD_URL = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";  //FUNZONE요정의보상
        /**
         * The banner_no query value is fixed in the string, so this path needs nothing appended.
         */
        public static final String CURATOR_LOUNGE_ALL = "/gmkt.inc/Mobile/selleraffiliate/default.aspx?banner_no=413815";
        public static final String ROULETTE_CHANCE = "/gmkt.inc/Mobile/Event/RouletteChanceItems.aspx"; //룰렛찬스안내

        // Qlive
        public static final String SHOP_AVENUE_URL = "/gmkt.inc/Mobile/Live/Store/ShopAvenue.aspx"; //SHOPAVENUE
        public static final String SHOP_SEARCH_URL = "/gmkt.inc/Mobile/Live/Store/ShopSearch.aspx"; //ShopSearch
        public static final String SHOPPING_TWEET = "/gmkt.inc/Mobile/live/Tweet/SendTweet.aspx"; //QLIVE SHOPPING TWEET
        public static final String SHOPPING_TWEET_TIME_LINE = "/gmkt.inc/Mobile/ShoppingTweet/timeLine.aspx"; // QLIVE SHOPPING TIME LINE
        public static final String RANK_REWARD = "/gmkt.inc/mobile/Qtalk/Rank/Reward.aspx";

        // Qtalk(자유게시판)
        public static final String QDESK_URL = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";
        /**
         * Already complete with bpid=1. QDESK_URL, by contrast, ends in "bpid=" and needs one of
         * the QDESK_URL_PARAM_SHOPPING_* values. Both sit under "/gmkt.inc.event", not
         * "/gmkt.inc".
         */
        public static final String QDESK_URL_QB = "/gmkt.inc.event/Board/MobileBoardDefault.aspx?bpid=1";
        // 국가별 DeskURL 설정에 사용
        public static final String QDESK_URL_PARAM_SHOPPING_SG = "113";
        /**
         * Example: QDESK_URL + QDESK_URL_PARAM_SHOPPING_MY gives
         * "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=31".
         */
        public static final String QDESK_URL_PARAM_SHOPPING_MY = "31";
        public static final String QDESK_URL_PARAM_SHOPPING_ID = "32";
        public static final String QDESK_URL_PARAM_SHOPPING_CN = "21";
        public static final String QDESK_URL_PARAM_SHOPPING_IN = "51";
        public static final String QDESK_URL_PARAM_SHOPPING_HK = "34";
        public static final String QDESK_URL_PARAM_SHOPPING_GLOBAL = "28";
        public static final String QDESK_URL_PARAM_SHOPPING_M18 = "24";
        // QOOBO CHAT
        public static final String QOOBO_CHAT = "/gmkt.inc/Mobile/cscenter/qoobolivechatting.aspx?__app_navigation_type=P";

        // QSpecial
        public static final String QSPECIAL_PREMIUM_URL = "/gmkt.inc/Mobile/Special/QspecialPremium.aspx"; // PREMIUM
        public static final String QSPECIAL_URL = "/gmkt.inc/Mobile/Special/Showroom.aspx";  // SHOWROOM
        // 이벤트 편 end

        // native
        public static final String LIVE10_STORY_DEFAULT = "/gmkt.inc/Mobile/Live/Story/";    // 라이브 스토리 메인
        /**
         * Unlike LIVE10_STORY_DEFAULT, which is a bare folder path, this names Discover.aspx and
         * carries innertab=Y.
         */
        public static final String LIVE10_STORY = "/gmkt.inc/Mobile/Live/Story/Discover.aspx?innertab=Y";

        public static final String LIVE10_WRITE_STORY = "/gmkt.inc/Mobile/Live/Story/Compose.aspx"; //스토리 쓰기
        public static final String CART_ROOT_URL = "/gmkt.inc/Mobile/Order/Cart.aspx";
        public static final String DAILY_DEAL_ROOT_URL = "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";         // 데일리 딜
        public static final String GROUP_BUY_ROOT_URL = "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";           // 그룹 구매 목록
        public static final String TIME_SALE_ROOT_URL = "/gmkt.inc/Mobile/Deal/TimeSale.aspx";           // 타임 세일
        public static final String HOME_BRAND_AVENUE = "/gmkt.inc/Mobile/Search/Brand.aspx";
        /**
         * Template form of HOME_BRAND_AVENUE. For example, String.format(HOME_BRAND_ZONE_URL, "3")
         * gives "/gmkt.inc/Mobile/Search/Brand.aspx?g=3".
         */
        public static final String HOME_BRAND_ZONE_URL = "/gmkt.inc/Mobile/Search/Brand.aspx?g=%s";

        public static final String QSTYLE_DEFAULT = "/gmkt.inc/Mobile/Qstyle/Default.aspx";              // QSTYLE MAIN PAGE
        public static final String QSTYLE_SEARCH = "/gmkt.inc/mobile/Qstyle/QstyleSearch.aspx";        // QSTYLE KEYWORD

        public static final String ABOUT_US_URL = "/gmkt.inc/Company/AboutCompany.aspx"; // 쿠 회사소개
        public static final String USER_AGREEMENT_URL = "/gmkt.inc/Company/UserAgreement.aspx";          // 쿠 이용약관 동의
        public static final String PRIVACY_POLICY_URL = "/gmkt.inc/Company/PrivacyPolicy.aspx";          // 개인정보처리방침
        public static final String HELP_ROOT_URL = "/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx";            // HELP
        public static final String REPORT_ERROR = "/gmkt.inc/Mobile/CSCenter/QARequest.aspx?__ar=Y";            // REPORT ERROR
        public static final String INQUIRY_URL = "/gmkt.inc/Mobile/CSCenter/MessageQnAList.aspx";    // 1:1 문의하기

        public static final String GOODS = "%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s";    // 상품상세 단일 상품 : site/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s
        public static final String GOODS_NONE_TOP_DETAIL = "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx";
        public static final String TFS_BUG_REPORT = "/gmkt.inc/Mobile/Test/Live10BugReport.aspx?__ar=Y"; // TFS버그 리포트
        public static final String OMNI_SHOPPING_AVENUE = "/gmkt.inc/mobile/OSS/OmniShoppingAvenue.aspx"; // 오무니 Shopping avenue
        public static final String QPRIME_SHOP = "/gmkt.inc/mobile/express/prime.aspx"; // Qprime 메인 화면
        public static final String QPRIME_CLUB_URL = "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";

        /**
         * Points at the same text as QSTYLE_DEFAULT, so editing QSTYLE_DEFAULT changes both.
         */
        public static final String QSTYLE_MAIN = QSTYLE_DEFAULT;
        /**
         * Names the same page file as QSTYLE_SEARCH, but with "Mobile" capitalised where
         * QSTYLE_SEARCH has "mobile". String.equals therefore treats the two as different.
         */
        public static final String QSTYLE_KEYWORD_SEARCH = "/gmkt.inc/Mobile/Qstyle/QstyleSearch.aspx";
        public static final String QSTYLE_IMAGE_SEARCH = "/gmkt.inc/Mobile/Qstyle/QstyleImageSearch.aspx";  // QSTYLE IMAGE

        /**
         * Shares its simple name with RegularExpression.QSTYLE_CATEGORY, so qualify it with its
         * holder class whenever both are in scope.
         */
        public static final String QSTYLE_CATEGORY = "/gmkt.inc/Mobile/QStyle/QstyleCategory.aspx";     // QSTYLE #gno

        public static final String TODAYS_SALE_URL = "/gmkt.inc/Mobile/deal/todayssale.aspx";           // TODAY'S SALE

        // express
        public static final String EXPRESS_MALL = "/gmkt.inc/mobile/express/expressmall.aspx"; // express mall
        public static final String EXPRESS_SHOP = "/gmkt.inc/mobile/express/default.aspx"; // express shop
        public static final String QFC_MALL = "/gmkt.inc/mobile/express/qfcmall.aspx"; // qfc mall
    }

    /**
     * Weixin.
     */
    public class WeixinConstants {
        public static final String APP_ID_CN = "YOUR_WECHAT_APP_ID_CN";
        public static final String SECRET_CODE_CN = "YOUR_WECHAT_SECRET_CN";

        public static final String APP_ID_M18 = "YOUR_WECHAT_APP_ID_M18";
        public static final String SECRET_CODE_M18 = "YOUR_WECHAT_SECRET_M18";

        /**
         * Action names for the login and pay callbacks, plus the keys under which the data and the
         * result are stored. Sender and receiver are only matched if both use exactly these
         * strings.
         */
        public static final String BROADCAST_LOGIN_CALLBACK = "wx_login_call_back";
        public static final String BROADCAST_PAY_CALLBACK = "wx_pay_call_back";
        public static final String BROADCAST_DATA_KEY = "data";
        public static final String BROADCAST_RESULT_KEY = "result";
    }

    public class AppPackageConstants {

        /**
         * Application ids, one per country variant, are compared as plain text, so case and every
         * dot must be exact. QOO10_CN_PGK carries a ".nonepush" suffix that the other country ids
         * lack.
         */
        public static final String QOO10_SG_PGK = "net.sytador.shopping.sg";
        public static final String QOO10_MY_PGK = "net.sytador.shopping.my";
        public static final String QOO10_ID_PGK = "net.sytador.shopping.id";
        public static final String QOO10_CN_PGK = "net.sytador.shopping.cn.nonepush";
        public static final String QOO10_HK_PGK = "net.sytador.shopping.hk";
        public static final String QOO10_JP_PGK = "net.sytador.shopping.jp";
        public static final String QOO10_M18_PGK = "com.m18.mobile.android";
        public static final String QOO10_HUB_PGK = "net.sytador.shopping.hub";

        /**
         * Holds the same id as QSTYLE_SG_PGK, so a lookup by package name cannot tell these two
         * constants apart.
         */
        public static final String QPRIME_PGK = "net.sytador.qstyle.sg";
        public static final String QSTYLE_SG_PGK = "net.sytador.qstyle.sg";
        public static final String QSTYLE_PGK = "mobile.qoo10.qstl20";
        public static final String QSTYLE_IN_PGK = "mobile.qoo10.qstlin";
        public static final String QTALK_PGK = "net.sytador.qpost";
        public static final String QUUBE_PGK = "xyz.quube.mobile";

        /**
         * Ids of apps outside this family. Like the ones above, each is only useful as an exact
         * string match.
         */
        public static final String NETSPAY_PGK = "com.nets.netspay";
        public static final String WEIBO_PGK = "com.sina.weibo";
        public static final String TWITTER_PGK = "com.twitter.android";
        public static final String QQ_PGK = "com.tencent.mobileqq";
        public static final String FACEBOOK_PGK = "com.facebook.katana";
        public static final String LINE_PGK = "jp.naver.line.android";
        public static final String WHATSAPP_PGK = "com.whatsapp";
        public static final String KAKAO_PGK = "com.kakao.talk";
    }

    public class NativePageHost {
        public static final String SEARCH_IMAGE = "searchimage";
        public static final String SEARCH_CATEGORY = "searchcategory";
        public static final String BEST_SELLER = "bestseller";
        public static final String QBOX = "qbox";
        public static final String TODAYS_SALE = "todaysale";
        public static final String HISTORY = "history";
        public static final String SEARCH_TOTAL = "searchtotal";
        public static final String SEARCH_GROUP_CATEGORY = "searchcategorygroup";
        public static final String DAILY_DEAL = "dailydeal";
        public static final String TIME_SALE = "timesale";
        public static final String GROUP_BUY = "groupbuy";
        public static final String QRCODE = "qrcode";
        public static final String CATEGORY_MAP = "categorymap";
    }

    public class NativePage {   // NATIVE_HOST_START_INTENT
        public static final String LIVE10_OPEN_WEB = "qtalk://run?url="; // OPEN_WEBVIEW_URL
        public static final String LIVE10_LIVECAST = "qtalk://livecast"; // LIVECAST_URL
        public static final String LIVE10_SEND_TWEET = "qtalk://sendTweet"; // SEND_TWEET_URL

        public static final String SEARCH_IMAGE = "qoo10://" + NativePageHost.SEARCH_IMAGE;
        public static final String SEARCH_CATEGORY = "qoo10://" + NativePageHost.SEARCH_CATEGORY;
        public static final String BEST_SELLER = "qoo10://" + NativePageHost.BEST_SELLER;
        public static final String QBOX = "qoo10://" + NativePageHost.QBOX;
        public static final String TODAYS_SALE = "qoo10://" + NativePageHost.TODAYS_SALE;
        public static final String HISTORY = "qoo10://" + NativePageHost.HISTORY;
        public static final String SEARCH_TOTAL = "qoo10://" + NativePageHost.SEARCH_TOTAL;
        public static final String SEARCH_GROUP_CATEGORY = "qoo10://" + NativePageHost.SEARCH_GROUP_CATEGORY;
        public static final String DAILY_DEAL = "qoo10://" + NativePageHost.DAILY_DEAL;
        public static final String TIME_SALE = "qoo10://" + NativePageHost.TIME_SALE;
        public static final String GROUP_BUY = "qoo10://" + NativePageHost.GROUP_BUY;
        public static final String QRCODE = "qoo10://" + NativePageHost.QRCODE;
        public static final String CATEGORY_MAP = "qoo10://" + NativePageHost.CATEGORY_MAP;
    }

    /**
     * QooBo Best seller banner no
     */
    public class QooBoBestSeller {

        /**
         * Banner numbers are kept as strings, so they can be appended to a query or compared as
         * text without parsing. Each has a GLOBAL and an SG variant.
         */
        public static final String BANNER_NO_GLOBAL_SEARCH = "194925";
        public static final String BANNER_NO_SG_SEARCH = "1989809";

        public static final String BANNER_NO_GLOBAL = "192565"; // GLOBAL BEST SELLER
        public static final String BANNER_NO_SG = "1845690"; // SG BEST SELLER

    }

    /**
     * QooBo banner no
     */
    public class QooBoConstants {

        /**
         * Three sets follow: GLOBAL, SG and unsuffixed. Only the search and bestseller banners
         * have an IN_LIST form, and the SG set has a bestseller entry kept apart below.
         */
        public static final String BANNER_NO_GOODS_GLOBAL = "196053"; // GLOBAL GOODSDETAIL
        public static final String BANNER_NO_OTHER_GLOBAL = "192293";
        public static final String BANNER_NO_SEARCH_GLOBAL = "196052";
        public static final String BANNER_NO_SEARCH_IN_LIST = "194934";
        public static final String BANNER_NO_BESTSELLER_IN_LIST = "190786";
        public static final String BANNER_NO_BESTSELLER_GLOBAL = "192335";

        public static final String BANNER_NO_GOODS_SG = "1824037"; // GOODSDETAIL
        public static final String BANNER_NO_OTHER_SG = "1824034";
        public static final String BANNER_NO_SEARCH_SG = "1824035";

        /**
         * The SG counterpart of BANNER_NO_BESTSELLER_GLOBAL and BANNER_NO_BESTSELLER.
         */
        public static final String BANNER_NO_BESTSELLER_SG = "1824039";

        /**
         * The unsuffixed set covers the same four screens as the GLOBAL set: goods detail, other,
         * search and bestseller.
         */
        public static final String BANNER_NO_GOODS = "197750"; // GOODSDETAIL
        public static final String BANNER_NO_OTHER = "190497";
        public static final String BANNER_NO_SEARCH = "197749";
        public static final String BANNER_NO_BESTSELLER = "190529";
    }


    /**
     * Tracking codes are stored as strings and are not derived from one another. Each value must
     * be kept exactly as written wherever it is compared.
     */
    public class TrackingConstants {

        // APP START
        public static final String APP_START = "1074";
        /**
         * Paired with APP_START, the start code for the other AppType line.
         */
        public static final String QSTYLE_APP_START = "5163";

        // 쇼핑 메인 Activity
        public static final String SHOPPING_MAIN_ACTIVITY = "579";
        public static final String SHOPPING_LARGE_CATEGORY = "582";
        public static final String SHOPPING_SAMLL_CATEGORY = "584";
        public static final String SHOPPING_GROUP_CATEGORY = "581";
        public static final String SHOPPING_MEDIUM_CATEGORY = "583";
        public static final String SHOPPING_QOOBO_RECOMMEND = "2757";
        public static final String SHOPPING_BEST_SELLER = "580";
        public static final String SHOPPING_SEARCH = "585";
        public static final String SHOPPING_GOODS_DETAIL = "356";

        // SECTION
        public static final String SHOPPING_SECTION_DEAILY_DEAL = "2725";
        /**
         * The *_FRAGMENT codes are separate values from the SHOPPING_SECTION_* codes for the same
         * deal type. For example, daily deal has 2725 as a section and 2300 as a fragment.
         */
        public static final String SHOPPING_TIME_SALE_FRAGMENT = "2250";
        public static final String SHOPPING_GROUP_BUY_FRAGMENT = "2358";
        public static final String SHOPPING_DAILY_DEAL_FRAGMENT = "2300";
        //WEB
        public static final String SHOPPING_SECTION_DAILY_DEAL_WEB = "482";
        /**
         * The WEB entries form a third set per deal type, distinct from both the section and
         * fragment codes above.
         */
        public static final String SHOPPING_SECTION_GROUP_BUY_WEB = "484";
        // SECTION
        public static final String SHOPPING_SECTION_TIMESALE = "2724";
        public static final String SHOPPING_SECTION_GROUP_BUY = "2726";
        public static final String SHOPPING_SECTION_PRIME = "2727";
        public static final String SHOPPING_SECTION_REWARD = "2728";
        //WEB
        public static final String SHOPPING_SECTION_TIMESALE_WEB = "486";
        /**
         * Prime and reward each have a WEB code alongside their SHOPPING_SECTION_* code, like the
         * timesale, daily deal and group buy entries.
         */
        public static final String SHOPPING_SECTION_PRIME_WEB = "2697";
        public static final String SHOPPING_SECTION_REWARD_WEB = "2390";
        // QBOX
        public static final String SHOPPING_QBOX = "2269";
        // TODAYS SIDE
        public static final String SHOPPING_TODAYS_SIDE = "2700";
        // TODAYS SALE
        public static final String SHOPPING_TODAYS_SALE = "1102";

        // SEARCH IMAGE
        public static final String SHOPPING_KEYWORD_IMAGE_SEARCH = "2366";
        public static final String SHOPPING_MAIN_IMAGE_SEARCH = "2364";
        public static final String SHOPPING_SEARCH_IMAGE = "2343";
        public static final String SHOPPING_CATEGORY_IMAGE_SEARCH = "2365"; // SEARCH IMAGE


        // ITEM LIST
        public static final String SHOPPING_TALK_LIST = "2361";
        public static final String SHOPPING_ITEM_LIST = "2362";
        public static final String SHOPPING_POST_LIST = "2363";

        // SHOPPING TODAY
        public static final String SHOPPING_TODAY_SPECIAL_SG = "1241964";
        /**
         * Per-country codes for three views, SPECIAL, VIEW and WISH, each with SG, COM, MY, CN,
         * ID, HK and M18 suffixes.
         */
        public static final String SHOPPING_TODAY_SPECIAL_COM = "184790";
        public static final String SHOPPING_TODAY_SPECIAL_MY = "203208";
        public static final String SHOPPING_TODAY_SPECIAL_CN = "206079";
        public static final String SHOPPING_TODAY_SPECIAL_ID = "66431";
        public static final String SHOPPING_TODAY_SPECIAL_HK = "179172";
        public static final String SHOPPING_TODAY_SPECIAL_M18 = "206082";
        public static final String SHOPPING_TODAY_VIEW_SG = "1241963";
        public static final String SHOPPING_TODAY_VIEW_COM = "184789";
        public static final String SHOPPING_TODAY_VIEW_MY = "203207";
        public static final String SHOPPING_TODAY_VIEW_CN = "206078";
        public static final String SHOPPING_TODAY_VIEW_ID = "66430";
        public static final String SHOPPING_TODAY_VIEW_HK = "179171";
        public static final String SHOPPING_TODAY_VIEW_M18 = "206081";
        public static final String SHOPPING_TODAY_WISH_SG = "1241965";
        public static final String SHOPPING_TODAY_WISH_COM = "184791";
        public static final String SHOPPING_TODAY_WISH_MY = "203209";
        public static final String SHOPPING_TODAY_WISH_CN = "206080";
        public static final String SHOPPING_TODAY_WISH_ID = "66432";
        public static final String SHOPPING_TODAY_WISH_HK = "179173";
        public static final String SHOPPING_TODAY_WISH_M18 = "206083";
        /**
         * Only the WISH set has a JP entry; SPECIAL and VIEW have no JP code.
         */
        public static final String SHOPPING_TODAY_WISH_JP = "1103349";

        // QSTYLE 02
        public static final String QSTYLE_TODAY_VIEW_SG = "2301178";
        /**
         * The QSTYLE set covers the same three views as the shopping set, but only for SG, US and
         * IN.
         */
        public static final String QSTYLE_TODAY_VIEW_US = "204242";
        public static final String QSTYLE_TODAY_VIEW_IN = "179745";
        public static final String QSTYLE_TODAY_SPECIAL_SG = "2301179";
        public static final String QSTYLE_TODAY_SPECIAL_US = "204243";
        public static final String QSTYLE_TODAY_SPECIAL_IN = "179746";
        public static final String QSTYLE_TODAY_WISH_SG = "2301180";
        public static final String QSTYLE_TODAY_WISH_US = "204244";
        public static final String QSTYLE_TODAY_WISH_IN = "179747";

        // ETC
        public static final String SHOPPING_SHOPPINGTALK_CAMERA = "2380";
    }
}
