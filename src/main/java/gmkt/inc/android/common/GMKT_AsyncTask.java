/*
 * Runs one server request on a worker thread and hands the parsed reply to a
 * GMKT_AsyncTaskEventListener. Each public request method fills a GMKT_MobileAPIServiceRequestData
 * with URL, method name, parameters and a parser-type code, then calls execute. doInBackground
 * branches on that code to a private helper that calls GMKT_MobileAPIService and parses the reply
 * into one of three result fields. onPostExecute then reports each of those three fields to the
 * listener, one callback per field. The listener and the optional background hook are read during
 * execution, so they must be set before the request method is called.
 */
package gmkt.inc.android.common;

import android.content.Context;

import gmkt.inc.android.common.network.GMKT_MobileAPIService;
import gmkt.inc.android.common.network.GMKT_MobileAPIServiceRequestData;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_Utils;
import gmkt.inc.android.common.util.GMKT_XMLPullParser;
import gmkt.inc.android.common.util.GMKT_XPathParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * <b>GMKT_AsyncTask</b> is a {@link GMKT_AsyncTaskWithLoadingDialog} subclass for easy simple call background thread task
 * and receive data in listener.
 */
public class GMKT_AsyncTask extends GMKT_AsyncTaskWithLoadingDialog<GMKT_MobileAPIServiceRequestData, Void, Boolean, Context> {
	
	/**
	 * Parser-type codes stored on the request data and compared in doInBackground; a code matched
	 * by no explicit branch there, such as 3, falls into the final XPath-plus-JSON branch. They
	 * are static and not final, so reassigning one would change routing for every instance.
	 */
	private static int XML_PARSER_TYPE_DOM_XPATH = 1;
	private static int XML_PARSER_TYPE_PULLPASER = 2;
	private static int XML_PASER_TYPE_DOM_XPATH_WITH_JSON = 3;
	private static int ANDROID_C2DM_AUTH_TOKEN = 4;
	private static int JSON_PASER_TYPE_JSON_WITH_OUT_XML = 5;
	private static int XML_PARSER_TYPE_DOM_XPATH_RET_ARRAY_STRING = 6;
	private static int XML_PARSER_TYPE_RAW_STRING = 7;

	/**
	 * May stay null; every callback call below is guarded by a null check, so a task without a
	 * listener still runs but reports nothing.
	 */
	private GMKT_AsyncTaskEventListener mCommonAsyncTaskEventListener;
	/**
	 * Optional hook run on the worker thread after a successful request; its boolean return
	 * replaces the success flag passed to onPostExecute.
	 */
	private GMKT_BackgroundAddTask mAddBackgroundTask;

	/**
	 * Single-list result, filled by every branch except the root-node-list XPath request and the
	 * raw string request.
	 */
	private ArrayList<HashMap<String, String>> mArrResultDataList;
	/**
	 * Filled only when an XPath request was given a list of root node names; keys are those names.
	 */
	private HashMap<String, ArrayList<HashMap<String, String>>> mHashMapResultMultiDataList;
	/**
	 * Filled only by the raw string request started through requestServerDataReturnString.
	 */
	private GMKT_HTTPResponseMessage mResponseMessage;
	
	/**
	 * Unlike the public constructor, this one leaves the shared API user agent as it was.
	 */
	private GMKT_AsyncTask(Context target) {
		super(target);
	}
	
	/**
	 * Initialize GMKT_AsyncTask using string data.
	 *
	 * @param userAgent user agent used for API requests
	 */
	public GMKT_AsyncTask(Context target, String userAgent) {
		super(target);
		// The user agent is a static field on GMKT_MobileAPIService, so the value from the most
		// recently constructed task is used by every later request in the process, including those
		// of other task instances.
		GMKT_MobileAPIService.sUserAgentForAPI = userAgent;
	}
	
