/*
 * Stands in for the shopping service's open API (test stand-in, not the service itself): keyword,
 * category, group, section and image search, category information and maps, keyword suggestions
 * and goods images. Results are the data set's products that match the request's keyword,
 * category and its classification properties, price range, brands, ship-to, ship-from and
 * search filters, sorted by its sort code and paged by its page number and size.
 */
package standin.openapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.openapi.DataSet.Category;
import standin.openapi.DataSet.Product;
import standin.openapi.Goods.Kind;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class SearchHandlers {

    private SearchHandlers() {
    }

    static void register(Map<String, StandInServer.Handler> handlers) {
        handlers.put("GetShoppingAppTotalSearchItems_570", SearchHandlers::totalSearchItems);
        handlers.put("GetShoppingAppTotalSearchOtherInfo_570", SearchHandlers::totalSearchOtherInfo);
        handlers.put("GetShoppingAppQooboRecommendsItems_490", SearchHandlers::qooboRecommends);
        handlers.put("GetSearchCategoryInfo", SearchHandlers::searchCategoryInfo);
        handlers.put("GetShoppingAppCategorySearchItems_570", SearchHandlers::categorySearchItems);
        handlers.put("CategoryImageSearchAll", SearchHandlers::categoryImageSearch);
        handlers.put("GetShoppingAppCategoryTopContentsAPI_570", SearchHandlers::categoryTopContents);
        handlers.put("SearchItemGroup", SearchHandlers::searchItemGroup);
        handlers.put("GetQstyle20AppCategoryContents_570", SearchHandlers::categoryMap);
        handlers.put("GetQstyle20AppACKeywordSearch_560", SearchHandlers::keywordSuggestions);
        handlers.put("ACKeywordSearch", SearchHandlers::keywordSuggestions);
        handlers.put("GetSectionSearchItems", SearchHandlers::sectionSearchItems);
        handlers.put("GetShoppingAppImageSearchList_510", SearchHandlers::imageSearch);
        handlers.put("GetAdditionalImgURL", SearchHandlers::additionalImages);
    }

    /**
     * The goods a search finds, before and after the category and ship-from choices.
     */
    private static final class Found {
        /**
         * Matching keyword, price, brands, ship-to, search filters and adult rules: the facets
         * count these.
         */
        List<Product> base;
        /**
         * Also in the chosen category: the tab counts count these.
         */
        List<Product> inCategory;
        /**
         * Also from the chosen ship-from nation, sorted: the result list.
         */
        List<Product> result;
    }

    private static Found find(Call c, String keyword, String categoryCode) {
        double min = c.number("min_price", 0);
        double max = c.number("max_price", 0);
        String shipTo = c.shipTo();
        String shipFrom = c.str("ship_from");
        Set<String> brands = new HashSet<>();
        for (String no : (c.str("brand_nos") + " " + c.str("brand_no")).split("[ ,|]")) {
            if (!no.isEmpty()) {
                brands.add(no);
            }
        }
        Set<String> specific = new HashSet<>();
        for (String no : c.str("category_specific_nos").split("[ ,|+]")) {
            if (!no.isEmpty()) {
                specific.add(no);
            }
        }
        boolean adult = c.adultAllowed();
        Found f = new Found();
        f.base = Goods.select(c.data, p -> Goods.matches(c.data, p, keyword) && Goods.shipsTo(p, shipTo)
                && (min <= 0 || p.finalPrice() >= min) && (max <= 0 || p.finalPrice() <= max)
                && (brands.isEmpty() || brands.contains(p.brand)) && (adult || !p.adult)
                && Goods.passesFilters(p, c.str("search_filters")));
        f.inCategory = new ArrayList<>();
        for (Product p : f.base) {
            if (Goods.inCategory(p, categoryCode)) {
                f.inCategory.add(p);
            }
        }
        f.result = new ArrayList<>();
        for (Product p : f.inCategory) {
            if ((shipFrom.isEmpty() || shipFrom.equalsIgnoreCase(p.ship_from))
                    && (specific.isEmpty() || specific.stream().anyMatch(no -> Goods.inCategory(p, no)))) {
                f.result.add(p);
            }
        }
        Goods.sort(c.data, f.result, c.str("sort_type"), keyword);
        return f;
    }

    //region keyword and category search

    /**
     * Body {"search_keyword", "addition_search_keyword", "page_no", "page_size", "sort_type",
     * "category_cds" (large|medium|small), "brand_nos", "min_price", "max_price", "ship_to",
     * "ship_from", "search_filters", "adult_yn", ...}. The goods found that are on time sale now
     * come as the time-sale items.
     */
    private static JsonElement totalSearchItems(Call c) {
        String keyword = (c.str("search_keyword") + " " + c.str("addition_search_keyword")).trim();
        Found f = find(c, keyword, Goods.lastCode(c.str("category_cds")));
        List<Product> timeSale = new ArrayList<>();
        for (Product p : f.result) {
            if (p.time_sale != null && p.time_sale.slot == 0) {
                timeSale.add(p);
            }
        }
        int pageNo = Math.max(1, c.integer("page_no", 1));
        int pageSize = c.integer("page_size", 20) > 0 ? c.integer("page_size", 20) : 20;
        JsonObject reply = Json.obj(
                "SearchItems", Goods.items(c, Goods.page(f.result, pageNo, pageSize), Kind.PLAIN),
                "SearchItemsPageInfo", pageInfo(c, f, pageNo, pageSize),
                "SearchGroupsResult", facets(c, f.base),
                "SearchItemsSetting", settings(c, f),
                "TimeSaleItems", Goods.deals(c, timeSale, Kind.TIME_SALE));
        if (f.result.isEmpty()) {
            // nothing found: the best sellers to show instead
            reply.add("BestSellerItems", Goods.items(c, HomeHandlers.top(HomeHandlers.bestSelling(c, p -> true), 10), Kind.PLAIN));
        }
        return reply;
    }

    /**
     * Body {"keyword", "adult_yn", "lang_cd", "ship_to"}: related keywords, plus items and the
     * sellers' news about the goods found.
     */
    private static JsonElement totalSearchOtherInfo(Call c) {
        String keyword = c.str("keyword");
        Found f = find(c, keyword, "");
        Map<String, Integer> related = new LinkedHashMap<>();
        Set<String> words = new HashSet<>(List.of(keyword.toLowerCase(Locale.ROOT).split("\\s+")));
        for (Product p : f.result) {
            for (String tag : p.tags) {
                if (!words.contains(tag)) {
                    related.merge(tag, p.sold, Integer::sum);
                }
            }
        }
        List<String> relatedList = new ArrayList<>(related.keySet());
        relatedList.sort(Comparator.comparingInt((String t) -> -related.get(t)));
        List<Product> plus = new ArrayList<>(f.result);
        plus.sort(Comparator.comparingInt((Product p) -> -p.discountRate(p.finalPrice())));
        JsonArray tweets = new JsonArray();
        Set<String> found = new HashSet<>();
        for (Product p : f.result) {
            found.add(p.gd_no);
        }
        int priority = 1;
        for (DataSet.News n : c.data.site.news) {
            if (found.contains(n.gd_no)) {
                DataSet.Seller seller = c.data.seller(n.seller);
                tweets.add(Json.obj("ENC_SELL_CUST_NO", seller.enc_cust_no, "GENDER", "", "TITLE", n.title, "COMMENT", n.comment,
                        "URL", c.web + "/gmkt.inc/Mobile/Tweet/View.aspx?tweet_no=" + n.no, "ORIGINAL_URL", c.web + "/g/" + n.gd_no,
                        "IMAGE_URL", c.web + "/img/" + n.gd_no + ".png", "SHOP_TITLE", seller.nickname,
                        "SHOP_IMAGE", c.web + "/img/shop-" + seller.shop + ".png",
                        "SHOP_URL", c.web + "/gmkt.inc/Mobile/Minishop/Default.aspx?sid=" + seller.shop,
                        "SHIP_TO", c.shipTo(), "PRIORITY", String.valueOf(priority++)));
            }
        }
        return Json.obj("SearchKeywordPlusItems", Goods.items(c, HomeHandlers.top(plus, 3), Kind.PLAIN),
                "SearchRelatedKeywordList", HomeHandlers.top(relatedList, 8),
                "SearchTweetPlusList", tweets);
    }

    /**
     * Body {"keyword", "lang_cd", "ship_to", "max_count"}: other goods of the large categories the
     * keyword's goods are in, the best selling first; the best sellers when nothing is found.
     */
    private static JsonElement qooboRecommends(Call c) {
        Found f = find(c, c.str("keyword"), "");
        Set<String> larges = new HashSet<>();
        Set<String> found = new HashSet<>();
        for (Product p : f.result) {
            larges.add(p.large);
            found.add(p.gd_no);
        }
        String shipTo = c.shipTo();
        List<Product> list = HomeHandlers.bestSelling(c, p -> (larges.isEmpty() || larges.contains(p.large))
                && !found.contains(p.gd_no) && Goods.shipsTo(p, shipTo) && (c.adultAllowed() || !p.adult));
        int max = c.integer("max_count", 20) > 0 ? c.integer("max_count", 20) : 20;
        return Goods.items(c, HomeHandlers.top(list, max), Kind.PLAIN);
    }

    /**
     * Body {"gdlc_cd", "gdmc_cd", "gdsc_cd", "search_str", ...}: the categories one level below
     * the chosen one that hold goods found, with their counts.
     */
    private static JsonElement searchCategoryInfo(Call c) {
        String parent = !c.str("gdmc_cd").isEmpty() ? c.str("gdmc_cd") : c.str("gdlc_cd");
        Found f = find(c, c.str("search_str"), "");
        JsonArray list = new JsonArray();
        for (Category cat : c.data.children(parent)) {
            int count = 0;
            for (Product p : f.base) {
                count += Goods.inCategory(p, cat.code) ? 1 : 0;
            }
            if (count > 0) {
                list.add(categoryEntry(c, cat, count));
            }
        }
        return Json.obj("CategoryList", list);
    }

    /**
     * Body as the keyword search, with "category_cds" the chosen category and
     * "category_specific_nos" its chosen classification properties: its goods, page info, facets,
     * classifications and best sellers.
     */
    private static JsonElement categorySearchItems(Call c) {
        String category = Goods.lastCode(c.str("category_cds"));
        String keyword = (c.str("search_keyword") + " " + c.str("addition_search_keyword")).trim();
        Found f = find(c, keyword, category);
        int pageNo = Math.max(1, c.integer("page_no", 1));
        int pageSize = c.integer("page_size", 50) > 0 ? c.integer("page_size", 50) : 50;
        JsonObject settings = settings(c, f);
        settings.add("ClassificationList", classifications(c, category, f.inCategory));
        return Json.obj(
                "SearchItems", Goods.items(c, Goods.page(f.result, pageNo, pageSize), Kind.PLAIN),
                "SearchItemsPageInfo", pageInfo(c, f, pageNo, pageSize),
                "CategorySearchItemsSetting", settings,
                "CategorySearchItemsGroupResult", facets(c, f.inCategory),
                "BestSellerItems", Goods.items(c, HomeHandlers.top(HomeHandlers.bestSelling(c, p -> Goods.inCategory(p, category)), 10), Kind.PLAIN),
                "CategoryPromotion", Json.obj("ImageClassList", imageClasses(c, category, f.inCategory)));
    }

    /**
     * The category's classifications: each category below it that has categories of its own (the
     * category itself when those below have none), named as it and listing those of its own
     * categories that hold goods found, by their codes.
     */
    private static JsonArray classifications(Call c, String category, List<Product> found) {
        List<Category> classes = new ArrayList<>();
        for (Category child : c.data.children(category)) {
            if (!c.data.children(child.code).isEmpty()) {
                classes.add(child);
            }
        }
        if (classes.isEmpty() && c.data.category(category) != null) {
            classes.add(c.data.category(category));
        }
        JsonArray list = new JsonArray();
        for (Category cat : classes) {
            JsonArray properties = new JsonArray();
            for (Category property : c.data.children(cat.code)) {
                if (found.stream().anyMatch(p -> Goods.inCategory(p, property.code))) {
                    properties.add(Json.obj("PropertyName", DataSet.name(property.name, c.lang()), "CategorySpecificNo", property.code));
                }
            }
            if (properties.size() > 0) {
                list.add(Json.obj("ClassificationName", DataSet.name(cat.name, c.lang()), "ClassificationList", properties));
            }
        }
        return list;
    }

    /**
     * The category's image classes: the categories one level below it (itself when it has none)
     * that hold goods found; each image is a goods' picture, best sellers first, with the goods'
     * tag that the fewest goods found carry (one image a tag) as the keyword its page searches.
     */
    private static JsonArray imageClasses(Call c, String category, List<Product> found) {
        List<Category> classes = c.data.children(category);
        if (classes.isEmpty() && c.data.category(category) != null) {
            classes = List.of(c.data.category(category));
        }
        Map<String, Integer> tagCounts = new LinkedHashMap<>();
        for (Product p : found) {
            for (String tag : p.tags) {
                tagCounts.merge(tag, 1, Integer::sum);
            }
        }
        List<Product> sorted = new ArrayList<>(found);
        sorted.sort(Comparator.comparingInt((Product p) -> -p.sold));
        Set<String> used = new HashSet<>();
        JsonArray list = new JsonArray();
        for (Category cat : classes) {
            JsonArray images = new JsonArray();
            for (Product p : sorted) {
                String tag = p.tags.stream().min(Comparator.comparingInt(tagCounts::get)).orElse(null);
                if (Goods.inCategory(p, cat.code) && tag != null && used.add(tag)) {
                    images.add(Json.obj("ImageUrl", c.web + "/img/" + p.gd_no + ".png", "RelatedKeyword", tag));
                }
            }
            if (images.size() > 0) {
                list.add(Json.obj("ClassName", DataSet.name(cat.name, c.lang()), "ImageList", images));
            }
        }
        return list;
    }

    /**
     * Body {"page_no", "page_size", "gdlc_cd", "gdmc_cd", "gdsc_cd", "keyword", "choice_no"}:
     * the goods of the category that match the keyword and the image class's keyword (choice_no).
     */
    private static JsonElement categoryImageSearch(Call c) {
        return imageResult(c, (c.str("keyword") + " " + c.str("choice_no")).trim(), mostSpecific(c), null);
    }

    private static JsonObject imageResult(Call c, String keyword, String category, Product like) {
        Found f = find(c, keyword, category);
        List<Product> result = f.result;
        if (like != null) {
            // goods like the one in the picture: its small category first, then its medium one
            result = new ArrayList<>(result);
            result.removeIf(p -> !p.medium.equals(like.medium));
            result.sort(Comparator.comparingInt((Product p) -> p.small.equals(like.small) ? 0 : 1).thenComparingInt(p -> -p.sold));
        }
        int pageNo = Math.max(1, c.integer("page_no", 1));
        int pageSize = c.integer("page_size", 100) > 0 ? c.integer("page_size", 100) : 100;
        JsonArray levels = new JsonArray();
        levels.add(facetList(c, f.base, p -> p.large));
        levels.add(facetList(c, f.base, p -> p.medium));
        levels.add(facetList(c, f.base, p -> p.small));
        return Json.obj("DumyData", levels,
                "PageInfo", Json.obj("TotalSize", String.valueOf(result.size()), "CurrentPage", pageNo),
                "ResultList", Goods.items(c, Goods.page(result, pageNo, pageSize), Kind.PLAIN));
    }

    /**
     * Body {"group_code", ...}: the group page's deal plus, group buys, keywords, brands and
     * the first goods of each large category.
     */
    private static JsonElement categoryTopContents(Call c) {
        String group = c.str("group_code");
        String shipTo = c.shipTo();
        List<Product> inGroup = HomeHandlers.bestSelling(c, p -> Goods.inCategory(p, group) && Goods.shipsTo(p, shipTo));
        List<Product> plus = new ArrayList<>(inGroup);
        plus.sort(Comparator.comparingInt((Product p) -> -p.discountRate(p.finalPrice())));
        List<Product> groupBuy = new ArrayList<>();
        Map<String, Integer> tagCounts = new LinkedHashMap<>();
        List<String> brands = new ArrayList<>();
        for (Product p : inGroup) {
            if (p.group_buy != null) {
                groupBuy.add(p);
            }
            for (String tag : p.tags) {
                tagCounts.merge(tag, p.sold, Integer::sum);
            }
            String brand = c.data.brand(p.brand).name;
            if (!brands.contains(brand)) {
                brands.add(brand);
            }
        }
        List<String> tags = new ArrayList<>(tagCounts.keySet());
        tags.sort(Comparator.comparingInt((String t) -> -tagCounts.get(t)));
        JsonArray keywords = new JsonArray();
        int rank = 1;
        for (String tag : HomeHandlers.top(tags, 10)) {
            keywords.add(Json.obj("keyword", tag, "original_keyword", tag, "rank_day", String.valueOf(rank++),
                    "count_day", String.valueOf(tagCounts.get(tag)), "rank_change", "0", "count_gap", "0"));
        }
        JsonArray qcash = new JsonArray();
        for (Category large : group.isEmpty() ? c.data.categories.large : c.data.children(group)) {
            List<Product> inLarge = new ArrayList<>();
            for (Product p : inGroup) {
                if (p.large.equals(large.code)) {
                    inLarge.add(p);
                }
            }
            if (!inLarge.isEmpty()) {
                qcash.add(Json.obj("GdlcCode", large.code, "GdlcName", DataSet.name(large.name, c.lang()),
                        "FirstItem", Goods.item(c, inLarge.get(0), Kind.PLAIN),
                        "CategoryItem", Goods.items(c, inLarge.subList(1, inLarge.size()), Kind.PLAIN)));
            }
        }
        JsonArray specials = new JsonArray();
        for (DataSet.Special s : c.data.site.specials) {
            if (group.isEmpty() || group.equals(s.group)) {
                specials.add(Json.obj("SeqNo", s.sid, "Title", s.title, "Text", s.curator,
                        "Action", c.web + "/gmkt.inc/Mobile/Special/Default.aspx?sid=" + s.sid,
                        "IconImage", c.web + "/img/" + s.goods.get(0) + ".png", "Priority", String.valueOf(specials.size() + 1)));
            }
        }
        return Json.obj("DealPlus", Goods.items(c, HomeHandlers.top(plus, 4), Kind.PLAIN),
                "GroupBuy", Goods.items(c, groupBuy, Kind.GROUP_BUY),
                "GroupBuyTitleLink", c.web + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx?ctg=" + group,
                "GroupKeyword", keywords,
                "BrandKeyword", brands,
                "GroupCategoryQcash", qcash,
                "GroupSpecial", specials,
                "SpecialTitleLink", c.web + "/gmkt.inc/Mobile/Special/List.aspx?group_code=" + group);
    }

    /**
     * Body {"group_code", "lang_cd", "adult_yn"}: the group's best sellers.
     */
    private static JsonElement searchItemGroup(Call c) {
        String group = c.str("group_code");
        boolean adult = c.adultAllowed();
        return Goods.items(c, HomeHandlers.top(HomeHandlers.bestSelling(c, p -> Goods.inCategory(p, group) && (adult || !p.adult)), 20), Kind.PLAIN);
    }

    /**
     * No body: every group with its large and medium categories, brands by sales and shops.
     */
    private static JsonElement categoryMap(Call c) {
        String lang = c.lang();
        JsonArray groups = new JsonArray();
        for (Category group : c.data.categories.groups) {
            JsonArray large = new JsonArray();
            JsonArray medium = new JsonArray();
            for (Category l : c.data.children(group.code)) {
                large.add(Json.obj("CategoryCode", l.code, "CategoryName", DataSet.name(l.name, lang), "CategoryType", "L", "ParentCategoryCode", group.code));
                for (Category m : c.data.children(l.code)) {
                    medium.add(Json.obj("CategoryCode", m.code, "CategoryName", DataSet.name(m.name, lang), "CategoryType", "M", "ParentCategoryCode", l.code));
                }
            }
            Map<String, Integer> brandSales = new LinkedHashMap<>();
            JsonArray shops = new JsonArray();
            for (Product p : c.data.products) {
                if (p.group.equals(group.code)) {
                    brandSales.merge(p.brand, p.sold, Integer::sum);
                }
            }
            List<String> brandNos = new ArrayList<>(brandSales.keySet());
            brandNos.sort(Comparator.comparingInt((String b) -> -brandSales.get(b)));
            JsonArray brands = new JsonArray();
            int best = brandNos.isEmpty() ? 1 : brandSales.get(brandNos.get(0));
            for (String no : brandNos) {
                DataSet.Brand b = c.data.brand(no);
                // the scale by sales against the group's best: P(remium), F(amous) or N(ational)
                int scale = Math.max(1, brandSales.get(no) * 5 / best);
                brands.add(Json.obj("BrandName", b.name, "BrandScale", scale >= 4 ? "P" : scale >= 2 ? "F" : "N",
                        "BrandUrl", c.web + "/gmkt.inc/Mobile/Brand/Default.aspx?brand_no=" + no, "Logo", c.web + "/img/brand-" + no + ".png"));
            }
            for (DataSet.Seller s : c.data.sellers) {
                if (group.code.equals(s.group)) {
                    shops.add(Json.obj("Title", s.nickname, "ShopImage", c.web + "/img/shop-" + s.shop + ".png",
                            "ShopLandingUrl", c.web + "/gmkt.inc/Mobile/Minishop/Default.aspx?sid=" + s.shop));
                }
            }
            groups.add(Json.obj("GroupCategoryCode", group.code, "GroupCategoryName", DataSet.name(group.name, lang),
                    "LargeCategoryList", large, "MediumCategoryList", medium, "BrandRankList", brands, "PremiumShopList", shops));
        }
        return groups;
    }

    /**
     * Body {"keyword"}: names, tags and brands that start with or hold the typed text, the best
     * selling first.
     */
    private static JsonElement keywordSuggestions(Call c) {
        String typed = c.str("keyword").toLowerCase(Locale.ROOT);
        Map<String, Integer> found = new LinkedHashMap<>();
        if (!typed.isEmpty()) {
            for (Product p : HomeHandlers.bestSelling(c, p -> true)) {
                List<String> terms = new ArrayList<>(p.tags);
                terms.add(DataSet.name(p.name, c.lang()).toLowerCase(Locale.ROOT));
                terms.add(c.data.brand(p.brand).name.toLowerCase(Locale.ROOT));
                for (String term : terms) {
                    if (term.contains(typed)) {
                        found.merge(term, p.sold + (term.startsWith(typed) ? 1_000_000 : 0), Math::max);
                    }
                }
            }
        }
        List<String> list = new ArrayList<>(found.keySet());
        list.sort(Comparator.comparingInt((String t) -> -found.get(t)));
        return Json.obj("KeywordList", HomeHandlers.top(list, 10));
    }

    /**
     * Body {"keyword", "page_type" (G group buy, T time sale, D daily deal, P express, R reward,
     * QSTL style), "page_no", "page_size", "ship_to"}: the goods of that deal section.
     */
    private static JsonElement sectionSearchItems(Call c) {
        String type = c.str("page_type").toUpperCase();
        String keyword = c.str("keyword");
        String shipTo = c.shipTo();
        boolean adult = c.adultAllowed();
        List<Product> found = HomeHandlers.bestSelling(c, p -> inSection(p, type) && Goods.matches(c.data, p, keyword)
                && Goods.shipsTo(p, shipTo) && (adult || !p.adult));
        int pageSize = c.integer("page_size", 50) > 0 ? c.integer("page_size", 50) : 50;
        Kind kind = "G".equals(type) ? Kind.GROUP_BUY : "T".equals(type) ? Kind.TIME_SALE : "D".equals(type) ? Kind.DAILY_DEAL : Kind.PLAIN;
        return Json.obj("section_search_result", Goods.items(c, Goods.page(found, c.integer("page_no", 1), pageSize), kind),
                "section_total_search_count", String.valueOf(found.size()),
                "section_total_search_page", String.valueOf(Goods.pageCount(found.size(), pageSize)));
    }

    private static boolean inSection(Product p, String type) {
        switch (type) {
            case "G":
                return p.group_buy != null;
            case "T":
                return p.time_sale != null;
            case "D":
                return p.daily_deal != null;
            case "P":
                // express: shipped within a day
                return p.ship_days <= 1;
            case "R":
                return p.bulk != null;
            case "QSTL":
                return "1".equals(p.group);
            default:
                return false;
        }
    }

    /**
     * Body {"page_no", "page_size", "group_code", "gdlc_cd", "gdmc_cd", "gdsc_cd", "keyword",
     * "image_url"}: goods like the pictured one (a goods image of the web host names its goods),
     * else the goods of the chosen category.
     */
    private static JsonElement imageSearch(Call c) {
        String url = c.str("image_url");
        Product like = null;
        int slash = url.lastIndexOf('/');
        if (slash >= 0 && url.endsWith(".png")) {
            like = c.data.product(url.substring(slash + 1, url.length() - 4));
        }
        String category = mostSpecific(c);
        if (category.isEmpty()) {
            category = c.str("group_code");
        }
        return Json.obj("SearchItems", imageResult(c, c.str("keyword"), category, like),
                "BestSellerItems", Goods.items(c, HomeHandlers.top(HomeHandlers.bestSelling(c, p -> true), 10), Kind.PLAIN));
    }

    /**
     * Body {"gd_no"}: the goods' images, large and small.
     */
    private static JsonElement additionalImages(Call c) {
        Product p = c.data.product(c.str("gd_no"));
        JsonArray list = new JsonArray();
        if (p != null) {
            for (int i = 1; i <= p.images; i++) {
                String image = c.web + "/img/" + p.gd_no + "_" + i + ".png";
                list.add(Json.obj("additional_img_l_url", image, "__type", "AdditionalImage", "additional_img_s_url", image));
            }
        }
        return list;
    }

    //endregion

    //region parts

    private static String mostSpecific(Call c) {
        for (String key : new String[]{"gdsc_cd", "gdmc_cd", "gdlc_cd"}) {
            if (!c.str(key).isEmpty()) {
                return c.str(key);
            }
        }
        return "";
    }

    private static JsonObject pageInfo(Call c, Found f, int pageNo, int pageSize) {
        int domestic = 0;
        for (Product p : f.inCategory) {
            domestic += p.ship_from.equalsIgnoreCase(c.data.serviceNation) ? 1 : 0;
        }
        return Json.obj("TotalSize", f.result.size(), "CurrentPage", pageNo, "PageSize", pageSize,
                "AllItemCount", f.inCategory.size(), "DomesticItemCount", domestic, "GlobalItemCount", f.inCategory.size() - domestic);
    }

    private static JsonObject categoryEntry(Call c, Category cat, int count) {
        return Json.obj("ConnectUrl", connectUrl(c, cat), "CategoryCode", cat.code,
                "CategoryName", DataSet.name(cat.name, c.lang()), "OriginalCategoryName", DataSet.name(cat.name, "en"),
                "ResultCount", String.valueOf(count), "CategoryType", c.data.level(cat.code), "ParentCategoryCode", cat.parent);
    }

    /**
     * The category's search page: its codes and names from the group down, named as the app
     * names them.
     */
    private static String connectUrl(Call c, Category cat) {
        Map<String, Category> levels = new LinkedHashMap<>();
        for (Category at = cat; at != null; at = c.data.category(at.parent)) {
            levels.put(c.data.level(at.code), at);
        }
        StringBuilder url = new StringBuilder(c.web + "/gmkt.inc/Mobile/Search/Category.aspx?");
        for (String level : new String[]{"G", "L", "M", "S"}) {
            Category at = levels.get(level);
            String code = at != null ? at.code : "";
            String name = at != null ? DataSet.name(at.name, c.lang()) : "";
            String key = "G".equals(level) ? "group" : "gd" + level.toLowerCase(Locale.ROOT) + "c";
            url.append("G".equals(level) ? "group_code" : key + "_cd").append('=').append(encode(code)).append('&')
                    .append("G".equals(level) ? "group_nm" : key + "_nm").append('=').append(encode(name)).append('&');
        }
        return url.substring(0, url.length() - 1);
    }

    private static String encode(String s) {
        return java.net.URLEncoder.encode(s, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * The categories of one level that hold goods of the list, with their counts, most first.
     */
    private static JsonArray facetList(Call c, List<Product> list, Function<Product, String> level) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Product p : list) {
            counts.merge(level.apply(p), 1, Integer::sum);
        }
        List<String> codes = new ArrayList<>(counts.keySet());
        codes.sort(Comparator.comparingInt((String code) -> -counts.get(code)));
        JsonArray out = new JsonArray();
        for (String code : codes) {
            out.add(categoryEntry(c, c.data.category(code), counts.get(code)));
        }
        return out;
    }

    private static JsonObject facets(Call c, List<Product> list) {
        Map<String, Integer> brandCounts = new LinkedHashMap<>();
        for (Product p : list) {
            brandCounts.merge(p.brand, 1, Integer::sum);
        }
        JsonArray brands = new JsonArray();
        for (String no : brandCounts.keySet()) {
            DataSet.Brand b = c.data.brand(no);
            brands.add(Json.obj("BRAND_NO", b.no, "BRAND_NM", b.name, "BRAND_LOGO_IMG", c.web + "/img/brand-" + no + ".png",
                    "FEATURED_BRAND_YN", b.official));
        }
        return Json.obj("FacetLargeCategoryList", facetList(c, list, p -> p.large),
                "FacetMediumCategoryList", facetList(c, list, p -> p.medium),
                "FacetSmallCategoryList", facetList(c, list, p -> p.small),
                "FacetBrandList", brands);
    }

    /**
     * Ship-from and ship-to nations with their counts, and the price ranges of the goods found.
     */
    private static JsonObject settings(Call c, Found f) {
        JsonArray from = new JsonArray();
        JsonArray to = new JsonArray();
        for (DataSet.Nation n : c.data.nations) {
            int fromCount = 0;
            int toCount = 0;
            for (Product p : f.inCategory) {
                fromCount += p.ship_from.equalsIgnoreCase(n.code) ? 1 : 0;
                toCount += Goods.shipsTo(p, n.code) ? 1 : 0;
            }
            if (fromCount > 0) {
                from.add(nationEntry(c, n, fromCount));
            }
            to.add(nationEntry(c, n, toCount));
        }
        List<Double> prices = new ArrayList<>();
        for (Product p : f.inCategory) {
            prices.add(p.finalPrice());
        }
        prices.sort(Double::compare);
        double min = prices.isEmpty() ? 0 : prices.get(0);
        double max = prices.isEmpty() ? 0 : prices.get(prices.size() - 1);
        JsonArray ranges = new JsonArray();
        if (prices.size() >= 3) {
            ranges.add(Json.obj("CurrencyCode", c.data.currency,
                    "FirstRange", String.valueOf(Math.round(prices.get(prices.size() / 3))),
                    "SecondRange", String.valueOf(Math.round(prices.get(prices.size() * 2 / 3)))));
        }
        // the price slider's stops: twelve even steps of a round size up to the dearest goods found
        JsonArray stops = new JsonArray();
        int step = Math.max(10, ((int) Math.ceil(max / 12) + 9) / 10 * 10);
        for (int i = 1; i <= 12 && !prices.isEmpty(); i++) {
            stops.add(i * step);
        }
        JsonArray detailRanges = new JsonArray();
        if (stops.size() > 0) {
            detailRanges.add(Json.obj("Currency", c.data.currency, "PriceList", stops));
        }
        return Json.obj("ShippingFromNationList", from, "ShippingToNationList", to, "PriceRangeList", ranges,
                "PriceDetailRangeList", detailRanges,
                // no goods found: "0", no bound
                "MobileExtendOption", Json.obj("PriceMin", prices.isEmpty() ? "0" : Json.money(min),
                        "PriceMax", prices.isEmpty() ? "0" : Json.money(max), "PartialMatchYN", "N"));
    }

    private static JsonObject nationEntry(Call c, DataSet.Nation n, int count) {
        return Json.obj("CategoryCode", n.code, "CategoryName", DataSet.name(n.name, c.lang()),
                "OriginalCategoryName", DataSet.name(n.name, "en"), "ResultCount", String.valueOf(count), "CategoryType", "N");
    }

    //endregion
}
