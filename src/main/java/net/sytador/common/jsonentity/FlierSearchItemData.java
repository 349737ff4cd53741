package net.sytador.common.jsonentity;

import java.util.ArrayList;
import java.util.List;

/**
 * The flier goods loaded so far for a keyword, page by page.
 */
public class FlierSearchItemData {

    private String currentKeyword;
    private int currentPageNo;
    private ArrayList<SytadorSearchAPIResult> goodsItemDataList = new ArrayList<>();

    public void setCurrentKeyword(String currentKeyword) {
        this.currentKeyword = currentKeyword;
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public ArrayList<SytadorSearchAPIResult> getGoodsItemDataList() {
        return goodsItemDataList;
    }

    /**
     * Appends one page to the goods loaded so far.
     */
    public void addGoodsItemDataList(List<SytadorSearchAPIResult> goodsList) {
        goodsItemDataList.addAll(goodsList);
    }
}
