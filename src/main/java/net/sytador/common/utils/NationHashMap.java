/*
 * Maps nation codes to localized nation names, filled from a downloaded contents file and kept as
 * a process-wide singleton. Creating the instance starts loadNationContents, whose callback stores
 * the parsed list, fills the code-to-name map, rebuilds the main ship-to list, saves the raw JSON
 * to preferences and posts a "nation_contents_loaded" event. Until that callback runs the map is
 * empty, and getMainShipToList can fall back to JSON saved by an earlier load. nationList,
 * filePath and version are written by the callback and read by the lookup methods.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class NationHashMap extends HashMap<String, String> {

    private static NationHashMap sInstance = null;
    private ArrayList<String> mainTargetNationList;
    private GroupDataList nationList;
    /**
     * A load whose contents version equals this value is ignored; it starts empty.
     */
    String version = "";
    private String filePath;

    public static NationHashMap getInstance() {
        if (sInstance == null) {
            synchronized (NationHashMap.class) {
                if (sInstance == null) {
                    sInstance = new NationHashMap();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces the singleton with a fresh, empty map and starts a new load, so that load is
     * applied even if its version matches the old instance's.
     */
    public static NationHashMap newInstance() {
        synchronized (NationHashMap.class) {
            sInstance = new NationHashMap();
        }
        return sInstance;
    }


    private NationHashMap() {
        super();
        loadNationContents();
    }

    public void loadNationContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsSearchNation", "Contents.json", GroupDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int requestCode, ContentsLoadData contentsLoadData, T deserializeObject) {
                    // Skips a result with no load data or with a version already applied, and
                    // below, one with an empty list, leaving the current map untouched.
                    if (contentsLoadData == null || contentsLoadData.getContentsVersion().equals(version)) {
                        return;
                    }
                    GroupDataList contentsDatas = (GroupDataList) deserializeObject;
                    if (contentsDatas == null || contentsDatas.size() <= 0) {
                        return;
                    }
                    version = contentsLoadData.getContentsVersion();
                    filePath = contentsLoadData.getContentsDir();
                    nationList = contentsDatas;
                    // The map is filled with put over existing keys; codes absent from the new
                    // list keep their old names.
                    makeMap(contentsDatas);
                    makeMainShipToList(contentsDatas);

                    // save to json
                    saveContentsString(contentsLoadData.getRawString());

                    EventBusPostHelper.postEvent("nation_contents_loaded", null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void makeMap(GroupDataList contentsDatas) {
        for (GroupDataList.GroupDataItem data : contentsDatas) {
            // The key is the item's action code; the value is the localized text for its sequence
            // number, with the item's title passed as the default.
            this.put(data.getAction(), getMultiTitle("SearchNationMultiLang", data.getSeqNo(), data.getTitle()));
        }
    }

    private void makeMainShipToList(GroupDataList contentsDatas) {
        mainTargetNationList = new ArrayList<>();
        if (contentsDatas != null && contentsDatas.size() > 0) {
            for (GroupDataList.GroupDataItem data : contentsDatas) {
                // Only items flagged with exactly "Y" are main targets; their order follows the
                // contents list.
                if (data.getMainTargetNation() != null && data.getMainTargetNation().equals("Y")) {
                    mainTargetNationList.add(data.getAction());
                }
            }
        }
    }

    /**
     * 国名タイトルから多言語の国名を返す。
     * サービス国と一致する場合は国内配送の文言を返す。
     */
    public String getMultiTitle(Context context, String nationCode) {
        String targetCode = "";
        String resCode = "";
        // Matches nationCode against item titles with spaces removed and case ignored, so
        // "hongkong" matches a title "Hong Kong"; with no match targetCode and resCode stay empty.
        if (!TextUtils.isEmpty(nationCode) && nationList != null && nationList.size() > 0) {
            for (GroupDataList.GroupDataItem data : nationList) {
                if (nationCode.equalsIgnoreCase(data.getTitle().replaceAll(" ", ""))) {
                    targetCode = data.getAction();
                    resCode = data.getSeqNo();
                    break;
                }
            }
        }

        ServiceNationType serviceNationType = DefaultDataManager.getInstance(context).getServiceNationType(context);
        // M18 counts as CN for this check, so the domestic-shipping text is returned when the
        // matched code is CN.
        if (serviceNationType == ServiceNationType.M18) {
            serviceNationType = ServiceNationType.CN;
        }
        if (serviceNationType.name().equals(targetCode)) {
            return context.getString(R.string.shipping_domestic);
        }

        // The given nationCode is the default text; with no match the empty resCode is passed as
        // the sequence number.
        return getMultiTitle("SearchNationMultiLang", resCode, nationCode);
    }


    /**
     * 国コードから国名を返す。
     * ただし、コードが空又は"all"の場合、"All"のキーで検索する。
     *
     * @param countryCode 国コード
     */
    @Override
    public String get(Object countryCode) {
        String targetCode = (String) countryCode;
        // Empty input or any casing of "all" is looked up under the key "All", so get("ALL") and
        // get("") return the same entry.
        if (TextUtils.isEmpty(targetCode) || targetCode.toLowerCase().equals("all")) {
            targetCode = "All";
        }

        return super.get(targetCode);
    }

    /**
     * 多言語リソースから文字列を取得する。
     */
    private String getMultiTitle(String langType, String seqNo, String default_) {
        return LanguageDataHelper.getInstance().getContentsMultiLangRes(langType, seqNo, default_);
    }

    public String getIconFilePath(String action) {
        String path = null;
        if (!TextUtils.isEmpty(action) && nationList != null && nationList.size() > 0) {
            for (GroupDataList.GroupDataItem data : nationList) {
                if (action.toLowerCase().equals(data.getAction().toLowerCase())) {
                    // The path is the contents directory of the last applied load joined directly
                    // to the icon file name; null when action is empty or unmatched.
                    path = filePath + data.getIconImage();
                    break;
                }
            }
        }
        return path;
    }

    public String[] getMainShipToList() {
        // Returns the list built at load time when it has entries; otherwise rebuilds it from
        // nationList, or from the JSON saved in preferences when nationList is empty.
        if (mainTargetNationList != null && mainTargetNationList.size() > 0) {
            return mainTargetNationList.toArray(new String[0]);
        }

        if ((nationList == null || nationList.size() == 0) && getContentsMap() != null && getContentsMap().size() > 0) {
            nationList = getContentsMap();
        }

        mainTargetNationList = new ArrayList<>();
        if (nationList != null && nationList.size() > 0) {
            for (GroupDataList.GroupDataItem data : nationList) {
                if (data.getMainTargetNation() != null && data.getMainTargetNation().equals("Y")) {
                    mainTargetNationList.add(data.getAction());
                }
            }
        }

        // Null rather than an empty array when no item is flagged.
        if (mainTargetNationList != null && mainTargetNationList.size() > 0) {
            return mainTargetNationList.toArray(new String[0]);
        } else {
            return null;
        }
    }


    public void saveContentsString(String value) {
        PreferenceManager.getInstance(CommApplication.sAppContext).putString("nation_hash_map", value);
    }

    public String getContentsString() {
        return PreferenceManager.getInstance(CommApplication.sAppContext).getString("nation_hash_map", "");
    }

    public GroupDataList getContentsMap() {
        // An empty saved string makes Gson return null, so with nothing saved this gives an empty
        // GroupDataList instead of null.
        GroupDataList contentsDatas = new Gson().fromJson(getContentsString(), GroupDataList.class);
        if (contentsDatas == null) {
            contentsDatas = new GroupDataList();
        }
        return contentsDatas;
    }


}
