package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.QMathUtils;

/**
 * One page of the items talked about in Shopping Talk, and their total count.
 */
public class QstyleTalkItemInfo extends JsonBaseObject {
    @SerializedName("TOTAL_CNT")
    private String totalCnt;

    @SerializedName("ITEM_LIST")
    private ArrayList<SytadorSearchAPIResult> dataList;

    /**
     * A missing or non-numeric count reads as 0.
     */
    public int getTotalCnt() {
        return QMathUtils.parseInt(totalCnt);
    }

    /**
     * Null when ITEM_LIST is absent.
     */
    public ArrayList<SytadorSearchAPIResult> getDataList() {
        return dataList;
    }
}
