package net.sytador.common.jsonentity;

import net.sytador.common.utils.QMathUtils;

/**
 * The middle banners of the home feed with the number of banners to show. The count arrives as
 * the "section" text of the contents file and is read as a number.
 */
public class MiddleBannerDataList extends BannerDataList {

    private String section;

    public void setSection(String section) {
        this.section = section;
    }

    public int getSection() {
        return QMathUtils.parseInt(section);
    }
}
