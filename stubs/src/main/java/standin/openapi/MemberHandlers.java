/*
 * Stands in for the shopping service's open API (test stand-in, not the service itself): the
 * methods of the logged-in member: wish list, favourite specials, counts, coupons, seller sites,
 * Q-coins, cashback events, push consent, unfollowed sellers and joined nations. A call without
 * a valid login key is answered as not logged in and changes nothing.
 */
package standin.openapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import standin.openapi.DataSet.Member;

import java.util.Map;

final class MemberHandlers {

    private MemberHandlers() {
    }

    static void register(Map<String, StandInServer.Handler> handlers) {
        handlers.put("SetWishItem", MemberHandlers::setWishItem);
        handlers.put("SetFavoriteSpecialList_510", MemberHandlers::setFavoriteSpecial);
        handlers.put("GetMyItemCount3", MemberHandlers::myItemCount);
        handlers.put("GetMyCouponList", MemberHandlers::myCoupons);
        handlers.put("GetSellerSiteList", MemberHandlers::sellerSites);
        handlers.put("GetMyQCoinAmount", MemberHandlers::qCoinAmount);
        handlers.put("GetCashbackEventCount", MemberHandlers::cashbackEventCount);
        handlers.put("GetPushRecvFlag", MemberHandlers::pushRecvFlag);
        handlers.put("SetPushRecvFlag", MemberHandlers::setPushRecvFlag);
        handlers.put("SetUnfollowTweetSeller", MemberHandlers::unfollowSeller);
        handlers.put("GetCustomJoinedNationList", MemberHandlers::joinedNations);
    }

    private static JsonElement notLoggedIn() {
        return Json.obj("RESULT_YN", "N", "REASON_CODE", "", "REASON_DESC", "not logged in");
    }

    /**
     * Body {"type": A add | D delete, "cust_no" (the login key), "gd_no", "auction_no"}; the
     * reason code echoes the change made.
     */
    private static JsonElement setWishItem(Call c) {
        Member m = c.member();
        if (m == null) {
            return notLoggedIn();
        }
        String gdNo = c.str("gd_no");
        if (c.data.product(gdNo) == null) {
            return Json.obj("RESULT_YN", "N", "REASON_CODE", "", "REASON_DESC", "no such goods: " + gdNo);
        }
        boolean remove = "D".equalsIgnoreCase(c.str("type"));
        if (remove) {
            m.wishSet.remove(gdNo);
        } else {
            m.wishSet.add(gdNo);
        }
        return Json.obj("RESULT_YN", "Y", "REASON_CODE", remove ? "D" : "A", "REASON_DESC", m.wishSet.size() + " wishes");
    }

    /**
     * Body {"process": I insert | D delete, "sid_list"}; the login key comes in the header.
     */
    private static JsonElement setFavoriteSpecial(Call c) {
        Member m = c.member();
        if (m == null) {
            return notLoggedIn();
        }
        boolean remove = "D".equalsIgnoreCase(c.str("process"));
        int changed = 0;
        for (String sid : c.str("sid_list").split("[,| ]")) {
            if (c.data.special(sid) != null) {
                changed++;
                if (remove) {
                    m.specialSet.remove(sid);
                } else {
                    m.specialSet.add(sid);
                }
            }
        }
        if (changed == 0) {
            return Json.obj("RESULT_YN", "N", "REASON_CODE", "", "REASON_DESC", "no such special: " + c.str("sid_list"));
        }
        return Json.obj("RESULT_YN", "Y", "REASON_CODE", remove ? "D" : "I", "REASON_DESC", m.specialSet.size() + " favourites");
    }

    /**
     * Body {"auth_key", "call_from", "last_read_date"}: the member's counts; none when not
     * logged in.
     */
    private static JsonElement myItemCount(Call c) {
        Member m = c.member();
        if (m == null) {
            return Json.obj();
        }
        return Json.obj("MessageCount", String.valueOf(m.messages), "ShoppingCount", String.valueOf(m.orders),
                "ReviewCount", String.valueOf(m.reviews), "CartCount", String.valueOf(m.cart),
                "WishListCount", String.valueOf(m.wishSet.size()), "QPointCount", String.valueOf(m.qpoint),
                "QmoneyAmount", m.qmoney, "CouponCount", String.valueOf(m.coupons.size()),
                "TodaysViewCount", "0", "EventCount", String.valueOf(cashbackEvents(c, m)),
                "DeliveryRequestCount", "0", "DeliveredCount", "0", "OnDeliveryCount", String.valueOf(m.orders), "WaitingForCount", "0");
    }

