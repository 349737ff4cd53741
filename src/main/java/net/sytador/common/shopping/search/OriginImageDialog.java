/*
 * Shows a title-less dialog with a transparent background and a close button that holds one remote
 * image. After the image loads, the view is resized to fit within 90% of the screen. init builds
 * the window once in the constructor. setImageUrl must be called afterwards to start loading. If
 * loading fails or is cancelled, the dialog closes itself.
 */
package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

public class OriginImageDialog extends Dialog {

    private BorderImageView originImageView;

    public OriginImageDialog(Context context) {
        super(context);

        init();
    }

    private void init() {
        // The layout is inflated without a parent because it becomes the dialog's whole content
        // view.
        View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_origin_image, null, false);
        originImageView = (BorderImageView) content.findViewById(R.id.origin_image);
        originImageView.setBorderVisible(true);
        ImageButton closeBtn = (ImageButton) content.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 색 적용
        // Android only accepts window features before setContentView, so this call has to stay
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // TITLE 제거

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(content);
    }

    public void setImageUrl(String url) {
        // Loads through the shared image loader with the application-wide display options. The
        // listener below drives both sizing and automatic dismissal.
        Qoo10ImageLoader.getInstance().displayImage(url, originImageView, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // The dialog is dismissed only if it is on screen, because loading can end before
                // or after show().
                if (isShowing()) {
                    dismiss();
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // With no bitmap the view keeps its layout size from the inflated layout.
                if (loadedImage == null) {
                    return;
                }

                DisplayMetrics dm = new DisplayMetrics();
                getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.scaledDensity;
                // Bitmap pixels are scaled by scaledDensity, so a 400x300 bitmap at density 2 is
                // treated as 800x600.
                float imageWidth = loadedImage.getWidth() * density;
                float imageHeight = loadedImage.getHeight() * density;
                float ratio = imageWidth / imageHeight;

                double maxWidth = dm.widthPixels * 0.9;
                double maxHeight = dm.heightPixels * 0.9;

                // Shrinks the bounds only when the image overflows them, keeping its aspect ratio.
                // A 2000x1000 image on a 1080-wide screen gives maxWidth 972, ratio 2, and a
                // height of 486.
                if (imageWidth > maxWidth || imageHeight > maxHeight) {
                    if (ratio >= 1) {
                        maxHeight = maxWidth / ratio;
                    } else {
                        // A tall image is fitted to whichever bound is tighter. For 600x1200 with
                        // bounds 648x1152, the width becomes min(648, 576) = 576 and the height
                        // becomes 1152.
                        maxWidth = Math.min(maxWidth, maxHeight * ratio);
                        maxHeight = maxWidth / ratio;
                    }
                }

                // Images that are already smaller than the bounds keep their scaled size, because
                // each side takes the minimum of image and bound.
                int actualWidth = (int) Math.min(imageWidth, maxWidth);
                int actualHeight = (int) Math.min(imageHeight, maxHeight);
                originImageView.setLayoutParams(new RelativeLayout.LayoutParams(actualWidth, actualHeight));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

}
