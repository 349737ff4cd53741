/*
 * Gson model for a product's option screen. It holds three lists of option groups (regular,
 * inventory and text options), each group keeping its selectable values in OptionDetailData.
 * Alongside these are quantity rules, the goods type and the current multi-option selection.
 * Numeric values arrive as strings and are parsed by getters, with empty text reading as 0, except
 * a value's quantity, which reads as -1. Setters on the quantity block, the multi-option block,
 * the group value lists and each value's text and selection flag let callers update the parsed
 * object in place as the user chooses.
 */
package net.sytador.common.jsonentity.common;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 상품 옵션 데이터
 **/
public class OptionViewData {

    /**
     * Option groups from "option_data". Each group holds its values in its detail list, and the
     * list is null when the key is absent.
     */
    @SerializedName("option_data")
    private ArrayList<OptionInitData> optionDataList;

    /**
     * Inventory groups use the same group type as regular options and are read the same way.
     */
    @SerializedName("inventory_data")
    private ArrayList<OptionInitData> inventoryDataList;

    @SerializedName("text_option_data")
    private ArrayList<OptionInitData> textOptionDataList;

    /**
     * Quantity rules, replaceable as a whole through setQtyData.
     */
    @SerializedName(value = "qty_data")
    private QtyData qtyData;

    @SerializedName(value = "goods_data")
    private GoodsData goodsData;
    /**
     * The current selection summary. It is rewritten via setMultiOptionData or its own setters
     * when the user changes choices.
     */
    @SerializedName(value = "multi_option_data")
    private MultiOptionData multiOptionData;

    public ArrayList<OptionInitData> getInventoryDataList() {
        return inventoryDataList;
    }

    public ArrayList<OptionInitData> getOptionDataList() {
        return optionDataList;
    }

    public ArrayList<OptionInitData> getTextOptionDataList() {
        return textOptionDataList;
    }

    public QtyData getQtyData() {
        return qtyData;
    }

    public void setQtyData(QtyData qtyData) {
        this.qtyData = qtyData;
    }

    public MultiOptionData getMultiOptionData() {
        return multiOptionData;
    }

    public void setMultiOptionData(MultiOptionData multiOptionData) {
        this.multiOptionData = multiOptionData;
    }

    public GoodsData getGoodsData() {
        return goodsData;
    }

    /**
     * The goods the options belong to; its type "GB" marks a group buy.
     */
    public static class GoodsData {

        @SerializedName(value = "gd_type")
        private String gdType;

        public String getGdType() {
            return gdType;
        }
    }

    /**
     * The selection state as a count, a display text and the list of chosen entries. Each part can
     * be replaced on its own.
     */
    public static class MultiOptionData {

        @SerializedName(value = "selected_option_cnt")
        private String selectedOptionCnt;
        @SerializedName(value = "selected_option_text")
        private String selectedOptionText;
        @SerializedName(value = "selected_option_list")
        private ArrayList<SelectedOptionData> selectedOptionList;

        /**
         * The count is stored as text: null or "" gives 0, "3" gives 3, and non-integer text
         * throws NumberFormatException.
         */
        public int getSelectedOptionCnt() {
            return !TextUtils.isEmpty(selectedOptionCnt) ? Integer.parseInt(selectedOptionCnt) : 0;
        }

        public String getSelectedOptionText() {
            return selectedOptionText;
        }

        /**
         * Takes a string, so a count of 3 must be stored as "3" for getSelectedOptionCnt to parse
         * it back.
         */
        public void setSelectedOptionCnt(String selectedOptionCnt) {
            this.selectedOptionCnt = selectedOptionCnt;
        }

        public void setSelectedOptionText(String selectedOptionText) {
            this.selectedOptionText = selectedOptionText;
        }

        /**
         * The options chosen so far, each with its quantity. Null when the page sent none.
         */
        public ArrayList<SelectedOptionData> getSelectedOptionList() {
            return selectedOptionList;
        }

        public void setSelectedOptionList(ArrayList<SelectedOptionData> selectedOptionList) {
            this.selectedOptionList = selectedOptionList;
        }
    }

    /**
     * One chosen option of the page's list: its index there (used to change or remove it), its
     * text, price and quantity.
     */
    public static class SelectedOptionData {

        @SerializedName(value = "index")
        private String index;
        @SerializedName(value = "option_text")
        private String optionText;
        /**
         * Price and quantity stay raw strings here, unlike the parsed numbers elsewhere in this
         * file, so callers convert them themselves.
         */
        @SerializedName(value = "price")
        private String price;
        @SerializedName(value = "qty")
        private String qty;

        public String getIndex() {
            return index;
        }

