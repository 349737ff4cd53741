/*
 * Hosts the side menu inside a drawer: inflates a profile view and a RecyclerView, then fills the
 * list through QsquareSideMenuAdapter once side-menu contents are loaded. loadSideContents asks
 * ContentsManager for the side-menu JSON and hands each new version to the adapter.
 * setDrawerLayout links the drawer both ways, so that rows can close it and each opening refreshes
 * the order count and rebinds every row.
 */
package net.sytador.common.shopping.sidemenu.view;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.sidemenu.QsquareSideMenuAdapter;
import net.sytador.common.views.QDrawerLayout;
import net.sytador.common.views.SideDrawerLayout;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class QsquareSideMenuView extends LinearLayout {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private QsquareSideMenuAdapter mSideAdapter;
    private SideDrawerLayout mDrawerLayout;
    private SideMenuProfileView mProfileView;

    // 컨텐츠 버전
    private String contentsVersion = "";

    public QsquareSideMenuView(Context context) {
        super(context);
        init();
    }

    public QsquareSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_home_sidemenu_layout, this, true);

        mProfileView = (SideMenuProfileView) findViewById(R.id.main_side_profile_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.main_side_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Created here but attached to the RecyclerView only once non-empty contents arrive, so
        // the list stays empty until then.
        mSideAdapter = new QsquareSideMenuAdapter(getContext());
        mSideAdapter.setLoginState();
    }

    public void loadSideContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsHomeSideMenu3",
                    "Contents.json", SideMenuDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // The listener can be called more than once; a call that carries the
                            // version already handled is ignored.
                            if (contentsVersion.equals(loadedData.getContentsVersion())) {
                                return;
                            }

                            SideMenuDataList sideMenuList = (SideMenuDataList) parsingObject;
                            if (sideMenuList != null && sideMenuList.size() > 0) {
                                mSideAdapter.setData(sideMenuList, loadedData.getContentsDir());
                                // The adapter is reattached on every new version, which makes the
                                // RecyclerView drop its old holders and recreate rows from the
                                // rebuilt row list.
                                mRecyclerView.setAdapter(mSideAdapter);
                            }
                            // Recorded even when the list was empty, so an empty load of a given
                            // version is not applied again.
                            contentsVersion = loadedData.getContentsVersion();
                        }
                    });
        } catch (Exception e) {
            // A failure here is only logged, leaving any earlier menu in place.
            e.printStackTrace();
        }
    }

    public void refresh() {
        // Rebinds the sign-in row only after it exists, for example after a login state change.
        if (mSideAdapter.getHomeSideMainSignHolder() != null) {
            mSideAdapter.setLoginState();
        }
    }

    public void setDrawerLayout(SideDrawerLayout drawer) {
        mDrawerLayout = drawer;
        mDrawerLayout.setDrawerListener(new QDrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                if (mSideAdapter != null) {
                    // Each opening asks the delivery row for a new order count and rebinds every
                    // row.
                    mSideAdapter.requestUserOrderData();
                    mSideAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        if (mSideAdapter != null) {
            // Needed before any row calls drawerClose; the lambda reads the field at call time, so
            // it closes whatever drawer is set then.
            mSideAdapter.setDrawerCloseListener(() -> {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawers();
                }
            });
        }

        if (mProfileView != null) {
            mProfileView.setDrawer(mDrawerLayout);
        }
    }
}
