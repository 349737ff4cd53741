package gmkt.inc.android.common.network.download.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import gmkt.inc.android.common.ui.SYTADOR_ImageRoundedView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 이미지 다운로드 클래스 
 */
public class GMKT_ImageDownloader {
	
	/**
	 * The cache is emptied all at once, not trimmed, when it holds more than this many entries. At
	 * 51 entries the next miss clears all of them.
	 */
	public final static int IMGAE_CACHE_LIMIT_SIZE = 50;
	
	/** 다운로드한 이미지를 임시로 저장할 Cache */
	public static HashMap<String, Bitmap> mImageCache = new HashMap<String, Bitmap>();
	
	/**
	 * Shows a cached bitmap at once. On a miss it starts a download, unless this view is already
	 * downloading the same URL, in which case nothing changes.
	 */
	public static void download(String url, ImageView imageView, int backgroundResId) {
		Bitmap cachedBitmap = mImageCache.get(url);
		if (cachedBitmap != null) {
			// On a hit the background is always white and backgroundResId is not applied.
			imageView.setBackgroundResource(android.R.color.white);
			imageView.setImageBitmap(cachedBitmap);
		} else if (cancelPotentialDownload(url, imageView)) {
			// 캐시 사이즈가 설정된 값을 넘으면 캐시 삭제 
			if(mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
				mImageCache.clear();
			}
			
			GMKT_ImageDownloaderTask task = new GMKT_ImageDownloaderTask(url, imageView);
			DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
			// The placeholder must be set before execute. The next call on this view finds the
			// task through getBitmapDownloaderTask and cancels it when the view is reused for
			// another URL.
			imageView.setImageDrawable(downloadedDrawable);
			imageView.setBackgroundResource(backgroundResId);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Only this overload catches a failure from execute; the other overloads let it
			// propagate.
			try {
				task.execute(url);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public static void download(String url, SYTADOR_ImageRoundedView imageView, int backgroundResId) {
		Bitmap cachedBitmap = mImageCache.get(url);
		if (cachedBitmap != null) {
			imageView.setImageBitmap(cachedBitmap);
		} else if (cancelPotentialDownload(url, imageView)) {
			// 캐시 사이즈가 설정된 값을 넘으면 캐시 삭제 
			if(mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
				mImageCache.clear();
			}
			
			GMKT_ImageDownloaderTask task = new GMKT_ImageDownloaderTask(url, imageView);
			DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
			// The placeholder is a ColorDrawable, so SYTADOR_ImageRoundedView.onDraw fails its
			// BitmapDrawable cast and draws nothing until the task replaces it.
			imageView.setImageDrawable(downloadedDrawable);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			task.execute(url);
		}
	}
	
	/**
	 * Unlike download, this never changes the scale type, and boundsRect is passed on to the task.
	 */
	public static void downloadWithFitCenter(String url, ImageView imageView, int backgroundResId, Rect boundsRect) {
		Bitmap cachedBitmap = mImageCache.get(url);
		if (cachedBitmap != null) {
			imageView.setImageBitmap(cachedBitmap);
		} else if (cancelPotentialDownload(url, imageView)) {
			// 캐시 사이즈가 설정된 값을 넘으면 캐시 삭제 
			if(mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
				mImageCache.clear();
			}
			
			GMKT_ImageDownloaderTask task = new GMKT_ImageDownloaderTask(url, imageView, boundsRect);
			DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
			imageView.setImageDrawable(downloadedDrawable);
			imageView.setBackgroundResource(backgroundResId);
			task.execute(url);
		}
	}
	
	

	/**
	 * 이미지가 다운로드 되는동안 임시로 사용할 Bitmap 사용 하는  함수 
	 * 
	 * @param url
	 *            : 다운로드할 Url
	 * @param imageView
	 *            : 다운된 이미지가 출력될 ImageView
	 * @param backgroundResId
	 *            : imageView의 배경 이미지 resId
	 * @param backgroundBitmap
	 *            : 다운로드가 되는동안 사용할 Bitmap
	 * 
	 */
	public static void downloadWithBackgroundImgCenter(String url, ImageView imageView, int backgroundResId, Bitmap backgroundBitmap) {
		Bitmap cachedBitmap = mImageCache.get(url);
		
		if (cachedBitmap != null) {
			imageView.setBackgroundResource(backgroundResId);
			imageView.setImageBitmap(cachedBitmap);
		} else if (cancelPotentialDownload(url, imageView)) {
			// 캐시 사이즈가 설정된 값을 넘으면 캐시 삭제 
			if(mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
				mImageCache.clear();
			}
			
			GMKT_ImageDownloaderTask task = new GMKT_ImageDownloaderTask(url, imageView);
			// This placeholder is a BitmapDrawable, so backgroundBitmap is shown while loading and
			// getBitmapDownloaderTask still finds the task.
			DownloadedBitmapDrawable downloadedDrawable = new DownloadedBitmapDrawable(task, backgroundBitmap);
			imageView.setImageDrawable(downloadedDrawable);
			imageView.setBackgroundResource(backgroundResId);
			task.execute(url);
		}
	}

	
	/**
	 * 이미지가 다운로드 되는동안 임시로 사용할 Bitmap 사용 하는  함수 
	 * 
	 * @param url
	 *            : 다운로드할 Url
	 * @param imageView
	 *            : 다운된 이미지가 출력될 ImageView
	 * @param backgroundResId
	 *            : imageView의 배경 이미지 resId
	 * @param backgroundBitmap
	 *            : 다운로드가 되는동안 사용할 Bitmap
	 * @param backcolor
	 *            : imageView의 배경색
	 * 
	 */
	public static void downloadWithBackgroundImgCenterWithBackColor(String url, ImageView imageView, int backgroundResId, Bitmap backgroundBitmap, int backcolor) {
		Bitmap cachedBitmap = mImageCache.get(url);
		
		if (cachedBitmap != null) {
			imageView.setBackgroundColor(backcolor);
			imageView.setImageBitmap(cachedBitmap);
		} else if (cancelPotentialDownload(url, imageView)) {
			// 캐시 사이즈가 설정된 값을 넘으면 캐시 삭제 
			if(mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
				mImageCache.clear();
			}
			
			GMKT_ImageDownloaderTask task = new GMKT_ImageDownloaderTask(url, imageView, backcolor);
			DownloadedBitmapDrawable downloadedDrawable = new DownloadedBitmapDrawable(task, backgroundBitmap);
			imageView.setImageDrawable(downloadedDrawable);
			imageView.setBackgroundColor(backcolor);
			task.execute(url);
		}
	}
	

	/**
	 * 이전에 다운로드한 이미지와 비교하여 이전에 다운로드한 이미지와 동일하면 false 반환, 다른 이미지면 이전 다운로드 중지 하고 true 반환
	 * 
	 * @param url 다운로드 URL
	 * @param imageView 이미지 다운로드된 이미지가 표시될 ImageView
	 * @return 이전에 다운로드한 이미지와 비교하여 이전에 다운로드한 이미지와 동일하면 false 반환, 다른 이미지면 이전 다운로드 중지 하고 true 반환
	 */
	private static boolean cancelPotentialDownload(String url, ImageView imageView) {
		// Returns false only when this view is already downloading the same URL. A different or
		// null URL cancels the old task with interruption and returns true. A task that has
		// already been collected counts as none.
		GMKT_ImageDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
		
		if (bitmapDownloaderTask != null) {
			String bitmapUrl = bitmapDownloaderTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				bitmapDownloaderTask.cancel(true);
			} else {
				// The same URL is already being downloaded.
				return false;
			}
		}
		return true;
	}

	private static GMKT_ImageDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
		GMKT_ImageDownloaderTask returnBitmapDownloaderTask = null;
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			// Only the two placeholder types carry a task. Any other drawable, such as a finished
			// bitmap, means no download is in flight.
			if (drawable instanceof DownloadedDrawable) {
				DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
				returnBitmapDownloaderTask = downloadedDrawable.getBitmapDownloaderTask();
			} else if (drawable instanceof DownloadedBitmapDrawable) {
				DownloadedBitmapDrawable downloadedBitmapDrawable = (DownloadedBitmapDrawable) drawable;
				returnBitmapDownloaderTask =  downloadedBitmapDrawable.getBitmapDownloaderTask();
			}
		}
		return returnBitmapDownloaderTask;
	}

