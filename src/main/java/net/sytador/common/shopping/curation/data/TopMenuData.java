package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The tabs of the Shopping Talk menu, in display order.
 */
public class TopMenuData extends ArrayList<TopMenuData.TopMenu> {

    /**
     * One tab: its title, the action that selects its page, and its sequence number, which keys
     * the title's translations.
     */
    public static class TopMenu {
        @SerializedName("SeqNo")
        private String mSeqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Action")
        private String action;

        public String getmSeqNo() {
            return mSeqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }
    }
}
