/*
 * Binds a post search result: a total count and a list of posts, each with author, counts and
 * flags. getTotalCount and getDatas are aliases that delegate to getTotalCnt and getDataList.
 * Numeric counts stay strings and are converted through QMathUtils.parseInt when read.
 * setRecommCnt is the one mutator and rewrites a post's recommend count and flag together.
 */
package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import net.sytador.common.jsonentity.JsonBaseObject;
import net.sytador.common.utils.QMathUtils;

public class QstyleSearchPostInfo extends JsonBaseObject {
    /**
     * The overall result count, distinct from the per-post "Total_cnt" field inside each
     * QstyleSearchPost.
     */
    @SerializedName("TOTAL_CNT")
    private String totalCnt;

    @SerializedName("POST_LIST")
    private ArrayList<QstyleSearchPost> dataList;

    public int getTotalCnt() {
        return QMathUtils.parseInt(totalCnt);
    }

    public ArrayList<QstyleSearchPost> getDataList() {
        return dataList;
    }

    public int getTotalCount() {
        return getTotalCnt();
    }

    public ArrayList<QstyleSearchPost> getDatas() {
        return getDataList();
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing QstyleSearchPostInfo
     * instance.
     */
    public class QstyleSearchPost {

        /**
         * The key's casing differs from the outer "TOTAL_CNT", so the two never bind to each
         * other.
         */
        @SerializedName("Total_cnt")
        private String totalCnt;

        @SerializedName("Recommended_yn")
        private String recommendedYn;

        @SerializedName("Post_landing_url")
        private String postUrl;

        @SerializedName("Pen_name")
        private String penName;

        @SerializedName("Login_id")
        private String loginId;

        @SerializedName("Type")
        private String type;

        @SerializedName("Title")
        private String title;

        @SerializedName("Sticky_yn")
        private String stickyYn;

        @SerializedName("Rep_album_id")
        private String repAlbumId;

        @SerializedName("Reply_cnt")
        private String replyCnt;

        @SerializedName("Reg_id")
        private String regId;


        @SerializedName("Reg_dt")
        private String regDt;

        /**
         * Read as "Recommend_cnt" and paired with recommendedYn, which setRecommCnt keeps in step
         * with it.
         */
        @SerializedName("Recommend_cnt")
        private String recommandCnt;

        @SerializedName("Profile_url")
        private String profileUrl;

        @SerializedName("Profile_img")
        private String profileImg;

        @SerializedName("Post_no")
        private String postNo;

        @SerializedName("Post_image_type")
        private String postImageType;

        @SerializedName("Non_tag_comment")
        private String nonTagComment;

        @SerializedName("Admin_control_type")
        private String adminControlType;

        //포스트 전체 앨범 다운로드 수
        @SerializedName("Album_down_load_cnt")
        private String albumDownCnt;

        @SerializedName("Affiliate_contract_cd")
        private String affiliateContractCd;

        //암호화된 회원번호
        @SerializedName("Encrypt_reg_cust_no")
        private String regCustNo;

        @SerializedName("Cust_no")
        private String custNo;


        @SerializedName("Adult_yn")
        private String adaultYn;

        @SerializedName("Grade")
        private String grade;

        @SerializedName("Img_url")
        private String imgUrl;

        //권한 제한 여부(Y or N)
        @SerializedName("Blocked_yn")
        private String blockedYn;

        public String getPostUrl() {
            return postUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getNonTagComment() {
            return nonTagComment;
        }

        public int getRecommentCnt() {
            return QMathUtils.parseInt(recommandCnt);
        }

        /**
         * Case-insensitive, so "y" also counts, unlike isAdultContents, which requires an exact
         * "Y".
         */
        public boolean isRecomm() {
            return "Y".equalsIgnoreCase(recommendedYn);
        }

        /**
         * Both values are stored back as strings, matching the parsed form. Calling (5, true) sets
         * "5" and "Y", so later reads through getRecommentCnt and isRecomm see the update.
         */
        public void setRecommCnt(int recommCnt, boolean isRecomm) {
            this.recommandCnt = String.valueOf(recommCnt);
            this.recommendedYn = (isRecomm) ? "Y" : "N";

        }

        public int getReplyCnt() {
            return QMathUtils.parseInt(replyCnt);
        }

        public String getPenName() {
            return penName;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public String getGrade() {
            return grade;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getRegId() {
            return regId;
        }

        public String getPostNo() {
            return postNo;
        }

        public String getStickyYn() {
            return stickyYn;
        }

        public int getTotalCnt() {
            return QMathUtils.parseInt(totalCnt);
        }

        public String getProfileUrl() {
            return profileUrl;
        }

        /**
         * Reads the "Adult_yn" key. Only an exact "Y" returns true, and null gives false.
         */
        public boolean isAdultContents() {
            return "Y".equals(adaultYn);
        }


    }

}
