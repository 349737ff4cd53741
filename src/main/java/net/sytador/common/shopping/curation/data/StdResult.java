package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.jsonentity.JsonBaseObject;

/**
 * Plain result of an update request. A missing ResultCode reads as 0.
 */
public class StdResult extends JsonBaseObject {
    @SerializedName("ResultCode")
    private int resultCode;

    public int getResultcode() {
        return resultCode;
    }
}
