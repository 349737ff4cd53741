/*
 * Stands in for the shopping service's open API (test stand-in, not the service itself): the
 * app-level methods: app information, contents versions, push registration, third-party app and
 * sibling app checks, short addresses, the service nations to pick from and the access log.
 */
package standin.openapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class AppHandlers {

    private AppHandlers() {
    }

    static void register(Map<String, StandInServer.Handler> handlers) {
        handlers.put("GetShoppingAppInformation", AppHandlers::appInformation);
        handlers.put("GetContentsVersion2", AppHandlers::contentsVersion);
        handlers.put("SetMobilePushInfo3", AppHandlers::setMobilePushInfo);
        handlers.put("Get3rdPartyAppInfo2", AppHandlers::thirdPartyAppInfo);
        handlers.put("GetAppAuthKeyCheckResult_510", AppHandlers::appAuthKeyCheck);
        handlers.put("GetShareShortUrl2", AppHandlers::shareShortUrl);
        handlers.put("WriteAccessLog4", AppHandlers::writeAccessLog);
        handlers.put("GetSelectNationList", AppHandlers::selectNationList);
    }

    /**
     * The current app version and the notice, if one is set; the member's gender when logged in.
     */
    private static JsonElement appInformation(Call c) {
        DataSet.App app = c.data.site.app;
        DataSet.Member member = c.member();
        return Json.obj("Type", app.notice_type, "Message", app.notice_message, "Url", app.notice_url,
                "Version", app.version, "ResetCacheYN", app.reset_cache,
                "Gender", member != null ? member.gender : "", "AppierClickId", "");
    }

    /**
     * Body {"app_code", "nation"}: the versions of the contents bundled for that nation, each
     * with the address and MD5 of its download.
     */
    private static JsonElement contentsVersion(Call c) throws IOException {
        String nation = c.str("nation");
        JsonArray list = new JsonArray();
        for (String[] entry : c.data.contentsVersions(nation)) {
            byte[] zip = c.data.contentsDownload(nation, entry[0]);
            list.add(Json.obj("ContentsName", entry[0], "ContentsVersion", entry[1],
                    "DownloadUrl", zip != null ? c.web + "/contents/" + nation.toLowerCase() + "/" + entry[0] + ".zip" : "",
                    "CheckSum", zip != null ? DataSet.md5(zip) : ""));
        }
        return list;
    }

    /**
     * Registers the device's new push token (device_token) for its push engine, replacing the one
     * sent before (c2dm_device_token, empty at the first registration).
     */
    private static JsonElement setMobilePushInfo(Call c) {
        String token = c.str("device_token");
        String device = c.str("device_code");
        if (token.isEmpty() || device.isEmpty()) {
            return Json.obj("RESULT_YN", "N", "REASON_CODE", "-1", "REASON_DESC", "device code and token are required");
        }
        String engine = c.str("push_engine_type").isEmpty() ? "GCM" : c.str("push_engine_type");
        String previous = c.data.pushTokens.put(device, engine + ":" + token);
        return Json.obj("RESULT_YN", "Y", "REASON_CODE", "0",
                "REASON_DESC", previous == null ? "registered" : previous.equals(engine + ":" + token) ? "unchanged" : "updated");
    }

    /**
     * The registered third-party app of third_party_key; the sign-in keys for it only when the
     * caller is logged in (cust_key_value).
     */
    private static JsonElement thirdPartyAppInfo(Call c) {
        String key = c.str("third_party_key");
        DataSet.ThirdPartyApp app = null;
        for (DataSet.ThirdPartyApp a : c.data.site.third_party_apps) {
            if (a.key.equals(key)) {
                app = a;
            }
        }
        if (app == null) {
            return Json.obj();
        }
        DataSet.Member member = c.member();
        return Json.obj("app_name", app.name, "app_icon", c.web + "/img/" + app.icon + ".png", "app_description", app.description,
                "app_id", app.app_id, "app_platform", app.platform,
                "app_siguniture", app.signature, "app_debug_signature", app.debug_signature,
                "oauth_uid", member != null ? DataSet.md5((app.key + "/" + member.cust_no).getBytes(StandardCharsets.UTF_8)).substring(0, 16) : "",
                "oauth_key", member != null ? DataSet.md5((member.login_key + "/" + app.key).getBytes(StandardCharsets.UTF_8)) : "",
                "private_level", app.private_level,
                "thirdparty_cust_no", member != null ? member.enc_cust_no : "",
                "thirdparty_login_id", member != null ? member.login_id : "",
                "thirdparty_cust_nm", member != null ? member.name : "",
                "thirdparty_affiliate", app.affiliate, "thirdparty_no", app.no, "version", app.version);
    }

    /**
     * Whether key_hash is the signing key hash of a sibling app of the service.
     */
    private static JsonElement appAuthKeyCheck(Call c) {
        String hash = c.str("key_hash");
        boolean valid = false;
        for (DataSet.SiblingApp app : c.data.site.sibling_apps) {
            valid |= app.key_hash.equals(hash);
        }
        return Json.obj("ValidAppYN", Goods.yn(valid));
    }

    /**
     * A short address on the web host for url; "d" carries the answer as JSON text.
     */
    private static JsonElement shareShortUrl(Call c) {
        String url = c.str("url");
        DataSet.Member member = c.member();
        String affiliate = c.str("affiliate_contract_cd");
        if (affiliate.isEmpty() && member != null) {
            affiliate = member.affiliate;
        }
        String shortUrl = "";
        if (!url.isEmpty()) {
            String code = DataSet.md5((url + "|" + c.str("sns_cd") + "|" + affiliate).getBytes(StandardCharsets.UTF_8)).substring(0, 8);
            c.data.shortUrls.put(code, url);
            shortUrl = c.web + "/s/" + code;
        }
        return new JsonPrimitive(Json.obj("ShortURL", shortUrl, "AffiliateContractCd", affiliate,
                "AvailableCuratorRegisterYN", Goods.yn(member != null)).toString());
    }

    /**
     * Body {"lang_cd"}: the nations of the data set, named in that language, and the nation the
     * device is placed in (SiteChk): the service nation, as the device calls from a local address.
     */
    private static JsonElement selectNationList(Call c) {
        JsonArray list = new JsonArray();
        for (DataSet.Nation n : c.data.nations) {
            list.add(Json.obj("NationCode", n.code, "NationName", DataSet.name(n.name, c.lang())));
        }
        return Json.obj("NationList", list, "SiteChk", c.data.serviceNation);
    }

    private static JsonElement writeAccessLog(Call c) {
        c.data.accessLogCount++;
        return Json.obj("ResultCode", 0, "ResultMsg", "logged " + c.data.accessLogCount);
    }
}
