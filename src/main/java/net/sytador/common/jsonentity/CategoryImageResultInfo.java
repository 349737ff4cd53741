package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QMathUtils;

/**
 * Page info of an image search result. The total arrives as text.
 */
public class CategoryImageResultInfo {

    @SerializedName("TotalSize")
    private String totalSize;
    @SerializedName("CurrentPage")
    private int curPage;

    public String getTotalSize() {
        return totalSize;
    }

    public int getTotalSizeInt() {
        return QMathUtils.parseInt(totalSize);
    }

    public int getCurPage() {
        return curPage;
    }
}
