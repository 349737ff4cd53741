/*
 * Models a list of currency entries, each either read from JSON by Gson or built by hand, and
 * supplies a hard-coded fallback list chosen by nation code. getDefaultList picks one of four
 * blocks by a case-insensitive match on nationCode and fills a new list with 17 entries through
 * the five-argument constructor. Any code other than SG, US or QB gets the same entries as SG.
 * Callers read the unit code through getUnitCode, which reports an empty value before returning
 * it.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.utils.CrashlyticsUtil;

/**
 * Extends ArrayList, so a JSON array maps straight onto it and callers use the list methods
 * directly.
 */
public class GroupDataList extends ArrayList<GroupDataList.GroupDataItem> {
    /**
     * Declared because ArrayList is Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One currency entry. The JSON key AppendPosition lands in currencyPosition, so the field name
     * and the key differ.
     */
    public static class GroupDataItem {
        @SerializedName("SeqNo") private String seqNo;
        @SerializedName("Title") private String title;
        @SerializedName("Action") private String action;
        @SerializedName("UnitCode") private String unitCode;
        @SerializedName("IconImage") private String iconImage;
        @SerializedName("IconImage2") private String iconImage2;
        @SerializedName("IconImage3") private String iconImage3;
        @SerializedName("IconImage4") private String iconImage4;
        @SerializedName("Expandable") private String expandable;
        @SerializedName("AppendPosition") private String currencyPosition;
        /**
         * Filled only from JSON. The hand-built default entries leave it null and carry the
         * two-letter code in action instead.
         */
        @SerializedName("MainTargetNation") private String mainTargetNation;

        /**
         * No-arg constructor used when entries come from JSON; all fields stay null until Gson
         * fills them.
         */
        public GroupDataItem() {
            super();
        }

        /**
         * The argument order differs from the field order: seqNo, title, unitCode,
         * currencyPosition, action. For example, ("14058","SGD","S$","B","SG") stores SGD as
         * title, S$ as unitCode, B as currencyPosition and SG as action. The icon fields,
         * expandable and mainTargetNation stay null.
         */
        public GroupDataItem(String seqNo, String title, String unitCode, String currencyPosition, String action) {
            this.seqNo = seqNo;
            this.title = title;
            this.unitCode = unitCode;
            this.currencyPosition = currencyPosition;
            this.action = action;
        }

