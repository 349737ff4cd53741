/*
 * Groups the parts of a category screen in one holder: the category list, top contents,
 * best-seller items and three ContentsObserveData slots. Everything is filled and read through
 * plain setters and getters.
 */
package net.sytador.common.jsonentity;

import java.util.ArrayList;

import net.sytador.common.shopping.search.ContentsObserveData;

/**
 * Has no Gson annotations and no constructor logic, so every field stays null until its setter
 * runs. Getters return the stored references as they are.
 */
public class GroupCategoryData {

    /**
     * The only field typed as a concrete ArrayList. The getter hands back the same list the setter
     * stored.
     */
    private ArrayList<DummyCategory> categoryList;

    private CategoryTopContents categoryTopContents;

    private SytadorBestSellerItems bestSellerItems;

    private ContentsObserveData mainCategory5;

    private ContentsObserveData category4;

    private ContentsObserveData bestSellerContentsList;

    public void setCategoryTopContents(CategoryTopContents categoryTopContents) {
        this.categoryTopContents = categoryTopContents;
    }

    public void setBestSellerItems(SytadorBestSellerItems bestSellerItems) {
        this.bestSellerItems = bestSellerItems;
    }

    public void setMainCategory5(ContentsObserveData mainCategory5) {
        this.mainCategory5 = mainCategory5;
    }

    public void setCategory4(ContentsObserveData category4) {
        this.category4 = category4;
    }


    public CategoryTopContents getCategoryTopContents() {
        return categoryTopContents;
    }

    public SytadorBestSellerItems getBestSellerItems() {
        return bestSellerItems;
    }

    public ContentsObserveData getMainCategory5() {
        return mainCategory5;
    }

    public ContentsObserveData getCategory4() {
        return category4;
    }


    public ContentsObserveData getBestSellerContentsList() {
        return bestSellerContentsList;
    }

    public void setBestSellerContentsList(ContentsObserveData bestSellerContentsList) {
        this.bestSellerContentsList = bestSellerContentsList;
    }

    public ArrayList<DummyCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<DummyCategory> categoryList) {
        this.categoryList = categoryList;
    }

}
