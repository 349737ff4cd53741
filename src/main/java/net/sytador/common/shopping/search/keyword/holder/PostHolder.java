/*
 * Shows display posts in two columns: items at even positions go left and odd positions go right,
 * each as a SearchPostItemView added to its LinearLayout. Only the last right-column item gets the
 * image-load listener. When its image finishes loading, cutItemView waits for the next layout pass
 * and then sets the holder's height to one column's height plus 10dp. A height change is reported
 * to the SearchListener through onButtonClick. Clicks on an item or its profile open a web page
 * through startWebActivity.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.SearchPostItemView;

/**
 * 전시 게시물
 */

public class PostHolder extends ViewHolder {
    /**
     * The full list from the last bind, kept so cutItemView can tell whether the item count is
     * odd.
     */
    private List<BannerDataItem> mList;
    private List<BannerDataItem> mLeftList;
    private List<BannerDataItem> mRgihtList;
    private SearchListener mListener;
    private LinearLayout mLeftListView;
    private LinearLayout mRightListView;
    private ImageLoadingListener mImageLoadListener;

    public static PostHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_post, parent, false);
        view.setTag(viewType);
        return new PostHolder(view, listener);
    }

    private PostHolder(View itemView, SearchListener listener) {
        super(itemView);
        mListener = listener;
        mLeftListView = (LinearLayout) itemView.findViewById(R.id.left_post_listview);
        mRightListView = (LinearLayout) itemView.findViewById(R.id.right_post_listview);
        mImageLoadListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                cutItemView(view);
            }
        };
    }

    public void bindData(List<BannerDataItem> list) {
        mList = list;
        divideData();
        initLeftView();
        initRightView();
    }

    private void divideData() {
        // Both column lists are rebuilt on every bind, so nothing from an earlier bind carries
        // over.
        mLeftList = new BannerDataList();
        mRgihtList = new BannerDataList();
        for (BannerDataItem item : mList) {
            // The position comes from indexOf, so an item equal to an earlier one takes that
            // earlier item's side. For five distinct items, positions 0, 2 and 4 go left and
            // positions 1 and 3 go right.
            if (mList.indexOf(item) % 2 == 0) { // 왼쪽
                mLeftList.add(item);
            } else {
                mRgihtList.add(item);
            }
        }
    }

    private void addItem(LinearLayout parent, final BannerDataItem item, ImageLoadingListener listener) {
        // The profile link opens through the same startWebActivity path as a tap on the whole
        // item.
        SearchPostItemView itemView = new SearchPostItemView(this.itemView.getContext()) {
            @Override
            public void onClickProfile(String url) {
                PostHolder.this.startWebActivity(url);
            }
        };
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWebActivity(item.getAction());
            }
        });

        // With a null listener, the item's image loading goes unobserved.
        if (listener != null) {
            itemView.setOnImageLodingListener(listener);
        }
        itemView.bindData(item);
        parent.addView(itemView);
    }

    private void initLeftView() {
        // Clearing first keeps a rebind from stacking new posts under the old ones.
        mLeftListView.removeAllViews();
        for (BannerDataItem item : mLeftList) {
            addItem(mLeftListView, item, null);
        }
    }

    private void initRightView() {
        mRightListView.removeAllViews();
        for (BannerDataItem item : mRgihtList) {
            // Only the last right-column item triggers the resize. With one post or none, the
            // right column is empty, no listener is attached, and cutItemView never runs.
            if (mRgihtList.indexOf(item) == mRgihtList.size() - 1) {
                addItem(mRightListView, item, mImageLoadListener);
            } else {
                addItem(mRightListView, item, null);
            }
        }
    }

    public void cutItemView(final View target) {
        // Waiting for a layout pass means the column heights already include the newly loaded
        // image.
        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16. On older devices the
                // listener stays registered and runs on every layout pass.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                int height = mLeftListView.getHeight();
                int rightHeight = mRightListView.getHeight();
                // An odd count leaves the left column one item longer, so its height is used.
                // Three posts put two on the left and one on the right, giving the left height.
                int targetHeight = (mList != null && mList.size() % 2 == 1) ? height : rightHeight;
                // Adds 10dp on top of the column height.
                targetHeight += AppUtils.dipToPx(itemView.getContext(), 10);

                RecyclerView.LayoutParams itemViewParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                // The listener hears of the change, through onButtonClick with the loaded view,
                // only when the height differs from the current one.
                if (itemViewParams.height != targetHeight) {
                    itemViewParams.height = targetHeight;
                    if (mListener != null) {
                        mListener.onButtonClick(target);
                    }
                }
            }
        });
    }
}
