/*
 * Builds the row of group-category icons on the home screen. loadContents requests the
 * ContentsGroupCategory2 directory from ContentsManager and parses its Contents.json into a
 * GroupCategoryDataList. setHomeGroupIcons then creates one ImageView per entry on an AsyncTask.
 * Each icon shows a normal and a highlighted bitmap from the local directory and opens
 * ShoppingSearchCategoryActivity when tapped. The finished icons replace the row's children on the
 * main thread, and a stored contents version stops a repeated callback from rebuilding them.
 */
package net.sytador.common.shopping.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.GroupCategoryDataList;
import net.sytador.common.shopping.activities.ShoppingSearchCategoryActivity;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeGroupIcon implements HomeContents {
    private Context mContext;
    private View mView;
    private LinearLayout groupIconLinear;
    /**
     * Version of the last applied contents; it is updated after every parse, even one that yields
     * nothing.
     */
    private String contentsVersion = "";

    public HomeGroupIcon(Context con) {
        this.mContext = con;
        init();
    }

    public void init() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_group_icon, null, false);
        groupIconLinear = (LinearLayout) mView.findViewById(R.id.home_group_category_linear);

        loadContents();
    }

    @Override
    public void loadContents() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory2", "Contents.json", new OnContentsManagerListener() {
                @SuppressWarnings("unchecked")
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (!loadedData.getContentsVersion().equals(contentsVersion)) {

                        // Parses the Contents.json found at the loaded path; a null or empty list
                        // leaves the current icons untouched.
                        GroupCategoryDataList parsingDataList = AppUtils.getParsingContents(mContext, GroupCategoryDataList.class, loadedData.getContentsPath(), "ContentsGroupCategory");

                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setHomeGroupIcons(parsingDataList, loadedData.getContentsDir());
                        }
                        contentsVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setHomeGroupIcons(final GroupCategoryDataList parsingDataList, final String localFilePath) {
        // Views are created in doInBackground and attached in onPostExecute, which AsyncTask runs
        // on the main thread after the loop finishes.
        AsyncTask<Void, Void, ArrayList<View>> groupIconTask = new AsyncTask<Void, Void, ArrayList<View>>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList<View> doInBackground(Void... params) {
                ArrayList<View> iconList = new ArrayList<>();

                for (int i = 0; i < parsingDataList.size(); i++) {
                    ImageView icon = new ImageView(mContext);
                    // Starts loading this entry's normal and highlighted images from the local
                    // directory into the icon.
                    setIconImage(icon, localFilePath, parsingDataList.get(i).getIconImage2(), parsingDataList.get(i).getIconImage3());

                    // getDimension returns pixels as a float, and the casts truncate them. Each
                    // icon uses the category size as its width and the total height as its height,
                    // with 4 dp margins on every side.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) mContext.getResources().getDimension(R.dimen.home_group_category_size), (int) mContext.getResources().getDimension(R.dimen.home_group_category_total_height));
                    int margin = AppUtils.dipToPx(mContext, 4);
                    lp.setMargins(margin, margin, margin, margin);

                    lp.gravity = Gravity.CENTER;
                    icon.setLayoutParams(lp);

                    // The title passed to the launched activity comes from
                    // ContentsMultiLangCacheHelper, looked up under GroupCategory by the entry's
                    // seqNo, with the entry's title also passed in.
                    final String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("GroupCategory", parsingDataList.get(i).getSeqNo(), parsingDataList.get(i).getTitle());
                    final int grGdInfo;
                    // action must hold a decimal integer, which is sent as groupPosition. A null,
                    // empty or non-numeric action maps to 0.
                    int parsedAction = 0;
                    if(!TextUtils.isEmpty(parsingDataList.get(i).getAction())) {
                        try {
                            parsedAction = Integer.parseInt(parsingDataList.get(i).getAction());
                        } catch (NumberFormatException e) {
                            parsedAction = 0;
                        }
                    }
                    // Copied into a final local because the anonymous click listener can capture
                    // only final or effectively final locals, and parsedAction is reassigned
                    // above.
                    grGdInfo = parsedAction;
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent categoryIntent = new Intent(mContext, ShoppingSearchCategoryActivity.class);
                            categoryIntent.putExtra("title", multiName);
                            categoryIntent.putExtra("gdlcCode", "");
                            categoryIntent.putExtra("groupPosition", grGdInfo);
                            mContext.startActivity(categoryIntent);
                        }
                    });

                    iconList.add(icon);
                }

                return iconList;
            }

            @Override
            protected void onPostExecute(ArrayList<View> result) {
                // An empty result keeps the previous icons. Otherwise all old icons are removed
                // first, so a reload does not duplicate them.
                if (result != null && result.size() > 0) {
                    groupIconLinear.removeAllViews();
                    for (View icon : result) {
                        groupIconLinear.addView(icon);
                    }
                    mView.invalidate();
                }
            }
        };

        groupIconTask.execute();
    }

    /**
     * Builds each source path by appending the file name directly to localFilePath, with no
     * separator added here, then loads both bitmaps through LocalImageTask.
     */
    public void setIconImage(final ImageView icon, String localFilePath, String normalState, String highlightState) {
        LocalImageTask task = new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);

                // bitmaps[0] is used as the normal state and bitmaps[1] as the highlighted one,
                // following the order in which the paths are passed to getBitmaps.
                Drawable groupDrawableN = new BitmapDrawable(mContext.getResources(), bitmaps[0]);
                Drawable groupDrawableH = new BitmapDrawable(mContext.getResources(), bitmaps[1]);

                // Both drawables go to AppUtils.getDrawableSelecter, normal first, and the result
                // becomes the icon's drawable.
                icon.setImageDrawable(AppUtils.getDrawableSelecter(groupDrawableN, groupDrawableH));
            }
        };
        task.getBitmaps(localFilePath + normalState, localFilePath + highlightState);

    }

    @Override
    public View getContentsView() {
        return mView;
    }

    @Override
    public void refreshContentsIndex() {
        // Does nothing before any icons are added; otherwise asks the row to take the first icon
        // as its focused child.
        if (groupIconLinear != null && groupIconLinear.getChildCount() > 0) {
            groupIconLinear.requestChildFocus(null, groupIconLinear.getChildAt(0));
        }
    }
}
