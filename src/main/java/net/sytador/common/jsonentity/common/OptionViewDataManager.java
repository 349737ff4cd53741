/*
 * Collects option choices for one product page and passes them to a JavaScript executor. Page data
 * arrives as JSON and Gson parses it into an OptionViewData. Inventory choices go into a list
 * indexed by level, normal option choices into an array with one slot per option, and text values
 * into the AddMultiOptionData accumulator. sendSelectInventoryData reports each inventory pick,
 * and setNextOptionInventoryData stores level details given as JSON. When every level, slot and
 * text value is filled, sendAddMultiOptionData joins the choices with "$$", sends them in one call
 * and starts a new accumulator.
 */
package net.sytador.common.jsonentity.common;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.views.OptionView;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.qlibrary.Log.QLog;

public class OptionViewDataManager {

    /**
     * Accumulator for the next addMultiOption call. Its setters append to what they already hold,
     * so it is replaced by a new instance after each successful send and on reset.
     */
    private AddMultiOptionData mAddMultiOptionData;
    /**
     * One slot per entry of the page's option list, in the same order; a null slot means that
     * option is not chosen yet. The array stays null when the page has no such options, and that
     * counts as complete.
     */
    private AddMultiOptionNormalData[] mNormalData;

    /**
     * Level and up to four chosen values reported by sendSelectInventoryData; a choice at one
     * level clears the values of the levels after it.
     */
    private SelectInventoryData mSelectInventoryData;

    /**
     * Chosen inventory values, with index 0 for the first level. Entries after a re-chosen level
     * are dropped, so the size is the number of levels chosen in a row.
     */
    private ArrayList<AddMultiInventoryOptionData> mInventoryData;

    /**
     * Page data parsed from JSON; null until setOptionViewData is called, and most methods below
     * dereference it without a check.
     */
    private OptionViewData mOptionViewData;
    /**
     * Details of the last level received by setNextOptionInventoryData.
     */
    private OptionViewData.OptionInitData mOptionInventoryData;

    private String mCurrentPageGoodsCode;

    /**
     * Page data is not loaded here, so setOptionViewData must come before any method that reads
     * it, such as sendAddMultiOptionData or getLastLevel.
     */
    public OptionViewDataManager() {
        setSelectInventoryData();
        setAddMultiOptionData();
        mInventoryData = new ArrayList<OptionViewDataManager.AddMultiInventoryOptionData>();
    }

    public String getCurrentPageGoodsCode() {
        return mCurrentPageGoodsCode;
    }

    public void setCurrentPageGoodsCode(String currentPageGoodsCode) {
        mCurrentPageGoodsCode = currentPageGoodsCode;
    }

    public OptionViewData getOptionViewData() {
        return mOptionViewData;
    }

    public void setOptionViewData(OptionViewData mOptionViewData) {
        this.mOptionViewData = mOptionViewData;
    }

    public void setOptionViewData(String json) {
        Gson gson = new Gson();
        // Each parse replaces the whole page data; for a null or empty json Gson returns null and
        // the check below throws NullPointerException.
        mOptionViewData = gson.fromJson(json, OptionViewData.class);
        // Creates fresh empty slots, one per option, so earlier normal choices are discarded; with
        // no options the array is not touched.
        if (mOptionViewData.getOptionDataList() != null && mOptionViewData.getOptionDataList().size() > 0) {
            mNormalData = new OptionViewDataManager.AddMultiOptionNormalData[mOptionViewData.getOptionDataList().size()];
        }
    }