	/**
	 * Show or Hide progress dialog. If you want to use progress dialog you can choose progress dialog message with {@link #setDialogMessage(String)}.
	 * 
	 * @param booleanDialogShow true: show dialog, false: do not show dialog
	 */
	public void showProgressLoading(boolean booleanDialogShow) {
		mProgressDialogEnabled = booleanDialogShow;
	}
	
	/**
	 * Sets the progress dialog message, used when the dialog is enabled with {@link #showProgressLoading(boolean)}.
	 * 
	 * @param string progress dialog message
	 */
	public void setDialogMessage(String string) {
		mDialogMessage = string;
	}
	
	/**
	 * command Listener
	 * 
	 * @param listener callback with {@link GMKT_AsyncTaskEventListener}
	 */
	public void setOnAsyncTaskEventListener(GMKT_AsyncTaskEventListener listener) {
		mCommonAsyncTaskEventListener = listener;
	}
	
	/**
	 * command Listener
	 * 
	 * AsyncTask InBackground for Add
	 * 
	 * @param task work BackGround Add Task callback with {@link GMKT_BackgroundAddTask}
	 */
	public void setOnAddBackgroundJobTask(GMKT_BackgroundAddTask task) {
		mAddBackgroundTask = task;
	}
	
	/**
	 * Uses code 4: the response body is read as text lines and the third line becomes the token,
	 * returned as one map under the key "authToken".
	 */
	public void requestServerData(String strUrlAddress, String strMethodName, HashMap<String, String> hmActionParam) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setXmlParserType(ANDROID_C2DM_AUTH_TOKEN);
		this.execute(requestData);
	}
	
	/**
	 * Single root node with code 1; because the root node list stays null, doInBackground takes
	 * the single-list XPath path and the result arrives through onPostAsyncTaskExecute.
	 */
	public void requestServerData(String strUrlAddress, String strMethodName, HashMap<String, String> hmActionParam, String strRootNodeName) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setRootNodeName(strRootNodeName);
		requestData.setXmlParserType(XML_PARSER_TYPE_DOM_XPATH);
		this.execute(requestData);
	}
	
	/**
	 * Code 7 keeps the whole response as a GMKT_HTTPResponseMessage without parsing; it is
	 * delivered through onPostAsyncTaskExecuteXMLString.
	 */
	public void requestServerDataReturnString(String strUrlAddress, String strMethodName, HashMap<String, String> hmActionParam) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setXmlParserType(XML_PARSER_TYPE_RAW_STRING);
		this.execute(requestData);
	}
	
	/**
	 * Same fetch as the single-root XPath request, but parsing goes through
	 * GMKT_XPathParser.parseReturnArrString instead of parse.
	 */
	public void requestServerDataReturnArrayString(String strUrlAddress, String strMethodName, HashMap<String, String> hmActionParam, String strRootNodeName) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setRootNodeName(strRootNodeName);
		requestData.setXmlParserType(XML_PARSER_TYPE_DOM_XPATH_RET_ARRAY_STRING);
		this.execute(requestData);
	}
		
	/**
	 * Shares code 1 with the single-root overload; the non-null root list is what sends
	 * doInBackground to the multi-data path, whose result is delivered through
	 * onPostAsyncTaskExecuteMultiData keyed by each root name.
	 */
	public void requestServerData(String strUrlAddress, String strMethodName, HashMap<String, String> hmActionParam, ArrayList<String> rootNodeNameList) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setRootNodeNameList(rootNodeNameList);
		requestData.setXmlParserType(XML_PARSER_TYPE_DOM_XPATH);
		this.execute(requestData);
	}
	
	/**
	 * Code 3 reads the string value of the named node from the XML reply and returns it unparsed
	 * as one map whose key is the root node name.
	 */
	public void requestServerJSonData(String strUrlAddress, String strMethodName, HashMap<String, String> hmActionParam, String strRootNodeName) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setRootNodeName(strRootNodeName);
		requestData.setXmlParserType(XML_PASER_TYPE_DOM_XPATH_WITH_JSON);
		this.execute(requestData);
	}
	
	/**
	 * Same as the previous overload, but the non-null file map makes doInBackground call the
	 * request variant that also sends files.
	 */
	public void requestServerJSonData(String strUrlAddress, String strMethodName, HashMap<String, String> hmActionParam, HashMap<String, File> hmFileParam, String strRootNodeName) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setFileParams(hmFileParam);
		requestData.setRootNodeName(strRootNodeName);
		requestData.setXmlParserType(XML_PASER_TYPE_DOM_XPATH_WITH_JSON);
		this.execute(requestData);
	}
	
	/**
	 * The method is fixed to GET, so with a non-null file map doInBackground calls the
	 * five-argument requestWithRawJSON, passing "GET" and the files.
	 */
	public void requestServerJSonWithoutXML(String strUrlAddress, String strMethodName, HashMap<String, File> hmFileParam, HashMap<String, String> hmActionParam) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setFileParams(hmFileParam);
		requestData.setXmlParserType(JSON_PASER_TYPE_JSON_WITH_OUT_XML);
		
		requestData.setMethod("GET");
		
		this.execute(requestData);
	}
	
	/**
	 * With method POST and no files, doInBackground calls the three-argument requestWithRawJSON,
	 * which passes no method to the service.
	 */
	public void requestServerJSonWithoutXML(String strUrlAddress, String strMethodName, HashMap<String, String> hmActionParam) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setXmlParserType(JSON_PASER_TYPE_JSON_WITH_OUT_XML);
		
		requestData.setMethod("POST");
		
		this.execute(requestData);
	}
	
	/**
	 * The caller's method string is stored on the request data and compared with "GET", ignoring
	 * case, in doInBackground to choose the raw JSON variant.
	 */
	public void requestServerJSonWithoutXML(String strUrlAddress, String strMethodName, HashMap<String, String> hmActionParam, String method) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setXmlParserType(JSON_PASER_TYPE_JSON_WITH_OUT_XML);
		
		requestData.setMethod(method);
		
		this.execute(requestData);
	}
	
	/**
	 * Code 2 streams the reply through GMKT_XMLPullParser, which receives both the document node
	 * name and the root node name.
	 */
	public void requestServerData(String strUrlAddress, String strMethodName, HashMap<String, String> hmActionParam, String strDocNodeName, String strRootNodeName) {
		GMKT_MobileAPIServiceRequestData requestData = new GMKT_MobileAPIServiceRequestData();
		requestData.setTargetURL(strUrlAddress);
		requestData.setMethodName(strMethodName);
		requestData.setParams(hmActionParam);
		requestData.setRootNodeName(strRootNodeName);
		requestData.setDocumentNodeName(strDocNodeName);
		requestData.setXmlParserType(XML_PARSER_TYPE_PULLPASER);
		this.execute(requestData);
	}
	
	@Override
	protected void onPreExecute(Context target) {
		// The base class step runs before the listener's pre-execute hook.
		super.onPreExecute(target);
		if(mCommonAsyncTaskEventListener != null)
		{
			mCommonAsyncTaskEventListener.onPreAsyncTaskExecute();
		}
	}
	
	@Override
	protected Boolean doInBackground(Context target, GMKT_MobileAPIServiceRequestData... aRequestData) {
		// sub worker thread
		boolean bReturn = false;
		// Only aRequestData[0] is read; any further request objects passed to execute are ignored.
		String strURL;
		String strMethodName;
		HashMap<String, String> hmActionParam;
		String rootNodeName;
		ArrayList<String> rootNodeNameList;
		String documentNodeName;
		HashMap<String, File> hmFileParam;
		
		GMKT_MobileAPIServiceRequestData requestData = aRequestData[0];
		strURL = requestData.getTargetURL();
		strMethodName = requestData.getMethodName();
		hmActionParam = requestData.getParams();
		hmFileParam = requestData.getFileParams();
		
		documentNodeName = requestData.getDocumentNodeName();
		rootNodeName = requestData.getRootNodeName();
		rootNodeNameList = requestData.getRootNodeNameList();
		
		try {
			// Each branch writes exactly one of the three result fields; onPostExecute later
			// reports the other two as failed.
			if(requestData.getXmlParserType() == XML_PARSER_TYPE_DOM_XPATH)
			{
				// A root node list takes precedence over a single root node name when both are
				// set.
				if(rootNodeNameList != null)
				{
					mHashMapResultMultiDataList = this.requestWithXPath(strURL, strMethodName, rootNodeNameList, hmActionParam);
				}
				else
				{
					mArrResultDataList = this.requestWithXPath(strURL, strMethodName, rootNodeName, hmActionParam);
				}
			}
			else if(requestData.getXmlParserType() == XML_PARSER_TYPE_RAW_STRING)
			{
				mResponseMessage = this.requestWithStringXML(strURL, strMethodName, hmActionParam);
			}
			else if(requestData.getXmlParserType() == XML_PARSER_TYPE_DOM_XPATH_RET_ARRAY_STRING)
			{
				mArrResultDataList = this.requestWithXPathReturnArrString(strURL, strMethodName, rootNodeName, hmActionParam);
			}
			else if(requestData.getXmlParserType() == XML_PARSER_TYPE_PULLPASER)
			{
				mArrResultDataList = this.requestWithPullParser(strURL, strMethodName, documentNodeName, rootNodeName, hmActionParam);
			}
			else if(requestData.getXmlParserType() == ANDROID_C2DM_AUTH_TOKEN)
			{
				mArrResultDataList = this.requestWithC2dmAuthToken(strURL, strMethodName, hmActionParam);
			}
			else if(requestData.getXmlParserType() == JSON_PASER_TYPE_JSON_WITH_OUT_XML)
			{
				// Only "GET", in any letter case, forwards the method string; every other value
				// takes the branch that calls the variants without a method, or with a fixed
				// "POST" when files are present.
				if(requestData.getMethod().equalsIgnoreCase("GET"))
				{
					if(hmFileParam == null){
						mArrResultDataList = this.requestWithRawJSON(strURL, strMethodName, hmActionParam, requestData.getMethod());
					}
					else{
						mArrResultDataList = this.requestWithRawJSON(strURL, strMethodName, hmActionParam, hmFileParam, requestData.getMethod());
					}
				}
				else
				{
					if(hmFileParam == null){
						mArrResultDataList = this.requestWithRawJSON(strURL, strMethodName, hmActionParam);
					}
					else{
						mArrResultDataList = this.requestWithRawJSON(strURL, strMethodName, hmActionParam, hmFileParam, "POST");
					}
				}
			}
			else
			{
				// Reached for code 3; the file map alone decides between the plain and the
				// file-upload request.
				if(hmFileParam == null){
					mArrResultDataList = this.requestWithXPathAndJSON(strURL, strMethodName, rootNodeName, hmActionParam);
				}else{
					mArrResultDataList = this.requestWithXPathAndJSON(strURL, strMethodName, rootNodeName, hmActionParam, hmFileParam);
				}
			}
			
			// Set only after the helper returned without throwing; parsing problems that do not
			// throw still count as success.
			bReturn = true;
			
			if(mAddBackgroundTask != null)
			{
				// The hook runs after the result field is already set, so a false return makes
				// onPostExecute report failure even though data was received.
				bReturn = mAddBackgroundTask.addBackgroundTask();
			}
		} catch (Exception e) {
			// Any exception from the request, the parsing or the hook is logged and turns into
			// false; a result field set before the throw stays set but is reported as failed.
			GMKT_Log.exceptionStackTrace(e);
			bReturn = false;
		}
		return bReturn;
	}

	private ArrayList<HashMap<String, String>> requestWithXPath(String strURL, String strMethodName, String rootNodeName, HashMap<String, String> hmActionParam) throws Exception {
		Document resultDocument = GMKT_MobileAPIService.request(strURL, strMethodName, hmActionParam);

		// Timing starts after the network request returns, so the logged value covers parsing
		// only.
		long start = System.currentTimeMillis();
		ArrayList<HashMap<String, String>> arrResultDataList = GMKT_XPathParser.parse(resultDocument, rootNodeName);
		long end = System.currentTimeMillis() - start;
		GMKT_Log.i(new Throwable(), "DOM XML Parsing time: "+end);
		
		return arrResultDataList;
	}
	
	private GMKT_HTTPResponseMessage requestWithStringXML(String strURL, String strMethodName, HashMap<String, String> hmActionParam) throws Exception {
		GMKT_HTTPResponseMessage responseMessage = GMKT_MobileAPIService.requestReturnStringXML(strURL, strMethodName, hmActionParam);
		return responseMessage;
	}
	
	private ArrayList<HashMap<String, String>> requestWithXPathReturnArrString(String strURL, String strMethodName, String rootNodeName, HashMap<String, String> hmActionParam) throws Exception {
		Document resultDocument = GMKT_MobileAPIService.request(strURL, strMethodName, hmActionParam);

		long start = System.currentTimeMillis();
		ArrayList<HashMap<String, String>> arrResultDataList = GMKT_XPathParser.parseReturnArrString(resultDocument, rootNodeName);
		long end = System.currentTimeMillis() - start;
		GMKT_Log.i(new Throwable(), "DOM XML Parsing time: "+end);

		return arrResultDataList;
	}
	
	/**
	 * The reply is fetched once and parsed once per root name; a name listed twice overwrites its
	 * earlier map entry with the same parse result.
	 */
	private HashMap<String, ArrayList<HashMap<String, String>>> requestWithXPath(String strURL, String strMethodName, ArrayList<String> rootNodeNameList, HashMap<String, String> hmActionParam) throws Exception {
		Document resultDocument = GMKT_MobileAPIService.request(strURL, strMethodName, hmActionParam);
		
		HashMap<String, ArrayList<HashMap<String, String>>> hashMapResultMultiDataList = new HashMap<String, ArrayList<HashMap<String, String>>>();
		
		long start = System.currentTimeMillis();
		for(String rootNodeName : rootNodeNameList)
		{
			ArrayList<HashMap<String, String>> arrResultDataList = GMKT_XPathParser.parse(resultDocument, rootNodeName);
			hashMapResultMultiDataList.put(rootNodeName, arrResultDataList);
		}
		long end = System.currentTimeMillis() - start;
		GMKT_Log.i(new Throwable(), "DOM XML Parsing time: "+end);
		return hashMapResultMultiDataList;
	}
	
	private ArrayList<HashMap<String, String>> requestWithXPathAndJSON(String strURL, String strMethodName, String rootNodeName, HashMap<String, String> hmActionParam) throws Exception {
		Document resultDocument = GMKT_MobileAPIService.request(strURL, strMethodName, hmActionParam);
		
		long start = System.currentTimeMillis();
		// The returned list always holds exactly one map, with the root node name as its only key
		// and the node's string value as its value.
		String strJson = GMKT_XPathParser.searchStringValue(rootNodeName, resultDocument);
		ArrayList<HashMap<String, String>> arrResultDataList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> resultData = new HashMap<String, String>();
		resultData.put(rootNodeName, strJson);
		GMKT_Log.i("DOM XML Parsing And JSon String : \n"+strJson);
		arrResultDataList.add(resultData);
		long end = System.currentTimeMillis() - start;
		GMKT_Log.i(new Throwable(), "DOM XML Parsing time: "+end);
		return arrResultDataList;
	}
	
	private ArrayList<HashMap<String, String>> requestWithXPathAndJSON(String strURL, String strMethodName, String rootNodeName, HashMap<String, String> hmActionParam, HashMap<String, File> hmFileParams) throws Exception {
		// Identical to the overload above except that the file map is sent with the request.
		Document resultDocument = GMKT_MobileAPIService.request(strURL, strMethodName, hmActionParam, hmFileParams);
		
		long start = System.currentTimeMillis();
		String strJson = GMKT_XPathParser.searchStringValue(rootNodeName, resultDocument);
		ArrayList<HashMap<String, String>> arrResultDataList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> resultData = new HashMap<String, String>();
		resultData.put(rootNodeName, strJson);
		GMKT_Log.i("DOM XML Parsing And JSon String : \n"+strJson);
		arrResultDataList.add(resultData);
		long end = System.currentTimeMillis() - start;
		GMKT_Log.i(new Throwable(), "DOM XML Parsing time: "+end);
		return arrResultDataList;
	}
	
	private ArrayList<HashMap<String, String>> requestWithC2dmAuthToken(String strURL, String strMethodName, HashMap<String, String> hmActionParam) throws Exception {
		// The reply is read line by line rather than parsed as XML.
		InputStream resultInputStream = GMKT_MobileAPIService.requestInputStream(strURL, strMethodName, hmActionParam);
		
		BufferedReader br = new BufferedReader(new InputStreamReader(resultInputStream));

		// response lines: SID, LSID, Auth (credential values are not logged)
		br.readLine();
		// The first two lines are read and discarded so that the third line is the auth line.
		br.readLine();
		String authLine = br.readLine();
		
		// Drops the first five characters, so a line "Auth=XYZ" yields "XYZ". A reply with fewer
		// than three lines makes authLine null and substring throws, which doInBackground turns
		// into a false result.
		String authToken = authLine.substring(5, authLine.length());
		ArrayList<HashMap<String, String>> arrResultDataList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> resultData = new HashMap<String, String>();
		resultData.put("authToken", authToken);
		GMKT_Log.i("C2DM authToken received");
		arrResultDataList.add(resultData);
		return arrResultDataList;
	}
	
	private ArrayList<HashMap<String, String>> requestWithRawJSON(String strURL, String strMethodName, HashMap<String, String> hmActionParam) throws Exception{
		InputStream resultInputStream = GMKT_MobileAPIService.requestInputStream(strURL, strMethodName, hmActionParam);
		
		// The whole body is read into one string with no JSON parsing; callers get it under the
		// key "data" in a one-element list.
		String resultString = GMKT_Utils.convertStreamToString(resultInputStream);
		ArrayList<HashMap<String, String>> arrResultDataList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> resultData = new HashMap<String, String>();		

		// response data is object one
		resultData.put("data", resultString);

		GMKT_Log.i("AS Response JSON : \n"+resultString);
		arrResultDataList.add(resultData);
		return arrResultDataList;
	}
	
	private ArrayList<HashMap<String, String>> requestWithRawJSON(String strURL, String strMethodName, HashMap<String, String> hmActionParam, String method) throws Exception{
		// Same as the three-argument variant, except the HTTP method is passed through to the
		// service.
		InputStream resultInputStream = GMKT_MobileAPIService.requestInputStream(strURL, strMethodName, hmActionParam, method);
		
		String resultString = GMKT_Utils.convertStreamToString(resultInputStream);
		ArrayList<HashMap<String, String>> arrResultDataList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> resultData = new HashMap<String, String>();		

		// response data is object one
		resultData.put("data", resultString);

		GMKT_Log.i("AS Response JSON : \n"+resultString);
		arrResultDataList.add(resultData);
		return arrResultDataList;
	}
	
	private ArrayList<HashMap<String, String>> requestWithRawJSON(String strURL, String strMethodName, HashMap<String, String> hmActionParam, HashMap<String, File> hmFileParam, String method) throws Exception{
		// Sends the file map along with the parameters, using the given HTTP method.
		InputStream resultInputStream = GMKT_MobileAPIService.requestInputStream(strURL, strMethodName, hmActionParam, hmFileParam, method);
		
		String resultString = GMKT_Utils.convertStreamToString(resultInputStream);
		ArrayList<HashMap<String, String>> arrResultDataList = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> resultData = new HashMap<String, String>();		

		// response data is object one
		resultData.put("data", resultString);

		GMKT_Log.i("AS Response JSON : \n"+resultString);
		arrResultDataList.add(resultData);
		return arrResultDataList;
	}

	private ArrayList<HashMap<String, String>> requestWithPullParser(String strURL, String strMethodName, String documentNodeName, String rootNodeName, HashMap<String, String> hmActionParam) throws Exception {
		InputStream inputStream = GMKT_MobileAPIService.requestInputStream(strURL, strMethodName, hmActionParam);

		long start = System.currentTimeMillis();
		// The pull parser reads directly from the network stream, so the timed span includes
		// reading the body as well as parsing.
		ArrayList<HashMap<String, String>> arrResultDataList = GMKT_XMLPullParser.parse(inputStream, documentNodeName, rootNodeName);
		long end = System.currentTimeMillis() - start;
		GMKT_Log.i(new Throwable(), "Pull XML Parsing time: "+end);

		return arrResultDataList;
	}
	
	@Override
	protected void onPostExecute(Context target, Boolean result) {
		// The base class step runs before any listener callback.
		super.onPostExecute(target, result);

		// The three blocks below run independently and each always fires its callback when a
		// listener is set, so the listener receives all three in the order multi-data, list,
		// string. For a successful single-root XPath request that is MultiData(false, null),
		// Execute(true, list), XMLString(false, null).
		if(mHashMapResultMultiDataList != null)
		{
			if(result)
			{
				if(mCommonAsyncTaskEventListener != null)
					mCommonAsyncTaskEventListener.onPostAsyncTaskExecuteMultiData(true, mHashMapResultMultiDataList);
			}
			else
			{
				if(mCommonAsyncTaskEventListener != null)
					mCommonAsyncTaskEventListener.onPostAsyncTaskExecuteMultiData(false, null);
			}
		}
		else
		{
			if(mCommonAsyncTaskEventListener != null)
				mCommonAsyncTaskEventListener.onPostAsyncTaskExecuteMultiData(false, null);
		}
		
		if(mArrResultDataList != null)
		{
			if(result)
			{
				if(mCommonAsyncTaskEventListener != null)
					mCommonAsyncTaskEventListener.onPostAsyncTaskExecute(true, mArrResultDataList);
			}
			else
			{
				if(mCommonAsyncTaskEventListener != null)
					mCommonAsyncTaskEventListener.onPostAsyncTaskExecute(false, null);
			}
		}
		else
		{
			if(mCommonAsyncTaskEventListener != null)
				mCommonAsyncTaskEventListener.onPostAsyncTaskExecute(false, null);
		}
		
		if(mResponseMessage != null)
		{
			if(result)
			{
				if(mCommonAsyncTaskEventListener != null)
					mCommonAsyncTaskEventListener.onPostAsyncTaskExecuteXMLString(true, mResponseMessage);
			}
			else
			{
				// Unlike the other two failure paths, a failed raw string request still passes the
				// response message to the listener.
				if(mCommonAsyncTaskEventListener != null)
					mCommonAsyncTaskEventListener.onPostAsyncTaskExecuteXMLString(false, mResponseMessage);
			}
		}
		else
		{
			if(mCommonAsyncTaskEventListener != null)
				mCommonAsyncTaskEventListener.onPostAsyncTaskExecuteXMLString(false, null);
		}
	}

	@Override
	protected void onCancelled(Context target) {
		// The listener's cancel hook runs after the base class step.
		super.onCancelled(target);
		if(mCommonAsyncTaskEventListener != null)
		{
			mCommonAsyncTaskEventListener.onAsyncTaskCancelled();
		}
	}
}
