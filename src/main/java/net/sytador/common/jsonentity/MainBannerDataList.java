/*
 * Gson-mapped holder for one banner section: "ALL" carries the banner list and "section" carries
 * comma-separated counts. The two size methods split that string and read one slot, using a
 * default when the string or slot is empty or the number is not positive.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.shopping.main.MainDatable;

public class MainBannerDataList implements MainDatable {
    @SerializedName("section")
    private String section;

    @SerializedName("ALL")
    private BannerDataList mDataList;

    public String getSection() {
        return section;
    }

    public BannerDataList getDataList() {
        return mDataList;
    }

    /**
     * section split 이후 첫번째 값을 Int로 리턴.
     */
    public int getQspecialPremiumBannerSize() {
        // Default 8 is kept when section or its first slot is empty. For example "4,3" gives 4 and
        // "0,3" gives 8. Text that is not a number makes parseInt throw NumberFormatException.
        int size = 8;
        if (!TextUtils.isEmpty(section)) {
            String[] array = section.split(",");
            if (array.length > 0) {
                if (!TextUtils.isEmpty(array[0])) {
                    size = Integer.parseInt(array[0]);
                    size = (size <= 0) ? 8 : size;
                }
            }
        }
        return size;
    }

    /**
     * section split 이후 두번째 값을 Int로 리턴.
     */
    public int getAdminBannerSize() {
        // For example "4,3" gives 3. "4" and "4," both split to a single element, so they give 2.
        // "4,-1" also gives 2.
        int size = 2;

        if (!TextUtils.isEmpty(section)) {

            String[] array = section.split(",");

            if (array.length > 1) {

                if (!TextUtils.isEmpty(array[1])) {
                    size = Integer.parseInt(array[1]);
                    size = (size <= 0) ? 2 : size;
                }
            }
        }
        return size;
    }
}
