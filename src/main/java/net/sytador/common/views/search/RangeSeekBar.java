/*
 * Keeps each thumb as a position from 0 to 1 and turns positions into values only when asked. With
 * steps, a position picks a step index, e.g. 0.6 of 5 steps is index 2. Without steps, a position
 * is scaled linearly between the adapter's min and max. While dragging, a touch moves only the
 * pressed thumb, clamped so it cannot cross the other one. On release, finishTracking snaps the
 * thumb to its allowed value. Drawing and hit testing use the same position-to-x mapping.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Slider with two thumbs choosing a range of whole values. The values come from a RangeAdapter:
 * every whole number from its min to its max, or, when it has range steps, only the step values.
 * A thumb snaps to the nearest allowed value.
 *
 * The change listener hears the values when a thumb is let go, or while dragging too when
 * notifyWhileDragging is on. While dragging it also hears where the thumb is (in window
 * coordinates) and at which value. Touching a thumb drops what is still waiting on the request
 * handler, so a change that was about to be sent gives way to the new one.
 */
public class RangeSeekBar extends View {

    /**
     * onRangeSeekBarValuesChanging has an empty default, so a listener need only implement the
     * changed callback.
     */
    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);

        /**
         * A thumb is being dragged: point is its centre, index the value under it.
         */
        default void onRangeSeekBarValuesChanging(Point point, int index) {
        }
    }

    /**
     * Step values are read by index from 0 to getRangeStepsCount() - 1. They are used only when
     * hasRangeSteps is true and there are at least two steps.
     */
    public interface RangeAdapter {
        int getMinRangeValue();

        int getMaxRangeValue();

        int getRangeStepsCount();

        boolean hasRangeSteps();

        int getRangeStep(int step);
    }

    /**
     * mPressedThumb is null whenever no drag is in progress.
     */
    private enum Thumb {MIN, MAX}

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius also sets the inset of the track from each side and the view's measured height.
     */
    private final float mThumbRadius;
    private final float mLineHeight;
    private final int mLineColor = Color.parseColor("#dddddd");
    private final int mRangeColor = Color.parseColor("#f43b47");

    private RangeAdapter mAdapter;
    private OnRangeSeekBarChangeListener mListener;
    /**
     * This view only clears this handler's queue; it never posts anything to it.
     */
    private Handler mRequestHandler;
    /**
     * Off by default, so the changed callback comes only once, when a thumb is let go.
     */
    private boolean mNotifyWhileDragging = false;

    /** Selected positions, each 0..1 along the track. */
    private double mNormalizedMin = 0d;
    private double mNormalizedMax = 1d;
    /**
     * Set on ACTION_DOWN and cleared in finishTracking.
     */
    private Thumb mPressedThumb = null;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The thumb radius is 10dp and the track line is 3dp high, both in pixels for the display.
        mThumbRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mLineHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        mNotifyWhileDragging = notifyWhileDragging;
    }

    public void setRequestHandler(Handler handler) {
        mRequestHandler = handler;
    }

    /**
     * The thumbs go back to the ends of the new range.
     */
    public void setAdapter(RangeAdapter adapter) {
        mAdapter = adapter;
        resetValue();
    }

    public void resetValue() {
        mNormalizedMin = 0d;
        mNormalizedMax = 1d;
        invalidate();
    }

    public int getSelectedMinValue() {
        // For example, with min 0 and max 100 and the min thumb at 0.25, this returns 25.
        return normalizedToValue(mNormalizedMin);
    }

    public int getSelectedMaxValue() {
        return normalizedToValue(mNormalizedMax);
    }

    /**
     * The min thumb cannot pass the max thumb.
     */
    public void setSelectedMinValue(int value) {
        // Moves the thumb without calling the listener; the value is first turned into a position,
        // so with steps it lands on the nearest step.
        mNormalizedMin = Math.min(valueToNormalized(value), mNormalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(int value) {
        mNormalizedMax = Math.max(valueToNormalized(value), mNormalizedMin);
        invalidate();
    }

    /**
     * With no adapter, both ends are 0, so every position reads as 0.
     */
    private int getMinValue() {
        return mAdapter != null ? mAdapter.getMinRangeValue() : 0;
    }

    private int getMaxValue() {
        return mAdapter != null ? mAdapter.getMaxRangeValue() : 0;
    }

    private boolean usesSteps() {
        // Fewer than two steps would make the last index 0, and valueToNormalized divides by that
        // index.
        return mAdapter != null && mAdapter.hasRangeSteps() && mAdapter.getRangeStepsCount() > 1;
    }

    /**
     * The allowed value nearest to a position on the track.
     */
    private int normalizedToValue(double normalized) {
        if (usesSteps()) {
            int last = mAdapter.getRangeStepsCount() - 1;
            // With 5 steps the last index is 4, so position 0.6 gives round(2.4) = 2 and the value
            // of step 2.
            return mAdapter.getRangeStep((int) Math.round(normalized * last));
        }
        int min = getMinValue();
        int max = getMaxValue();
        // With min 100 and max 200, position 0.33 gives round(133.0) = 133.
        return (int) Math.round(min + normalized * (max - min));
    }

    private double valueToNormalized(int value) {
        if (usesSteps()) {
            int last = mAdapter.getRangeStepsCount() - 1;
            int nearest = 0;
            // Scans every step for the one closest to value. The strict < keeps the earlier step
            // on a tie: for steps 10, 20, 30 and value 15, step 0 wins.
            for (int i = 0; i <= last; i++) {
                if (Math.abs(mAdapter.getRangeStep(i) - value) < Math.abs(mAdapter.getRangeStep(nearest) - value)) {
                    nearest = i;
                }
            }
            // The step index as a share of the last index: step 1 of indices 0..2 gives 0.5.
            return (double) nearest / last;
        }
        int min = getMinValue();
        int max = getMaxValue();
        // Equal ends would divide by zero, so every value maps to the left end.
        if (max == min) {
            return 0d;
        }
        // Values outside the range are clamped: with min 0 and max 100, value 150 gives 1.
        return Math.max(0d, Math.min(1d, (double) (value - min) / (max - min)));
    }

    /**
     * Snaps a position to the one of its allowed value.
     */
    private double snap(double normalized) {
        // Example without steps, min 0 and max 10: position 0.33 becomes value 3 and then position
        // 0.3.
        return valueToNormalized(normalizedToValue(normalized));
    }

    private float normalizedToScreen(double normalized) {
        // The track runs from the left padding plus the radius to the right padding minus the
        // radius, so a thumb at either end is still drawn whole. For example, width 300, no
        // padding and radius 20 give x from 20 to 280.
        return (float) (getPaddingLeft() + mThumbRadius
                + normalized * (getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius));
    }

    private double screenToNormalized(float x) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * mThumbRadius;
        // The usable width is zero or less before layout, or when the view is too narrow for both
        // thumbs.
        if (width <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (x - getPaddingLeft() - mThumbRadius) / width));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height is the thumb's diameter plus the vertical padding. It is cut to the parent's
        // limit unless the limit is unspecified. The width is the spec size in every mode.
        int height = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float left = normalizedToScreen(0d);
        float right = normalizedToScreen(1d);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mLineColor);
        // The grey line spans the whole track; the coloured part between the thumbs and then the
        // thumbs are drawn over it.
        canvas.drawRect(left, centerY - mLineHeight / 2, right, centerY + mLineHeight / 2, mPaint);

        float minX = normalizedToScreen(mNormalizedMin);
        float maxX = normalizedToScreen(mNormalizedMax);
        mPaint.setColor(mRangeColor);
        canvas.drawRect(minX, centerY - mLineHeight / 2, maxX, centerY + mLineHeight / 2, mPaint);

        // The thumb being dragged gets a thicker outline.
        drawThumb(canvas, minX, centerY, mPressedThumb == Thumb.MIN);
        drawThumb(canvas, maxX, centerY, mPressedThumb == Thumb.MAX);
    }

    private void drawThumb(Canvas canvas, float x, float y, boolean pressed) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        // The fill sits 1px and the outline 2px inside the radius, keeping the stroke within the
        // thumb's bounds.
        canvas.drawCircle(x, y, mThumbRadius - 1, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(pressed ? 3 : 2);
        mPaint.setColor(mRangeColor);
        canvas.drawCircle(x, y, mThumbRadius - 2, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or without an adapter lets the touch go on to other views.
        if (!isEnabled() || mAdapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedThumb = evalPressedThumb(event.getX());
                if (mPressedThumb == null) {
                    // A touch away from both thumbs gets the default View handling.
                    return super.onTouchEvent(event);
                }
                if (mRequestHandler != null) {
                    // Clears everything queued on the handler, so a pending request gives way to
                    // the new drag.
                    mRequestHandler.removeCallbacksAndMessages(null);
                }
                setPressed(true);
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture while a thumb is
                    // dragged.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The thumb jumps to the finger at once, before any move event.
                trackTouchEvent(event);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != null) {
                    trackTouchEvent(event);
                    // During a drag the positions are not yet snapped, but the values passed on
                    // are rounded by normalizedToValue.
                    if (mNotifyWhileDragging) {
                        notifyValuesChanged();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPressedThumb != null) {
                    // The last finger position is applied, snapped in finishTracking, and only
                    // then are the values sent.
                    trackTouchEvent(event);
                    finishTracking();
                    notifyValuesChanged();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb != null) {
                    // A cancelled gesture snaps and releases the thumb but sends no change.
                    finishTracking();
                }
                return true;
        }
        return true;
    }

    private void finishTracking() {
        // The thumb lands on its allowed value.
        if (mPressedThumb == Thumb.MIN) {
            // Snapping can carry a thumb past the other one, so the clamp is applied again.
            mNormalizedMin = Math.min(snap(mNormalizedMin), mNormalizedMax);
        } else if (mPressedThumb == Thumb.MAX) {
            mNormalizedMax = Math.max(snap(mNormalizedMax), mNormalizedMin);
        }
        mPressedThumb = null;
        setPressed(false);
        if (getParent() != null) {
            // Gives touch interception back to the parent once the drag ends.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        invalidate();
    }

    private void trackTouchEvent(MotionEvent event) {
        double normalized = screenToNormalized(event.getX());
        if (mPressedThumb == Thumb.MIN) {
            // Dragged past the max thumb, the min thumb stops on it; the MAX branch is the mirror
            // case.
            mNormalizedMin = Math.min(normalized, mNormalizedMax);
            notifyChanging(mNormalizedMin);
        } else if (mPressedThumb == Thumb.MAX) {
            mNormalizedMax = Math.max(normalized, mNormalizedMin);
            notifyChanging(mNormalizedMax);
        }
        invalidate();
    }

    private void notifyChanging(double normalized) {
        if (mListener == null) {
            return;
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        // x is the thumb's position on the track plus the view's left edge in the window; y is the
        // view's vertical centre in the window.
        Point point = new Point((int) normalizedToScreen(normalized) + location[0], location[1] + getHeight() / 2);
        mListener.onRangeSeekBarValuesChanging(point, normalizedToValue(normalized));
    }

    private void notifyValuesChanged() {
        if (mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    /**
     * The thumb under x, the nearer one when both are in reach; null when none is.
     */
    private Thumb evalPressedThumb(float x) {
        float minX = normalizedToScreen(mNormalizedMin);
        float maxX = normalizedToScreen(mNormalizedMax);
        // A thumb can be grabbed within 1.5 radii on either side of its centre.
        float reach = mThumbRadius * 1.5f;
        boolean minPressed = Math.abs(x - minX) <= reach;
        boolean maxPressed = Math.abs(x - maxX) <= reach;
        if (minPressed && maxPressed) {
            // Both thumbs at the right end: only the min one can still move.
            if (mNormalizedMin == 1d) {
                return Thumb.MIN;
            }
            // Both thumbs at the left end: only the max one can still move.
            if (mNormalizedMax == 0d) {
                return Thumb.MAX;
            }
            // Otherwise a touch left of the min thumb, or closer to it, takes MIN, and a tie goes
            // to MAX. For example, minX 100, maxX 120 and x 112 give distances 12 and 8, so MAX.
            return x < minX || (Math.abs(x - minX) < Math.abs(x - maxX)) ? Thumb.MIN : Thumb.MAX;
        } else if (minPressed) {
            return Thumb.MIN;
        } else if (maxPressed) {
            return Thumb.MAX;
        }
        return null;
    }
}
