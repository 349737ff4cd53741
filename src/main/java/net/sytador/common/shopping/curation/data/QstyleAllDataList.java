/*
 * Binds one curation response: a category map, per-category content lists and a daily deal list,
 * with nested types Gson fills from JSON. QstyleCategory and QstyleList both key their four slots
 * by the strings "1" to "4", each slot in QstyleList holding a QstyleCateoryData with two
 * QstyleData lists. QShoppingTalkItems is also the type of QstyleData's ShoppingtalkBoard field.
 * Any field whose key is missing stays null, so every getter here can return null.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;

public class QstyleAllDataList {

    @SerializedName("qstyleCategory")
    private QstyleCategory qStyleCategory;

    @SerializedName("qstyleList")
    private QstyleList qStyleList;

    /**
     * Elements reuse the SytadorSearchAPIResult type rather than a type declared here.
     */
    @SerializedName("dailydealList")
    private ArrayList<SytadorSearchAPIResult> dailyDealList;


    public QstyleCategory getqStyleCategory() {
        return qStyleCategory;
    }

    public QstyleList getqStyleList() {
        return qStyleList;
    }

    public ArrayList<SytadorSearchAPIResult> getDailyDealList() {
        return dailyDealList;
    }

    /**
     * JSON keys "1" to "4" are not valid Java names, so each key is mapped to a numbered field.
     * Gson ignores any key beyond "4", so a fifth category would be dropped.
     */
    public static class QstyleCategory{

        @SerializedName("1")
        private String category1;

        @SerializedName("2")
        private String category2;

        @SerializedName("3")
        private String category3;

        @SerializedName("4")
        private String category4;

        public String getCategory1() {
            return category1;
        }

        public String getCategory2() {
            return category2;
        }

        public String getCategory3() {
            return category3;
        }

        public String getCategory4() {
            return category4;
        }
    }

    /**
     * Same four-key layout as QstyleCategory, but each slot holds a QstyleCateoryData object
     * instead of a string.
     */
    public static class QstyleList{

        @SerializedName("1")
        private QstyleCateoryData qStyleCateoryData1;

        @SerializedName("2")
        private QstyleCateoryData qStyleCateoryData2;

        @SerializedName("3")
        private QstyleCateoryData qStyleCateoryData3;

        @SerializedName("4")
        private QstyleCateoryData qStyleCateoryData4;

        public QstyleCateoryData getqStyleCateoryData1() {
            return qStyleCateoryData1;
        }

        public QstyleCateoryData getqStyleCateoryData2() {
            return qStyleCateoryData2;
        }

        public QstyleCateoryData getqStyleCateoryData3() {
            return qStyleCateoryData3;
        }

        public QstyleCateoryData getqStyleCateoryData4() {
            return qStyleCateoryData4;
        }
    }

    /**
     * Both lists share the QstyleData element type. getSlideData returns the list read from the
     * "shoppingtalk_data" key, not from a key named after slides.
     */
    public static class QstyleCateoryData{

        @SerializedName("data")
        private ArrayList<QstyleData> qStyleData;


        @SerializedName("shoppingtalk_data")
        private ArrayList<QstyleData> qSlideData;

        public ArrayList<QstyleData> getqStyleData() {
            return qStyleData;
        }

        public ArrayList<QstyleData> getSlideData() {
            return qSlideData;
        }

    }

    /**
     * Besides Gson binding, four setters let code fill the image, pen name, pen image and title.
     * connectUrl and profileUrl have no setters, so an item built in code keeps them null. setName
     * writes penName, and setImage writes contentsImage.
     */
    public static class QSlideShowItem {
        @SerializedName("image")
        private String contentsImage;

        @SerializedName("connect_url")
        private String connectUrl;

        @SerializedName("pen_name")
        private String penName;

        @SerializedName("title")
        private String title;

        @SerializedName("pen_image")
        private String penImage;

        @SerializedName("profile_url")
        private String profileUrl;

        public String getTitle() {
            return title;
        }

        public String getPenName() {
            return penName;
        }

        public String getPenImage() {
            return penImage;
        }

        public String getContentsImage() {
            return contentsImage;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public String getProfileUrl() {
            return profileUrl;
        }

        public void setImage(String image) {
            this.contentsImage = image;
        }

        public void setName(String name) {
            this.penName = name;
        }

        public void setPenImage(String penImage) {
            this.penImage = penImage;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class QShoppingTalkItems {

        /**
         * The count arrives as text and is returned unparsed.
         */
        @SerializedName("count")
        private String count;

        @SerializedName("connect_url")
        private String connectUrl;

        @SerializedName("list")
        private ArrayList<ShoppingTalkItem> items;

        public String getCount() {
            return count;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public ArrayList<ShoppingTalkItem> getItems() {
            return items;
        }

        /**
         * Every field is kept as a string, counts and the registration date included, so callers
         * do any parsing or formatting.
         */
        public static class ShoppingTalkItem {

            @SerializedName("image1")
            private String image1;

            @SerializedName("reg_dt")
            private String regDt;

            @SerializedName("comment")
            private String comment;

            /**
             * Read from "recommend_cnt" and exposed through getRecommandCnt.
             */
            @SerializedName("recommend_cnt")
            private String recommandCnt;

            @SerializedName("re_post_cnt")
            private String rePostCnt;

            @SerializedName("title")
            private String title;

            @SerializedName("connect_url")
            private String connectUrl;

            @SerializedName("pen_name")
            private String penName;

            @SerializedName("grade")
            private String grade;

            public String getTitle() {
                return title;
            }

            public String getImage1() {
                return image1;
            }

            public String getRegDt() {
                return regDt;
            }

            public String getComment() {
                return comment;
            }

            public String getRecommandCnt() {
                return recommandCnt;
            }

            public String getRePostCnt() {
                return rePostCnt;
            }

            public String getConnectUrl() {
                return connectUrl;
            }

            public String getGrade() {
                return grade;
            }

            public String getPenName() {
                return penName;
            }
        }
    }
}
