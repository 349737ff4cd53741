package net.sytador.common.jsonentity;

import java.util.ArrayList;

import net.sytador.common.shopping.main.MainDatable;

/**
 * A banner list read from the contents files. The directory the contents were unpacked to is
 * kept beside the list, since banner images are loaded from there; it is not part of the JSON.
 */
public class BannerDataList extends ArrayList<BannerDataItem> implements MainDatable {

    private String contentsDirPath;

    public String getContentsDirPath() {
        return contentsDirPath;
    }

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }
}