        public String getSeqNo() {
            return seqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        /**
         * Null, empty or the literal text "null" triggers CrashlyticsUtil.currencyContentsNull().
         * The stored value is still returned unchanged, so callers must handle null or "null"
         * themselves.
         */
        public String getUnitCode() {
            if (TextUtils.isEmpty(unitCode) || "null".equals(unitCode)) {
                CrashlyticsUtil.currencyContentsNull();
            }
            return unitCode;
        }

        public String getIconImage() {
            return iconImage;
        }

        public String getIconImage4() {
            return iconImage4;
        }

        public void setSeqNo(String seqNo) {
            this.seqNo = seqNo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getMainTargetNation() {
            return mainTargetNation;
        }

        public String getCurrencyPosition() {
            return currencyPosition;
        }
    }

    /**
     * Returns a new list on each call, so callers may modify it without affecting other results. A
     * null nationCode throws NullPointerException from equalsIgnoreCase. Matching ignores case, so
     * "sg" and "SG" pick the same block.
     */
    public static GroupDataList getDefaultList(String nationCode) {
        GroupDataList groupDataList;
        // Each block adds 17 entries. The SG block and the final else block hold the same seqNo,
        // title, unit, position and action values in the same order, with SGD first.
        if (nationCode.equalsIgnoreCase("SG")) {
            groupDataList = new GroupDataList();
            groupDataList.add(new GroupDataList.GroupDataItem("14058","SGD","S$","B","SG"));
            groupDataList.add(new GroupDataList.GroupDataItem("14059","USD","US$","B","US"));
            groupDataList.add(new GroupDataList.GroupDataItem("14068","KRW","원","A","KR"));
            groupDataList.add(new GroupDataList.GroupDataItem("14061","JPY","円","A","JP"));
            groupDataList.add(new GroupDataList.GroupDataItem("14062","CNY","元","A","CN"));
            groupDataList.add(new GroupDataList.GroupDataItem("14063","HKD","HK$","B","HK"));
            groupDataList.add(new GroupDataList.GroupDataItem("14064","PHP","P","B","PH"));
            groupDataList.add(new GroupDataList.GroupDataItem("14035","TWD","NT$","B","TW"));
            groupDataList.add(new GroupDataList.GroupDataItem("14066","MYR","RM","B","MY"));
            groupDataList.add(new GroupDataList.GroupDataItem("14067","THB","฿","B","TH"));
            groupDataList.add(new GroupDataList.GroupDataItem("14068","GBP","￡","B","UK"));
            groupDataList.add(new GroupDataList.GroupDataItem("14069","RUB","₽","A","RU"));
            groupDataList.add(new GroupDataList.GroupDataItem("14070","EUR","€","B","EU"));
            groupDataList.add(new GroupDataList.GroupDataItem("14071","VND","₫","A","VN"));

            // The last three entries in every block are AUD, INR and IDR, in that order.
            groupDataList.add(new GroupDataList.GroupDataItem("14081","AUD","AU$","B","AU"));
            groupDataList.add(new GroupDataList.GroupDataItem("14082","INR","₹","B","IN"));
            groupDataList.add(new GroupDataList.GroupDataItem("14083","IDR","Rp","B","ID"));
        } else if (nationCode.equalsIgnoreCase("US")) {
            groupDataList = new GroupDataList();
            groupDataList.add(new GroupDataList.GroupDataItem("13669","USD","US$","B","US"));
            groupDataList.add(new GroupDataList.GroupDataItem("10298","KRW","원","A","KR"));
            groupDataList.add(new GroupDataList.GroupDataItem("13698","JPY","円","A","JP"));
            groupDataList.add(new GroupDataList.GroupDataItem("13699","CNY","元","A","CN"));
            groupDataList.add(new GroupDataList.GroupDataItem("13700","HKD","HK$","B","HK"));
            groupDataList.add(new GroupDataList.GroupDataItem("13689","SGD","S$","B","SG"));
            groupDataList.add(new GroupDataList.GroupDataItem("13701","PHP","P","B","PH"));
            groupDataList.add(new GroupDataList.GroupDataItem("13702","TWD","NT$","B","TW"));
            groupDataList.add(new GroupDataList.GroupDataItem("13735","MYR","RM","B","MY"));
            groupDataList.add(new GroupDataList.GroupDataItem("13736","THB","฿","B","TH"));
            groupDataList.add(new GroupDataList.GroupDataItem("13705","GBP","￡","B","UK"));
            groupDataList.add(new GroupDataList.GroupDataItem("13737","RUB","₽","A","RU"));
            groupDataList.add(new GroupDataList.GroupDataItem("13728","EUR","€","B","EU"));
            groupDataList.add(new GroupDataList.GroupDataItem("13738","VND","₫","A","VN"));

            groupDataList.add(new GroupDataList.GroupDataItem("14078","AUD","AU$","B","AU"));
            groupDataList.add(new GroupDataList.GroupDataItem("14079","INR","₹","B","IN"));
            groupDataList.add(new GroupDataList.GroupDataItem("14080","IDR","Rp","B","ID"));
        } else if (nationCode.equalsIgnoreCase("QB")) {
            groupDataList = new GroupDataList();
            groupDataList.add(new GroupDataList.GroupDataItem("13989","USD","US$","B","US"));
            groupDataList.add(new GroupDataList.GroupDataItem("13990","KRW","원","A","KR"));
            groupDataList.add(new GroupDataList.GroupDataItem("13991","JPY","円","A","JP"));
            groupDataList.add(new GroupDataList.GroupDataItem("13992","CNY","元","A","CN"));
            groupDataList.add(new GroupDataList.GroupDataItem("13993","HKD","HK$","B","HK"));
            groupDataList.add(new GroupDataList.GroupDataItem("13994","SGD","S$","B","SG"));

            groupDataList.add(new GroupDataList.GroupDataItem("13995","PHP","P","B","PH"));
            groupDataList.add(new GroupDataList.GroupDataItem("14036","TWD","NT$","B","TW"));
            groupDataList.add(new GroupDataList.GroupDataItem("13997","MYR","RM","B","MY"));
            groupDataList.add(new GroupDataList.GroupDataItem("13998","THB","฿","B","TH"));
            groupDataList.add(new GroupDataList.GroupDataItem("13999","GBP","￡","B","UK"));
            groupDataList.add(new GroupDataList.GroupDataItem("14000","RUB","₽","A","RU"));
            groupDataList.add(new GroupDataList.GroupDataItem("14035","EUR","€","B","EU"));
            groupDataList.add(new GroupDataList.GroupDataItem("14002","VND","₫","A","VN"));

            groupDataList.add(new GroupDataList.GroupDataItem("14108","AUD","AU$","B","AU"));
            groupDataList.add(new GroupDataList.GroupDataItem("14109","INR","₹","B","IN"));
            groupDataList.add(new GroupDataList.GroupDataItem("14110","IDR","Rp","B","ID"));
        } else {
            groupDataList = new GroupDataList();

            groupDataList.add(new GroupDataList.GroupDataItem("14058","SGD","S$","B","SG"));
            groupDataList.add(new GroupDataList.GroupDataItem("14059","USD","US$","B","US"));
            groupDataList.add(new GroupDataList.GroupDataItem("14068","KRW","원","A","KR"));
            groupDataList.add(new GroupDataList.GroupDataItem("14061","JPY","円","A","JP"));
            groupDataList.add(new GroupDataList.GroupDataItem("14062","CNY","元","A","CN"));
            groupDataList.add(new GroupDataList.GroupDataItem("14063","HKD","HK$","B","HK"));
            groupDataList.add(new GroupDataList.GroupDataItem("14064","PHP","P","B","PH"));
            groupDataList.add(new GroupDataList.GroupDataItem("14035","TWD","NT$","B","TW"));
            groupDataList.add(new GroupDataList.GroupDataItem("14066","MYR","RM","B","MY"));
            groupDataList.add(new GroupDataList.GroupDataItem("14067","THB","฿","B","TH"));

            groupDataList.add(new GroupDataList.GroupDataItem("14068","GBP","￡","B","UK"));
            groupDataList.add(new GroupDataList.GroupDataItem("14069","RUB","₽","A","RU"));
            groupDataList.add(new GroupDataList.GroupDataItem("14070","EUR","€","B","EU"));
            groupDataList.add(new GroupDataList.GroupDataItem("14071","VND","₫","A","VN"));

            groupDataList.add(new GroupDataList.GroupDataItem("14081","AUD","AU$","B","AU"));
            groupDataList.add(new GroupDataList.GroupDataItem("14082","INR","₹","B","IN"));
            groupDataList.add(new GroupDataList.GroupDataItem("14083","IDR","Rp","B","ID"));
        }
        // Non-null for every non-null nationCode, since each branch assigns a new list.
        return groupDataList;
    }

}
