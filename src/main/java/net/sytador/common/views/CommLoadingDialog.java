/*
 * Builds a borderless, transparent loading dialog whose content is chosen once, at construction,
 * from the target nation and app package. Under QB it inflates a layout with a frame-animated
 * logo. Under M18 or a QStyle package it builds a centered logo that show() keeps turning with
 * chained Rotate3dAnimation pairs. Otherwise it builds a small box holding a frame-animated image.
 * show() starts the matching animation after the window is shown, and dismiss() stops the frame
 * animation only under QB before closing.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Rotate3dAnimation;
import net.sytador.common.utils.ServiceNationType;

public class CommLoadingDialog extends Dialog {

    /**
     * Assigned only in the QB branch of init; null otherwise.
     */
    RelativeLayout loadingBg;
    ImageView loadingLogo;
    /**
     * Non-null only for the QB and default layouts, whose logo background is an AnimationDrawable.
     * show and dismiss null-check it for the other two layouts.
     */
    private AnimationDrawable animationDrawable;

    public CommLoadingDialog(Context context) {
        super(context);
        init();
    }

    @Override
    public void dismiss() {
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            if (animationDrawable != null)
                animationDrawable.stop();
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // The window is shown first; animateLogo then waits on its own until the logo has a size.
        super.show();
        if (ServiceNationType.containsTargetNation(ServiceNationType.M18) || AppUtils.isQStylePackage(getContext())) {
            animateLogo(loadingLogo);
        } else {
            if (animationDrawable != null)
                animationDrawable.start();
        }
    }

    private void init() {
        // Must run before setContentView, because the window refuses feature requests once content
        // has been added. The transparent background leaves only the content's own drawables
        // visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Branch order matters: QB is checked before M18 and the QStyle package, and the default
        // layout is used only when none of them match.
        if (ServiceNationType.containsTargetNation(ServiceNationType.QB)) {
            setContentView(R.layout.view_common_loading);
            loadingBg = (RelativeLayout) findViewById(R.id.loadingBg);
            loadingBg.setBackgroundResource(R.drawable.bg_circle_shadow);
            loadingLogo = (ImageView) findViewById(R.id.loadingLogo);
            loadingLogo.setBackgroundResource(R.drawable.anim_default_loading);
            // The cast holds only while anim_default_loading is an animation-list drawable; any
            // other drawable type throws ClassCastException.
            animationDrawable = (AnimationDrawable) loadingLogo.getBackground();
        } else if (ServiceNationType.containsTargetNation(ServiceNationType.M18)) {
            RelativeLayout shoppingRoot = new RelativeLayout(getContext());
            shoppingRoot.setBackgroundResource(R.drawable.shopping_loading_ani_bg);

            loadingLogo = new ImageView(getContext());
            loadingLogo.setImageResource(R.drawable.shopping_loading_ani_symbol);
            // WRAP_CONTENT with CENTER_IN_PARENT keeps the symbol at its intrinsic size in the
            // middle of the background.
            RelativeLayout.LayoutParams symbolParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            symbolParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingLogo.setLayoutParams(symbolParam);

            shoppingRoot.addView(loadingLogo);
            setContentView(shoppingRoot);
        } else if (AppUtils.isQStylePackage(getContext())) {
            RelativeLayout qstyleRoot = new RelativeLayout(getContext());
            qstyleRoot.setBackgroundResource(R.drawable.qstyle_loading_ani_bg);

            loadingLogo = new ImageView(getContext());
            loadingLogo.setImageResource(R.drawable.qstyle_loading_ani_symbol);
            RelativeLayout.LayoutParams symbolParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            symbolParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            loadingLogo.setLayoutParams(symbolParam);

            qstyleRoot.addView(loadingLogo);
            setContentView(qstyleRoot);
        }  else {
            RelativeLayout root = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(AppUtils.dipToPx(getContext(), 74), AppUtils.dipToPx(getContext(), 74));
            rootParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            root.setLayoutParams(rootParam);
            root.setBackgroundResource(R.drawable.loading_list_bg);

            RelativeLayout.LayoutParams listLoadingParam = new RelativeLayout.LayoutParams(AppUtils.dipToPx(getContext(), 33), AppUtils.dipToPx(getContext(), 33));
            listLoadingParam.addRule(RelativeLayout.CENTER_IN_PARENT);

            loadingLogo = new ImageView(getContext());
            loadingLogo.setLayoutParams(listLoadingParam);
            loadingLogo.setBackgroundResource(R.drawable.anim_loading_list);
            animationDrawable = (AnimationDrawable) loadingLogo.getBackground();
            root.addView(loadingLogo);
            setContentView(root);
        }

        // Outside touches no longer close the dialog, but the back key still cancels it, since
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
    }

    private void animateLogo(final ImageView logo) {
        // Before layout the logo has zero size, which would put the rotation center at 0,0. The
        // call therefore retries every 200 ms on the calling thread's Looper until both sizes are
        // non-zero.
        if (logo.getWidth() == 0 || logo.getHeight() == 0) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLogo(logo);
                }
            }, 200);
            return;
        }

        // The first half passes 0 and 180 with the logo's center. Its end listener starts a second
        // half with 180 and 360, whose end calls animateLogo again, so each pair takes 1000 ms and
        // the cycle repeats.
        Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(
                0, 180, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
        rotateAnimation.setDuration(500);
        rotateAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The center is recomputed from the logo's size at the moment the first half ends.
                Rotate3dAnimation animation2 = new Rotate3dAnimation(
                        180, 360, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
                animation2.setDuration(500);
                animation2.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animateLogo(logo);
                    }
                });

                logo.startAnimation(animation2);
            }
        });

        logo.startAnimation(rotateAnimation);
    }


}
