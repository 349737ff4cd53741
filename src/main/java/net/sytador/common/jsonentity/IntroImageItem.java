package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import net.sytador.common.utils.QDateUtil;

/**
 * An intro banner of a site or ship-to nation with the period it is shown in.
 */
public class IntroImageItem {

    @SerializedName("ImgUrl")
    private String imgUrl;
    @SerializedName("DisplayStartDate")
    private String startDate;
    @SerializedName("DisplayEndDate")
    private String endDate;

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * True while now lies between the start and end dates, both ends inclusive. A banner without
     * both dates is not shown.
     */
    public boolean isVisiblePeriod() {
        if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
            return false;
        }
        long now = System.currentTimeMillis();
        return QDateUtil.getMSTime(startDate) <= now && now <= QDateUtil.getMSTime(endDate);
    }
}
