package net.sytador.common.gallery.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.DetailImageData.ImageData;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Pages of the large product images, each zoomable with a double tap or a pinch. The subclass
 * hears a single tap with the page, and the scale a double tap goes to or a pinch reaches.
 */
public abstract class GalleryImageAdapter extends PagerAdapter {

    private final Context mContext;
    private final ArrayList<ImageData> mImageList;
    /** The zoom of every page on screen, by position. */
    private final SparseArray<PhotoViewAttacher> mAttachers = new SparseArray<>();

    public GalleryImageAdapter(Context context, ArrayList<ImageData> imageList) {
        mContext = context;
        mImageList = imageList;
    }

    public abstract void onSingleTaped(int position);

    /**
     * scale is the zoom the double tap goes to: 1 is the fitted image.
     */
    public abstract void onDoubleTaped(float scale);

    public abstract void onMultiTouched(float scale);

    /**
     * A newly shown page starts fitted; the pages beside it lose their zoom.
     */
    public void onPageSelected(int position) {
        for (int i = 0; i < mAttachers.size(); i++) {
            if (mAttachers.keyAt(i) != position) {
                PhotoViewAttacher attacher = mAttachers.valueAt(i);
                if (attacher.getScale() != attacher.getMinimumScale()) {
                    attacher.setScale(attacher.getMinimumScale());
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mImageList != null ? mImageList.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageLoader.getInstance().displayImage(mImageList.get(position).getmImgL(), imageView,
                CommApplication.getUniversalDisplayImageOptions());

        final PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
        attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                onSingleTaped(position);
            }
        });
        attacher.setOnDoubleTapListener(new DefaultOnDoubleTapListener(attacher) {
            @Override
            public boolean onDoubleTap(MotionEvent ev) {
                // The same steps the attacher zooms through: medium, maximum, back to fitted.
                float scale = attacher.getScale();
                float target;
                if (scale < attacher.getMediumScale()) {
                    target = attacher.getMediumScale();
                } else if (scale < attacher.getMaximumScale()) {
                    target = attacher.getMaximumScale();
                } else {
                    target = attacher.getMinimumScale();
                }
                boolean handled = super.onDoubleTap(ev);
                onDoubleTaped(target);
                return handled;
            }
        });
        attacher.setOnScaleChangeListener(new PhotoViewAttacher.OnScaleChangeListener() {
            @Override
            public void onScaleChange(float scaleFactor, float focusX, float focusY) {
                onMultiTouched(attacher.getScale());
            }
        });
        mAttachers.put(position, attacher);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        PhotoViewAttacher attacher = mAttachers.get(position);
        if (attacher != null) {
            attacher.cleanup();
            mAttachers.remove(position);
        }
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
