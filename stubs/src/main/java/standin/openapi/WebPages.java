/*
 * Stands in for the shopping service's open API (test stand-in, not the service itself): its web
 * host. Every page answers a minimal HTML page, so a WebView load has a real answer: goods pages,
 * seller shops, the hidden sync page (AppViewToday.aspx, whose script hands the member's login
 * info, wishes and favourite specials to the app), the payment page (which never takes a payment:
 * it answers unpaid) and a plain page for any other address. Images are small PNGs in a colour of
 * their name.
 */
package standin.openapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.openapi.DataSet.Member;
import standin.openapi.DataSet.Product;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class WebPages {

    private WebPages() {
    }

    static String page(DataSet data, String web, String path, JsonObject fields, String cookies) {
        String lower = path.toLowerCase();
        Member member = member(data, fields, cookies);
        if (lower.startsWith("/g/") || lower.endsWith("/goods/goods.aspx")) {
            String gdNo = lower.startsWith("/g/") ? path.substring(3).replaceAll("\\D.*", "") : Json.str(fields, "goodscode");
            Product p = data.product(gdNo);
            if (p != null) {
                return goodsPage(data, web, p);
            }
        } else if (lower.endsWith("/my/appviewtoday.aspx")) {
            return syncPage(data, web, member);
        } else if (lower.endsWith("mobilepayment.aspx")) {
            return paymentPage(path, fields);
        } else if (lower.contains("/minishop/")) {
            DataSet.Seller seller = null;
            for (DataSet.Seller s : data.sellers) {
                if (s.shop.equalsIgnoreCase(Json.str(fields, "sid"))) {
                    seller = s;
                }
            }
            if (seller != null) {
                return shopPage(data, web, seller);
            }
        }
        StringBuilder body = new StringBuilder("<p>").append(esc(path)).append("</p>\n<ul>\n");
        for (Map.Entry<String, com.google.gson.JsonElement> e : fields.entrySet()) {
            body.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(Json.str(fields, e.getKey()))).append("</li>\n");
        }
        body.append("</ul>\n<p><a href=\"").append(web).append("/\">Home</a></p>");
        String name = path.replaceAll(".*/", "").replaceAll("\\.aspx$", "");
        return html(name.isEmpty() ? "Home" : name, body.toString());
    }

    static String notFound(String path) {
        return html("Not found", "<p>" + esc(path) + "</p>");
    }

    private static String goodsPage(DataSet data, String web, Product p) {
        DataSet.Seller seller = data.seller(p.seller);
        StringBuilder body = new StringBuilder();
        body.append("<img src=\"").append(web).append("/img/").append(p.gd_no).append(".png\" width=\"120\">\n");
        body.append("<h2>").append(esc(DataSet.name(p.name, "en"))).append("</h2>\n");
        body.append("<p>").append(data.currency).append(' ').append(Json.money(p.finalPrice()))
                .append(" <s>").append(Json.money(p.retail)).append("</s></p>\n");
        body.append("<p>Seller: <a href=\"").append(web).append("/gmkt.inc/Mobile/Minishop/Default.aspx?sid=").append(seller.shop)
                .append("\">").append(esc(seller.nickname)).append("</a></p>\n");
        body.append("<p>Sold ").append(p.sold).append(", reviews ").append(p.reviews).append("</p>\n");
        body.append("<p><a href=\"").append(web).append("/gmkt.inc/Mobile/Order/Cart.aspx?gd_no=").append(p.gd_no)
                .append("\">Add to cart</a></p>");
        body.append("\n<input type=\"hidden\" id=\"gd_no\" value=\"").append(p.gd_no).append("\">");
        // the page's option script: the app's option drawer asks it for the goods' options
        body.append("\n<script>\nwindow.Common = { GetInitData: function () { return ")
                .append(optionData(web, p).toString().replace("</", "<\\/")).append("; } };\n</script>");
        return html(DataSet.name(p.name, "en"), body.toString());
    }

    /**
     * The goods' option groups as the page's Common.GetInitData() gives them: each group with its
     * values, nothing chosen yet, one piece to order at least; a group picked by pictures gives
     * each value's picture.
     */
    static JsonObject optionData(String web, Product p) {
        JsonArray groups = new JsonArray();
        if (p.options != null) {
            int groupNo = 0;
            for (DataSet.Option option : p.options) {
                groupNo++;
                JsonArray values = new JsonArray();
                for (int i = 0; i < option.values.size(); i++) {
                    String value = option.values.get(i);
                    double extra = option.prices != null && i < option.prices.size() ? option.prices.get(i) : 0;
                    values.add(Json.obj("sel_no", groupNo + "-" + (i + 1), "sel_value", value, "sel_client_value", value,
                            "sel_qty", "99", "sel_price", Json.money(extra), "inventory_yn", "Y", "sel_text", value,
                            "sel_keyword", value, "img_url", option.images ? web + "/img/option-" + p.gd_no + "-" + (i + 1) + ".png" : ""));
                }
                groups.add(Json.obj("level", String.valueOf(groupNo - 1), "sel_no", String.valueOf(groupNo), "sel_name", option.name,
                        "sel_client_name", option.name, "use_image_yn", option.images ? "Y" : "N", "detail", values));
            }
        }
        return Json.obj("goods_data", Json.obj("gd_no", p.gd_no, "gd_type", p.group_buy != null ? "GB" : "N"),
                "option_data", groups, "inventory_data", new JsonArray(), "text_option_data", new JsonArray(),
                "qty_data", Json.obj("current_qty", "1", "purchase_unit", "1", "purchase_limit_text", "",
                        "enable_qty_change", "Y", "min_order_qty", "1"),
                "multi_option_data", Json.obj("selected_option_cnt", "0", "selected_option_text", "",
                        "selected_option_list", new JsonArray()));
    }

    private static String shopPage(DataSet data, String web, DataSet.Seller seller) {
        StringBuilder body = new StringBuilder("<ul>\n");
        for (Product p : data.products) {
            if (p.seller.equals(seller.cust_no)) {
                body.append("<li><a href=\"").append(web).append("/g/").append(p.gd_no).append("\">")
                        .append(esc(DataSet.name(p.name, "en"))).append("</a> ").append(Json.money(p.finalPrice())).append("</li>\n");
            }
        }
        return html(seller.nickname, body.append("</ul>").toString());
    }

    /**
     * The page holds no payment function: an order sent here stays unpaid.
     */
    private static String paymentPage(String path, JsonObject fields) {
        StringBuilder body = new StringBuilder("<p id=\"result\">Payment not completed: this test host takes no payments.</p>\n<ul>\n");
        for (String key : fields.keySet()) {
            body.append("<li>").append(esc(key)).append(" = ").append(esc(Json.str(fields, key))).append("</li>\n");
        }
        return html("Payment", body.append("</ul>").toString());
    }

    /**
     * The hidden page the app keeps loaded to read the web session: login info, wish list,
     * favourite specials, interest group and affiliate code of the member the session belongs
     * to, and the viewed-today lists the app keeps in its local storage.
     */
    private static String syncPage(DataSet data, String web, Member m) {
        JsonObject login = new JsonObject();
        JsonArray wishes = new JsonArray();
        String specials = "";
        if (m != null) {
            login = Json.obj("login_id", m.login_id, "buyer_gr", m.grade, "member_kind", "P", "gender", m.gender,
                    "is_adult", m.adult, "cust_nm", m.name, "email", m.email, "enc_cust_no", m.enc_cust_no,
                    "member_language", m.language, "member_age_group", m.age_group, "open_affiliate_code", m.affiliate,
                    "cust_img_path", web + "/img/member-" + m.cust_no + ".png");
            for (String gdNo : m.wishSet) {
                Product p = data.product(gdNo);
                wishes.add(Json.obj("gd_no", gdNo, "img_content_no", "", "sell_price", Json.money(p.finalPrice()),
                        "gd_image", web + "/img/" + gdNo + ".png", "auction_yn", "N", "adult_yn", Goods.yn(p.adult),
                        "auction_no", "", "side_menu_view_count", "0"));
            }
            specials = String.join(",", m.specialSet);
        }
        String script = "var loginInfo = " + login + ";\n"
                + "var wishItems = " + wishes + ";\n"
                + "var favoriteSpecials = " + Json.of(specials) + ";\n"
                + "var interestCategory = " + Json.of(m != null && m.interest != null ? m.interest : "") + ";\n"
                + "var affiliateCode = " + Json.of(m != null ? m.affiliate : "") + ";\n"
                + "function getLoginInfo() { return loginInfo; }\n"
                + "function getWishItemList() { return wishItems; }\n"
                + "function getFavoriteSpecialList() { return favoriteSpecials; }\n"
                + "function getUserInterestCategoryCookie() { return interestCategory; }\n"
                + "function setUserInterestCategoryCookie() { document.cookie = 'interest_cd=' + interestCategory + '; path=/'; }\n"
                + "function getAffiliateCode() { return affiliateCode; }\n"
                + "function getBrowserCookieValue() { return document.cookie; }\n"
                + "function initTodaysViewGoodsList(s) { localStorage.setItem('todaysViewGoods', s); }\n"
                + "function initTodaysViewSpecialList(s) { localStorage.setItem('todaysViewSpecial', s); }\n"
                + "function getTodaysViewGoodsList() { return JSON.parse(localStorage.getItem('todaysViewGoods') || '{\"item_count\":\"0\",\"item_list\":[]}'); }\n"
                + "function getTodaysViewSpecialList() { return JSON.parse(localStorage.getItem('todaysViewSpecial') || '[]'); }\n"
                + "function syncTodaysViewItemLocalStorage() { }\n";
        return html("AppViewToday", "<script>\n" + script.replace("</", "<\\/") + "</script>\n<p>" + (m != null ? esc(m.name) : "guest") + "</p>");
    }

    /**
     * The member of the web session: the key_value of the address, else a cookie holding a login
     * key.
     */
    private static Member member(DataSet data, JsonObject fields, String cookies) {
        Member m = data.memberByKey(Json.str(fields, "key_value"));
        if (m == null && cookies != null) {
            for (String cookie : cookies.split(";")) {
                int eq = cookie.indexOf('=');
                m = eq < 0 ? null : data.memberByKey(cookie.substring(eq + 1).trim());
                if (m != null) {
                    break;
                }
            }
        }
        return m;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head>\n<body>\n<h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A 64 x 64 PNG in one colour taken from the name.
     */
    static byte[] image(String name) {
        int hash = name.hashCode();
        int r = 96 + (hash & 0x7f);
        int g = 96 + ((hash >> 8) & 0x7f);
        int b = 96 + ((hash >> 16) & 0x7f);
        int size = 64;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0; // no filter
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        byte[] header = {0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0};
        chunk(png, "IHDR", header);
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.writeBytes(typeBytes);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
