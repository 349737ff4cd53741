/*
 * Holds several ranked product lists read by Gson, plus a ship-to value and a creation time that
 * the caller stamps. The two-argument getBestSellerItems picks the male, female or general list.
 * isEmpty reports whether any list arrived.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.views.GenderSelectView;

public class SytadorBestSellerItems extends JsonBaseObject {

    @SerializedName("BestValueItems") private SytadorSearchAPIResultList bestValueItems;

    @SerializedName("BestSellerItems") private SytadorSearchAPIResultList bestSellerItems;

    @SerializedName("BestSellerMaleItems") private SytadorSearchAPIResultList bestSellerMaleItems;

    @SerializedName("BestSellerFemaleItems") private SytadorSearchAPIResultList bestSellerFemaleItems;

    @SerializedName("FitItems") private SytadorSearchAPIResultList fitItems;


    /**
     * Neither field has an annotation or is transient, so Gson includes both under their field
     * names when this object is serialized.
     */
    private String shipTo;
    private long createdTimeMs;

    public SytadorSearchAPIResultList getBestSellerItems() {
        return bestSellerItems;
    }


    public SytadorSearchAPIResultList getBestValueItems() {
        return bestValueItems;
    }

    /**
     * Gender matters only when bestYN is exactly "0". ("0", MALE) returns the male list, ("0",
     * null or another type) the general list, and ("1", FEMALE) the general list. The chosen list
     * may itself be null.
     */
    public SytadorSearchAPIResultList getBestSellerItems(String bestYN, GenderSelectView.Type type) {
        if ("0".equals(bestYN)) {
            if (type == GenderSelectView.Type.MALE) {
                return getBestSellerMaleItems();
            } else if (type == GenderSelectView.Type.FEMALE) {
                return getBestSellerFemaleItems();
            } else {
                return getBestSellerItems();
            }
        }
        return getBestSellerItems();
    }

    public boolean isEmpty() {
        // True only when all five lists are null; a list that arrived empty still makes this
        // false.
        if (bestSellerItems == null && bestValueItems == null &&
                bestSellerMaleItems == null && bestSellerFemaleItems == null && fitItems == null) {
            return true;
        }
        return false;
    }
    
    
    
    public SytadorSearchAPIResultList getBestSellerMaleItems() {
        return bestSellerMaleItems;
    }
    public SytadorSearchAPIResultList getBestSellerFemaleItems() {
        return bestSellerFemaleItems;
    }
    public SytadorSearchAPIResultList getFitItems() {
        return fitItems;
    }

    public void writeCreateTime() {
        createdTimeMs = System.currentTimeMillis();
    }

    public long getCreatedTimeMs() {
        return createdTimeMs;
    }

    public void writeShipTo(String shipTo) {
        this.shipTo = shipTo;
    }

    public String getShipTo() {
        return shipTo;
    }
}
