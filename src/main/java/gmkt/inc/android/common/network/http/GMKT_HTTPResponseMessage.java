package gmkt.inc.android.common.network.http;

/**
 * <b>GMKT_HTTPResponseMessage</b> holds an HTTP response: its status code and its body as text.
 */
public class GMKT_HTTPResponseMessage {

	/** HTTP status code, e.g. 200; -1 when no response was received */
	private int responseCode;
	/** response body (the error body for a failed request), or the failure message when no response was received */
	private String resultString;

	public GMKT_HTTPResponseMessage(int responseCode, String resultString) {
		this.responseCode = responseCode;
		this.resultString = resultString;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResultString() {
		return resultString;
	}

	@Override
	public String toString() {
		return "GMKT_HTTPResponseMessage [responseCode=" + responseCode + ", resultString=" + resultString + "]";
	}
}
