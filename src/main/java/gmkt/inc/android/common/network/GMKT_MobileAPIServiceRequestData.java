package gmkt.inc.android.common.network;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * <b>GMKT_MobileAPIServiceRequestData</b> holds one request of a {@link gmkt.inc.android.common.GMKT_AsyncTask}:
 * where it goes, its parameters and how the response is parsed.
 */
public class GMKT_MobileAPIServiceRequestData {

	/** API service URL */
	private String targetURL;
	/** API method name, appended to the URL */
	private String methodName;
	/** action parameters */
	private HashMap<String, String> params;
	/** file parameters, sent as multipart/form-data */
	private HashMap<String, File> fileParams;
	/** parser type, one of the GMKT_AsyncTask parser constants */
	private int xmlParserType;
	/** name of the nodes that each become one result row */
	private String rootNodeName;
	/** root node names for a multi data request */
	private ArrayList<String> rootNodeNameList;
	/** name of the node that holds the rows (pull parser) */
	private String documentNodeName;
	/** HTTP method, e.g. "GET" or "POST" */
	private String method;

	public String getTargetURL() {
		return targetURL;
	}
	public void setTargetURL(String targetURL) {
		this.targetURL = targetURL;
	}
	public String getMethodName() {
		return methodName;
	}
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	public HashMap<String, String> getParams() {
		return params;
	}
	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
	public HashMap<String, File> getFileParams() {
		return fileParams;
	}
	public void setFileParams(HashMap<String, File> fileParams) {
		this.fileParams = fileParams;
	}
	public int getXmlParserType() {
		return xmlParserType;
	}
	public void setXmlParserType(int xmlParserType) {
		this.xmlParserType = xmlParserType;
	}
	public String getRootNodeName() {
		return rootNodeName;
	}
	public void setRootNodeName(String rootNodeName) {
		this.rootNodeName = rootNodeName;
	}
	public ArrayList<String> getRootNodeNameList() {
		return rootNodeNameList;
	}
	public void setRootNodeNameList(ArrayList<String> rootNodeNameList) {
		this.rootNodeNameList = rootNodeNameList;
	}
	public String getDocumentNodeName() {
		return documentNodeName;
	}
	public void setDocumentNodeName(String documentNodeName) {
		this.documentNodeName = documentNodeName;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
}
