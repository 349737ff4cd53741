/*
 * Pages full-size images, one GestureImageView per list entry, each loaded from its large image
 * URL. Each view's touch callback updates a shared canScroll flag, which the pager's owner reads
 * through canScroll() to decide whether a swipe may change page. Scale and single-click events are
 * forwarded to the listener set through setGestureImageListener, when one is set. Each view is
 * tagged with its URL, the same string that getViewTagByPosition returns.
 */
package net.sytador.common.qstyle.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.qstyle.DetailImageData;
import net.sytador.common.views.gestureimageview.GestureData;
import net.sytador.common.views.gestureimageview.GestureImageView;
import net.sytador.common.views.gestureimageview.GestureImageViewListener;

/**
 * GestureImageView를 설정하고 확대, 단일 클릭 이벤트를 리스너로 전달한다.
 */
public class MainPagerAdapter extends PagerAdapter {
    public MainPagerAdapter(Context con, ArrayList<DetailImageData.ImageData> imageList) {
        super();
        mContext = con;
        mImageList = imageList;
    }

    /**
     * A single flag shared by all pages. It reflects the most recent touch on any page and starts
     * as true.
     */
    private boolean canScroll = true;
    private ArrayList<DetailImageData.ImageData> mImageList;
    private Context mContext;
    /**
     * May be null, in which case forwarded events are dropped.
     */
    private GestureImageViewListener mListener;

    public void setGestureImageListener(GestureImageViewListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mImageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GestureImageView view = new GestureImageView(mContext);
        // The tag is the large image URL, the same value getViewTagByPosition returns for this
        // position.
        view.setTag(mImageList.get(position).getmImgL());
        view.setGestureImageViewListener(new GestureImageViewListener() {

            @Override
            public void onTouch(GestureData gestureData) {
                // A null gestureData leaves the flag unchanged from the previous touch.
                if (gestureData != null) {
                    /**
                     * 처음 배율 그대로면 스크롤 가능
                     */
                    if (gestureData.getCurruntScale() == gestureData.getStartScale()) {
                        canScroll = true;
                    } else {
                        /**
                         * 확대된 상태에서는 좌우 경계에 닿았을 때만 스크롤 가능
                         */
                        if (gestureData.getCurruntPoint() == gestureData.getBoundaryRight() || gestureData.getCurruntPoint() == gestureData.getBoundaryLeft()) {
                            canScroll = true;
                        } else {
                            canScroll = false;
                        }
                    }
                }
            }

            @Override
            public void onScale(float currentScale, float maxMinimumScale) {
                if (mListener != null) {
                    mListener.onScale(currentScale, maxMinimumScale);
                }
            }

            // Position updates are ignored here and are not forwarded to mListener.
            @Override
            public void onPosition(float x, float y) {
            }

            @Override
            public void onSingleClicked() {
                if (mListener != null) {
                    mListener.onSingleClicked();
                }
            }
        });

        ImageLoader.getInstance().displayImage(mImageList.get(position).getmImgL(), view, CommApplication.getUniversalDisplayImageOptions());

        ((ViewPager) container).addView(view, 0);
        return view;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {

        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * Returns the same string that instantiateItem set as the view's tag, so callers can match a
     * position to its view.
     */
    public String getViewTagByPosition(int position) {
        return mImageList.get(position).getmImgL();
    }

    /**
     * Reports the flag as set by the latest touch on any page.
     */
    public boolean canScroll() {
        return canScroll;
    }
}
