package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Bulk deal section of the home feed.
 */
public class BulkDealInfo {

    @SerializedName("DealItemList")
    private MobileAppDealItems dealItemsList;

    public MobileAppDealItems getDealItemsList() {
        return dealItemsList;
    }
}
