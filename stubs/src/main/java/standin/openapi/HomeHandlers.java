/*
 * Stands in for the shopping service's open API (test stand-in, not the service itself): the home
 * feed and the deal screens: main items, key corners, shopping news, event keywords, top
 * navigation, live casts, time sale, daily deal, group buy, best sellers, recommendations,
 * today's sale and bulk deals. Each list is picked from the data set's products by their deal
 * data, the request's category, gender and ship-to, and paged as asked.
 */
package standin.openapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.openapi.DataSet.Product;
import standin.openapi.Goods.Kind;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class HomeHandlers {

    /**
     * Deal lists are paged by this many items when the request leaves the size to the server.
     */
    static final int DEAL_PAGE_SIZE = 10;

    private HomeHandlers() {
    }

    static void register(Map<String, StandInServer.Handler> handlers) {
        handlers.put("GetShoppingAppMainItem_570", HomeHandlers::mainItem);
        handlers.put("GetShoppingAppMainKeyCornersAPI_550", HomeHandlers::keyCorners);
        handlers.put("GetShoppingAppShoppingNewsAPI_500", HomeHandlers::shoppingNews);
        handlers.put("GetMamegoEventKeywordList_520", HomeHandlers::eventKeywords);
        handlers.put("GetQstyle20AppTopNavi_570", HomeHandlers::topNavi);
        handlers.put("GetQStyle20AppOnAirLiveCastList_570", HomeHandlers::liveCasts);
        handlers.put("GetShoppingAppTimeSaleAPI", HomeHandlers::timeSale);
        handlers.put("GetShoppingAppDailyDealAPI", HomeHandlers::dailyDeal);
        handlers.put("GetShoppingAppGroupBuy", HomeHandlers::groupBuy);
        handlers.put("GetShoppingAppGroupBuyMore", HomeHandlers::groupBuyMore);
        handlers.put("GetShoppingAppGroupBuyPlusMore", HomeHandlers::groupBuyPlusMore);
        handlers.put("GetShoppingAppBestSellerItemAPI", HomeHandlers::bestSellers);
        handlers.put("GetQooboRecommendLayer_500", HomeHandlers::recommendLayer);
        handlers.put("GetShoppingAppTodaysSaleItemListAPI_570", HomeHandlers::todaysSale);
        handlers.put("GetShoppingAppBulkDealAPI_570", HomeHandlers::bulkDeal);
    }

    //region home feed

    /**
     * Body {"interest_cd"}: the time sale on now, the best sellers (of the interest group when
     * one is given), group buy, daily deal, bulk deal and recommendations.
     */
    private static JsonElement mainItem(Call c) {
        long slotStart = Goods.slotStart(c.data, System.currentTimeMillis());
        List<Product> timeSale = timeSaleProducts(c, 0, "", "", "");
        String interest = c.str("interest_cd");
        List<Product> best = bestSelling(c, p -> Goods.inCategory(p, interest));
        if (best.isEmpty()) {
            best = bestSelling(c, p -> true);
        }
        DataSet.Member member = c.member();
        List<Product> personal = new ArrayList<>();
        if (member != null) {
            String group = member.interest == null || member.interest.isEmpty() ? null : member.interest;
            for (Product p : bestSelling(c, p -> (group == null || group.equals(p.group)) && Goods.forGender(p, member.gender))) {
                if (!member.wishSet.contains(p.gd_no) && personal.size() < 6) {
                    personal.add(p);
                }
            }
        }
        return Json.obj(
                "OnTimeSaleYN", Goods.yn(!timeSale.isEmpty()),
                "TimeSaleTitle", "Time Sale",
                "TimeSaleFinishTime", Goods.localTime(c.data, slotStart + Goods.SLOT),
                "TimeSale", Goods.items(c, timeSale, Kind.TIME_SALE),
                "BestSellerItems", Goods.items(c, top(best, 10), Kind.PLAIN),
                "BestSellerMaleItems", Goods.items(c, top(bestSelling(c, p -> "M".equals(p.gender)), 10), Kind.PLAIN),
                "BestSellerFemaleItems", Goods.items(c, top(bestSelling(c, p -> "F".equals(p.gender)), 10), Kind.PLAIN),
                "GroupBuy", groupBuyInfo(c, "", "", ""),
                "DailyDeal", dailyDealInfo(c, "", "", "", 1, DEAL_PAGE_SIZE, ""),
                "BulkDeal", Json.obj("DealItemList", Goods.deals(c, bulkProducts(c, ""), Kind.BULK)),
                "QooBoRecommendItems", Json.obj(
                        "BestList", Goods.items(c, top(bestSelling(c, p -> true), 6), Kind.PLAIN),
                        "PersonalRecommend", Goods.items(c, personal, Kind.PLAIN)));
    }

    /**
     * The key corners shown to the service nation, with a "new" badge for the recent ones.
     */
    private static JsonElement keyCorners(Call c) {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        int priority = 1;
        for (DataSet.KeyCorner k : c.data.site.key_corners) {
            list.add(Json.obj("Priority", String.valueOf(priority++), "Country", c.data.serviceSite, "Display_YN", k.display,
                    "Title", k.title, "Action", k.action.startsWith("/") ? c.web + k.action : k.action,
                    "IconImage", c.web + "/img/" + k.icon + ".png",
                    "StartDtNewBadge", k.new_days > 0 ? Goods.gmt(now - 24 * Goods.HOUR) : null,
                    "EndDtNewBadge", k.new_days > 0 ? Goods.gmt(now + k.new_days * 24 * Goods.HOUR) : null));
        }
        return list;
    }

    /**
     * The sellers' news and tweets, newest first, without the sellers the member unfollowed,
     * and the shops live now with their goods.
     */
    private static JsonElement shoppingNews(Call c) {
        DataSet.Member member = c.member();
        long now = System.currentTimeMillis();
        JsonArray news = new JsonArray();
        JsonArray tweets = new JsonArray();
        List<DataSet.News> all = new ArrayList<>(c.data.site.news);
        all.sort(Comparator.comparingInt(n -> n.hours_ago));
        for (DataSet.News n : all) {
            DataSet.Seller seller = c.data.seller(n.seller);
            if (member != null && member.unfollowed.contains(seller.enc_cust_no)) {
                continue;
            }
            JsonObject entry = newsEntry(c, n, seller, now);
            news.add(entry);
            if ("T".equals(n.type)) {
                tweets.add(entry);
            }
        }
        JsonArray shops = new JsonArray();
        List<Product> liveGoods = new ArrayList<>();
        for (DataSet.LiveCast cast : c.data.site.live_casts) {
            DataSet.Seller seller = c.data.seller(cast.seller);
            shops.add(Json.obj("SELLER_CUST_NO", seller.enc_cust_no, "NICKNAME", seller.nickname, "SHORT_DOMAIN", seller.shop,
                    "COUPON_YN", seller.coupon, "SELLERSHOP_IMAGE_URL", c.web + "/img/shop-" + seller.shop + ".png"));
            for (String gdNo : cast.items) {
                liveGoods.add(c.data.product(gdNo));
            }
        }
        return Json.obj("shopping_news_list", news, "shopping_tweet_list", tweets,
                "shop_live_list", Json.obj("SellerShopInfo", shops, "GoodsInfo", Goods.items(c, liveGoods, Kind.PLAIN)));
    }

    private static JsonObject newsEntry(Call c, DataSet.News n, DataSet.Seller seller, long now) {
        String shopUrl = c.web + "/gmkt.inc/Mobile/Minishop/Default.aspx?sid=" + seller.shop;
        long sent = now - n.hours_ago * Goods.HOUR;
        JsonObject entry = Json.obj("TITLE", n.title, "URL", c.web + "/gmkt.inc/Mobile/Tweet/View.aspx?tweet_no=" + n.no,
                "IMAGE_URL", c.web + "/img/" + n.gd_no + ".png", "TWEET_NO", n.no, "TYPE", n.type,
                "SHOP_TITLE", seller.nickname, "SEND_DT", Goods.gmt(sent),
                "SHOP_IMAGE", c.web + "/img/shop-" + seller.shop + ".png", "TWEET_TYPE", n.tweet_type, "COMMENT", n.comment,
                "CLICK_CNT", n.clicks, "SHOP_URL", shopUrl, "ENC_SELL_CUST_NO", seller.enc_cust_no);
        if (n.ad_budget > 0) {
            // a paid tweet: its display period and its ad money, each click taking its cost
            int deducted = Math.min(n.ad_budget, n.clicks * n.click_cost);
            entry.addProperty("DISPLAY_START_DT", Goods.gmt(sent));
            entry.addProperty("DISPLAY_END_DT", Goods.gmt(sent + n.ad_days * 24 * Goods.HOUR));
            entry.addProperty("DEDUCTED_ADMON_AMOUNT", deducted);
            entry.addProperty("REMAIN_ADMON_AMOUNT", n.ad_budget - deducted);
        }
        return entry;
    }

    private static JsonElement eventKeywords(Call c) {
        JsonArray list = new JsonArray();
        for (String k : c.data.site.mamego_keywords) {
            list.add(Json.obj("KEYWORD", k));
        }
        return Json.obj("KeywordList", list);
    }

    /**
     * Body {"type": "main" | "search"}: the web tabs of that header, each with its icon and its
     * selected icon.
     */
    private static JsonElement topNavi(Call c) {
        List<DataSet.Navi> tabs = c.data.site.top_navi.getOrDefault(c.str("type").toLowerCase(), new ArrayList<>());
        JsonArray list = new JsonArray();
        int seq = 1;
        for (DataSet.Navi tab : tabs) {
            String icon = c.web + "/img/navi-" + c.str("type").toLowerCase() + "-" + seq;
            list.add(Json.obj("SeqNo", String.valueOf(seq), "Title", tab.title, "Action", c.web + tab.path,
                    "IconImage", icon + ".png", "IconImage2", icon + "-on.png",
                    "Priority", String.valueOf(seq), "CategoryGroup", tab.group));
            seq++;
        }
        return list;
    }

    /**
     * Body {"ctg_code"}: the live casts of that category group on air.
     */
    private static JsonElement liveCasts(Call c) {
        String group = c.str("ctg_code");
        DataSet.Member member = c.member();
        JsonArray list = new JsonArray();
        for (DataSet.LiveCast cast : c.data.site.live_casts) {
            if (!group.isEmpty() && !"0".equals(group) && !group.equals(cast.group)) {
                continue;
            }
            DataSet.Seller seller = c.data.seller(cast.seller);
            DataSet.Brand brand = c.data.brand(cast.brand);
            String shopUrl = c.web + "/gmkt.inc/Mobile/Minishop/Default.aspx?sid=" + seller.shop;
            list.add(Json.obj("OwnerCustNo", seller.enc_cust_no, "BrandName", brand.name, "BrandNo", brand.no,
                    "BrandLogoImageURL", c.web + "/img/brand-" + brand.no + ".png",
                    "BrandURL", c.web + "/gmkt.inc/Mobile/Brand/Default.aspx?brand_no=" + brand.no,
                    "ThumbNailImageUrl", c.web + "/img/" + cast.items.get(0) + ".png",
                    "LiveCastTitle", cast.title, "LiveCastUrl", c.web + "/gmkt.inc/Mobile/Live/LiveCast.aspx?sid=" + seller.shop,
                    "SellerShopTitle", seller.nickname, "SellerShopURL", shopUrl, "ItemCount", String.valueOf(cast.items.size()),
                    "BrandClubDisplayYN", "N", "BrandCouponYN", seller.coupon, "SellerGrade", seller.grade,
                    "OfficialBrandYN", brand.official,
                    "OwnerYN", Goods.yn(member != null && seller.cust_no.equals(member.seller))));
        }
        return list;
    }

    //endregion

    //region deals

    /**
     * Body {"ctg", "page_no", "page_size" ("0": the server's size), "gender", "ship_to"}: the
     * time sale on now (paged) and the two coming slots.
     */
    private static JsonElement timeSale(Call c) {
        String ctg = c.str("ctg");
        String gender = c.gender();
        String shipTo = c.shipTo();
        int pageSize = c.integer("page_size", 0) > 0 ? c.integer("page_size", 0) : DEAL_PAGE_SIZE;
        List<Product> ongoing = timeSaleProducts(c, 0, ctg, gender, shipTo);
        long start = Goods.slotStart(c.data, System.currentTimeMillis());
        String[] times = new String[3];
        for (int i = 0; i < 3; i++) {
            times[i] = Goods.localTime(c.data, start + i * Goods.SLOT) + " ~ " + Goods.localTime(c.data, start + (i + 1) * Goods.SLOT);
        }
        List<Product> recommend = bestSelling(c, p -> p.time_sale == null && Goods.inCategory(p, ctg) && Goods.shipsTo(p, shipTo));
        // the category's top banner, if it has one
        String bannerImage = "";
        String bannerLink = "";
        for (DataSet.TimeSaleBanner b : c.data.site.time_sale_banners) {
            if (b.ctg.equals(ctg.isEmpty() ? "0" : ctg)) {
                bannerImage = c.web + "/img/" + b.image + ".png";
                bannerLink = c.web + b.path;
            }
        }
        // the slots are the service nation's own: no global sale time (which would hide the
        // slot countdown and the coming slots)
        return Json.obj("GlobalTimeSaleTime", "",
                "Ongoing", Goods.deals(c, Goods.page(ongoing, c.integer("page_no", 1), pageSize), Kind.TIME_SALE),
                "Upcoming1", Goods.deals(c, timeSaleProducts(c, 1, ctg, gender, shipTo), Kind.TIME_SALE),
                "Upcoming2", Goods.deals(c, timeSaleProducts(c, 2, ctg, gender, shipTo), Kind.TIME_SALE),
                "OngoingTime", times[0], "Upcoming1Time", times[1], "Upcoming2Time", times[2],
                "BannerImage", bannerImage, "BannerImageLinkURL", bannerLink,
                "BottomBannerList", new JsonArray(),
                "PageSize", String.valueOf(pageSize), "TotalPageCount", String.valueOf(Goods.pageCount(ongoing.size(), pageSize)),
                "is_all_re_search", "N",
                "RecommendItems", Goods.items(c, top(recommend, 4), Kind.PLAIN));
    }

    /**
     * Body {"ctg", "page_no", "page_size", "gender", "fit" (goods numbers), "ship_to"}.
     */
    private static JsonElement dailyDeal(Call c) {
        int pageSize = c.integer("page_size", 0) > 0 ? c.integer("page_size", 0) : DEAL_PAGE_SIZE;
        return dailyDealInfo(c, c.str("ctg"), c.gender(), c.shipTo(), c.integer("page_no", 1), pageSize, c.str("fit"));
    }

    private static JsonObject dailyDealInfo(Call c, String ctg, String gender, String shipTo, int pageNo, int pageSize, String fit) {
        List<Product> deals = Goods.select(c.data, p -> p.daily_deal != null && Goods.inCategory(p, ctg)
                && Goods.forGender(p, gender) && Goods.shipsTo(p, shipTo));
        deals.sort(Comparator.comparingInt((Product p) -> -p.discountRate(p.daily_deal.price)));
        List<Product> fitItems = new ArrayList<>();
        for (String gdNo : fit.split("[,| ]")) {
            Product p = c.data.product(gdNo.trim());
            if (p != null && p.daily_deal != null) {
                fitItems.add(p);
            }
        }
        List<Product> recommend = bestSelling(c, p -> p.daily_deal == null && Goods.inCategory(p, ctg) && Goods.shipsTo(p, shipTo));
        return Json.obj("TopBannerList", new JsonArray(), "BottomBannerList", new JsonArray(),
                "PageSize", String.valueOf(pageSize),
                "DealItemList", Goods.deals(c, Goods.page(deals, pageNo, pageSize), Kind.DAILY_DEAL),
                "FitItemList", Goods.deals(c, fitItems, Kind.DAILY_DEAL),
                "RecommendItems", Goods.items(c, top(recommend, 4), Kind.PLAIN),
                "is_all_re_search", "N");
    }

    /**
     * Body {"ctg", "keyword", "gdlc_cd", "fit", "ship_to"}: the group buys of the category,
     * plus items apart.
     */
    private static JsonElement groupBuy(Call c) {
        return groupBuyInfo(c, c.str("ctg"), c.str("keyword"), c.shipTo());
    }

    private static JsonObject groupBuyInfo(Call c, String ctg, String keyword, String shipTo) {
        List<Product> items = groupBuyProducts(c, ctg, keyword, shipTo, false);
        List<Product> plus = groupBuyProducts(c, ctg, keyword, shipTo, true);
        // no keyword banners in the data set: the service then sends empty ones
        return Json.obj("TopBannerList", new JsonArray(), "BottomBannerList", new JsonArray(),
                "KeywordBanner", "", "KeywordBannerLandingURL", "",
                "GroupBuyItemList", Goods.deals(c, Goods.page(items, 1, DEAL_PAGE_SIZE), Kind.GROUP_BUY),
                "GroupBuyPlusItemList", Goods.deals(c, Goods.page(plus, 1, DEAL_PAGE_SIZE), Kind.GROUP_BUY),
                "ItemCount", items.size(), "PlusItemCount", String.valueOf(plus.size()),
                "RecommendItems", Goods.items(c, top(bestSelling(c, p -> p.group_buy == null && Goods.inCategory(p, ctg)), 4), Kind.PLAIN),
                "is_all_re_search", "N", "is_share_plus_item_yn", "N");
    }

    /**
     * Body {"ctg", "keyword", "page_no", "start_index", "ship_to"}: the next group buys.
     */
    private static JsonElement groupBuyMore(Call c) {
        List<Product> items = groupBuyProducts(c, c.str("ctg"), c.str("keyword"), c.shipTo(), false);
        int start = c.integer("start_index", 0);
        List<Product> page = start > 0 ? Goods.page(items.subList(Math.min(start, items.size()), items.size()), 1, DEAL_PAGE_SIZE)
                : Goods.page(items, c.integer("page_no", 1), DEAL_PAGE_SIZE);
        return Goods.deals(c, page, Kind.GROUP_BUY);
    }

    /**
     * Body {"ctg", "page_no"}: the next plus group buys.
     */
    private static JsonElement groupBuyPlusMore(Call c) {
        List<Product> plus = groupBuyProducts(c, c.str("ctg"), "", "", true);
        return Goods.deals(c, Goods.page(plus, c.integer("page_no", 1), DEAL_PAGE_SIZE), Kind.GROUP_BUY);
    }

    /**
     * Body {"group_code", "ship_to", "fit_item_nos", "best_seller_max_count"}.
     */
    private static JsonElement bestSellers(Call c) {
        String group = c.str("group_code");
        String shipTo = c.shipTo();
        int max = c.integer("best_seller_max_count", 20);
        List<Product> fit = new ArrayList<>();
        for (String gdNo : c.str("fit_item_nos").split("[,| ]")) {
            Product p = c.data.product(gdNo.trim());
            if (p != null) {
                fit.add(p);
            }
        }
        List<Product> value = Goods.select(c.data, p -> Goods.inCategory(p, group) && Goods.shipsTo(p, shipTo));
        value.sort(Comparator.comparingInt((Product p) -> -p.discountRate(p.finalPrice())));
        return Json.obj(
                "BestSellerItems", Goods.items(c, top(bestSelling(c, p -> Goods.inCategory(p, group) && Goods.shipsTo(p, shipTo)), max), Kind.PLAIN),
                "BestSellerMaleItems", Goods.items(c, top(bestSelling(c, p -> "M".equals(p.gender) && Goods.inCategory(p, group) && Goods.shipsTo(p, shipTo)), max), Kind.PLAIN),
                "BestSellerFemaleItems", Goods.items(c, top(bestSelling(c, p -> "F".equals(p.gender) && Goods.inCategory(p, group) && Goods.shipsTo(p, shipTo)), max), Kind.PLAIN),
                "BestValueItems", Goods.items(c, top(value, 10), Kind.PLAIN),
                "FitItems", Goods.items(c, fit, Kind.PLAIN));
    }

    /**
     * Body {"type": PERSONAL | BESTSELLERS | KEYWORD | GOODS, "keyword", "gd_no", "ship_to"}.
     */
    private static JsonElement recommendLayer(Call c) {
        String type = c.str("type").toUpperCase();
        String shipTo = c.shipTo();
        List<Product> picks;
        JsonObject relation = null;
        switch (type) {
            case "KEYWORD":
                picks = bestSelling(c, p -> Goods.matches(c.data, p, c.str("keyword")) && Goods.shipsTo(p, shipTo));
                break;
            case "GOODS": {
                Product goods = c.data.product(c.str("gd_no"));
                picks = goods == null ? new ArrayList<>()
                        : bestSelling(c, p -> p != goods && p.medium.equals(goods.medium) && Goods.shipsTo(p, shipTo));
                relation = Json.obj("RelationItemList", Goods.items(c, top(picks, 6), Kind.PLAIN), "RelationItemsYN", Goods.yn(!picks.isEmpty()));
                break;
            }
            case "PERSONAL": {
                DataSet.Member member = c.member();
                String gender = member != null ? member.gender : c.gender();
                String group = member != null && member.interest != null ? member.interest : "";
                picks = bestSelling(c, p -> Goods.inCategory(p, group) && Goods.forGender(p, gender) && Goods.shipsTo(p, shipTo)
                        && (member == null || !member.wishSet.contains(p.gd_no)));
                break;
            }
            default:
                picks = bestSelling(c, p -> Goods.shipsTo(p, shipTo));
        }
        JsonObject layer = Json.obj("RecommendItemList", Goods.items(c, top(picks, 6), Kind.PLAIN),
                "ExpandItemList", Goods.items(c, Goods.page(picks, 2, 6), Kind.PLAIN), "RelationItemList", relation);
        if ("BESTSELLERS".equals(type)) {
            layer.add("BestSellerItemList", Json.obj(
                    "MaleUnderAgeThirtyList", Goods.items(c, top(ageGroup(c, "M", "U30", shipTo), 5), Kind.PLAIN),
                    "MaleOverAgeThirtyList", Goods.items(c, top(ageGroup(c, "M", "O30", shipTo), 5), Kind.PLAIN),
                    "FemaleUnderAgeThirtyList", Goods.items(c, top(ageGroup(c, "F", "U30", shipTo), 5), Kind.PLAIN),
                    "FemaleOverAgeThirtyList", Goods.items(c, top(ageGroup(c, "F", "O30", shipTo), 5), Kind.PLAIN)));
        }
        return layer;
    }

    /**
     * No body: the deals of today on one page.
     */
    private static JsonElement todaysSale(Call c) {
        List<Product> bulk = bulkProducts(c, "");
        List<Product> plus = Goods.select(c.data, p -> p.discount > 0 || p.discountRate(p.finalPrice()) >= 35);
        plus.sort(Comparator.comparingInt((Product p) -> -p.discountRate(p.finalPrice())));
        return Json.obj(
                "DealPlus", Goods.items(c, top(plus, 4), Kind.PLAIN),
                "DailyDeal", Goods.items(c, Goods.select(c.data, p -> p.daily_deal != null), Kind.DAILY_DEAL),
                "TimeSale", Goods.items(c, timeSaleProducts(c, 0, "", "", ""), Kind.TIME_SALE),
                "BulkDeal", Goods.items(c, Goods.page(bulk, 1, DEAL_PAGE_SIZE), Kind.BULK),
                "GroupBuy", Goods.deals(c, groupBuyProducts(c, "", "", "", false), Kind.GROUP_BUY),
                "BulkDealTotalPageCount", Goods.pageCount(bulk.size(), DEAL_PAGE_SIZE),
                "BulkDealPageSize", DEAL_PAGE_SIZE,
                "BulkDealShipTo", "");
    }

    /**
     * Body {"page_no", "page_size", "ship_to"}.
     */
    private static JsonElement bulkDeal(Call c) {
        int pageSize = c.integer("page_size", 0) > 0 ? c.integer("page_size", 0) : DEAL_PAGE_SIZE;
        return Goods.items(c, Goods.page(bulkProducts(c, c.shipTo()), c.integer("page_no", 1), pageSize), Kind.BULK);
    }

    //endregion

    //region selections

    static List<Product> bestSelling(Call c, java.util.function.Predicate<Product> filter) {
        List<Product> list = Goods.select(c.data, filter);
        Goods.sort(c.data, list, "rank_point", "");
        return list;
    }

    static <T> List<T> top(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.min(n, list.size())));
    }

    private static List<Product> timeSaleProducts(Call c, int slot, String ctg, String gender, String shipTo) {
        return Goods.select(c.data, p -> p.time_sale != null && p.time_sale.slot == slot && Goods.inCategory(p, ctg)
                && Goods.forGender(p, gender) && Goods.shipsTo(p, shipTo));
    }

    private static List<Product> groupBuyProducts(Call c, String ctg, String keyword, String shipTo, boolean plus) {
        List<Product> list = Goods.select(c.data, p -> p.group_buy != null && p.group_buy.plus == plus && Goods.inCategory(p, ctg)
                && Goods.matches(c.data, p, keyword) && Goods.shipsTo(p, shipTo));
        // the ones nearest their top quantity first
        list.sort(Comparator.comparingDouble((Product p) -> -(double) p.group_buy.now / p.group_buy.max));
        return list;
    }

    private static List<Product> bulkProducts(Call c, String shipTo) {
        return bestSelling(c, p -> p.bulk != null && Goods.shipsTo(p, shipTo));
    }

    private static List<Product> ageGroup(Call c, String gender, String age, String shipTo) {
        return bestSelling(c, p -> gender.equals(p.gender) && (age.equals(p.age) || p.age.isEmpty()) && Goods.shipsTo(p, shipTo));
    }

    //endregion
}
