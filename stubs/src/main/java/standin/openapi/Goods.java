/*
 * Stands in for the shopping service's open API (test stand-in, not the service itself): the goods
 * records of the replies, built from the data set's products (the search-result form and the
 * deal-item form), and the filtering, sorting, paging and sale-time rules the methods share.
 */
package standin.openapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.openapi.DataSet.Product;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Predicate;

final class Goods {

    /**
     * The sale context a record is built for: plain, time sale, daily deal, group buy or bulk.
     */
    enum Kind {PLAIN, TIME_SALE, DAILY_DEAL, GROUP_BUY, BULK}

    static final long HOUR = 3600_000L;
    /**
     * Time sales run in slots of three hours: slot 0 is on now, slots 1 and 2 are upcoming.
     */
    static final long SLOT = 3 * HOUR;

    private Goods() {
    }

    //region records

    /**
     * The fields both record forms share.
     */
    private static Map<String, Object> common(Call c, Product p, Kind kind) {
        String lang = c.lang();
        DataSet.Seller seller = c.data.seller(p.seller);
        String image = c.web + "/img/" + p.gd_no + ".png";
        double deal = dealPrice(p, kind);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("GD_NO", p.gd_no);
        m.put("GD_NM", DataSet.name(p.name, lang));
        m.put("RETAIL_PRICE", Json.money(p.retail));
        m.put("SELL_PRICE", Json.money(p.price));
        m.put("DISCOUNT_PRICE", Json.money(p.discount));
        m.put("FINAL_PRICE", Json.money(p.finalPrice()));
        m.put("DELIVERY_FEE", Json.money(p.fee));
        m.put("S_IMG_URL", image);
        m.put("S_S_IMG_URL", image);
        m.put("M_S_IMG_URL", image);
        m.put("M2_S_IMG_URL", image);
        m.put("M3_S_IMG_URL", image);
        m.put("M4_S_IMG_URL", image);
        m.put("L_S_IMG_URL", image);
        m.put("LINK_URL", c.web + "/g/" + p.gd_no);
        m.put("REDIRECT_URL", c.web + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + p.gd_no);
        m.put("SOLD_CNT", String.valueOf(p.sold));
        m.put("GD_TYPE", "G");
        // no auction: the kind is empty, as for every goods sold at a fixed price
        m.put("AUCTION_KIND", "");
        m.put("CTG", p.group);
        m.put("REVIEW_CNT", String.valueOf(p.reviews));
        m.put("GOODS_AVG_POINT", String.valueOf(p.point));
        m.put("MONTH_CONTR_CNT", String.valueOf(p.sold / 6));
        m.put("CAL_DEAL_PRICE", Json.money(deal));
        m.put("CAL_SELL_PRICE", Json.money(p.price));
        // all the discount applied: the goods' own and a deal's, down to the deal price
        m.put("CAL_DISCOUNT_PRICE", Json.money(p.discount + Math.max(0, p.finalPrice() - deal)));
        m.put("CAL_NORMAL_DISCOUNT", Json.money(p.discount));
        m.put("CAL_SOLD_OUT_YN", yn(kind == Kind.TIME_SALE && p.time_sale.remain == 0));
        m.put("ADULT_GOODS_YN", yn(p.adult));
        m.put("SELLER_COUPON_YN", seller != null ? seller.coupon : "N");
        m.put("NICKNAME", seller != null ? seller.nickname : "");
        m.put("SHIP_FROM_NATION_CODE", p.ship_from);
        m.put("FILTER_SHIP_TO", String.join(",", p.ship_to));
        if (kind == Kind.TIME_SALE) {
            long start = slotStart(c.data, System.currentTimeMillis()) + p.time_sale.slot * SLOT;
            m.put("TIME_SALE_START_DT", gmt(start));
            m.put("TIME_SALE_END_DT", gmt(start + SLOT));
            m.put("TIME_SALE_TIME_ZONE", String.valueOf(c.data.timeZoneHours));
            m.put("TIME_SALE_DISCOUNT_PRICE", Json.money(p.price - p.time_sale.price));
            m.put("TIME_SALE_LIMIT_CNT", String.valueOf(p.time_sale.limit));
            m.put("TIME_SALE_LIMIT_REMAIN_CNT", String.valueOf(p.time_sale.remain));
        } else if (kind == Kind.GROUP_BUY) {
            m.put("GROUP_PRICE", Json.money(p.group_buy.price));
            m.put("GROUP_PRICE_MAX_QTY", String.valueOf(p.group_buy.max));
            m.put("GROUP_PRICE_NOW_QTY", String.valueOf(p.group_buy.now));
        } else if (kind == Kind.BULK) {
            m.put("WHOLESALE_DISP_TYPE", "U");
            m.put("SALES_UNIT_SYMBOL", p.bulk.unit);
            m.put("UNIT_PACK_CNT", String.valueOf(p.bulk.pack));
        }
        return m;
    }

