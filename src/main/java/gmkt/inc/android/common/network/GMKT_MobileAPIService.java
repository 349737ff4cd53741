package gmkt.inc.android.common.network;

import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * <b>GMKT_MobileAPIService</b> sends the requests of the mobile API service over HTTP.
 * 
 * A request goes to "targetURL/methodName" (the URL alone when the method name is empty). The action parameters are
 * sent form-encoded: in the body for POST, in the query string for GET. File parameters make a multipart/form-data
 * body, which is always sent with POST.
 */
public class GMKT_MobileAPIService {

	/** User-Agent header of every API request; not sent while null */
	public static String sUserAgentForAPI;
	/** extra header fields added to every API request */
	public static HashMap<String, String> sAddHttpHeaderCustomFieldMap;

	/** HTTP method used when the caller gives none */
	private static final String DEFAULT_HTTP_METHOD = "POST";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;
	private static final String CHARSET = "UTF-8";
	private static final String LINE_END = "\r\n";
	private static final String TWO_HYPHENS = "--";

	/**
	 * Sends the request with POST and parses the response as an XML document.
	 */
	public static Document request(String url, String methodName, HashMap<String, String> params) throws Exception {
		return parseDocument(requestInputStream(url, methodName, params));
	}

	/**
	 * Sends the request with its files as multipart/form-data and parses the response as an XML document.
	 */
	public static Document request(String url, String methodName, HashMap<String, String> params, HashMap<String, File> fileParams) throws Exception {
		return parseDocument(requestInputStream(url, methodName, params, fileParams, DEFAULT_HTTP_METHOD));
	}

	/**
	 * Sends the request with POST and returns the status code and the response text unparsed. A failed status does not
	 * throw: the message then holds the error body.
	 */
	public static GMKT_HTTPResponseMessage requestReturnStringXML(String url, String methodName, HashMap<String, String> params) throws Exception {
		return requestReturnStringXML(url, methodName, params, DEFAULT_HTTP_METHOD);
	}

	/**
	 * Same as {@link #requestReturnStringXML(String, String, HashMap)} with the given HTTP method.
	 */
	public static GMKT_HTTPResponseMessage requestReturnStringXML(String url, String methodName, HashMap<String, String> params, String httpMethod) throws Exception {
		HttpURLConnection connection = openConnection(url, methodName, params, null, httpMethod);
		try {
			int responseCode = connection.getResponseCode();
			InputStream inputStream = (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) ? connection.getErrorStream() : connection.getInputStream();
			String resultString = (inputStream != null) ? GMKT_Utils.convertStreamToString(inputStream) : "";
			return new GMKT_HTTPResponseMessage(responseCode, resultString);
		} finally {
			connection.disconnect();
		}
	}

	/**
	 * Sends the request with POST and returns the response body stream. A failed status throws an IOException.
	 */
	public static InputStream requestInputStream(String url, String methodName, HashMap<String, String> params) throws Exception {
		return requestInputStream(url, methodName, params, DEFAULT_HTTP_METHOD);
	}

	public static InputStream requestInputStream(String url, String methodName, HashMap<String, String> params, String httpMethod) throws Exception {
		return openConnection(url, methodName, params, null, httpMethod).getInputStream();
	}

	public static InputStream requestInputStream(String url, String methodName, HashMap<String, String> params, HashMap<String, File> fileParams, String httpMethod) throws Exception {
		return openConnection(url, methodName, params, fileParams, httpMethod).getInputStream();
	}

