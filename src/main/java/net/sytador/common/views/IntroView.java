/*
 * Builds a full-screen intro screen with a background image, version label, loading area and skip
 * button. The skip button starts disabled. setIntroImage enables it once an image load is
 * requested, and setSkipListener only shows and wires the button when it is already enabled. For
 * the skip button to appear, setIntroImage must therefore be called before setSkipListener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import net.sytador.common.R;

public class IntroView extends ConstraintLayout {

    private TextView versionText;
    private TextView skipButton;
    private LinearLayout introLoadingLayout;
    private ImageView introImage;
    private ConstraintLayout rootLayout;


    public IntroView(Context context) {
        super(context);
        init();
    }

    public IntroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.intro_view, this, true);

        rootLayout= (ConstraintLayout)findViewById(R.id.intro_root_layout);
        versionText = (TextView) findViewById(R.id.intro_version_text);
        introLoadingLayout = (LinearLayout)findViewById(R.id.intro_linear);
        introImage = (ImageView)findViewById(R.id.intro_image);
        skipButton  = (TextView)findViewById(R.id.btn_skip);

        // Keeps skip off until an intro image is requested; setSkipListener checks this flag.
        skipButton.setEnabled(false);
    }

    public void setVersionText(String version){
        if(versionText!=null)
            versionText.setText(version);
    }

    /**
     * If this is called while the button is still disabled, nothing happens and the listener is
     * never stored for later.
     */
    public void setSkipListener(View.OnClickListener listener){
        if(skipButton!=null && skipButton.isEnabled()) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(listener);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE; there is no null check, unlike the
     * other setters.
     */
    public void setLoadingVisible(int value){
        introLoadingLayout.setVisibility(value);
    }

    public void setIntroImage(String path){
        if(introImage!=null) {
            // Disk and memory caching are both turned off, so each call loads the image from the
            // path again.
            Glide.with(this)
                    .load(Uri.parse(path))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returns false after turning the root black, so Glide still puts the
                            // drawable into introImage.
                            rootLayout.setBackgroundColor(Color.BLACK);
                            return false;
                        }
                    })
                    .into(introImage);
            // Enabled as soon as the request is issued, not when the image finishes loading or if
            // loading fails.
            skipButton.setEnabled(true);
        }

    }

}
