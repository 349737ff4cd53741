package gmkt.inc.android.common;

import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <b>GMKT_AsyncTaskEventListener</b> receives the events of a {@link GMKT_AsyncTask}.
 */
public interface GMKT_AsyncTaskEventListener {

	/**
	 * post execute async task
	 * 
	 * return found data list HashMap<String, String>
	 */
	void onPostAsyncTaskExecute(boolean result,	ArrayList<HashMap<String, String>> resultList);
	
	/**
	 * return XML String data
	 */
	void onPostAsyncTaskExecuteXMLString(boolean result, GMKT_HTTPResponseMessage resultData);
	
	/**
	 * return found data HashMap<String, List of HashMap<String, String>>
	 * keyString:: rootNodeName[i] eg) <root><one></one><two></two></root>
	 * 
	 * = multi data point
	 *
	 * in this case, pass the list of root node names to GMKT_AsyncTask requestServerData().
	 */
	void onPostAsyncTaskExecuteMultiData(boolean result, HashMap<String, ArrayList<HashMap<String, String>>> resultDataList);

	/**
	 * Background async task canceled
	 */
	void onAsyncTaskCancelled();
	/**
	 * Called from onPreExecute after the superclass step and before the request is sent. Every
	 * result callback here must be implemented, since all three are called on each run.
	 */
	void onPreAsyncTaskExecute();

}
