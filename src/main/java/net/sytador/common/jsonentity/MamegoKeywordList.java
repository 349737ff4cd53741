/*
 * Gson-mapped wrapper for the "KeywordList" array on top of the shared JsonBaseObject fields. The
 * setter lets callers swap in their own list.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MamegoKeywordList extends JsonBaseObject {

    @SerializedName("KeywordList")
    List<MamegoKeyword> list;

    public List<MamegoKeyword> getList() {
        return list;
    }

    public void setList(List<MamegoKeyword> list) {
        this.list = list;
    }
}
