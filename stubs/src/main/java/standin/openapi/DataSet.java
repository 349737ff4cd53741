/*
 * Stands in for the shopping service's open API (test stand-in, not the service itself): the small
 * data set the replies are computed from (products, categories, sellers, brands, nations, members
 * and site contents, read from the JSON files beside this class), the state the Set* methods change,
 * and the contents bundle of the app's assets whose versions the contents check answers.
 */
package standin.openapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

final class DataSet {

    static final class Category {
        String code;
        String parent;
        Map<String, String> name;
    }

    static final class Categories {
        List<Category> groups;
        List<Category> large;
        List<Category> medium;
        List<Category> small;
    }

    static final class Seller {
        String cust_no;
        String enc_cust_no;
        String nickname;
        String shop;
        String grade;
        int follow;
        String coupon;
        String group;
    }

    static final class Brand {
        String no;
        String name;
        String official;
    }

    static final class Nation {
        String code;
        Map<String, String> name;
    }

    static final class TimeSale {
        int slot;
        double price;
        int limit;
        int remain;
    }

    static final class DailyDeal {
        double price;
    }

    static final class GroupBuy {
        double price;
        int min;
        int max;
        int now;
        boolean plus;
    }

    static final class Bulk {
        int pack;
        String unit;
    }

    static final class Product {
        String gd_no;
        Map<String, String> name;
        String small;
        String seller;
        String brand;
        double retail;
        double price;
        double discount;
        int sold;
        int reviews;
        int point;
        String gender;
        String age;
        String ship_from;
        List<String> ship_to;
        int ship_days;
        double fee;
        List<String> tags;
        int images;
        boolean adult;
        TimeSale time_sale;
        DailyDeal daily_deal;
        GroupBuy group_buy;
        Bulk bulk;
        /**
         * The option groups a buyer picks from on the goods page; null for goods without options.
         */
        List<Option> options;

        // filled in at load from the category tree
        transient String medium;
        transient String large;
        transient String group;

        double finalPrice() {
            return price - discount;
        }

        /**
         * Percent off the retail price, rounded down.
         */
        int discountRate(double dealPrice) {
            return retail > 0 ? (int) Math.floor((retail - dealPrice) * 100 / retail) : 0;
        }
    }

    static final class Coupon {
        String no;
        String name;
        String cost;
        String unit;
        String seller;
    }

    static final class Member {
        String login_key;
        String cust_no;
        String enc_cust_no;
        String login_id;
        String name;
        String email;
        String gender;
        boolean adult;
        String age_group;
        String language;
        String grade;
        List<String> nations;
        String push;
        String qcoin;
        String interest;
        String affiliate;
        int cart;
        int orders;
        int messages;
        int reviews;
        int qpoint;
        String qmoney;
        List<String> wishes;
        List<String> favorite_specials;
        List<Coupon> coupons;
        String seller;

        // server state, changed by the Set* methods
        transient Set<String> wishSet;
        transient Set<String> specialSet;
        transient Set<String> unfollowed;
    }

    static final class Option {
        String name;
        List<String> values;
        /**
         * Extra price of each value, in the order of values; null when none costs extra.
         */
        List<Double> prices;
        /**
         * Whether the buyer picks a value by its picture (a colour swatch, say).
         */
        boolean images;
    }

    static final class App {
        String version;
        String notice_type;
        String notice_message;
        String notice_url;
        String reset_cache;
    }

    static final class KeyCorner {
        String title;
        String action;
        String icon;
        String display;
        int new_days;
    }

    static final class Navi {
        String title;
        String path;
        String group;
    }

    static final class LiveCast {
        String group;
        String seller;
        String brand;
        String title;
        List<String> items;
    }

    static final class News {
        String no;
        String seller;
        String type;
        String tweet_type;
        String title;
        String comment;
        String gd_no;
        int hours_ago;
        int clicks;
        /**
         * A paid tweet's display days from its sending, its ad money and the money one click
         * takes; 0 for a tweet that is not paid.
         */
        int ad_days;
        int ad_budget;
        int click_cost;
    }

    static final class ThirdPartyApp {
        String key;
        String app_id;
        String name;
        String description;
        String icon;
        String platform;
        String signature;
        String debug_signature;
        String private_level;
        String affiliate;
        String no;
        String version;
    }