    /**
     * Copies only the selected count, selected text, selected option list and quantity into the
     * loaded page data. Does nothing if no page data has been set.
     */
    public void setQtySelectedOptionData(String json) {
        Gson gson = new Gson();
        OptionViewData optionData = gson.fromJson(json, OptionViewData.class);
        if (mOptionViewData != null) {
            // The parsed count comes back as an int and the setter takes a string, so it is
            // converted; for example, 2 becomes "2".
            mOptionViewData.getMultiOptionData().setSelectedOptionCnt(Integer.toString(optionData.getMultiOptionData().getSelectedOptionCnt()));
            mOptionViewData.getMultiOptionData().setSelectedOptionText(optionData.getMultiOptionData().getSelectedOptionText());
            mOptionViewData.getMultiOptionData().setSelectedOptionList(optionData.getMultiOptionData().getSelectedOptionList());
            mOptionViewData.setQtyData(optionData.getQtyData());
        }
    }

    /**
     * After the page changed the quantity of a chosen option: takes over its selected option list
     * and quantity data. Does nothing if no page data has been set.
     */
    public void setChangeQtySelectedData(String json) {
        Gson gson = new Gson();
        OptionViewData optionData = gson.fromJson(json, OptionViewData.class);
        if (mOptionViewData != null) {
            mOptionViewData.getMultiOptionData().setSelectedOptionList(optionData.getMultiOptionData().getSelectedOptionList());
            mOptionViewData.setQtyData(optionData.getQtyData());
        }
    }

    public int getLastLevel() {
        // Level of the last entry in the page's inventory list; needs page data loaded and a
        // non-empty list, otherwise it throws.
        return mOptionViewData.getInventoryDataList().get(mOptionViewData.getInventoryDataList().size() - 1).getLevel();
    }

    public OptionViewData.OptionInitData getOptionInventoryData() {
        return mOptionInventoryData;
    }

    public void setOptionInventoryData(OptionViewData.OptionInitData optionInventoryData) {
        this.mOptionInventoryData = optionInventoryData;
    }

    public void setNextOptionInventoryData(String json) {
        Gson gson = new Gson();
        // Replaces the stored level data on every call, even when no matching entry is found
        // below.
        mOptionInventoryData = gson.fromJson(json, OptionViewData.OptionInitData.class);
        // The received details go to the entry one level below the received level: data for level
        // 3 fills the entry whose level is 2. Only the first match is changed.
        for (OptionViewData.OptionInitData data : getOptionViewData().getInventoryDataList()) {
            if (data.getLevel() == mOptionInventoryData.getLevel() - 1) {
                data.setOptionDatailList(mOptionInventoryData.getOptionDatailList());
                break;
            }
        }
    }

    /**
     * Discards all reported inventory choices by starting with an empty holder.
     */
    public void setSelectInventoryData() {
        mSelectInventoryData = new SelectInventoryData();
    }

    public SelectInventoryData getSelectInventoryData() {
        return mSelectInventoryData;
    }

    /**
     * Wraps the drawer's executor so both kinds of caller share the logic of the overload below.
     */
    public void sendSelectInventoryData(int level, String selValue, OptionDrawer.JavascriptExecutor jsExecutor) {
        sendSelectInventoryData(level, selValue, new DrawerExecutor(jsExecutor));
    }

    public void sendSelectInventoryData(int level, String selValue, OptionView.JavascriptExecutor jsExecutor) {
        // level is 0-based and is stored 1-based, so a choice at level 0 is recorded and sent as
        // "1".
        mSelectInventoryData.setLevel(Integer.toString(level + 1));
        // The cases fall through: the value goes to the chosen level and each later level is set
        // to null. Level 1 with "X" stores selValue2 "X", sets selValue3 and selValue4 to null,
        // and keeps selValue1. A level above 3 changes only the stored level.
        switch (level) {
            case 0:
                mSelectInventoryData.setSelValue1(selValue);
                selValue = null;
            case 1:
                mSelectInventoryData.setSelValue2(selValue);
                selValue = null;
            case 2:
                mSelectInventoryData.setSelValue3(selValue);
                selValue = null;
            case 3:
                mSelectInventoryData.setSelValue4(selValue);
            default:
                break;
        }

        // Sends all four values, so the receiver sees the whole chain, including the later levels
        // just cleared.
        jsExecutor.sendSelInventoryData(Integer.toString(level + 1)
                , mSelectInventoryData.getSelValue1(), mSelectInventoryData.getSelValue2(), mSelectInventoryData.getSelValue3(), mSelectInventoryData.getSelValue4());
    }

