/*
 * Reads a JSON object whose "d" key holds an array of image entries. Each entry has a large URL, a
 * small URL and a "__type" string. Setters let code change parsed entries or build new ones
 * directly.
 */
package net.sytador.common.jsonentity.qstyle;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailImageData {

    @SerializedName("d")
    private ArrayList<ImageData> datas;

    /**
     * null when the "d" key is absent, so check it before use.
     */
    public ArrayList<ImageData> getDatas() {
        return datas;
    }

    public static class ImageData {
        @SerializedName("additional_img_l_url")
        private String mImgL;
        /**
         * The "__type" key is kept as a plain string and never interpreted here.
         */
        @SerializedName("__type")
        private String mType;
        @SerializedName("additional_img_s_url")
        private String mImgS;


        public String getmImgL() {
            return mImgL;
        }

        public String getmType() {
            return mType;
        }

        public String getmImgS() {
            return mImgS;
        }

        public void setmImgL(String pImg) {
            mImgL = pImg;
        }

        public void setmType(String pType) {
            mType = pType;
        }

        public void setmImgS(String pImg) {
            mImgS = pImg;
        }
    }
}
