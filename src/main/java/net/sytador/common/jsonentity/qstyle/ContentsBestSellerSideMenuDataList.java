/*
 * Maps a JSON array of menu entries onto a list of six public string fields. The fields have no
 * @SerializedName, so a name-based mapper matches only keys spelled exactly like the field names,
 * capitals included.
 */
package net.sytador.common.jsonentity.qstyle;

import java.util.ArrayList;

public class ContentsBestSellerSideMenuDataList extends ArrayList<ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData> {

    private static final long serialVersionUID = -3443478126809519894L;

    public static class ContentsBestSellerSideMenuData {
        public String SeqNo;
        public String IconImage;
        public String IconImage2;
        public String IconImage3;
        public String Title;
        public String Action;
    }
}
