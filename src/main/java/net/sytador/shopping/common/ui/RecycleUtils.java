package net.sytador.shopping.common.ui;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Frees the bitmaps of views that are no longer shown.
 */
public class RecycleUtils {

    private RecycleUtils() {
    }

    /**
     * Recycles every view still referenced in the list; views already collected are skipped.
     */
    public static void recursiveRecycle(List<WeakReference<View>> recycleList) {
        for (WeakReference<View> ref : recycleList) {
            recursiveRecycle(ref.get());
        }
    }

    /**
     * Drops the background and image of the view and of all its children, recycling their
     * bitmaps.
     */
    private static void recursiveRecycle(View root) {
        if (root == null) {
            return;
        }
        recycleDrawable(root.getBackground());
        root.setBackgroundDrawable(null);

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                recursiveRecycle(group.getChildAt(i));
            }
            // An AdapterView manages its own children.
            if (!(root instanceof AdapterView)) {
                group.removeAllViews();
            }
        }

        if (root instanceof ImageView) {
            ImageView imageView = (ImageView) root;
            recycleDrawable(imageView.getDrawable());
            imageView.setImageDrawable(null);
        }
    }

    private static void recycleDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            ((BitmapDrawable) drawable).getBitmap().recycle();
        }
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }
}