    /**
     * The goods record of the search, category, best-seller and home lists.
     */
    static JsonObject item(Call c, Product p, Kind kind) {
        Map<String, Object> m = common(c, p, kind);
        DataSet.Seller seller = c.data.seller(p.seller);
        m.put("NAME", m.get("GD_NM"));
        m.put("GD_NM_MULTI_LANG", Json.obj("EN", DataSet.name(p.name, "en"), "ZH_CN", DataSet.name(p.name, "zh-cn"),
                "DEFAULT", DataSet.name(p.name, "en")).toString());
        if (seller != null) {
            String shop = c.web + "/gmkt.inc/Mobile/Minishop/Default.aspx?sid=" + seller.shop;
            m.put("MINISHOP_URL", shop);
            m.put("SELLER_SHOP_URL", shop);
            m.put("SELLER_SHOP_NICKNAME", seller.nickname);
            m.put("SELLER_CUST_NO", seller.enc_cust_no);
            m.put("FOLLOW_CNT", String.valueOf(seller.follow));
        }
        m.put("GROUP_CODE", p.group);
        m.put("GLOBAL_YN", yn(!p.ship_from.equalsIgnoreCase(c.data.serviceNation)));
        m.put("WISH_CNT", String.valueOf(wishCount(c.data, p)));
        return (JsonObject) Json.of(m);
    }

    /**
     * The deal record of the time-sale, daily-deal, group-buy and bulk lists.
     */
    static JsonObject deal(Call c, Product p, Kind kind) {
        Map<String, Object> m = common(c, p, kind);
        DataSet.Brand brand = c.data.brand(p.brand);
        double deal = dealPrice(p, kind);
        String image = c.web + "/img/" + p.gd_no + ".png";
        m.put("BRAND_NM", brand != null ? brand.name : "");
        m.put("DISCOUNT_RATE", String.valueOf(p.discountRate(deal)));
        m.put("CAL_DISCOUNT_RATE", String.valueOf(p.discountRate(deal)));
        m.put("L_IMG_URL", image);
        m.put("M_IMG_URL", image);
        m.put("M2_IMG_URL", image);
        m.put("M3_IMG_URL", image);
        m.put("M4_IMG_URL", image);
        m.put("GDLC_CD", p.large);
        m.put("GDMC_CD", p.medium);
        m.put("GDSC_CD", p.small);
        if (kind == Kind.DAILY_DEAL) {
            m.put("DAILY_DEAL_END_DT", gmt(dayEnd(c.data, System.currentTimeMillis())));
        } else if (kind == Kind.GROUP_BUY) {
            m.put("GROUP_DEALS_ON_YN", "Y");
            m.put("GROUP_PRICE_MIN_QTY", String.valueOf(p.group_buy.min));
        } else if (kind == Kind.BULK) {
            m.put("UNIT_SELL_PRICE", Json.money(p.finalPrice() / p.bulk.pack));
        }
        return (JsonObject) Json.of(m);
    }

    static JsonArray items(Call c, Collection<Product> list, Kind kind) {
        JsonArray a = new JsonArray();
        for (Product p : list) {
            a.add(item(c, p, kind));
        }
        return a;
    }

    static JsonArray deals(Call c, Collection<Product> list, Kind kind) {
        JsonArray a = new JsonArray();
        for (Product p : list) {
            a.add(deal(c, p, kind));
        }
        return a;
    }

    static double dealPrice(Product p, Kind kind) {
        switch (kind) {
            case TIME_SALE:
                return p.time_sale.price;
            case DAILY_DEAL:
                return p.daily_deal.price;
            case GROUP_BUY:
                return p.group_buy.price;
            default:
                return p.finalPrice();
        }
    }

    /**
     * How many members have the goods on their wish list now.
     */
    static int wishCount(DataSet data, Product p) {
        int n = 0;
        for (DataSet.Member m : data.members) {
            if (m.wishSet.contains(p.gd_no)) {
                n++;
            }
        }
        return n;
    }

    static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    //endregion

    //region filters, sort and paging

    static List<Product> select(DataSet data, Predicate<Product> filter) {
        List<Product> out = new ArrayList<>();
        for (Product p : data.products) {
            if (filter.test(p)) {
                out.add(p);
            }
        }
        return out;
    }