        public String getOptionText() {
            return optionText;
        }

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }
    }

    /**
     * Quantity rules for ordering: current quantity, purchase unit, a limit text, whether the
     * quantity may change, and the minimum order.
     */
    public static class QtyData {

        @SerializedName(value = "current_qty")
        private String currentQty;
        @SerializedName(value = "purchase_unit")
        private String purchaseUnit;
        @SerializedName(value = "purchase_limit_text")
        private String purchaseLimitText;
        @SerializedName(value = "enable_qty_change")
        private String enableQtyChange; // Y - enable, N - disable
        @SerializedName(value = "min_order_qty")
        private String minOrderQty;

        public String getCurrentQty() {
            return currentQty;
        }

        /**
         * Returns the string "0" instead of null or "" when the unit is missing, so a caller that
         * parses it gets 0 rather than an exception. Any other text passes through unparsed.
         */
        public String getPurchaseUnit() {
            return !TextUtils.isEmpty(purchaseUnit) ? purchaseUnit : "0";
        }

        public String getPurchaseLimitText() {
            return purchaseLimitText;
        }

        public String getEnableQtyChange() {
            return enableQtyChange;
        }

        /**
         * A missing minimum reads as 0. Non-integer text throws NumberFormatException.
         */
        public int getMinOrderQty() {
            return !TextUtils.isEmpty(minOrderQty) ? Integer.parseInt(minOrderQty) : 0;
        }
    }

    /**
     * One option group: its level, identifier, names and the values under "detail". It is declared
     * as an inner class, so building one directly in code needs an enclosing OptionViewData
     * instance.
     */
    public class OptionInitData {

        @SerializedName(value = "level")
        private String level;
        @SerializedName(value = "sel_no")
        private String selNo;
        @SerializedName(value = "sel_name")
        private String selName;
        @SerializedName(value = "sel_client_name")
        private String selClientName;
        @SerializedName(value = "use_image_yn")
        private String useImageYn;

        /**
         * Values of this group. It is null when the JSON has no "detail" key.
         */
        @SerializedName("detail")
        private ArrayList<OptionDetailData> optionDatailList;

        /**
         * "2" gives 2, and missing gives 0. Non-integer text throws NumberFormatException.
         */
        public int getLevel() {
            return !TextUtils.isEmpty(level) ? Integer.parseInt(level) : 0;
        }

        public String getSelNo() {
            return selNo;
        }

        public String getSelName() {
            return selName;
        }

        public String getSelClientName() {
            return selClientName;
        }

        public ArrayList<OptionDetailData> getOptionDatailList() {
            return optionDatailList;
        }

        /**
         * Whether the values of this group are shown with their images.
         */
        public boolean useImage() {
            return "Y".equalsIgnoreCase(useImageYn);
        }

        /**
         * Replaces this group's value list in place. The old list is dropped along with any
         * selection flags set on its entries.
         */
        public void setOptionDatailList(ArrayList<OptionDetailData> optionDatailList) {
            this.optionDatailList = optionDatailList;
        }
    }

    /**
     * One selectable value with its quantity, price, stock flag, text, keyword and image. It is
     * also an inner class, so it needs an enclosing OptionViewData when created in code.
     */
    public class OptionDetailData {

        @SerializedName(value = "sel_no")
        private String selNo;
        @SerializedName(value = "sel_value")
        private String selValue;
        @SerializedName(value = "sel_client_value")
        private String selClientValue;
        @SerializedName(value = "sel_qty")
        private String selQty; // Max Qty
        @SerializedName(value = "sel_price")
        private String selPrice;
        @SerializedName(value = "inventory_yn")
        private String inventoryYn; // Y - 재고있음, N - 재고없음
        @SerializedName(value = "sel_text")
        private String selText;
        @SerializedName(value = "sel_keyword")
        private String selKeyword;
        @SerializedName(value = "img_url")
        private String imgUrl;

        private boolean isSelected;

        public String getSelNo() {
            return selNo;
        }

        public String getSelValue() {
            return selValue;
        }

        public String getSelClientValue() {
            return selClientValue;
        }

        /**
         * "5" gives 5, while null or "" gives -1, so a missing quantity stays distinct from a
         * quantity of 0.
         */
        public int getSelQty() {
            return !TextUtils.isEmpty(selQty) ? Integer.parseInt(selQty) : -1; // 값이 없으면 -1
        }

        /**
         * Parsed as double: "1500" gives 1500.0, and missing gives 0.0. Text that is not a number
         * throws NumberFormatException.
         */
        public double getSelPrice() {
            return !TextUtils.isEmpty(selPrice) ? Double.parseDouble(selPrice) : 0;
        }

        public String getInventoryYn() {
            return inventoryYn;
        }

        public String getSelText() {
            return selText;
        }

        /**
         * Overwrites the text received from JSON, so later reads of getSelText see the caller's
         * value.
         */
        public void setSelText(String selText) {
            this.selText = selText;
        }

        public String getSelKeyword() {
            return selKeyword;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

    }

}
