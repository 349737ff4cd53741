/*
 * Holds the two goods lists of the Qprime shop corner, with size getters that never fail and an
 * in-place random reorder. The size getters return 0 for an absent list. shuffle reorders the same
 * lists the getters return, so the order a caller sees depends on whether shuffle ran first.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Goods of the Qprime shop corner: Qprime goods and goods payable with Q-cash.
 */
public class QprimeShopItemList {

    @SerializedName("QprimeItemList")
    private List<SytadorSearchAPIResult> qprimeItemList;
    @SerializedName("QcashUseAmountItemList")
    private List<SytadorSearchAPIResult> qcashUseAmountItemList;

    public List<SytadorSearchAPIResult> getQprimeItemList() {
        return qprimeItemList;
    }

    public List<SytadorSearchAPIResult> getQcashUseAmountItemList() {
        return qcashUseAmountItemList;
    }

    /**
     * A missing QprimeItemList key gives 0 here, the same as an empty list, so views can be sized
     * before any null check.
     */
    public int getQprimeItemSize() {
        return qprimeItemList != null ? qprimeItemList.size() : 0;
    }

    public int getQcashItemSize() {
        return qcashUseAmountItemList != null ? qcashUseAmountItemList.size() : 0;
    }

    /**
     * Reorders both lists in place at random.
     */
    public void shuffle() {
        if (qprimeItemList != null) {
            Collections.shuffle(qprimeItemList);
        }
        if (qcashUseAmountItemList != null) {
            Collections.shuffle(qcashUseAmountItemList);
        }
    }
}