    /**
     * Every word of the keyword is found in the goods' names, tags, brand, seller or category
     * names. An empty keyword matches everything.
     */
    static boolean matches(DataSet data, Product p, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        StringBuilder text = new StringBuilder();
        for (String n : p.name.values()) {
            text.append(n).append(' ');
        }
        for (String t : p.tags) {
            text.append(t).append(' ');
        }
        DataSet.Brand brand = data.brand(p.brand);
        DataSet.Seller seller = data.seller(p.seller);
        text.append(brand != null ? brand.name : "").append(' ').append(seller != null ? seller.nickname : "").append(' ');
        for (String code : new String[]{p.small, p.medium, p.large, p.group}) {
            for (String n : data.category(code).name.values()) {
                text.append(n).append(' ');
            }
        }
        String haystack = text.toString().toLowerCase(Locale.ROOT);
        for (String word : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The goods lie in the category (group, large, medium or small code). An empty code holds
     * everything, and so does "0", the "all" deal category.
     */
    static boolean inCategory(Product p, String code) {
        return code == null || code.isEmpty() || "0".equals(code) || code.equals(p.group) || code.equals(p.large)
                || code.equals(p.medium) || code.equals(p.small);
    }

    /**
     * A request's category group ("", "0" or "all" for every group) holds the given group.
     */
    static boolean inGroup(String requested, String group) {
        return requested == null || requested.isEmpty() || "0".equals(requested) || "all".equalsIgnoreCase(requested)
                || requested.equals(group);
    }

    /**
     * The most specific code of "large|medium|small" (or comma separated) category lists.
     */
    static String lastCode(String codes) {
        String last = "";
        for (String code : codes.split("[|,]")) {
            if (!code.trim().isEmpty()) {
                last = code.trim();
            }
        }
        return last;
    }

    static boolean shipsTo(Product p, String nation) {
        if (nation == null || nation.isEmpty()) {
            return true;
        }
        for (String n : p.ship_to) {
            if (n.equalsIgnoreCase(nation)) {
                return true;
            }
        }
        return false;
    }

    static boolean forGender(Product p, String gender) {
        return gender == null || gender.isEmpty() || "U".equals(p.gender) || gender.equals(p.gender);
    }

    /**
     * The search filter codes ("|" between conditions, the deal types of one condition apart by
     * spaces, any of them will do) that the goods data answers: FDY free delivery, TD time sale,
     * PD daily deal, GB group buy. Other codes (QXD, QPD, ESP, PMO/PMF, IFS) hold for all goods.
     */
    static boolean passesFilters(Product p, String filters) {
        for (String condition : filters.split("\\|")) {
            boolean asked = false;
            boolean met = false;
            for (String code : condition.trim().split("\\s+")) {
                switch (code) {
                    case "FDY":
                        met |= p.fee == 0;
                        break;
                    case "TD":
                        met |= p.time_sale != null;
                        break;
                    case "PD":
                        met |= p.daily_deal != null;
                        break;
                    case "GB":
                        met |= p.group_buy != null;
                        break;
                    default:
                        // a code the goods data does not answer
                        continue;
                }
                asked = true;
            }
            if (asked && !met) {
                return false;
            }
        }
        return true;
    }

    /**
     * The search sort codes: rank_point (best selling, the default), sell_price_asc,
     * sell_price_desc, most_reviewed, shipping_avg_dt (fastest shipping), gd_no (newest) and
     * accuracy (most keyword hits, then best selling).
     */
    static void sort(DataSet data, List<Product> list, String sortType, String keyword) {
        Comparator<Product> bestSelling = Comparator.comparingInt((Product p) -> p.sold).reversed();
        Comparator<Product> order;
        switch (sortType == null ? "" : sortType) {
            case "sell_price_asc":
                order = Comparator.comparingDouble(Product::finalPrice);
                break;
            case "sell_price_desc":
                order = Comparator.comparingDouble(Product::finalPrice).reversed();
                break;
            case "most_reviewed":
                order = Comparator.comparingInt((Product p) -> p.reviews).reversed();
                break;
            case "shipping_avg_dt":
                order = Comparator.comparingInt((Product p) -> p.ship_days);
                break;
            case "gd_no":
                order = Comparator.comparing((Product p) -> p.gd_no).reversed();
                break;
            case "accuracy":
                order = Comparator.comparingInt((Product p) -> -hits(p, keyword));
                break;
            default:
                order = bestSelling;
        }
        list.sort(order.thenComparing(bestSelling));
    }

    private static int hits(Product p, String keyword) {
        int hits = 0;
        if (keyword != null) {
            String name = String.join(" ", p.name.values()).toLowerCase(Locale.ROOT);
            for (String word : keyword.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                if (!word.isEmpty() && name.contains(word)) {
                    hits += 2;
                }
                if (p.tags.contains(word)) {
                    hits++;
                }
            }
        }
        return hits;
    }

    /**
     * Page pageNo (from 1) of pageSize entries.
     */
    static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        int from = Math.max(0, (Math.max(pageNo, 1) - 1) * pageSize);
        if (pageSize <= 0 || from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    static int pageCount(int total, int pageSize) {
        return pageSize <= 0 ? 0 : (total + pageSize - 1) / pageSize;
    }

    //endregion

    //region times

    /**
     * The server's time form, GMT: 2020-01-20T19:59:00.000Z.
     */
    static String gmt(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(ms));
    }

    /**
     * The start of the three-hour slot that holds now, in the service nation's time.
     */
    static long slotStart(DataSet data, long now) {
        // slots start at 0, 3, 6 ... o'clock of the service nation
        long offset = data.timeZoneHours * HOUR;
        return (now + offset) / SLOT * SLOT - offset;
    }

    /**
     * "HH:mm" in the service nation's time.
     */
    static String localTime(DataSet data, long ms) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+d", data.timeZoneHours)));
        return f.format(new Date(ms));
    }

    static long dayEnd(DataSet data, long now) {
        long offset = data.timeZoneHours * HOUR;
        return (now + offset) / (24 * HOUR) * (24 * HOUR) + 24 * HOUR - offset;
    }

    //endregion
}
