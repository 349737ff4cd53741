/*
 * Shows a list of category groups, each as a tappable header followed by its subcategory rows,
 * read from a locally installed contents package. onCreate sets the header title and bottom bar,
 * then init finds the list and starts the load. The load callback fills the shared groupList and
 * the CategoryAdapter sections in the same order, and getHeaderView later reads groupList by
 * section index. Tapping a header or a row opens SearchCategoryActivity, carrying either a group
 * number or a subcategory code.
 */
package net.sytador.common.qstyle.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.qstyle.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.qstyle.ContentsMainCategoryDataList.GroupData;
import net.sytador.common.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.qstyle.adapter.CategoryListAdapter;
import net.sytador.common.qstyle.views.BottomNavigationView;
import net.sytador.common.qstyle.views.HeaderNavigationView;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryActivity extends EventBusActivity {
    private HeaderNavigationView mHeaderNavigationView;
    private BottomNavigationView mBottomView;
    /**
     * Copy of the loaded groups that getHeaderView indexes by section position, so it must hold
     * the groups in the order their sections were added.
     */
    ArrayList<GroupData> groupList = new ArrayList<GroupData>();
    private ListView mListView;
    CategoryAdapter mCategoryAdapter = new CategoryAdapter();
    /**
     * Version of the contents last rendered; it starts empty, so the first callback with a
     * non-empty version rebuilds the list.
     */
    private String categoryVersion = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qstyle_activity_category);

        initHeaderView();
        initBottomView();

        init();
    }

    protected void initHeaderView() {
        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderNavigationView.setTitleTextView(getResources().getString(R.string.tab_category));
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.category_list);
        loadCategory();

        updateMultiLang();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void moveScroll() {
                // Jumps the list back to its first item with no offset; this is the bottom bar's
                // scroll-to-top action.
                mListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goFoward() {
            }

            @Override
            public void goBack() {
                finish();
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void loadCategory() {
        try {
            String contentsName = "ContentsMainCategory2";

            // The listener receives the parsed Contents.json as parsingObject, cast below to
            // ContentsMainCategoryDataList; the version check makes a repeated delivery of the
            // same version do nothing.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

                    // Skips the rebuild when this version is already shown: a first call with
                    // version "7" builds the list, a later call with "7" returns here, and a call
                    // with "8" rebuilds.
                    if (categoryVersion.equals(loadedData.getContentsVersion())) {
                        return;
                    } else {
                        ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                        // The adapter is emptied before the data check, so a null or empty result
                        // leaves an empty list, and its version is still recorded below.
                        mCategoryAdapter.clear();
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            int i = 0;
                            groupList.clear();
                            // groupList is replaced as a whole so its indexes match the sections
                            // added in this loop.
                            groupList.addAll(parsingDataList);

                            for (GroupData gd : parsingDataList) {
                                // Section captions come from the CategoryMultiLang cache, keyed by
                                // the group number as text (group 3 looks up "3"), with the
                                // group's own name passed as the third argument.
                                String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(gd.getGrNumber()), gd.getGrName());

                                try {
                                    // All groups in one load share the same contents directory, so
                                    // each pass stores the same path, and getHeaderView prefixes
                                    // image names with it.
                                    mCategoryAdapter.setLocalFilePath(loadedData.getContentsDir());

                                    // i equals the group's position in parsingDataList, because it
                                    // is advanced even when adding a section throws.
                                    mCategoryAdapter.addSection(multiName, new CategoryListAdapter(getApplicationContext(), R.layout.qstyle_item_category_sticky_list, gd.getGdlcList(), i) {

                                        @Override
                                        public void startActivity(String title, String keyword, String gdlcCode, int groupPosition) {
                                            // Rows open the search screen with the row's
                                            // subcategory code and groupPosition -1, the reverse
                                            // of a header tap, which sends a group number and an
                                            // empty code.
                                            Intent categoryIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
                                            // The application context is not an Activity, so
                                            // starting an activity from it needs
                                            // FLAG_ACTIVITY_NEW_TASK.
                                            categoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            categoryIntent.putExtra("keyword", "");
                                            categoryIntent.putExtra("title", title);
                                            categoryIntent.putExtra("gdlcCode", gdlcCode);
                                            categoryIntent.putExtra("groupPosition", -1);
                                            getApplicationContext().startActivity(categoryIntent);
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Setting the adapter again after each section makes the list show
                                // the sections added so far.
                                mListView.setAdapter(mCategoryAdapter);
                                i++;

                            }
                        }
                        // Recorded even when the list came back empty, so a later delivery of the
                        // same version is not processed again.
                        categoryVersion = loadedData.getContentsVersion();
                    }
                }
            });

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    class CategoryAdapter extends AListViewWithHeaderAdapter {
        String localFilePath;

        public void setLocalFilePath(String localFilePath) {
            this.localFilePath = localFilePath;
        }

        /**
         * Header backgrounds cycle through these four drawables by section index.
         */
        int[] headerBg = {R.drawable.qstyle_category_bg_color_fashion, R.drawable.qstyle_category_bg_color_beauty, R.drawable.qstyle_category_bg_color_kids, R.drawable.qstyle_category_bg_color_home};

        @Override
        protected View getHeaderView(final String caption, int index, View convertView, ViewGroup parent) {
            // A new header is inflated on every call and convertView is not reused, so each call
            // also starts a new image load.
            final TextView header = (TextView) CategoryActivity.this.getLayoutInflater().inflate(R.layout.qstyle_item_category_sticky_list_header, null);
            header.setText(caption);
            // For example, index 5 gives 5 % 4 = 1, the second background.
            header.setBackgroundResource(headerBg[index % 4]);

            LocalImageTask getLocalImageTask = new LocalImageTask() {
                @Override
                public void onResultDelivery(Bitmap[] bitmaps) {
                    Drawable drawable1 = new BitmapDrawable(getResources(), bitmaps[0]);
                    header.setCompoundDrawablesWithIntrinsicBounds(drawable1, null, getResources().getDrawable(R.drawable.qstyle_category_go), null);
                }
            };
            // Loads the group icon from localFilePath plus grImage, joined with no separator
            // added; the first bitmap becomes the left drawable and a fixed arrow the right one.
            getLocalImageTask.getBitmaps(localFilePath + groupList.get(index).getGrImage());

            int grGdInfo;
            // The number sent on a header tap is GrGdInfo parsed as an int when present ("12"
            // gives 12), otherwise the group number; a non-numeric GrGdInfo makes parseInt throw
            // NumberFormatException.
            if (!TextUtils.isEmpty(groupList.get(index).getGrGdInfo())) {
                grGdInfo = Integer.parseInt(groupList.get(index).getGrGdInfo());
            } else {
                grGdInfo = groupList.get(index).getGrNumber();
            }

            final int groupNumber = grGdInfo;

            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent categoryIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
                    categoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    categoryIntent.putExtra("keyword", "");
                    categoryIntent.putExtra("title", caption);
                    categoryIntent.putExtra("gdlcCode", "");
                    categoryIntent.putExtra("groupPosition", groupNumber);
                    CategoryActivity.this.startActivity(categoryIntent);
                }
            });
            return header;
        }
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The style screens record no referer.
    }
}
