/*
 * Shows a today's-special block of at most two banners for a category group. loadContents(groupNO)
 * asks ContentsManager for that group's banner file. Its listener turns the parsed BannerDataList
 * into clickable rows and then shows or hides the block. Tapping a row opens ShoppingWebActivity
 * with the banner's action as the "url" extra. The block starts hidden after init, and the
 * no-argument loadContents does nothing, so callers must use the group overload.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.common.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.QMathUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryQSpecialBanner implements HomeContents {
    private Context mContext;
    private View mQspecialView;
    private TextView mQspecialTitle;
    private LinearLayout mVisibleLayout, mContentLayout;
    /**
     * Shared ImageLoader singleton that fetches each banner's icon into its ImageView.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();

    public CategoryQSpecialBanner(Context con) {
        mContext = con;
        init();
    }

    public void init() {
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_group_category_qspecial, null, false);
        mQspecialTitle = (TextView) mQspecialView.findViewById(R.id.title);
        mVisibleLayout = (LinearLayout) mQspecialView.findViewById(R.id.rootLayout);
        mContentLayout = (LinearLayout) mQspecialView.findViewById(R.id.itemLayout);
        // Starts hidden so nothing shows until a non-empty banner list arrives.
        mVisibleLayout.setVisibility(View.GONE);
    }

    public void loadContents(String groupNO) {
        try {
            String contentsName = "ContentsGroupQSpecialBanner2";
            // The group number selects the file; for example, group 3 reads Contents_3.json under
            // the ContentsGroupQSpecialBanner2 contents.
            String contentsGroup = "Contents_" + groupNO + ".json";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, contentsGroup, BannerDataList.class, new OnContentsManagerListener() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    BannerDataList parsingDataList = (BannerDataList) parsingObject;

                    // A null or empty result hides the whole block instead of leaving an empty
                    // title on screen.
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        setQspecialBanner(parsingDataList);
                        mVisibleLayout.setVisibility(View.VISIBLE);
                    } else {
                        mVisibleLayout.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while starting the request is only printed, and the block keeps its
            // current visibility.
            e.printStackTrace();
        }
    }

    @Override
    public void loadContents() {
    }

    private void setQspecialBanner(List<BannerDataList.BannerDataItem> result) {
        mQspecialTitle.setText(R.string.menu_todays_special);
        mQspecialTitle.setTextColor(Color.parseColor("#ff565d"));
        // Clears earlier rows so that a repeat load replaces the banners instead of appending to
        // them.
        mContentLayout.removeAllViews();

        int maxCount = 2;
        int count = 0;
        // Requests maxCount indices into result from QMathUtils. The loop reads each one with
        // result.get and stops after maxCount iterations.
        int[] randomIndex = QMathUtils.getRandomIndex(result.size(), maxCount);

        for (int index : randomIndex) {
            // Declared final so the click listener below can capture this item.
            final BannerDataList.BannerDataItem item = result.get(index);
            if (item != null) {
                RelativeLayout itemRaw = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shopping_item_group_category_qspecial, null, false);
                TextView mainTitle = (TextView) itemRaw.findViewById(R.id.item_title);
                TextView subTitle = (TextView) itemRaw.findViewById(R.id.item_sub_title);
                ImageView src = (ImageView) itemRaw.findViewById(R.id.banner_img);

                mainTitle.setText(item.getTitle());
                subTitle.setText(item.getText());

                // Without an icon URL, the ImageView keeps whatever the item layout gives it.
                if (item.getIconImage() != null) {
                    imageLoader.displayImage(item.getIconImage(), src, CommApplication.getUniversalDisplayImageOptions());
                }
                LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // This margin is in pixels, not dp, so its visual size varies with screen density.
                parmas.bottomMargin = 10;
                mContentLayout.addView(itemRaw, parmas);
                itemRaw.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        popupActivity(item.getAction());
                    }
                });
            }

            // null entries also count toward the limit
            count++;
            if (count == maxCount) {
                break;
            }
        }
    }

    @Override
    public View getContentsView() {
        return mQspecialView;
    }

    @Override
    public void refreshContentsIndex() {
    }

    private void popupActivity(String openUrl) {
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        mContext.startActivity(webIntent);
    }

    /**
     * Hides the inner root layout; the inflated view returned by getContentsView stays in place.
     */
    public void hide() {
        mVisibleLayout.setVisibility(View.GONE);
    }
}
