/*
 * Holds one shared category list for the process. getInstance creates the single instance on first
 * use, and setCategoryList stores the given list reference as is. isCategoryList returns true only
 * for a list that is non-null and non-empty.
 */
package net.sytador.common.shopping.main;

import java.util.ArrayList;

import net.sytador.common.jsonentity.DummyCategory;

public class MainCategoryDataHelper {

    private static MainCategoryDataHelper sInstance;

    private ArrayList<DummyCategory> categoryList;

    private MainCategoryDataHelper() {
    }

    public static MainCategoryDataHelper getInstance() {
        if (sInstance == null)
            sInstance = new MainCategoryDataHelper();
        return sInstance;
    }


    public ArrayList<DummyCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<DummyCategory> categoryList) {
        this.categoryList = categoryList;
    }

    public boolean isCategoryList() {
        return (categoryList != null && categoryList.size() > 0);
    }
}
