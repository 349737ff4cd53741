package gmkt.inc.android.common.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import gmkt.inc.android.common.util.GMKT_Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 이미지를 Disk(cache 폴더)에 저장해 두고, 네트워크 없이도 다시 읽을 수 있게 하는 Manager.
 * 이미지는 folderName 폴더별로 저장되어, 폴더 단위로 지운다.
 */
public enum ImageSaveDiskManager {
	INSTANCE;

	/** 이미지 저장 폴더 (context cache 폴더 아래) */
	private static final String IMAGE_CACHE_DIR_NAME = "ImageSaveDisk";
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * Disk에 저장된 이미지를 읽는다. 저장된 이미지가 없으면 null을 반환하고, 다음에 읽을 수 있도록
	 * background에서 내려받아 저장한다.
	 * 
	 * @param folderName 이미지를 묶는 폴더 이름 (eg. 계약번호)
	 * @param imageUrl 이미지 URL
	 * @return 저장된 이미지, 없으면 null
	 */
	public Bitmap loadImage(Context context, String folderName, String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			return null;
		}
		File imageFile = getImageFile(context, folderName, imageUrl);
		if (imageFile.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
			if (bitmap != null) {
				return bitmap;
			}
			// 읽을 수 없는 파일은 지우고 다시 받는다
			imageFile.delete();
		}
		saveImageInBackground(imageUrl, imageFile);
		return null;
	}

	/**
	 * folderName 폴더에 저장된 이미지를 모두 지운다
	 */
	public void deleteCacheDiskFolder(Context context, String folderName) {
		deleteRecursive(getFolder(context, folderName));
	}

	private File getFolder(Context context, String folderName) {
		return new File(new File(context.getCacheDir(), IMAGE_CACHE_DIR_NAME), String.valueOf(folderName));
	}

	private File getImageFile(Context context, String folderName, String imageUrl) {
		// URL을 파일 이름으로 쓸 수 없으므로 hash 값을 이름으로 쓴다
		return new File(getFolder(context, folderName), Integer.toHexString(imageUrl.hashCode()));
	}

	private void saveImageInBackground(final String imageUrl, final File imageFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveImage(imageUrl, imageFile);
			}
		}).start();
	}

	/**
	 * 다운로드는 임시 파일에 하고, 다 받은 뒤에 이름을 바꾼다 (받는 중인 파일을 읽지 않도록)
	 */
	private void saveImage(String imageUrl, File imageFile) {
		File folder = imageFile.getParentFile();
		if (!folder.exists() && !folder.mkdirs()) {
			GMKT_Log.e("ImageSaveDiskManager mkdirs failed : " + folder);
			return;
		}
		File tempFile = new File(folder, imageFile.getName() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(imageUrl).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				GMKT_Log.e("ImageSaveDiskManager response " + connection.getResponseCode() + " : " + imageUrl);
				return;
			}
			InputStream inputStream = connection.getInputStream();
			OutputStream outputStream = new FileOutputStream(tempFile);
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
			if (!tempFile.renameTo(imageFile)) {
				tempFile.delete();
			}
		} catch (Exception e) {
			GMKT_Log.e("ImageSaveDiskManager save failed : " + imageUrl + " / " + e);
			tempFile.delete();
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}
}
