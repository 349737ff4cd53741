/*
 * Gson fills nationList from the NationList array, one NationData per element, each carrying only
 * its NationCode.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The service nations the logged-in user has joined.
 */
public class UserCustomJoinedNationData extends JsonBaseObject {

    @SerializedName("NationList")
    private List<NationData> nationList;

    /**
     * Returns the parsed list as it is, so it is null when the reply has no NationList.
     */
    public List<NationData> getNationList() {
        return nationList;
    }

    public static class NationData {
        @SerializedName("NationCode")
        private String nationCode;

        public String getNationCode() {
            return nationCode;
        }
    }
}