    static final class SiblingApp {
        String name;
        String key_hash;
    }

    static final class CashbackEvent {
        String title;
        List<String> nations;
    }

    /**
     * The time sale's top banner for a category ("0": all categories).
     */
    static final class TimeSaleBanner {
        String ctg;
        String image;
        String path;
    }

    static final class Special {
        String sid;
        String title;
        String curator;
        String group;
        List<String> goods;
        int likes;
        int views;
        int days_ago;
    }

    static final class TalkPost {
        String post_no;
        String member;
        String pen_name;
        String group;
        String title;
        String comment;
        String gd_no;
        int recommends;
        int replies;
        int hours_ago;
    }

    static final class Site {
        App app;
        List<KeyCorner> key_corners;
        Map<String, List<Navi>> top_navi;
        List<String> mamego_keywords;
        List<LiveCast> live_casts;
        List<News> news;
        List<ThirdPartyApp> third_party_apps;
        List<SiblingApp> sibling_apps;
        List<CashbackEvent> cashback_events;
        List<TimeSaleBanner> time_sale_banners;
        List<Special> specials;
        List<TalkPost> talk_posts;
    }

    private static final class SellersFile {
        List<Seller> sellers;
        List<Brand> brands;
    }

    private static final class NationsFile {
        String service_site;
        String service_nation;
        int time_zone;
        String currency;
        List<Nation> nations;
    }

    final Categories categories;
    final List<Product> products;
    final List<Seller> sellers;
    final List<Brand> brands;
    final List<Nation> nations;
    /**
     * The service site the app serves ("M18"), as joined-nation lists name sites.
     */
    final String serviceSite;
    /**
     * The nation goods ship from at home: goods from elsewhere are global.
     */
    final String serviceNation;
    final int timeZoneHours;
    final String currency;
    final List<Member> members;
    final Site site;

    /**
     * The app's assets folder, where the contents zips lie; null when unknown.
     */
    final File assetsDir;

    // state of the push registrations and short addresses
    final Map<String, String> pushTokens = new LinkedHashMap<>();
    final Map<String, String> shortUrls = new LinkedHashMap<>();
    int accessLogCount;

    private final Map<String, Category> categoryByCode = new LinkedHashMap<>();

    DataSet(File assetsDir) throws IOException {
        this.assetsDir = assetsDir;
        Gson gson = new Gson();
        categories = gson.fromJson(read("categories.json"), Categories.class);
        products = gson.fromJson(read("products.json"), new TypeToken<List<Product>>() {}.getType());
        SellersFile sellersFile = gson.fromJson(read("sellers.json"), SellersFile.class);
        sellers = sellersFile.sellers;
        brands = sellersFile.brands;
        NationsFile nationsFile = gson.fromJson(read("nations.json"), NationsFile.class);
        nations = nationsFile.nations;
        serviceSite = nationsFile.service_site;
        serviceNation = nationsFile.service_nation;
        timeZoneHours = nationsFile.time_zone;
        currency = nationsFile.currency;
        members = gson.fromJson(read("members.json"), new TypeToken<List<Member>>() {}.getType());
        site = gson.fromJson(read("site.json"), Site.class);

        for (List<Category> level : List.of(categories.groups, categories.large, categories.medium, categories.small)) {
            for (Category c : level) {
                categoryByCode.put(c.code, c);
            }
        }
        for (Product p : products) {
            p.medium = categoryByCode.get(p.small).parent;
            p.large = categoryByCode.get(p.medium).parent;
            p.group = categoryByCode.get(p.large).parent;
        }
        for (Member m : members) {
            m.wishSet = new LinkedHashSet<>(m.wishes);
            m.specialSet = new LinkedHashSet<>(m.favorite_specials);
            m.unfollowed = new LinkedHashSet<>();
        }
    }

