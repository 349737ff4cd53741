/*
 * Lays a small text badge over a corner, or the centre, of another view. Construction styles the
 * text, creates the shared fade animations once and hides the badge. For a non-null target it then
 * wraps it. A target with a ViewGroup parent is swapped, at its index, for a new FrameLayout
 * holding the target and then the badge. A parentless ViewGroup gets that FrameLayout as its last
 * child, with the badge inside. show creates the rounded background lazily and applies position
 * and margins each time it runs, so setBadgePosition and setBadgeMargin take effect on the next
 * show.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A small count badge (a TextView on a rounded background) pinned to a corner of another view.
 * The target is moved into a new FrameLayout, in its place and with its layout params, and the
 * badge is laid over it. The badge starts hidden; show and hide switch it, fading when asked.
 */
public class BadgeView extends TextView {

    /**
     * Values for setBadgePosition; applyLayoutParams treats any other value as top-right.
     */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_LR_PADDING_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    /**
     * ARGB with partial alpha, so the badge is slightly see-through.
     */
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

    /**
     * Shared by every badge and created by the first init; init checks only fadeIn because both
     * are set together.
     */
    private static Animation fadeIn;
    private static Animation fadeOut;

    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Held in pixels. init converts the 5 dip default, while setBadgeMargin stores its arguments
     * as pixels, unconverted.
     */
    private int badgeMarginH;
    private int badgeMarginV;
    private int badgeColor = DEFAULT_BADGE_COLOR;
    /**
     * Created on the first show or rebuilt by setBadgeBackgroundColor.
     */
    private ShapeDrawable badgeBg;

    /**
     * A badge for the target view.
     */
    public BadgeView(Context context, View target) {
        super(context, null, android.R.attr.textViewStyle);
        init(target);
    }

    /**
     * A badge for the tab at index of the tab widget.
     */
    public BadgeView(Context context, TabWidget target, int index) {
        super(context, null, android.R.attr.textViewStyle);
        // With a null widget the badge attaches to nothing, and since applyTo runs only from init,
        // it cannot be attached later.
        init(target != null ? target.getChildTabViewAt(index) : null);
    }

    private void init(View target) {
        badgeMarginH = dipToPixels(DEFAULT_MARGIN_DIP);
        badgeMarginV = badgeMarginH;

        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = dipToPixels(DEFAULT_LR_PADDING_DIP);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(DEFAULT_TEXT_COLOR);

        if (fadeIn == null) {
            fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(200);
            fadeOut = new AlphaAnimation(1, 0);
            fadeOut.setDuration(200);
        }

        // Stays hidden after being attached, until show is called.
        setVisibility(View.GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        // The params are read before the target leaves its parent, so the container can take them
        // over.
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());

        if (target instanceof ViewGroup && parent == null) {
            // A tab view outside a layout takes the badge inside it.
            ((ViewGroup) target).addView(container, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // Keeping the index puts the container exactly where the target was among its
            // siblings.
            int index = group.indexOfChild(target);
            group.removeView(target);
            // The container takes the target's layout params, so the parent sizes and places it as
            // it did the target.
            group.addView(container, index, lp);
            container.addView(target);
            // Added after the target, so the badge is drawn on top of it.
            container.addView(this);
            group.invalidate();
        }
    }

    public void show() {
        show(false);
    }

    public void show(boolean animate) {
        // A background already set from outside is kept; only a missing one gets the default
        // rounded shape.
        if (getBackground() == null) {
            if (badgeBg == null) {
                badgeBg = getDefaultBackground();
            }
            setBackground(badgeBg);
        }
        // The params are rebuilt on each show, so the current position and margins apply.
        applyLayoutParams();
        if (animate) {
            // The fade starts before the view becomes visible; the animation object is shared with
            // other badges.
            startAnimation(fadeIn);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setBadgePosition(int layoutPosition) {
        badgePosition = layoutPosition;
    }

    /**
     * Distance from the target's edges: h from the side, v from the top or bottom.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        badgeMarginH = horizontal;
        badgeMarginV = vertical;
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        this.badgeColor = badgeColor;
        // The colour takes effect at once only when a background is already set, which also
        // replaces one set from outside; otherwise it shows on the next show.
        badgeBg = getDefaultBackground();
        if (getBackground() != null) {
            setBackground(badgeBg);
        }
    }

    private ShapeDrawable getDefaultBackground() {
        // Example: 8 dip at density 2.0 gives 16 px, repeated as the x and y radius of each of the
        // four corners.
        int r = dipToPixels(DEFAULT_CORNER_RADIUS_DIP);
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(badgeColor);
        return drawable;
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins go only on the edges named by the gravity. Example: bottom-left with margins 10
        // and 6 sits 10 px from the left and 6 px from the bottom.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
        }
        setLayoutParams(lp);
    }

    private int dipToPixels(int dip) {
        // The cast truncates: 5 dip at density 1.5 is 7.5, which becomes 7 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
    }
}
