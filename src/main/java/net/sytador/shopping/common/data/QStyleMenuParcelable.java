/*
 * Wraps a list of QStyleMenuData so it can be passed where a Parcelable is expected. The list and
 * the most recently built instance live in static fields, so each construction replaces both and
 * all instances share one list. CREATOR returns that stored instance without reading the parcel,
 * and writeToParcel writes nothing.
 */
package net.sytador.shopping.common.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QStyleMenuParcelable implements Parcelable {

    private static ArrayList<QStyleMenuData> mMenuDataList = null;
    static QStyleMenuParcelable obj = null;

    public static final Creator<QStyleMenuParcelable> CREATOR = new Creator<QStyleMenuParcelable>() {

        @Override
        public QStyleMenuParcelable[] newArray(int size) {
            return new QStyleMenuParcelable[size];
        }

        @Override
        public QStyleMenuParcelable createFromParcel(Parcel source) {
            return obj;
        }
    };

    public QStyleMenuParcelable(ArrayList<QStyleMenuData> menuDataList) {
        mMenuDataList = menuDataList;
        obj = this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public ArrayList<QStyleMenuData> getMenuDataList() {
        return mMenuDataList;
    }

    /**
     * Writes the shared static list, so the new list is seen through every instance, not only this
     * one.
     */
    public void setMenuDataList(ArrayList<QStyleMenuData> menuDataList) {
        this.mMenuDataList = menuDataList;
    }
}
