/*
 * Stands in for the shopping service's open API (test stand-in, not the service itself): Shopping
 * Talk: the curators' themes, the members' posts and the goods talked about, filtered by
 * category group and keyword, ordered and paged as asked.
 */
package standin.openapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import standin.openapi.DataSet.Product;
import standin.openapi.DataSet.Special;
import standin.openapi.DataSet.TalkPost;
import standin.openapi.Goods.Kind;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class TalkHandlers {

    private TalkHandlers() {
    }

    static void register(Map<String, StandInServer.Handler> handlers) {
        handlers.put("GetQStyleCategoryList2", TalkHandlers::themes);
        handlers.put("GetSearchShoppingTalkPostList", TalkHandlers::posts);
        handlers.put("GetShoppingTalkItemList", TalkHandlers::talkItems);
    }

    /**
     * Body {"category_cd", "page_no", "page_size", "order_type" (P likes, R recent, V views),
     * "keyword"}: the curators' themes, and hot topics from the goods' tags.
     */
    private static JsonElement themes(Call c) {
        String group = c.str("category_cd");
        String keyword = c.str("keyword");
        long now = System.currentTimeMillis();
        List<Special> found = new ArrayList<>();
        for (Special s : c.data.site.specials) {
            if (Goods.inGroup(group, s.group) && (keyword.isEmpty() || themeMatches(c, s, keyword))) {
                found.add(s);
            }
        }
        switch (c.str("order_type").toUpperCase()) {
            case "R":
                found.sort(Comparator.comparingInt(s -> s.days_ago));
                break;
            case "V":
                found.sort(Comparator.comparingInt((Special s) -> -s.views));
                break;
            default:
                found.sort(Comparator.comparingInt((Special s) -> -s.likes));
        }
        JsonArray themes = new JsonArray();
        int pageSize = c.integer("page_size", 20) > 0 ? c.integer("page_size", 20) : 20;
        for (Special s : Goods.page(found, c.integer("page_no", 1), pageSize)) {
            themes.add(Json.obj("SID", s.sid, "DispType", "T", "ProfileImage", c.web + "/img/curator-" + s.sid + ".png",
                    "ProfileType", "C", "PenName", s.curator, "CategoryGroup", s.group, "DisplayYN", "Y",
                    "SpecialLikeCount", String.valueOf(s.likes), "TodayPageView", String.valueOf(s.views / 30),
                    "TotalPageView", String.valueOf(s.views), "Title", s.title,
                    "SpecialRegDate", Goods.gmt(now - s.days_ago * 24 * Goods.HOUR),
                    "DirectURL", c.web + "/gmkt.inc/Mobile/Special/Default.aspx?sid=" + s.sid,
                    "GoodsItem1", goods(c, s, 0), "GoodsItem2", goods(c, s, 1), "GoodsItem3", goods(c, s, 2)));
        }
        JsonArray topics = new JsonArray();
        for (String k : c.data.site.mamego_keywords) {
            List<Product> hits = HomeHandlers.bestSelling(c, p -> Goods.matches(c.data, p, k) && Goods.inCategory(p, group));
            if (!hits.isEmpty()) {
                topics.add(Json.obj("GoodsImage", c.web + "/img/" + hits.get(0).gd_no + ".png", "Keyword", k,
                        "SearchUrl", c.web + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + java.net.URLEncoder.encode(k, java.nio.charset.StandardCharsets.UTF_8)));
            }
        }
        return Json.obj("BannerTotalCount", "0", "BannerList", new JsonArray(),
                "ThemeTotalCount", String.valueOf(found.size()), "ThemeList", themes, "HotTopicList", topics);
    }

    /**
     * Body {"page_no", "page_size", "sort_by" (P recommended, N newest, L most replies),
     * "keyword", "ctg", "enc_cust_no" (the login key)}.
     */
    private static JsonElement posts(Call c) {
        List<TalkPost> found = findPosts(c);
        switch (c.str("sort_by").toUpperCase()) {
            case "N":
                found.sort(Comparator.comparingInt(p -> p.hours_ago));
                break;
            case "L":
                found.sort(Comparator.comparingInt((TalkPost p) -> -p.replies));
                break;
            default:
                found.sort(Comparator.comparingInt((TalkPost p) -> -p.recommends));
        }
        DataSet.Member me = c.member();
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        int pageSize = c.integer("page_size", 20) > 0 ? c.integer("page_size", 20) : 20;
        for (TalkPost post : Goods.page(found, c.integer("page_no", 1), pageSize)) {
            DataSet.Member writer = c.data.memberByCustNo(post.member);
            list.add(Json.obj("Total_cnt", String.valueOf(found.size()), "Recommended_yn", "N",
                    "Post_landing_url", c.web + "/gmkt.inc/Mobile/ShoppingTalk/Post.aspx?post_no=" + post.post_no,
                    "Pen_name", post.pen_name, "Login_id", writer != null ? writer.login_id : "", "Type", "P",
                    "Title", post.title, "Sticky_yn", "N", "Reply_cnt", String.valueOf(post.replies),
                    "Reg_id", writer != null ? writer.login_id : "", "Reg_dt", Goods.gmt(now - post.hours_ago * Goods.HOUR),
                    "Recommend_cnt", String.valueOf(post.recommends),
                    "Profile_url", c.web + "/gmkt.inc/Mobile/ShoppingTalk/Profile.aspx?pen_name=" + post.pen_name,
                    "Profile_img", c.web + "/img/member-" + post.member + ".png", "Post_no", post.post_no,
                    "Post_image_type", "I", "Non_tag_comment", post.comment, "Admin_control_type", "",
                    "Encrypt_reg_cust_no", writer != null ? writer.enc_cust_no : "",
                    "Cust_no", me != null && writer == me ? me.cust_no : "", "Adult_yn", "N",
                    "Img_url", c.web + "/img/" + post.gd_no + ".png", "Blocked_yn", "N"));
        }
        return Json.obj("TOTAL_CNT", String.valueOf(found.size()), "POST_LIST", list);
    }

    /**
     * Body {"ctg", "keyword", "sort_by" (P most talked about, N newest talk), "page_no",
     * "page_size"}: the goods the posts are about.
     */
    private static JsonElement talkItems(Call c) {
        Map<Product, int[]> talk = new LinkedHashMap<>();
        for (TalkPost post : findPosts(c)) {
            int[] stats = talk.computeIfAbsent(c.data.product(post.gd_no), p -> new int[]{0, Integer.MAX_VALUE});
            stats[0] += post.recommends + post.replies;
            stats[1] = Math.min(stats[1], post.hours_ago);
        }
        List<Product> goods = new ArrayList<>(talk.keySet());
        if ("N".equalsIgnoreCase(c.str("sort_by"))) {
            goods.sort(Comparator.comparingInt(p -> talk.get(p)[1]));
        } else {
            goods.sort(Comparator.comparingInt((Product p) -> -talk.get(p)[0]));
        }
        int pageSize = c.integer("page_size", 20) > 0 ? c.integer("page_size", 20) : 20;
        return Json.obj("TOTAL_CNT", String.valueOf(goods.size()),
                "ITEM_LIST", Goods.items(c, Goods.page(goods, c.integer("page_no", 1), pageSize), Kind.PLAIN));
    }

    private static List<TalkPost> findPosts(Call c) {
        String group = c.str("ctg");
        String keyword = c.str("keyword").toLowerCase(Locale.ROOT);
        List<TalkPost> found = new ArrayList<>();
        for (TalkPost post : c.data.site.talk_posts) {
            boolean textMatches = keyword.isEmpty() || (post.title + " " + post.comment).toLowerCase(Locale.ROOT).contains(keyword)
                    || Goods.matches(c.data, c.data.product(post.gd_no), keyword);
            if (Goods.inGroup(group, post.group) && textMatches) {
                found.add(post);
            }
        }
        return found;
    }

    private static boolean themeMatches(Call c, Special s, String keyword) {
        if ((s.title + " " + s.curator).toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT))) {
            return true;
        }
        for (String gdNo : s.goods) {
            if (Goods.matches(c.data, c.data.product(gdNo), keyword)) {
                return true;
            }
        }
        return false;
    }

    private static JsonElement goods(Call c, Special s, int index) {
        return index < s.goods.size() ? Goods.item(c, c.data.product(s.goods.get(index)), Kind.PLAIN) : null;
    }
}