    private static String read(String name) throws IOException {
        try (InputStream in = DataSet.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("data set file missing: " + name);
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    //region lookups

    Category category(String code) {
        return categoryByCode.get(code);
    }

    /**
     * The categories one level below the given code ("" for the large ones of every group).
     */
    List<Category> children(String parentCode) {
        if (parentCode == null || parentCode.isEmpty()) {
            return categories.large;
        }
        String level = level(parentCode);
        List<Category> below = "G".equals(level) ? categories.large : "L".equals(level) ? categories.medium
                : "M".equals(level) ? categories.small : Collections.emptyList();
        List<Category> out = new ArrayList<>();
        for (Category c : below) {
            if (parentCode.equals(c.parent)) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * "G" group, "L" large, "M" medium or "S" small; "" for an unknown code.
     */
    String level(String code) {
        Category c = categoryByCode.get(code);
        return c == null ? "" : categories.groups.contains(c) ? "G" : categories.large.contains(c) ? "L"
                : categories.medium.contains(c) ? "M" : "S";
    }

    Product product(String gdNo) {
        for (Product p : products) {
            if (p.gd_no.equals(gdNo)) {
                return p;
            }
        }
        return null;
    }

    Seller seller(String custNo) {
        for (Seller s : sellers) {
            if (s.cust_no.equals(custNo) || s.enc_cust_no.equals(custNo)) {
                return s;
            }
        }
        return null;
    }

    Brand brand(String no) {
        for (Brand b : brands) {
            if (b.no.equals(no)) {
                return b;
            }
        }
        return null;
    }

    /**
     * The member a login key belongs to; null for an empty or unknown key (not logged in).
     */
    Member memberByKey(String loginKey) {
        if (loginKey == null || loginKey.isEmpty()) {
            return null;
        }
        for (Member m : members) {
            if (m.login_key.equals(loginKey)) {
                return m;
            }
        }
        return null;
    }

    Member memberByCustNo(String custNo) {
        for (Member m : members) {
            if (m.cust_no.equals(custNo)) {
                return m;
            }
        }
        return null;
    }

    Special special(String sid) {
        for (Special s : site.specials) {
            if (s.sid.equals(sid)) {
                return s;
            }
        }
        return null;
    }

    /**
     * A name in the given language ("en", "zh-cn"), English when there is none.
     */
    static String name(Map<String, String> names, String lang) {
        if (names == null) {
            return "";
        }
        String n = lang == null ? null : names.get(lang.toLowerCase());
        return n != null ? n : names.getOrDefault("en", "");
    }

    //endregion

    //region contents bundle

    /**
     * The default contents zip the app ships for a contents nation, named as the app names it.
     */
    File contentsZip(String nation) {
        if (assetsDir == null || nation == null || nation.isEmpty()) {
            return null;
        }
        String n = nation.toLowerCase();
        String zipName = "m18".equals(n) ? "qm18_and_cn.zip" : "qb".equals(n) ? "qube_and_qb.zip" : "qshop_and_" + n + ".zip";
        File zip = new File(assetsDir, zipName);
        return zip.isFile() ? zip : null;
    }

    /**
     * The contents_version.json entries of the nation's bundle: [ContentsName, ContentsVersion].
     */
    List<String[]> contentsVersions(String nation) throws IOException {
        File zip = contentsZip(nation);
        if (zip == null) {
            return Collections.emptyList();
        }
        byte[] versionFile = null;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if ("contents_version.json".equals(e.getName())) {
                    versionFile = in.readAllBytes();
                    break;
                }
            }
        }
        List<String[]> out = new ArrayList<>();
        if (versionFile != null) {
            List<Map<String, String>> list = new Gson().fromJson(new InputStreamReader(new java.io.ByteArrayInputStream(versionFile), StandardCharsets.UTF_8),
                    new TypeToken<List<Map<String, String>>>() {}.getType());
            for (Map<String, String> entry : list) {
                out.add(new String[]{entry.get("ContentsName"), entry.get("ContentsVersion")});
            }
        }
        return out;
    }

    /**
     * One contents of the bundle as the download zip holds it: the files of its folder, without
     * the folder. Null when the bundle has no such contents.
     */
    byte[] contentsDownload(String nation, String contentsName) throws IOException {
        File zip = contentsZip(nation);
        if (zip == null) {
            return null;
        }
        String prefix = contentsName + "/";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        boolean found = false;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()));
             ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (!e.isDirectory() && e.getName().startsWith(prefix)) {
                    ZipEntry copy = new ZipEntry(e.getName().substring(prefix.length()));
                    copy.setTime(e.getTime());
                    out.putNextEntry(copy);
                    out.write(in.readAllBytes());
                    out.closeEntry();
                    found = true;
                }
            }
        }
        return found ? bytes.toByteArray() : null;
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    //endregion
}
