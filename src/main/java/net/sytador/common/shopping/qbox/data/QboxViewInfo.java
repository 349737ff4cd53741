/*
 * Builds the ordered list of row descriptors that a Qbox screen renders, each a ViewInfoData
 * holding a view type and, for menu rows, an icon, a link path and a title string. setViewInfo
 * must run first: it creates the list and records, in static fields, where the badge rows and the
 * banner slot sit. addBanner, removeBanner, changeBannerList and setItemsCount then edit rows at
 * those recorded positions, so they only match the list the latest setViewInfo built. Because the
 * positions are static, every instance of the class shares them.
 */
package net.sytador.common.shopping.qbox.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.ServiceNationType;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Qbox 내 보여지는 ViewType과 데이터를 관리하는 Class
 */
public class QboxViewInfo {

    /**
     * Needed for every nation-type lookup and for the package name read in getQdeskUrl.
     */
    private Context mContext;
    /**
     * Null until setViewInfo runs; every other public method dereferences it, and
     * getQboxViewInfoList returns null before then.
     */
    private ArrayList<ViewInfoData> qboxViewInfoList;
    /**
     * Position where a banner row is inserted; static, so all instances share one value and each
     * setViewInfo call overwrites it.
     */
    public static int bannerViewIndex;

    public QboxViewInfo(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Returns the live list, not a copy, so any insert or removal by a caller shifts the positions
     * recorded in the static indices.
     */
    public ArrayList<ViewInfoData> getQboxViewInfoList() {
        return qboxViewInfoList;
    }

    /**
     * Rebuilds the list from scratch on each call. Each index is read as size() just before the
     * matching add, so it is the position that row lands at, and a conditionally added row shifts
     * every later index. Example: rows 0 to 4 are fixed, so with delivery info the delivery row is
     * 5 and recent orders is 6; without it recent orders is 5.
     */
    public void setViewInfo(boolean hasDeliveryInfo) {
        qboxViewInfoList = new ArrayList<>();
        qboxViewInfoList.add(new ViewInfoData(14));
        // The type-14 row already holds position 0, so PROFLE_INDEX becomes 1, the row added next.
        BadgeViewIndex.PROFLE_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(0));
        qboxViewInfoList.add(new ViewInfoData(8));
        qboxViewInfoList.add(new ViewInfoData(1, R.drawable.qbox_ordersicon_n, "", R.string.qbox_my_order, 1, 3));
        qboxViewInfoList.add(new ViewInfoData(10));

        if (hasDeliveryInfo) {
            BadgeViewIndex.DELIVERY_INDEX = qboxViewInfoList.size();
            qboxViewInfoList.add(new ViewInfoData(12));
        }

        BadgeViewIndex.RECENT_ORDER_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(2, 0, "/gmkt.inc/Mobile/My/Default.aspx", R.string.qbox_resent_orders));
        BadgeViewIndex.CANCEL_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(2, 1, "/gmkt.inc/Mobile/My/ClaimList.aspx", R.string.qbox_cancel));
        qboxViewInfoList.add(new ViewInfoData(10));
        BadgeViewIndex.ETICKET_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(2, 2, "eticket", R.string.qbox_eticket_voucher_button));
        BadgeViewIndex.AUCTION_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(2, 3, "/gmkt.inc/Mobile/My/AuctionHistory.aspx", R.string.qbox_my_auction));
        qboxViewInfoList.add(new ViewInfoData(10));

        // Outside HK the feedback row's position is recorded for setItemsCount; in HK it is added
        // unrecorded, with the same trailing (2, 1) arguments as the shopping-list row that ends
        // the next group.
        if (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) != ServiceNationType.HK) {
            BadgeViewIndex.QSQUARE_BUY_INDEX = qboxViewInfoList.size();
            qboxViewInfoList.add(new ViewInfoData(2, 4, "/gmkt.inc/Mobile/Review/CheckMyReview.aspx", R.string.qbox_my_feedback));
        } else {
            qboxViewInfoList.add(new ViewInfoData(2, 4, "/gmkt.inc/Mobile/Review/CheckMyReview.aspx", R.string.qbox_my_feedback, 2, 1));
        }

        qboxViewInfoList.add(new ViewInfoData(8));

        // my list
        qboxViewInfoList.add(new ViewInfoData(1, R.drawable.qbox_mylisticon_n, "", R.string.qbox_my_list, 1, 3));
        qboxViewInfoList.add(new ViewInfoData(10));
        BadgeViewIndex.TODAYS_VIEW_INDEX = qboxViewInfoList.size();
        qboxViewInfoList.add(new ViewInfoData(2, 0, "/gmkt.inc/Mobile/My/ViewToday.aspx", R.string.qbox_todays_view));
        qboxViewInfoList.add(new ViewInfoData(2, 1, "/gmkt.inc/Mobile/My/WishList.aspx", R.string.qbox_wish_list));
        qboxViewInfoList.add(new ViewInfoData(10));
        qboxViewInfoList.add(new ViewInfoData(2, 2, "/gmkt.inc/Mobile/My/DashList.aspx", R.string.qbox_dash_list));
        qboxViewInfoList.add(new ViewInfoData(2, 3, "/gmkt.inc/Mobile/My/SellerShop.aspx", R.string.qbox_following_shop));
        qboxViewInfoList.add(new ViewInfoData(10));
        qboxViewInfoList.add(new ViewInfoData(2, 4, "/gmkt.inc/Mobile/My/Default.aspx?page_type=SL", R.string.qbox_shopping_list, 2, 1));
        qboxViewInfoList.add(new ViewInfoData(8));

        // 내정보
        qboxViewInfoList.add(new ViewInfoData(1, R.drawable.qbox_myinfoicon_n, "", R.string.qbox_myinfo, 1, 3));
        qboxViewInfoList.add(new ViewInfoData(10));
        qboxViewInfoList.add(new ViewInfoData(2, 0, "/gmkt.inc/Mobile/My/EventList.aspx", R.string.qbox_myevent));
        qboxViewInfoList.add(new ViewInfoData(2, 1, "/gmkt.inc/Mobile/My/EditMember.aspx", R.string.qbox_personal_info));
        qboxViewInfoList.add(new ViewInfoData(10));
        qboxViewInfoList.add(new ViewInfoData(2, 2, "/gmkt.inc/Mobile/My/AddressBook.aspx", R.string.qbox_address_book));
        qboxViewInfoList.add(new ViewInfoData(7));

        qboxViewInfoList.add(new ViewInfoData(3, 0, "", R.string.qbox_customer, 3, 1));
        qboxViewInfoList.add(new ViewInfoData(4, R.drawable.btn_qbox_help, "/gmkt.inc/Mobile/CSCenter/HelpFaq.aspx", R.string.qbox_help));
        // The link's bpid value depends on the service nation; see getQdeskUrl.
        qboxViewInfoList.add(new ViewInfoData(4, R.drawable.btn_qbox_faq, getQdeskUrl(), R.string.qbox_qdesk));
        qboxViewInfoList.add(new ViewInfoData(4, R.drawable.btn_qbox_setting, "setting", R.string.qbox_settings));

        DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);

        // Taken after the settings row and before the optional type-13 row and the footer rows, so
        // an inserted banner sits above those and never moves a badge row, since every recorded
        // badge position lies earlier in the list.
        bannerViewIndex = qboxViewInfoList.size();

        // 사업부 정보 표시 Check
        if (hasDeliveryInfo) {
            qboxViewInfoList.add(new ViewInfoData(13));
        }

        qboxViewInfoList.add(new ViewInfoData(6, 0, "/gmkt.inc/Company/AboutCompany.aspx", R.string.qbox_about_us));
        qboxViewInfoList.add(new ViewInfoData(6, 0, "/gmkt.inc/Company/UserAgreement.aspx", R.string.qbox_user_agreement));
        qboxViewInfoList.add(new ViewInfoData(6, 0, "/gmkt.inc/Company/PrivacyPolicy.aspx", R.string.qbox_privacy_policy));

        qboxViewInfoList.add(new ViewInfoData(15));
    }

    private void addQPayViewInfoData(boolean isQPayNation) {

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();
        if (!isQPayNation || loginInfoData == null)
            return;

        boolean isSeller = isSeller(loginInfoData.getCustType());

        // ReviewerType 이 없으면 ReviewerGrade 를 사용
        String reviewerType = "";
        if (!TextUtils.isEmpty(loginInfoData.getReviewerType())) {
            reviewerType = loginInfoData.getReviewerType();
        } else {
            reviewerType = loginInfoData.getReviewerGrade();

        }
        boolean isQPayReviewer = isCurator(reviewerType);
        if (!isSeller && !isQPayReviewer)
            return;

        qboxViewInfoList.add(new ViewInfoData(2, 3, "/gmkt.inc/Flier/Qtalk/ShopQpaySeller.aspx", R.string.qbox_curator_qpay));
    }

    private boolean isCurator(String reviewerType) {
        if ("P".equals(reviewerType) || "N".equals(reviewerType) || "C".equals(reviewerType))
            return true;
        else
            return false;
    }

    private boolean isSeller(String sellerGrade) {
        return "EC".equals(sellerGrade) || "EP".equals(sellerGrade);
    }

    /**
     * Appends a per-nation menu id to the bpid query parameter; for example, nation MY yields the
     * base path followed by 31. The SG branch is also taken when the package name matches,
     * whatever the nation, and a nation not listed returns the URL ending in "bpid=" with no
     * value.
     */
    private String getQdeskUrl() {
        String qUrl = "/gmkt.inc.event/Board/MobileQdesk.aspx?bpid=";

        ServiceNationType serviceNationType = DefaultDataManager.getInstance(mContext).getServiceNationType(mContext);
        String packageName = mContext.getPackageName();

        //SG Qdesk Menu Id
        if (serviceNationType == ServiceNationType.SG || packageName.equals("net.sytador.qstyle.sg")) {
            qUrl += "113";
        }
        // ID Qdesk Menu Id
        else if (serviceNationType == ServiceNationType.ID) {
            qUrl += "32";
        }
        // MY Qdesk Menu Id
        else if (serviceNationType == ServiceNationType.MY) {
            qUrl += "31";
        }
        // HK Qdesk Menu Id
        else if (serviceNationType == ServiceNationType.HK) {
            qUrl += "34";
        }
        //US Qdesk Menu Id
        else if (serviceNationType == ServiceNationType.US) {
            qUrl += "28";
        }
        //CN Qdesk Menu Id
        else if (serviceNationType == ServiceNationType.CN) {
            qUrl += "21";
        }
        //M18 Qdesk Menu Id
        else if (serviceNationType == ServiceNationType.M18) {
            qUrl += "24";
        }
        return qUrl;
    }

    /**
     * Row positions written by setViewInfo and read by setItemsCount. Static, so they are shared
     * by all instances and hold 0 until assigned.
     */
    public static class BadgeViewIndex {
        public static int PROFLE_INDEX;
        public static int DELIVERY_INDEX;

        public static int RECENT_ORDER_INDEX;
        public static int CANCEL_INDEX;
        public static int ETICKET_INDEX;
        public static int AUCTION_INDEX;

        public static int QPOST_INDEX;

        public static int TODAYS_VIEW_INDEX;

        public static int QSQUARE_MY_ITEMS_INDEX;
        public static int QSQUARE_SOLD_INDEX;
        public static int QSQUARE_BUY_INDEX;
    }

    /**
     * 배너 데이터를 담는 ViewInfoData.
     */
    public class BannerViewInfoData extends ViewInfoData {

        /**
         * Replaced in place by setDataList, so changeBannerList updates the existing banner row
         * rather than adding another.
         */
        private BannerDataList dataList;

        /**
         * Inner class, so each instance needs an enclosing QboxViewInfo; addBanner creates it with
         * view type 5.
         */
        BannerViewInfoData(int viewType, BannerDataList data) {
            super(viewType);
            dataList = data;
        }

        /**
         * 배너 데이터 셋팅.
         */
        public void setDataList(BannerDataList dataList) {
            this.dataList = dataList;
        }

        /**
         * 배너 데이터 반환.
         */
        public BannerDataList getDataList() {
            return dataList;
        }
    }

    /**
     * 배너 추가 설정.
     */
    public void addBanner(BannerDataList dataList) {
        // Inserts at bannerViewIndex and pushes the rows from there down by one; calling it twice
        // without removeBanner leaves two banner rows.
        qboxViewInfoList.add(bannerViewIndex, new BannerViewInfoData(5, dataList));
    }

    /**
     * 배너 삭제.
     */
    public void removeBanner() {
        // Removes whichever row sits at bannerViewIndex; without a prior addBanner that is the row
        // setViewInfo placed there, not a banner.
        qboxViewInfoList.remove(bannerViewIndex);
    }

    /**
     * 배너 리스트 교체.
     */
    public void changeBannerList(BannerDataList dataList) {
        // The cast holds only when addBanner has put a banner at this position; any other row type
        // here throws ClassCastException.
        BannerViewInfoData viewInfoData = (BannerViewInfoData) qboxViewInfoList.get(bannerViewIndex);
        viewInfoData.setDataList(dataList);
    }

    /**
     * 각 메뉴별 표시될 갯수 설정.
     */
    public void setItemsCount(BadgeCountInfo countInfo) {
        // Reads the positions set by the latest setViewInfo. A banner insert or removal leaves
        // them valid because they all precede bannerViewIndex, but any other change to the list
        // would make them point at the wrong rows.
        ViewInfoData data = qboxViewInfoList.get(BadgeViewIndex.RECENT_ORDER_INDEX);
        data.setBadgeCount(countInfo.getShoppingCount());

        data = qboxViewInfoList.get(BadgeViewIndex.CANCEL_INDEX);
        data.setBadgeCount(countInfo.getRefundCount());

        data = qboxViewInfoList.get(BadgeViewIndex.AUCTION_INDEX);
        data.setBadgeCount(countInfo.getAuctionCount());

        data = qboxViewInfoList.get(BadgeViewIndex.TODAYS_VIEW_INDEX);
        data.setBadgeCount(countInfo.getTodaysViewCount());

        data = qboxViewInfoList.get(BadgeViewIndex.ETICKET_INDEX);
        data.setBadgeCount(countInfo.getTicketAvailableCount());

        // Same nation test as setViewInfo, which records QSQUARE_BUY_INDEX only outside HK.
        if (DefaultDataManager.getInstance(mContext).getServiceNationType(mContext) != ServiceNationType.HK) {
            data = qboxViewInfoList.get(BadgeViewIndex.QSQUARE_MY_ITEMS_INDEX);
            data.setBadgeCount(countInfo.getQsquareItemsCount());
            data = qboxViewInfoList.get(BadgeViewIndex.QSQUARE_SOLD_INDEX);
            data.setBadgeCount(countInfo.getQsquareSoldCount());
            data = qboxViewInfoList.get(BadgeViewIndex.QSQUARE_BUY_INDEX);
            data.setBadgeCount(countInfo.getQsquareBuyCount());
        }

    }
}