    public AddMultiOptionData getAddMultiOptionData() {
        return mAddMultiOptionData;
    }

    /**
     * Starts an empty accumulator; text options count as filled until setAddMultiTextOptionData
     * says otherwise.
     */
    public void setAddMultiOptionData() {
        this.mAddMultiOptionData = new AddMultiOptionData();
    }

    /**
     * Same send through the drawer's executor; see the overload below.
     */
    public boolean sendAddMultiOptionData(OptionDrawer.JavascriptExecutor jsExecutor) {
        return sendAddMultiOptionData(new DrawerExecutor(jsExecutor));
    }

    /**
     * Sends only when every inventory level is chosen (list size at least the page's level count),
     * every normal slot is filled and no text value is empty. Otherwise it returns false and
     * changes nothing. The accumulator setters append, so each loop builds a "$$"-joined string:
     * two inventory picks "Red" and "Large" give inventoryInfoName "Red$$Large".
     */
    public boolean sendAddMultiOptionData(OptionView.JavascriptExecutor jsExecutor) {
        if ((mOptionViewData.getInventoryDataList().size() <= mInventoryData.size()) && isFullNormalOption() && mAddMultiOptionData.isTextOptionFull()) {
            // The price string has one position per level but carries only the last level's price:
            // with three levels and a last price of "1000.0", it becomes "$$$$1000.0".
            String price = "";
            int i;
            for (i = 0; i < mInventoryData.size(); i++) {
                AddMultiInventoryOptionData data = mInventoryData.get(i);

                // Replaced, not appended, so after the loop it holds the last level's sequence
                // number.
                mAddMultiOptionData.setInventorySeqNo(data.getSeqNo());
                mAddMultiOptionData.setInventoryInfoName(addDollarString(i, data.getSelName()));
                mAddMultiOptionData.setInventoryInfoValue(addDollarString(i, data.getSelValue()));
                mAddMultiOptionData.setInventoryInfoText(addDollarString(i, data.getSetText()));

                if (i < mInventoryData.size() - 1) {
                    price += addDollarString(i, "");
                } else {
                    price += addDollarString(i, data.getSelPrice());
                    mAddMultiOptionData.setInventoryInfoPrice(price);
                }
            }

            // Skipped when the page has no normal options, which leaves those fields null and
            // sends them as ''.
            if (mNormalData != null) {
                for (i = 0; i < mNormalData.length; i++) {
                    AddMultiOptionNormalData data = mNormalData[i];
                    mAddMultiOptionData.setSelInfoName(addDollarString(i, data.getSelName()));
                    mAddMultiOptionData.setSelInfoValue(addDollarString(i, data.getSelNo()));
                    mAddMultiOptionData.setSelInfoPrice(addDollarString(i, data.getSelPrice()));
                    mAddMultiOptionData.setSelInfoText(addDollarString(i, data.getSetClientValue()));
                }
            }

            // Text option numbers and names come from the page data; their entered values were
            // already joined into selValueT by setAddMultiTextOptionData.
            for (i = 0; i < mOptionViewData.getTextOptionDataList().size(); i++) {
                OptionViewData.OptionInitData data = mOptionViewData.getTextOptionDataList().get(i);
                mAddMultiOptionData.setSelNoT(addDollarString(i, data.getSelNo()));
                mAddMultiOptionData.setSelNameT(addDollarString(i, data.getSelName()));
            }

            // Same arguments as the call below, formatted only for the debug log.
            String message = String.format("AddMultiOption(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)"
                , mAddMultiOptionData.getQty()
                , getParamString(mAddMultiOptionData.getCouponNo())
                , getParamString(mAddMultiOptionData.getInventorySeqNo())
                , getParamString(mAddMultiOptionData.getInventoryInfoName())
                , getParamString(mAddMultiOptionData.getInventoryInfoValue())
                , getParamString(mAddMultiOptionData.getInventoryInfoText())
                , getParamString(mAddMultiOptionData.getInventoryInfoPrice())
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoName() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoValue() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoPrice()) ? mAddMultiOptionData.getSelInfoPrice() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoText()) ? mAddMultiOptionData.getSelInfoText() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNoT()) ? mAddMultiOptionData.getSelNoT() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNameT()) ? mAddMultiOptionData.getSelNameT() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelValueT()) ? mAddMultiOptionData.getSelValueT() + "$$" : ""));
            QLog.d("OptionView", message);

            // Every argument except qty goes through getParamString, so it reaches the executor as
            // a quoted, escaped literal or as ''. Non-empty selection fields also get a trailing
            // "$$", so "A$$B" is sent as 'A$$B$$'. qty is passed as held, unquoted.
            jsExecutor.addMultiOption(
                  mAddMultiOptionData.getQty()
                , getParamString(mAddMultiOptionData.getCouponNo())
                , getParamString(mAddMultiOptionData.getInventorySeqNo())
                , getParamString(mAddMultiOptionData.getInventoryInfoName())
                , getParamString(mAddMultiOptionData.getInventoryInfoValue())
                , getParamString(mAddMultiOptionData.getInventoryInfoText())
                , getParamString(mAddMultiOptionData.getInventoryInfoPrice())
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoName() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoValue() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoPrice()) ? mAddMultiOptionData.getSelInfoPrice() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoText()) ? mAddMultiOptionData.getSelInfoText() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNoT()) ? mAddMultiOptionData.getSelNoT() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNameT()) ? mAddMultiOptionData.getSelNameT() + "$$" : "")
                , getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelValueT()) ? mAddMultiOptionData.getSelValueT() + "$$" : ""));

            // A new accumulator is needed because the setters append; reusing the old one would
            // double every joined value on the next send. qty and coupon number are cleared too.
            // Inventory and normal choices are kept; resetSendAddMultiOptionData clears those.
            setAddMultiOptionData();
            return true;
        }

        return false;
    }

    /**
     * True when there are no normal options or every slot holds a choice; a single null slot makes
     * it false.
     */
    private boolean isFullNormalOption() {
        if (mNormalData != null) {
            for (AddMultiOptionNormalData data : mNormalData) {
                if (data == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears every pending choice: a new accumulator, an empty inventory list, and new empty
     * normal slots sized to the page's option list when it has any.
     */
    public void resetSendAddMultiOptionData() {
        setAddMultiOptionData();
        mInventoryData = new ArrayList<OptionViewDataManager.AddMultiInventoryOptionData>();
        if (mOptionViewData != null && mOptionViewData.getOptionDataList() != null && mOptionViewData.getOptionDataList().size() > 0) {
            mNormalData = new OptionViewDataManager.AddMultiOptionNormalData[mOptionViewData.getOptionDataList().size()];
        }
    }

    /**
     * Puts the "$$" separator before every item but the first: index 0 with "A" gives "A", and
     * index 1 gives "$$A".
     */
    private String addDollarString(int i, String param) {
        return i > 0 ? "$$" + param : param;
    }

    /**
     * Null or empty becomes the literal ''; anything else is escaped and wrapped in single quotes,
     * so it's becomes 'it\x27s'.
     */
    private String getParamString(String param) {
        return !TextUtils.isEmpty(param) ? "'" + escapeJsString(param) + "'" : "''";
    }

    /**
     * Rewrites backslash, both quote marks, %, <, >, carriage return, line feed and the Unicode
     * line and paragraph separators as JavaScript escape sequences, and copies every other
     * character as is. Quotes become hex escapes, so the result can sit inside a single-quoted
     * literal. value must not be null.
     */
    private String escapeJsString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\x27"); break;
                case '"': sb.append("\\x22"); break;
                case '%': sb.append("\\x25"); break;
                case '<': sb.append("\\x3C"); break;
                case '>': sb.append("\\x3E"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * level is 0-based. Re-choosing a level already in the list replaces that entry and drops
     * every later one. A new level is appended at the end, so levels must be chosen in order: with
     * two entries, level 2 appends, and level 1 replaces index 1. Prices are stored via
     * Double.toString, so 1000 becomes "1000.0".
     */
    public void setAddMultiInventoryData(int level, String title, OptionViewData.OptionDetailData dataList) {
        if (mInventoryData.size() >= level + 1) {
            mInventoryData.set(level, new AddMultiInventoryOptionData(dataList.getSelNo(), title, dataList.getSelValue(), dataList.getSelText(), Double.toString(dataList.getSelPrice())));
            removeAddMultiInventoryData(level + 1);
        } else {
            mInventoryData.add(new AddMultiInventoryOptionData(dataList.getSelNo(), title, dataList.getSelValue(), dataList.getSelText(), Double.toString(dataList.getSelPrice())));
        }
    }

    /**
     * position indexes the normal slots. It needs the slots created by setOptionViewData or
     * resetSendAddMultiOptionData and a position below the page's option count; otherwise it
     * throws. The price is stored as Double.toString, so 500 becomes "500.0".
     */
    public void setAddMultiOptionData(int position, String title, OptionViewData.OptionDetailData dataList) {
        mNormalData[position] = new AddMultiOptionNormalData(title, dataList.getSelNo(), Double.toString(dataList.getSelPrice()), dataList.getSelClientValue());
    }

    /**
     * Position 0 or below empties the list; a position at or past the size removes nothing.
     */
    public void removeAddMultiInventoryData(int position) {
        // remove from the end so that every entry from position onward is dropped
        for (int i = mInventoryData.size() - 1; i >= position && i >= 0; i--) {
            mInventoryData.remove(i);
        }
    }

    /**
     * Empties the slot, so isFullNormalOption returns false until that option is chosen again.
     */
    public void removeAddMultiOptionData(int position) {
        mNormalData[position] = null;
    }

    /**
     * Rebuilds the text values from scratch, appending each non-empty value with "$$": "a" and "b"
     * give "a$$b". The first empty value marks the text options as not full and stops the loop,
     * keeping the values before it. An empty list leaves the flag true and the values empty.
     */
    public void setAddMultiTextOptionData(ArrayList<String> textValueList) {
        mAddMultiOptionData.setTextOptionFull(true);
        mAddMultiOptionData.resetSelValueT();

        for (String textValue : textValueList) {
            if (TextUtils.isEmpty(textValue)) {
                mAddMultiOptionData.setTextOptionFull(false);
                break;
            } else {
                mAddMultiOptionData.setSelValueT(textValue);
            }
        }
    }

    /**
     * Hands the two calls of this manager to the option drawer's executor, whose methods take the
     * same values in the same order.
     */
    private static class DrawerExecutor implements OptionView.JavascriptExecutor {
        /**
         * Receives the forwarded calls.
         */
        private final OptionDrawer.JavascriptExecutor mDrawerExecutor;

        DrawerExecutor(OptionDrawer.JavascriptExecutor drawerExecutor) {
            mDrawerExecutor = drawerExecutor;
        }

        @Override
        public void sendSelInventoryData(String level, String value1, String value2, String value3, String value4) {
            mDrawerExecutor.sendSelInventoryData(level, value1, value2, value3, value4);
        }

        @Override
        public void checkQty(int qty) {
        }

        @Override
        public void checkInventory(String inventory) {
            mDrawerExecutor.checkInventory(inventory);
        }

        @Override
        public void checkOption(String option) {
            mDrawerExecutor.checkOption(option);
        }

        @Override
        public void addMultiOption(String qty, String couponNo, String invenSeqNo, String invenInfoName, String invenInfoValue,
                                   String invenInfoText, String invenInfoPrice, String selInfoName, String selInfoValue,
                                   String selInfoPrice, String selInfoText, String selNoT, String selNameT, String selValueT) {
            mDrawerExecutor.addMultiOption(qty, couponNo, invenSeqNo, invenInfoName, invenInfoValue, invenInfoText, invenInfoPrice,
                    selInfoName, selInfoValue, selInfoPrice, selInfoText, selNoT, selNameT, selValueT);
        }
    }

    /**
     * Inner class, so each instance is tied to a manager. The level is held as a string and parsed
     * on read.
     */
    public class SelectInventoryData {
        private String level;
        private String selValue1;
        private String selValue2;
        private String selValue3;
        private String selValue4;

        /**
         * A non-numeric level would make parseInt throw; the manager only stores numbers formatted
         * by Integer.toString.
         */
        public int getLevel() {
            // Unset or empty is reported as 0.
            return !TextUtils.isEmpty(level) ? Integer.parseInt(level) : 0;
        }

        /**
         * The value chosen at the given 1-based level, null for a level without a value.
         */
        public String getSelValue(int level) {
            switch (level) {
                case 1:
                    return selValue1;
                case 2:
                    return selValue2;
                case 3:
                    return selValue3;
                case 4:
                    return selValue4;
                default:
                    return null;
            }
        }

        public String getSelValue1() {
            return selValue1;
        }

        public String getSelValue2() {
            return selValue2;
        }

        public String getSelValue3() {
            return selValue3;
        }

        public String getSelValue4() {
            return selValue4;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setSelValue1(String selValue1) {
            this.selValue1 = selValue1;
        }

        public void setSelValue2(String selValue2) {
            this.selValue2 = selValue2;
        }

        public void setSelValue3(String selValue3) {
            this.selValue3 = selValue3;
        }

        public void setSelValue4(String selValue4) {
            this.selValue4 = selValue4;
        }
    }

    /**
     * One chosen inventory value: setText holds the option's text, and selPrice the price already
     * turned into a string.
     */
    public class AddMultiInventoryOptionData {
        private String seqNo;
        private String selName;
        private String selValue;
        private String setText;
        private String selPrice;

        public AddMultiInventoryOptionData(String seqNo, String selName, String selValue, String setText, String selPrice) {
            this.seqNo = seqNo;
            this.selName = selName;
            this.selValue = selValue;
            this.setText = setText;
            this.selPrice = selPrice;
        }

        public String getSeqNo() {
            return seqNo;
        }

        public String getSelName() {
            return selName;
        }

        public String getSelValue() {
            return selValue;
        }

        public String getSetText() {
            return setText;
        }

        public String getSelPrice() {
            return selPrice;
        }
    }

    /**
     * One chosen normal option, with its price stored as a string.
     */
    public class AddMultiOptionNormalData {
        private String selName;
        private String selNo;
        private String selPrice;
        private String setClientValue;

        public AddMultiOptionNormalData(String selName, String selNo, String selPrice, String setClientValue) {
            this.selName = selName;
            this.selNo = selNo;
            this.selPrice = selPrice;
            this.setClientValue = setClientValue;
        }

        public String getSelName() {
            return selName;
        }

        public String getSelNo() {
            return selNo;
        }

        public String getSelPrice() {
            return selPrice;
        }

        public String getSetClientValue() {
            return setClientValue;
        }
    }

    /**
     * Builds the arguments of one addMultiOption call. Most setters append to the current value
     * instead of replacing it; qty, couponNo, inventorySeqNo and inventoryInfoPrice are replaced.
     */
    public class AddMultiOptionData {
        private String qty;
        private String couponNo;
        private String inventorySeqNo;
        private String inventoryInfoName;
        private String inventoryInfoValue;
        private String inventoryInfoText;
        private String inventoryInfoPrice;
        private String selInfoName;
        private String selInfoValue;
        private String selInfoPrice;
        private String selInfoText;
        private String selNoT;
        private String selNameT;
        private String selValueT;
        /**
         * Starts true, so a page without text options can send.
         */
        private boolean isTextOptionFull = true;

        public String getQty() {
            return qty;
        }

        public String getCouponNo() {
            return couponNo;
        }

        public String getInventorySeqNo() {
            return inventorySeqNo;
        }

        public String getInventoryInfoName() {
            return inventoryInfoName;
        }

        public String getInventoryInfoValue() {
            return inventoryInfoValue;
        }

        public String getInventoryInfoText() {
            return inventoryInfoText;
        }

        public String getInventoryInfoPrice() {
            return inventoryInfoPrice;
        }

        public String getSelInfoName() {
            return selInfoName;
        }

        public String getSelInfoValue() {
            return selInfoValue;
        }

        public String getSelInfoPrice() {
            return selInfoPrice;
        }

        public String getSelInfoText() {
            return selInfoText;
        }

        public String getSelNoT() {
            return selNoT;
        }

        public String getSelNameT() {
            return selNameT;
        }

        public String getSelValueT() {
            return selValueT;
        }

        public void setQty(String qty) {
            this.qty = qty;
        }

        public void setCouponNo(String couponNo) {
            this.couponNo = couponNo;
        }

        public void setInventorySeqNo(String inventorySeqNo) {
            this.inventorySeqNo = inventorySeqNo;
        }

        public void setInventoryInfoName(String inventoryInfoName) {
            this.inventoryInfoName = getAddMultiOptionStringParams(this.inventoryInfoName, inventoryInfoName);
        }

        public void setInventoryInfoValue(String inventoryInfoValue) {
            this.inventoryInfoValue = getAddMultiOptionStringParams(this.inventoryInfoValue, inventoryInfoValue);
        }

        public void setInventoryInfoText(String inventoryInfoText) {
            this.inventoryInfoText = getAddMultiOptionStringParams(this.inventoryInfoText, inventoryInfoText);
        }

        public void setInventoryInfoPrice(String inventoryInfoPrice) {
            this.inventoryInfoPrice = inventoryInfoPrice;
        }

        public void setSelInfoName(String selInfoName) {
            this.selInfoName = getAddMultiOptionStringParams(this.selInfoName, selInfoName);
        }

        public void setSelInfoValue(String selInfoValue) {
            this.selInfoValue = getAddMultiOptionStringParams(this.selInfoValue, selInfoValue);
        }

        public void setSelInfoPrice(String selInfoPrice) {
            this.selInfoPrice = getAddMultiOptionStringParams(this.selInfoPrice, selInfoPrice);
        }

        public void setSelInfoText(String selInfoText) {
            this.selInfoText = getAddMultiOptionStringParams(this.selInfoText, selInfoText);
        }

        public void setSelNoT(String selNoT) {
            this.selNoT = getAddMultiOptionStringParams(this.selNoT, selNoT);
        }

        public void setSelNameT(String selNameT) {
            this.selNameT = getAddMultiOptionStringParams(this.selNameT, selNameT);
        }

        /**
         * Unlike the other appending setters, adds its own "$$" separator: a held "a" and a new
         * "b" give "a$$b". When nothing is held, the new value is stored as is.
         */
        public void setSelValueT(String selValueT) {
            if (!TextUtils.isEmpty(this.selValueT)) {
                selValueT = this.selValueT + "$$" + selValueT;
                this.selValueT = selValueT;
            }

            this.selValueT = selValueT;
        }

        /**
         * An empty string rather than null, so the next setSelValueT stores its value without a
         * separator.
         */
        public void resetSelValueT() {
            selValueT = "";
        }

        public boolean isTextOptionFull() {
            return isTextOptionFull;
        }

        public void setTextOptionFull(boolean isTextOptionFull) {
            this.isTextOptionFull = isTextOptionFull;
        }

        /**
         * Joins without a separator, which callers add through addDollarString: "Red" and
         * "$$Large" give "Red$$Large". A null or empty beforeString yields newString.
         */
        public String getAddMultiOptionStringParams(String beforeString, String newString) {
            return !TextUtils.isEmpty(beforeString) ? beforeString + newString : newString;
        }
    }
}
