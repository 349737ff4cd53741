package net.sytador.shopping.util.manager;

import android.content.Context;
import android.os.AsyncTask;

import gmkt.inc.android.common.network.GMKT_MobileAPIService;
import gmkt.inc.android.common.network.GMKT_NetworkState;
import gmkt.inc.android.common.network.http.GMKT_HTTPResponseMessage;
import gmkt.inc.android.common.util.GMKT_Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Open API XML 응답을 Disk에 저장해 두고, 네트워크가 없어도 마지막 응답을 보여줄 수 있게 하는 Manager.
 *
 * 요청하면 저장된 응답을 먼저 알려주고(onLoadedCache), 서버에서 새로 받은 응답을 알려준 뒤(onUpdateSuccess) 저장한다.
 * 응답은 Simple XML로 resultClass 객체가 되고, "method 이름/cacheKey" 별로 cache 폴더에 저장된다.
 */
public enum OpenAPICacheManager {
	INSTANCE;

	/** 응답 저장 폴더 (context cache 폴더 아래) */
	private static final String CACHE_DIR_NAME = "OpenAPICache";
	/** 저장된 응답을 읽었을 때 알려주는 응답 코드 : 저장된 것은 모두 성공(200) 응답이다 */
	private static final int CACHE_RESPONSE_CODE = HttpURLConnection.HTTP_OK;

	/**
	 * @param url Open API URL
	 * @param method API method 이름
	 * @param params action 파라미터
	 * @param httpMethod "GET" / "POST"
	 * @param resultClass 응답 XML의 Simple XML 클래스
	 * @param cacheKey 같은 method의 응답을 구분하는 key (eg. 사용자, 계약번호)
	 */
	public void requestForXML(final Context context, final String url, final String method, final HashMap<String, String> params,
			final String httpMethod, final Class<?> resultClass, final String cacheKey, final OnOpenApiCacheEventListener listener) {
		final Context appContext = context.getApplicationContext();
		final File cacheFile = getCacheFile(appContext, method, cacheKey);

		listener.onUpdateStart();

		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... voids) {
				if (!cacheFile.exists()) {
					return null;
				}
				try {
					Serializer serializer = new Persister();
					return serializer.read(resultClass, cacheFile);
				} catch (Exception e) {
					GMKT_Log.e("OpenAPICacheManager cache read failed : " + cacheFile + " / " + e);
					cacheFile.delete();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object cacheObj) {
				if (cacheObj != null) {
					listener.onLoadedCache(CACHE_RESPONSE_CODE, cacheObj);
				}
				if (GMKT_NetworkState.availableCommunication(appContext) == -1) {
					listener.onUpdateCancel();
				} else {
					requestServer(url, method, params, httpMethod, resultClass, cacheFile, listener);
				}
			}
		}.execute();
	}

	/**
	 * 저장된 응답 삭제
	 */
	public void deleteCacheDisk(Context context, String method, String key) {
		File cacheFile = getCacheFile(context, method, key);
		if (cacheFile.exists()) {
			cacheFile.delete();
		}
	}

	private void requestServer(final String url, final String method, final HashMap<String, String> params, final String httpMethod,
			final Class<?> resultClass, final File cacheFile, final OnOpenApiCacheEventListener listener) {
		new AsyncTask<Void, Void, Object>() {
			private GMKT_HTTPResponseMessage mResponseMessage;

			@Override
			protected Object doInBackground(Void... voids) {
				try {
					mResponseMessage = GMKT_MobileAPIService.requestReturnStringXML(url, method, params, httpMethod);
					if (mResponseMessage.getResponseCode() != HttpURLConnection.HTTP_OK) {
						return null;
					}
					Serializer serializer = new Persister();
					Object resultObj = serializer.read(resultClass, mResponseMessage.getResultString());
					saveCache(cacheFile, mResponseMessage.getResultString());
					return resultObj;
				} catch (Exception e) {
					GMKT_Log.e("OpenAPICacheManager request failed : " + method + " / " + e);
					if (mResponseMessage == null) {
						mResponseMessage = new GMKT_HTTPResponseMessage(-1, String.valueOf(e));
					}
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object resultObj) {
				if (resultObj != null) {
					listener.onUpdateSuccess(resultObj);
				} else {
					listener.onUpdateFailed(mResponseMessage);
				}
			}
		}.execute();
	}

	private void saveCache(File cacheFile, String resultString) {
		try {
			cacheFile.getParentFile().mkdirs();
			File tempFile = new File(cacheFile.getPath() + ".tmp");
			OutputStream outputStream = new FileOutputStream(tempFile);
			try {
				outputStream.write(resultString.getBytes("UTF-8"));
			} finally {
				outputStream.close();
			}
			if (!tempFile.renameTo(cacheFile)) {
				tempFile.delete();
			}
		} catch (Exception e) {
			GMKT_Log.e("OpenAPICacheManager cache save failed : " + cacheFile + " / " + e);
		}
	}

	private File getCacheFile(Context context, String method, String key) {
		String fileName;
		try {
			// key는 e-mail 등 파일 이름에 쓸 수 없는 문자가 있을 수 있다
			fileName = URLEncoder.encode(String.valueOf(key), "UTF-8");
		} catch (Exception e) {
			fileName = Integer.toHexString(String.valueOf(key).hashCode());
		}
		return new File(new File(new File(context.getCacheDir(), CACHE_DIR_NAME), method), fileName + ".xml");
	}
}
