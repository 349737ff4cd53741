package net.sytador.shopping.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import gmkt.inc.android.common.network.GMKT_MobileAPIService;
import gmkt.inc.android.common.util.GMKT_Log;
import gmkt.inc.android.common.util.GMKT_XPathParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 앱 화면 구성 컨텐츠(XML, 이미지) 관리.
 *
 * 컨텐츠는 {@link ContentsType} 별로 앱 파일 폴더 "contents/타입이름/" 에 설치된다. 목록 데이터는 그 폴더의
 * "Contents.xml" (오늘의 대표, 베스트셀러 상품 리스트는 각 타입의 xml 파일), 이미지는 같은 폴더의 파일이다.
 *
 * - initContents : 앱 버전이 바뀐 뒤 처음 실행하면 이전 컨텐츠를 지우고, 앱에 들어있는 기본 컨텐츠(assets "contents/타입이름/")를 복사한다.
 * - updateContents : 서버(Open API "GetContentsVersion")의 컨텐츠 버전이 설치된 버전과 다르면 컨텐츠 zip을 받아 설치한다.
 *   한번 확인한 타입은 {@link #CONTENTS_UPDATE_INTERVAL_MILLIS} 동안 다시 확인하지 않는다 (앱 종료시 {@link #clearContentsUpdateTime(Context)}).
 *
 * 파일 작업은 하나의 작업 Thread에서 요청 순서대로 하고, 리스너도 그 Thread에서 불린다.
 */
public enum ContentsManager {
	INSTANCE;

	/** 설치 폴더 (앱 파일 폴더 아래) */
	private static final String CONTENTS_ROOT_DIR = "contents";
	/** 앱에 들어있는 기본 컨텐츠 폴더 (assets 아래) */
	private static final String ASSET_CONTENTS_DIR = "contents";
	/** 컨텐츠 목록 xml 파일 이름 */
	private static final String CONTENTS_XML_FILE_NAME = "Contents.xml";

	/** 서버 컨텐츠 버전 조회 method와 응답 node */
	private static final String SERVER_VERSION_METHOD = "GetContentsVersion";
	private static final String SERVER_VERSION_ROOT_NODE = "ContentsVersionInfo";
	private static final String SERVER_VERSION_NODE_VERSION = "contents_version";
	private static final String SERVER_VERSION_NODE_DOWNLOAD_URL = "download_url";

	/** 서버 버전 확인 간격 */
	private static final long CONTENTS_UPDATE_INTERVAL_MILLIS = 10 * 60 * 1000;

	/** 다국어 컨텐츠의 코드 node 이름 */
	private static final String MULTI_LANG_NODE_CODE = "Code";

	/** 파일 읽기와 설치(폴더 교체)가 겹치지 않게 한다 */
	private final Object mFileLock = new Object();
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();

	/** 다국어 컨텐츠 cache : 다국어 타입 → (코드 → Row) */
	private final HashMap<ContentsMultiLangType, HashMap<String, HashMap<String, String>>> mMultiLangCache = new HashMap<ContentsMultiLangType, HashMap<String, HashMap<String, String>>>();

	/**
	 * 앱 실행시 컨텐츠 준비. 준비가 끝나면 (복사할 것이 없어도) onContentsDataCopyComplete가 불린다.
	 */
	public void initContents(final Context context, final OnContentsMangerEventListener listener) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				if (ResourceUtils.isAppContentsFirstCopy(context)) {
					if (listener != null) {
						listener.onContentsDataCopyStart();
					}
					synchronized (mFileLock) {
						File rootDir = new File(context.getFilesDir(), CONTENTS_ROOT_DIR);
						deleteRecursive(rootDir);
						for (ContentsType type : ContentsType.values()) {
							ResourceUtils.setContentsVersion(context, type.toString(), "0");
							ResourceUtils.setLastContentsUpdateTime(context, type.toString(), 0);
							copyAssetContents(context.getAssets(), ASSET_CONTENTS_DIR + "/" + type.toString(), new File(rootDir, type.toString()));
						}
						mMultiLangCache.clear();
					}
					ResourceUtils.setAppContentsFirstCopy(context);
				}
				if (listener != null) {
					listener.onContentsDataCopyComplete();
				}
			}
		});
	}

	public void updateContents(Context context, ContentsType type) {
		updateContents(context, type, null);
	}

	/**
	 * 서버의 컨텐츠 버전을 확인하고, 새 버전이면 설치한다.
	 * 리스너 : onContentsDataUpdateStart(type) 후 onContentsDataUpdateComplete(type, 새 컨텐츠를 설치했으면 true).
	 */
	public void updateContents(final Context context, final ContentsType type, final OnContentsMangerEventListener listener) {
		mWorker.execute(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onContentsDataUpdateStart(type);
				}
				boolean updated = false;
				long lastUpdateTime = ResourceUtils.getLastContentsUpdateTime(context, type.toString());
				if (System.currentTimeMillis() - lastUpdateTime >= CONTENTS_UPDATE_INTERVAL_MILLIS) {
					try {
						updated = updateFromServer(context, type);
						ResourceUtils.setLastContentsUpdateTime(context, type.toString(), System.currentTimeMillis());
					} catch (Exception e) {
						GMKT_Log.e("ContentsManager update failed : " + type + " / " + e);
					}
				}
				if (listener != null) {
					listener.onContentsDataUpdateComplete(type, updated);
				}
			}
		});
	}

	/**
	 * xml 파일을 읽어서 itemTag 이름의 node 하나를 Row 하나로 만든다 (설치 중이면 설치가 끝난 뒤에 읽는다).
	 * 
	 * @return Row 리스트. Row의 key는 자식 element 이름, value는 그 text
	 */
	public ArrayList<HashMap<String, String>> getSyncronizedXML(String xmlPath, String itemTag) throws Exception {
		synchronized (mFileLock) {
			return GMKT_XPathParser.parse(readDocument(new File(xmlPath)), itemTag);
		}
	}

	/**
	 * 다국어 컨텐츠에서 코드의 현재 언어 이름. 없으면 "".
	 */
	public String getMultiLangNameByCode(Context context, ContentsMultiLangType multiLangType, String code) {
		return getMultiLangNameByCode(context, multiLangType, code, "");
	}

	/**
	 * 다국어 컨텐츠에서 코드의 현재 언어({@link ResourceUtils#getLangCodeByDeviceSetting(Context)}) 이름.
	 * 다국어 컨텐츠는 multiLangType 이름의 node들로, 각 node는 Code와 언어 코드 이름의 자식 element를 가진다.
	 * eg) &lt;CategoryMultiLang&gt;&lt;Code&gt;100&lt;/Code&gt;&lt;en&gt;Fashion&lt;/en&gt;&lt;/CategoryMultiLang&gt;
	 * 
	 * @return 이름, 없거나 비어있으면 defaultName
	 */
	public String getMultiLangNameByCode(Context context, ContentsMultiLangType multiLangType, String code, String defaultName) {
		HashMap<String, HashMap<String, String>> codeMap;
		synchronized (mFileLock) {
			codeMap = mMultiLangCache.get(multiLangType);
			if (codeMap == null) {
				codeMap = new HashMap<String, HashMap<String, String>>();
				try {
					String xmlPath = getContentsXmlFilePath(context, ContentsType.CONTENTS_MULTI_LANG);
					for (HashMap<String, String> row : GMKT_XPathParser.parse(readDocument(new File(xmlPath)), multiLangType.toString())) {
						codeMap.put(row.get(MULTI_LANG_NODE_CODE), row);
					}
				} catch (Exception e) {
					GMKT_Log.e("ContentsManager multi lang : " + multiLangType + " / " + e);
				}
				mMultiLangCache.put(multiLangType, codeMap);
			}
		}
		HashMap<String, String> row = codeMap.get(code);
		if (row != null) {
			String name = row.get(ResourceUtils.getLangCodeByDeviceSetting(context));
			if (!TextUtils.isEmpty(name)) {
				return name;
			}
		}
		return defaultName;
	}

	/**
	 * 컨텐츠 목록 xml 파일 경로
	 */
	public static String getContentsXmlFilePath(Context context, ContentsType type) {
		return new File(getContentsDir(context, type), CONTENTS_XML_FILE_NAME).getPath();
	}

	/**
	 * 베스트셀러 상품 리스트 컨텐츠의 xml 파일 경로
	 */
	public static String getContentsBestSellerXmlFilePath(Context context, ContentsBestSellerGoodsListType type) {
		return new File(getContentsDir(context, ContentsType.CONTENTS_BEST_SELLER_GOOD_LIST), type.toString()).getPath();
	}

	/**
	 * 오늘의 대표 컨텐츠의 xml 파일 경로
	 */
	public static String getContentsTodaysMainXmlFilePath(Context context, ContentsTodaysMainType type) {
		return new File(getContentsDir(context, ContentsType.CONTENTS_TODAYS_MAIN), type.toString()).getPath();
	}

	/**
	 * 컨텐츠 이미지 파일 경로
	 */
	public static String getContentsImagePath(Context context, ContentsType type, String fileName) {
		return new File(getContentsDir(context, type), String.valueOf(fileName)).getPath();
	}

	/**
	 * 모든 컨텐츠의 마지막 확인 시간을 지운다 : 다음 updateContents에서 바로 서버 버전을 확인한다
	 */
	public static void clearContentsUpdateTime(Context context) {
		for (ContentsType type : ContentsType.values()) {
			ResourceUtils.setLastContentsUpdateTime(context, type.toString(), 0);
		}
	}

	private static File getContentsDir(Context context, ContentsType type) {
		return new File(new File(context.getFilesDir(), CONTENTS_ROOT_DIR), type.toString());
	}

	/**
	 * 작업 Thread : 서버 버전이 설치된 버전과 다르면 zip을 받아 컨텐츠 폴더를 교체한다.
	 * 
	 * @return 새 컨텐츠를 설치했으면 true
	 */
	private boolean updateFromServer(Context context, ContentsType type) throws Exception {
		String openApiURL = "http://" + ResourceUtils.getCurrentOpenApiURL(context) + "/gmkt.inc.front.OpenApiService/MobileAPIService.api";
		HashMap<String, String> hmActionParam = new HashMap<String, String>();
		hmActionParam.put("contents_name", type.toString());
		hmActionParam.put("site_code", ResourceUtils.getContentsSiteCode(context));

		ArrayList<HashMap<String, String>> resultList = GMKT_XPathParser.parse(
				GMKT_MobileAPIService.request(openApiURL, SERVER_VERSION_METHOD, hmActionParam), SERVER_VERSION_ROOT_NODE);
		if (resultList.isEmpty()) {
			return false;
		}
		String serverVersion = resultList.get(0).get(SERVER_VERSION_NODE_VERSION);
		String downloadUrl = resultList.get(0).get(SERVER_VERSION_NODE_DOWNLOAD_URL);
		String localVersion = ResourceUtils.getContentsVersion(context, type.toString());
		if (TextUtils.isEmpty(serverVersion) || TextUtils.isEmpty(downloadUrl) || serverVersion.equals(localVersion)) {
			return false;
		}
		GMKT_Log.i("ContentsManager update " + type + " : " + localVersion + " -> " + serverVersion);

		File contentsDir = getContentsDir(context, type);
		File tempDir = new File(contentsDir.getParentFile(), type.toString() + ".download");
		deleteRecursive(tempDir);
		InputStream inputStream = GMKT_MobileAPIService.requestInputStream(downloadUrl, "", null, "GET");
		try {
			unzip(inputStream, tempDir);
		} catch (IOException e) {
			deleteRecursive(tempDir);
			throw e;
		} finally {
			inputStream.close();
		}

		synchronized (mFileLock) {
			deleteRecursive(contentsDir);
			if (!tempDir.renameTo(contentsDir)) {
				deleteRecursive(tempDir);
				throw new IOException("contents install failed : " + contentsDir);
			}
			ResourceUtils.setContentsVersion(context, type.toString(), serverVersion);
			if (type == ContentsType.CONTENTS_MULTI_LANG) {
				mMultiLangCache.clear();
			}
		}
		return true;
	}

	private static Document readDocument(File xmlFile) throws Exception {
		InputStream inputStream = new FileInputStream(xmlFile);
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			return builder.parse(inputStream);
		} finally {
			inputStream.close();
		}
	}

	/**
	 * zip을 targetDir에 푼다. targetDir 밖을 가리키는 entry는 거부한다.
	 */
	private static void unzip(InputStream inputStream, File targetDir) throws IOException {
		String targetPath = targetDir.getCanonicalPath() + File.separator;
		ZipInputStream zipInputStream = new ZipInputStream(inputStream);
		ZipEntry entry;
		byte[] buffer = new byte[8192];
		targetDir.mkdirs();
		while ((entry = zipInputStream.getNextEntry()) != null) {
			File file = new File(targetDir, entry.getName());
			if (!file.getCanonicalPath().startsWith(targetPath)) {
				throw new IOException("bad zip entry : " + entry.getName());
			}
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			file.getParentFile().mkdirs();
			OutputStream outputStream = new FileOutputStream(file);
			try {
				int read;
				while ((read = zipInputStream.read(buffer)) != -1) {
					outputStream.write(buffer, 0, read);
				}
			} finally {
				outputStream.close();
			}
		}
	}

	/**
	 * assets 폴더를 통째로 복사. assets에 없으면 아무것도 하지 않는다.
	 */
	private static void copyAssetContents(AssetManager assetManager, String assetPath, File targetDir) {
		try {
			String[] names = assetManager.list(assetPath);
			if (names == null || names.length == 0) {
				return;
			}
			targetDir.mkdirs();
			for (String name : names) {
				String childAssetPath = assetPath + "/" + name;
				String[] children = assetManager.list(childAssetPath);
				if (children != null && children.length > 0) {
					copyAssetContents(assetManager, childAssetPath, new File(targetDir, name));
					continue;
				}
				InputStream inputStream = assetManager.open(childAssetPath);
				OutputStream outputStream = new FileOutputStream(new File(targetDir, name));
				try {
					byte[] buffer = new byte[8192];
					int read;
					while ((read = inputStream.read(buffer)) != -1) {
						outputStream.write(buffer, 0, read);
					}
				} finally {
					outputStream.close();
					inputStream.close();
				}
			}
		} catch (IOException e) {
			GMKT_Log.e("ContentsManager asset copy failed : " + assetPath + " / " + e);
		}
	}

	private static void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}
}
