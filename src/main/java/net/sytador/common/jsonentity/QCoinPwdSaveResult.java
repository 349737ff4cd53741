package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * Result of saving the Q-Cash payment password, handed to the page as JSON.
 */
public class QCoinPwdSaveResult {

    public static final String RESULT_SUCCESS = "SUCCESS";
    public static final String RESULT_FAIL = "FAIL";

    @SerializedName("result")
    private String result;
    @SerializedName("message")
    private String message;
    @SerializedName("userID")
    private String userID;

    public QCoinPwdSaveResult(String result, String message, String userID) {
        this.result = result;
        this.message = message;
        this.userID = userID;
    }
}
