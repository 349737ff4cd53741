/*
 * Shows a loading indicator whose look is chosen once, when the view is built, from the service
 * nation or the app package. The look is either a frame animation played through an
 * AnimationDrawable, or a logo that keeps flipping through Rotate3dAnimation. init inflates the
 * layout, chooses the look and hides the view. setVisibility then starts the frame animation when
 * the view is shown and stops it when it is gone. The flipping logo starts 500 ms after
 * setAnimateLogo and then loops on its own through animateLogo.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Rotate3dAnimation;
import net.sytador.common.utils.ServiceNationType;

/**
 * - 원형 바탕화면에 로딩 이미지가 순환하는 형태의 로딩 뷰
 */
public class CommLoadingView extends RelativeLayout {

	private ImageView logo;

	private RelativeLayout loadingBg;

	/**
	 * Only the QB and default branches of init set this; it stays null for the flipping-logo
	 * looks, so setVisibility adds nothing for them.
	 */
	private AnimationDrawable animationDrawable;

	public CommLoadingView(Context context) {
		super(context);
		init();
	}
	public CommLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	private void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_common_loading, this ,true);
		loadingBg = (RelativeLayout) findViewById(R.id.loadingBg);
		logo = (ImageView) findViewById(R.id.loadingLogo);

		// The branches are tested in order, so a nation match wins over the package check, and the
		// last branch is the fallback.
		if(ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
			//BG
			loadingBg.setBackgroundResource(R.drawable.bg_circle_shadow);

			//LOGO
			logo.setBackgroundResource(R.drawable.anim_default_loading);
			// The cast holds only because the background set just above is an animation drawable;
			// the default branch relies on the same thing.
			animationDrawable = (AnimationDrawable) logo.getBackground();

		} else if(ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
			loadingBg.setBackgroundResource(R.drawable.shopping_loading_ani_bg);
			logo.setImageResource(R.drawable.shopping_loading_ani_symbol);
			setAnimateLogo();
		} else if(AppUtils.isQStylePackage(getContext())){
            //qstyle
            loadingBg.setBackgroundResource(R.drawable.qstyle_loading_ani_bg);
            logo.setImageResource(R.drawable.qstyle_loading_ani_symbol);
            setAnimateLogo();
        } else {
			// New LayoutParams replace those from the layout file, so the background keeps only
			// its 74 dp size and the logo only its 33 dp size plus centring.
			RelativeLayout.LayoutParams bgParams = new LayoutParams(AppUtils.dipToPx(getContext(), 74), AppUtils.dipToPx(getContext(), 74));
			loadingBg.setLayoutParams(bgParams);
			loadingBg.setBackgroundResource(R.drawable.loading_list_bg);

			RelativeLayout.LayoutParams params = new LayoutParams(AppUtils.dipToPx(getContext(), 33), AppUtils.dipToPx(getContext(), 33));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			logo.setLayoutParams(params);
			logo.setBackgroundResource(R.drawable.anim_loading_list);
			animationDrawable = (AnimationDrawable) logo.getBackground();
		}

		// Starting hidden through the override also stops any frame animation.
		setVisibility(View.GONE);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

        // Starting and stopping are skipped only when both the M18 nation and the QStyle package
        // match. VISIBLE starts, GONE stops, and INVISIBLE leaves the animation as it was.
        if(!(ServiceNationType.containsTargetNation(ServiceNationType.M18) && AppUtils.isQStylePackage(getContext()))) {

            if (animationDrawable != null) {
                if (visibility == View.VISIBLE) {
                    animationDrawable.start();
                } else if (visibility == View.GONE) {
                    animationDrawable.stop();
                }
            }
        }
	}

    /**
     * Replaces the logo picture; the background and animation stay as init chose them.
     */
    public void setImageLogo(int resId) {
        logo.setImageResource(resId);
    }

    public void setAnimateLogo() {
        // The Handler binds to the calling thread's looper, so the caller needs a thread that has
        // one, such as the main thread that runs init.
        Handler refresh = new Handler();
        refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateLogo(logo);
            }
        }, 500);
    }

    private void animateLogo(final ImageView logo) {
        if(logo.getWidth() != 0 && logo.getHeight() != 0) {
            // One full turn is two 500 ms halves, 0 to 180 and then 180 to 360, around the logo's
            // centre; a 33 px logo pivots at 16 because of integer division.
            Rotate3dAnimation rotateY180 = new Rotate3dAnimation(0, 180, logo.getWidth() / 2, logo.getHeight() / 2, 0.0f, true);
            rotateY180.setDuration(500);
            rotateY180.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    Rotate3dAnimation rotateY360 = new Rotate3dAnimation(180, 360, logo.getWidth() / 2, logo.getHeight() / 2, 0.0f, true);
                    rotateY360.setDuration(500);
                    rotateY360.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Ending the second half restarts the first, so the flip repeats
                            // without end; nothing in this class stops it.
                            animateLogo(logo);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    logo.startAnimation(rotateY360);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            logo.startAnimation(rotateY180);
        } else {
            // not laid out yet, retry once the logo has a size
            // A GONE view has zero size, so this waits for a layout pass that gives the logo a
            // size, then starts once.
            logo.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (v.getWidth() != 0 && v.getHeight() != 0) {
                        // Removing the listener before retrying keeps later layout passes from
                        // starting extra loops.
                        v.removeOnLayoutChangeListener(this);
                        animateLogo(logo);
                    }
                }
            });
        }
    }
}