	/**
	 * Bitmap 입력받아 ImageView Src에 표시 됨. 추가로 BitmapDownloaderTask의 Weak Reference 가지고 있음.
	 */
	static class DownloadedDrawable extends ColorDrawable {
		/**
		 * The reference is weak, so the view's drawable does not keep the task reachable. Once the
		 * task is collected, get() returns null and the view is treated as idle.
		 */
		private final WeakReference<GMKT_ImageDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedDrawable(GMKT_ImageDownloaderTask bitmapDownloaderTask) {
			// Transparent, so the background set by the caller shows through while loading.
			super(Color.TRANSPARENT);
			bitmapDownloaderTaskReference = new WeakReference<GMKT_ImageDownloaderTask>(bitmapDownloaderTask);
		}

		public GMKT_ImageDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}
	
	/**
	 * Bitmap 입력받아 ImageView Src에 표시 됨. 추가로 BitmapDownloaderTask의 Weak Reference 가지고 있음.
	 */
	static class DownloadedBitmapDrawable extends BitmapDrawable {
		private final WeakReference<GMKT_ImageDownloaderTask> bitmapDownloaderTaskReference;

		public DownloadedBitmapDrawable(GMKT_ImageDownloaderTask bitmapDownloaderTask, Bitmap bitmap) {
			super(bitmap);
			bitmapDownloaderTaskReference = new WeakReference<GMKT_ImageDownloaderTask>(bitmapDownloaderTask);
		}

		public GMKT_ImageDownloaderTask getBitmapDownloaderTask() {
			return bitmapDownloaderTaskReference.get();
		}
	}
}