    /**
     * Body {"cust_no" (the login key)}: the member's coupons, none when not logged in.
     */
    private static JsonElement myCoupons(Call c) {
        Member m = c.member();
        JsonArray list = new JsonArray();
        if (m != null) {
            for (DataSet.Coupon coupon : m.coupons) {
                DataSet.Seller seller = coupon.seller.isEmpty() ? null : c.data.seller(coupon.seller);
                list.add(Json.obj("COUPON_NO", coupon.no, "COUPON_NAME", coupon.name, "COST_RESULT", coupon.cost,
                        "COST_UNIT", coupon.unit, "SHOP_TITLE", seller != null ? seller.nickname : "",
                        "SELLER_COUPON_YN", Goods.yn(seller != null)));
            }
        }
        return list;
    }

    /**
     * Body {"auth_key"}: the seller sites of a member who sells; empty for anyone else.
     */
    private static JsonElement sellerSites(Call c) {
        Member m = c.member();
        DataSet.Seller seller = m != null && m.seller != null ? c.data.seller(m.seller) : null;
        if (seller == null) {
            return Json.obj("SellerShopUrl", "", "SellerQSMUrl", "", "SellerQstoreUrl", "");
        }
        return Json.obj("SellerShopUrl", c.web + "/gmkt.inc/Mobile/Minishop/Default.aspx?sid=" + seller.shop,
                "SellerQSMUrl", c.web + "/gmkt.inc/Mobile/Seller/Manage.aspx?sid=" + seller.shop,
                "SellerQstoreUrl", c.web + "/gmkt.inc/Mobile/Qstore/Default.aspx?sid=" + seller.shop);
    }

    /**
     * Body {"auth_key"}: the member's Q-coins; a key of no member has none.
     */
    private static JsonElement qCoinAmount(Call c) {
        Member m = c.member();
        return Json.obj("QCoinAmount", m != null ? m.qcoin : "0");
    }

    /**
     * The cashback events of the member's service sites, or of the app's site when not logged in.
     */
    private static JsonElement cashbackEventCount(Call c) {
        return Json.obj("CashBackCount", cashbackEvents(c, c.member()));
    }

    private static int cashbackEvents(Call c, Member m) {
        int count = 0;
        for (DataSet.CashbackEvent e : c.data.site.cashback_events) {
            boolean open = false;
            for (String nation : e.nations) {
                open |= m != null ? m.nations.contains(nation) : nation.equals(c.data.serviceSite);
            }
            count += open ? 1 : 0;
        }
        return count;
    }

    /**
     * Body {"auth_key"}: "d" is the member's consent, "Y" or "N"; "" when not logged in.
     */
    private static JsonElement pushRecvFlag(Call c) {
        Member m = c.member();
        return new JsonPrimitive(m != null ? m.push : "");
    }

    /**
     * Body {"auth_key", "recv_flag"}: stores the consent; result code 0 when stored.
     */
    private static JsonElement setPushRecvFlag(Call c) {
        Member m = c.member();
        String flag = c.str("recv_flag").toUpperCase();
        if (m == null) {
            return Json.obj("ResultCode", -1, "ResultMsg", "not logged in");
        }
        if (!flag.startsWith("Y") && !flag.startsWith("N")) {
            return Json.obj("ResultCode", -2, "ResultMsg", "recv_flag must be Y or N");
        }
        m.push = flag.substring(0, 1);
        return Json.obj("ResultCode", 0, "ResultMsg", "push " + m.push);
    }

    /**
     * Body {"encrypt_sell_cust_no"}; the login key comes in the header. The seller's tweets leave
     * the member's shopping news.
     */
    private static JsonElement unfollowSeller(Call c) {
        Member m = c.member();
        DataSet.Seller seller = c.data.seller(c.str("encrypt_sell_cust_no"));
        if (m != null && seller != null) {
            m.unfollowed.add(seller.enc_cust_no);
        }
        return Json.obj();
    }

    /**
     * Body {"auth_key"}: the nations the member joined; none when not logged in.
     */
    private static JsonElement joinedNations(Call c) {
        Member m = c.member();
        JsonArray list = new JsonArray();
        if (m != null) {
            for (String nation : m.nations) {
                list.add(Json.obj("NationCode", nation));
            }
        }
        return Json.obj("NationList", list);
    }
}
