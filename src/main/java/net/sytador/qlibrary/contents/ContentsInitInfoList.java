package net.sytador.qlibrary.contents;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 컨텐츠 버전 목록
 * <p>
 * The form of both the contents version file at the root of the default contents zip and the
 * answer of the server version check: a JSON array of
 * {"ContentsName", "ContentsVersion", "DownloadUrl", "CheckSum"}. DownloadUrl and CheckSum (MD5,
 * hex) are only given by the server.
 */
public class ContentsInitInfoList extends ArrayList<ContentsInitInfoList.ContentsInitInfo> {

    public static class ContentsInitInfo {
        @SerializedName("ContentsName")
        private String contentsName;
        @SerializedName("ContentsVersion")
        private String contentsVersion;
        @SerializedName("DownloadUrl")
        private String downloadUrl;
        @SerializedName("CheckSum")
        private String checkSum;

        ContentsInitInfo() {
        }

        ContentsInitInfo(String contentsName, String contentsVersion) {
            this.contentsName = contentsName;
            this.contentsVersion = contentsVersion;
        }

        public String getContentsName() {
            return contentsName;
        }

        public String getContentsVersion() {
            return contentsVersion;
        }

        String getDownloadUrl() {
            return downloadUrl;
        }

        String getCheckSum() {
            return checkSum;
        }
    }
}
