/*
 * Shows one adapter view at a time and turns touch events from the caller into page flips, pinch
 * zoom and panning of the zoomed view. showPosition rebuilds the single child from the adapter and
 * resets the zoom. setScale clamps the scale and keeps the static imgOrgSize flag in step, and
 * that flag decides whether a drag pans and whether a release may flip the page. setPosition
 * checks the index, then notifies the listener.
 */
package net.sytador.shopping.gallery;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 전체 이미지 보기의 큰 이미지 Gallery. 한 번에 이미지 하나를 보여준다.
 *
 * 터치는 Activity가 {@link #onGalleryTouchEvent(MotionEvent)}로 넘겨준다 :
 * 원래 크기에서 좌우로 밀면 이전/다음 이미지, 두 손가락으로 벌리거나 오므리면 확대/축소, 확대된 상태에서 끌면 이동.
 */
public class AllImagesGallery extends FrameLayout {

    /**
     * 페이지 변경 리스너
     */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    /** 현재 이미지가 원래 크기(확대되지 않음)인지 */
    public static boolean imgOrgSize = true;

    private static final float MAX_SCALE = 3.0f;
    /** 이만큼(dip) 이상 좌우로 밀어야 페이지를 넘긴다 */
    private static final int PAGE_SWIPE_MIN_DIP = 50;

    private AllImagesMainPagerAdapter mAdapter;
    private OnPageChangeListener mOnPageChangeListener;
    private int mPosition = 0;
    private View mCurrentView;

    private float mScale = 1.0f;
    private float mStartScale;
    private float mStartSpan;
    private float mLastX, mLastY;
    private float mDownX;
    private boolean mIsScaling = false;
    private final int mTouchSlop;

    public AllImagesGallery(Context context, int id) {
        super(context);
        setId(id);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // imgOrgSize is static and so shared by every instance. Resetting it here makes a new
        // gallery start as not zoomed.
        imgOrgSize = true;
    }

    public void setAdapter(AllImagesMainPagerAdapter adapter) {
        mAdapter = adapter;
        mPosition = 0;
        showPosition();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    /**
     * position의 이미지를 보여준다 (원래 크기로)
     */
    public void setPosition(int position) {
        // Out-of-range indexes are ignored, so a swipe past the first or last image changes
        // nothing and the listener is not called.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return;
        }
        mPosition = position;
        showPosition();
        if (mOnPageChangeListener != null) {
            mOnPageChangeListener.onPageSelected(position);
        }
    }

    /**
     * Activity의 터치 이벤트 처리
     * 
     * @return 처리했으면 true
     */
    public boolean onGalleryTouchEvent(MotionEvent event) {
        if (mCurrentView == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch. A third finger does not reset the start
                // span.
                if (event.getPointerCount() == 2) {
                    mIsScaling = true;
                    mStartScale = mScale;
                    mStartSpan = span(event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mIsScaling && event.getPointerCount() >= 2) {
                    // If both fingers start on the same point, the span is 0 and dividing by it is
                    // skipped.
                    if (mStartSpan > 0) {
                        // Scale follows the span ratio. From scale 1.0, a span going from 200 to
                        // 400 px gives 2.0, and 800 px would give 4.0, which setScale clamps to
                        // 3.0.
                        setScale(mStartScale * span(event) / mStartSpan);
                    }
                } else if (!mIsScaling && !imgOrgSize) {
                    // 확대된 이미지 이동
                    mCurrentView.setTranslationX(mCurrentView.getTranslationX() + event.getX() - mLastX);
                    mCurrentView.setTranslationY(mCurrentView.getTranslationY() + event.getY() - mLastY);
                }
                // The last point updates on every move, including during a pinch, so a later pan
                // continues from the current finger instead of jumping.
                mLastX = event.getX();
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                mIsScaling = false;
                // 두 손가락 이상 터치한 제스처는 좌우 밀기로 보지 않는다
                mDownX = Float.NaN;
                return true;
            case MotionEvent.ACTION_UP:
                if (!mIsScaling && imgOrgSize) {
                    // After a second finger, mDownX is NaN, so dx is NaN. Every comparison with
                    // NaN is false, so no page flips.
                    float dx = event.getX() - mDownX;
                    // Density 2.0 gives 50 × 2 = 100 px. A touch slop of 16 px is smaller, so 100
                    // px is needed.
                    float minSwipe = Math.max(mTouchSlop, PAGE_SWIPE_MIN_DIP * getResources().getDisplayMetrics().density);
                    // A leftward swipe (negative dx) goes to the next image, and a rightward swipe
                    // goes to the previous one.
                    if (dx <= -minSwipe) {
                        setPosition(mPosition + 1);
                    } else if (dx >= minSwipe) {
                        setPosition(mPosition - 1);
                    }
                }
                mIsScaling = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mIsScaling = false;
                return true;
            default:
                // Other actions are left unhandled and report false to the caller.
                return false;
        }
    }

    private void showPosition() {
        // setScale runs while mCurrentView is null, so it resets only mScale and imgOrgSize. The
        // new view then starts unscaled by default.
        removeAllViews();
        mCurrentView = null;
        setScale(1.0f);
        if (mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // No convertView is passed, so the adapter builds a fresh view for every page.
        mCurrentView = mAdapter.getView(mPosition, null, this);
        addView(mCurrentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void setScale(float scale) {
        // Values outside 1.0–3.0 are clamped, for example 0.5 becomes 1.0.
        mScale = Math.max(1.0f, Math.min(MAX_SCALE, scale));
        imgOrgSize = (mScale == 1.0f);
        if (mCurrentView != null) {
            mCurrentView.setScaleX(mScale);
            mCurrentView.setScaleY(mScale);
            // Back at 1.0, the pan offset is cleared so the image sits centred again.
            if (imgOrgSize) {
                mCurrentView.setTranslationX(0);
                mCurrentView.setTranslationY(0);
            }
        }
    }

    /**
     * The distance between pointer indices 0 and 1, ignoring any further fingers.
     */
    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
