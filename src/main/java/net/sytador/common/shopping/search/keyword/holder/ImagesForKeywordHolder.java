/*
 * Shows a looping pager of image contents for the current search keyword, with the keyword in a
 * header. bindData sets the keyword text, limits its width and chooses the left or right label by
 * language. It then builds a SearchImagesForAdapter for a new list, or refreshes the existing
 * adapter when the same list instance is bound again. Image taps are forwarded to the listener's
 * onImageClick.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.adapter.SearchImagesForAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.DefaultDataManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class ImagesForKeywordHolder extends ViewHolder {
    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;

    private TextView mKeywordTextView;
    private TextView mLeftTextView;
    private TextView mRightTextVeiw;

    private SearchImagesForAdapter mAdapter;
    private List<MobileAppContents> mAdapterList;

    private SearchListener mListener;

    public static ImagesForKeywordHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_images_search_layout, parent, false);
        v.setTag(viewType);
        return new ImagesForKeywordHolder(v, listener);
    }

    public ImagesForKeywordHolder(View itemView, SearchListener listener) {
        super(itemView);

        mLeftTextView = (TextView) itemView.findViewById(R.id.left_text);
        mRightTextVeiw = (TextView) itemView.findViewById(R.id.right_text);
        mKeywordTextView = (TextView) itemView.findViewById(R.id.keyword_text);

        mViewPager = (LoopViewPager) itemView.findViewById(R.id.view_pager);
        mNavigator = (GalleryNavigator) itemView.findViewById(R.id.navi_view);

        mListener = listener;
    }

    public void bindData(List<MobileAppContents> listAdid, String searchKeyword) {
        if (!TextUtils.isEmpty(searchKeyword)) {
            mKeywordTextView.setText(searchKeyword);
            // Posted so the width check runs after the text is measured; a keyword wider than 140
            // dp is fixed at 140 dp.
            mKeywordTextView.post(new Runnable() {
                @Override
                public void run() {
                    if (mKeywordTextView.getMeasuredWidth() > AppUtils.dipToPx(getContext(), 140.0F)) {
                        mKeywordTextView.setWidth(AppUtils.dipToPx(getContext(), 140.0F));
                    }
                }
            });

            DefaultDataManager defaultDataManager = DefaultDataManager.getInstance(getContext());
            String langType = defaultDataManager.getLanguageType();

            // For ko and ja the right label is shown and the left hidden; every other language
            // gets the reverse. An empty keyword leaves the text and labels as the previous bind
            // set them.
            if (langType.equals("ko") || langType.equals("ja")) {
                mLeftTextView.setVisibility(View.GONE);
                mRightTextVeiw.setVisibility(View.VISIBLE);
            } else {
                mLeftTextView.setVisibility(View.VISIBLE);
                mRightTextVeiw.setVisibility(View.GONE);
            }
        }

        // A null or empty list leaves the current adapter and pager untouched.
        if (listAdid != null && listAdid.size() > 0) {
            // The adapter and navigator are set up whenever a different list is bound. Binding
            // the same list again only notifies the existing adapter.
            if (mAdapter == null || mAdapterList != listAdid) {
                mAdapterList = listAdid;
                // The adapter's onClickImage forwards the link URL only when a listener was given.
                mAdapter = new SearchImagesForAdapter(getContext(), listAdid, 5) {
                    @Override
                    public void onClickImage(String linkUrl) {
                        if (mListener != null) {
                            mListener.onImageClick(linkUrl);
                        }
                    }
                };
                mViewPager.setAdapter(mAdapter);
                // Attaches the navigator again each time a new adapter is set.
                mViewPager.setPageNavigation(mNavigator);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
