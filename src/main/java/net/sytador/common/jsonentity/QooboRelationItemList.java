package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Goods related to the goods page the recommend layer was opened on.
 */
public class QooboRelationItemList {

    @SerializedName("RelationItemList")
    private List<SytadorSearchAPIResult> realtionItemList;
    @SerializedName("RelationItemsYN")
    private String relationItemsYN;

    public List<SytadorSearchAPIResult> getRealtionItemList() {
        return realtionItemList;
    }

    /**
     * Whether the list holds related goods (shown under the related-goods title).
     */
    public boolean getRelationItemsYn() {
        return "Y".equalsIgnoreCase(relationItemsYN);
    }
}