	private static Document parseDocument(InputStream inputStream) throws Exception {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			return builder.parse(inputStream);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * Opens the connection and writes the request; the response has not been read yet.
	 */
	private static HttpURLConnection openConnection(String url, String methodName, HashMap<String, String> params,
			HashMap<String, File> fileParams, String httpMethod) throws Exception {
		String requestUrl = url;
		if (methodName != null && methodName.length() > 0) {
			requestUrl = url + "/" + methodName;
		}

		boolean isMultipart = (fileParams != null);
		boolean isGet = !isMultipart && "GET".equalsIgnoreCase(httpMethod);
		String encodedParams = encodeParams(params);

		// 파라미터(인증 key 등)는 로그에 남기지 않는다
		GMKT_Log.d("GMKT_MobileAPIService request : " + requestUrl);
		if (isGet && encodedParams.length() > 0) {
			requestUrl = requestUrl + (requestUrl.contains("?") ? "&" : "?") + encodedParams;
		}

		HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setUseCaches(false);
		if (sUserAgentForAPI != null) {
			connection.setRequestProperty("User-Agent", sUserAgentForAPI);
		}
		if (sAddHttpHeaderCustomFieldMap != null) {
			for (Map.Entry<String, String> field : sAddHttpHeaderCustomFieldMap.entrySet()) {
				connection.setRequestProperty(field.getKey(), field.getValue());
			}
		}

		if (isGet) {
			connection.setRequestMethod("GET");
		} else if (isMultipart) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			writeMultipartBody(connection, params, fileParams);
		} else {
			connection.setRequestMethod((httpMethod != null) ? httpMethod.toUpperCase() : DEFAULT_HTTP_METHOD);
			connection.setDoOutput(true);
			byte[] body = encodedParams.getBytes(CHARSET);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream outputStream = connection.getOutputStream();
			try {
				outputStream.write(body);
				outputStream.flush();
			} finally {
				outputStream.close();
			}
		}
		return connection;
	}

	/**
	 * key1=value1&key2=value2, each part URL-encoded; a null value is sent empty.
	 */
	private static String encodeParams(HashMap<String, String> params) throws Exception {
		StringBuilder encoded = new StringBuilder();
		if (params == null) {
			return "";
		}
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (encoded.length() > 0) {
				encoded.append('&');
			}
			encoded.append(URLEncoder.encode(param.getKey(), CHARSET));
			encoded.append('=');
			encoded.append(URLEncoder.encode(param.getValue() != null ? param.getValue() : "", CHARSET));
		}
		return encoded.toString();
	}

	private static void writeMultipartBody(HttpURLConnection connection, HashMap<String, String> params, HashMap<String, File> fileParams) throws Exception {
		String boundary = "----GMKTBoundary" + System.currentTimeMillis();
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setChunkedStreamingMode(0);

		DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
		try {
			if (params != null) {
				for (Map.Entry<String, String> param : params.entrySet()) {
					outputStream.writeBytes(TWO_HYPHENS + boundary + LINE_END);
					outputStream.writeBytes("Content-Disposition: form-data; name=\"" + param.getKey() + "\"" + LINE_END);
					outputStream.writeBytes("Content-Type: text/plain; charset=" + CHARSET + LINE_END);
					outputStream.writeBytes(LINE_END);
					outputStream.write((param.getValue() != null ? param.getValue() : "").getBytes(CHARSET));
					outputStream.writeBytes(LINE_END);
				}
			}
			for (Map.Entry<String, File> fileParam : fileParams.entrySet()) {
				File file = fileParam.getValue();
				outputStream.writeBytes(TWO_HYPHENS + boundary + LINE_END);
				outputStream.write(("Content-Disposition: form-data; name=\"" + fileParam.getKey() + "\"; filename=\"" + file.getName() + "\"" + LINE_END).getBytes(CHARSET));
				outputStream.writeBytes("Content-Type: application/octet-stream" + LINE_END);
				outputStream.writeBytes(LINE_END);
				FileInputStream fileInputStream = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = fileInputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, read);
					}
				} finally {
					fileInputStream.close();
				}
				outputStream.writeBytes(LINE_END);
			}
			outputStream.writeBytes(TWO_HYPHENS + boundary + TWO_HYPHENS + LINE_END);
			outputStream.flush();
		} finally {
			outputStream.close();
		}
	}
}
