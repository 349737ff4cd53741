/*
 * Holds a menu list that Gson fills from the JSON key "MenuList", plus a directory path that
 * callers set and read back on their own.
 */
package net.sytador.common.shopping.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.shopping.main.MainDatable;

public class TopContentsMenuList implements MainDatable {
    @SerializedName("MenuList")
    private ArrayList<MenuData> menuList;

    private String dirPath;

    /**
     * Returns the list as Gson left it, which is null when the JSON had no "MenuList" key.
     */
    public ArrayList<MenuData> getMenuList() {

        return menuList;
    }

    public void setDirPath(String sDirPath) {
        dirPath = sDirPath;
    }

    public String getDirPath() {
        return dirPath;
    }

    /**
     * One entry of "MenuList".
     */
    public static class MenuData {
    }
}
