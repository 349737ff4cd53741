/*
 * Downloads one image over HTTP on a background thread and, when bounds were given, scales it to
 * fit them while keeping its aspect ratio. On the UI thread it puts the bitmap in the shared cache
 * under the task's URL. It then shows the bitmap only if the ImageView's current placeholder
 * drawable still refers to this exact task.
 */
package gmkt.inc.android.common.network.download.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import gmkt.inc.android.common.util.GMKT_Log;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 이미지 다운로드 Task. 다운로드한 Bitmap은 {@link GMKT_ImageDownloader#mImageCache}에 저장하고,
 * ImageView가 아직 이 Task의 이미지를 기다리고 있으면 ImageView에 출력한다.
 */
public class GMKT_ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/** 다운로드 URL */
	public String url;
	/** ImageView가 재사용되거나 해제되어도 Task가 잡고 있지 않도록 Weak Reference */
	private final WeakReference<ImageView> imageViewReference;
	/** null이 아니면 이 크기 안에 맞게(비율 유지) 축소/확대해서 출력 */
	private Rect boundsRect;
	/** 이미지 출력시 ImageView 배경색 */
	private int backColor;
	/**
	 * Needed because backColor defaults to 0, which is itself a valid colour, so a flag marks
	 * whether a colour was given.
	 */
	private boolean hasBackColor = false;

	public GMKT_ImageDownloaderTask(String url, ImageView imageView) {
		this.url = url;
		this.imageViewReference = new WeakReference<ImageView>(imageView);
	}

	public GMKT_ImageDownloaderTask(String url, ImageView imageView, Rect boundsRect) {
		this(url, imageView);
		this.boundsRect = boundsRect;
	}

	public GMKT_ImageDownloaderTask(String url, ImageView imageView, int backColor) {
		this(url, imageView);
		this.backColor = backColor;
		this.hasBackColor = true;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		// The URL passed to execute replaces the constructor's URL, and the bitmap is cached under
		// this value.
		url = params[0];
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			// Any status other than 200 gives null, so nothing is cached or shown.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				GMKT_Log.e("GMKT_ImageDownloaderTask response " + connection.getResponseCode() + " : " + url);
				return null;
			}
			InputStream inputStream = connection.getInputStream();
			try {
				// decodeStream returns null for data it cannot decode, which skips scaling.
				Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
				if (bitmap != null && boundsRect != null) {
					bitmap = fitInBounds(bitmap, boundsRect);
				}
				return bitmap;
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			GMKT_Log.e("GMKT_ImageDownloaderTask failed : " + url + " / " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (isCancelled() || bitmap == null) {
			return;
		}
		// The bitmap is cached even when the view has been collected or reused for another URL.
		GMKT_ImageDownloader.mImageCache.put(url, bitmap);

		ImageView imageView = imageViewReference.get();
		// ImageView가 다른 URL을 위해 재사용된 경우에는 출력하지 않음
		if (imageView != null && this == getTaskOf(imageView)) {
			if (hasBackColor) {
				imageView.setBackgroundColor(backColor);
			}
			imageView.setImageBitmap(bitmap);
		}
	}

	/**
	 * ImageView의 임시 Drawable이 가지고 있는 Task
	 */
	private static GMKT_ImageDownloaderTask getTaskOf(ImageView imageView) {
		// Only the two placeholder types of GMKT_ImageDownloader carry a task; any other drawable,
		// or none, gives null, so no task matches.
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof GMKT_ImageDownloader.DownloadedDrawable) {
			return ((GMKT_ImageDownloader.DownloadedDrawable) drawable).getBitmapDownloaderTask();
		} else if (drawable instanceof GMKT_ImageDownloader.DownloadedBitmapDrawable) {
			return ((GMKT_ImageDownloader.DownloadedBitmapDrawable) drawable).getBitmapDownloaderTask();
		}
		return null;
	}

	/**
	 * 비율을 유지하면서 bounds 안에 꼭 맞는 크기로 변환
	 */
	private static Bitmap fitInBounds(Bitmap bitmap, Rect bounds) {
		if (bounds.width() <= 0 || bounds.height() <= 0) {
			return bitmap;
		}
		// Example: 400x200 into 100x100 gives min(0.25, 0.5) = 0.25, so 100x50; 50x50 into 100x200
		// gives min(2, 4) = 2, so it scales up to 100x100.
		float scale = Math.min((float) bounds.width() / bitmap.getWidth(), (float) bounds.height() / bitmap.getHeight());
		// Keeps each side at least 1 pixel, because createScaledBitmap rejects a size of 0; 1000x1
		// into 100x100 gives a height of round(0.1) = 0, which becomes 1.
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
