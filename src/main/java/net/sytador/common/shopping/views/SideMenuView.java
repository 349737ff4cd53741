/*
 * Side drawer menu: inflates a search bar, a close button and a sticky-header list, and fills the
 * list from a side-menu JSON content package loaded through ContentsManager. Search taps open
 * SearchActivity for a result and then run the main activity's back action. The close button
 * closes the drawer given to setDrawerLayout. Tapping a list item highlights it and opens its
 * action URL in ShoppingWebActivity; a second later the highlight resets and the list scrolls back
 * to the top. onScroll records the first visible row so that a reloaded list keeps its position.
 */
package net.sytador.common.shopping.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.SideMenuDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.adapter.SideMenuListAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class SideMenuView extends LinearLayout
        implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener {

    /**
     * Null until setDrawerLayout is called; while it is null the close button does nothing.
     */
    private DrawerLayout mDrawerLayout;
    private StickyListHeadersListView mListView;
    /**
     * Null until the contents callback delivers a non-empty list. Items can only be clicked after
     * that, because the list has no adapter before then.
     */
    private SideMenuListAdapter adapter;
    /**
     * Last first-visible row reported by onScroll, reapplied whenever the adapter is replaced.
     */
    private int firstVisible;

    public SideMenuView(Context context) {
        super(context);
        init();
    }

    public SideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDrawerLayout(DrawerLayout layout){
        mDrawerLayout = layout;
    }

    /**
     * Inflates straight into this view, so the findViewById calls below search the inflated
     * layout. getMenus runs last, so all listeners are in place before any adapter is set.
     */
    private void init() {
        LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflator.inflate(R.layout.shopping_view_sidemenu, this, true);

        mListView = (StickyListHeadersListView) findViewById(R.id.list);

        LinearLayout searchBar = (LinearLayout)findViewById(R.id.search_bar);
        Button searchText = (Button)findViewById(R.id.search_text);
        Button searchBtn = (Button)findViewById(R.id.search_btn);
        ImageButton closeBtn = (ImageButton)findViewById(R.id.btn_close);

        searchBar.setOnClickListener(this);
        searchText.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);

        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setOnHeaderClickListener(this);

        getMenus();
    }

    @Override
    public void onClick(View view) {
        // The search bar, its text and its button all open search with an empty keyword.
        if(view.getId() == R.id.search_bar || view.getId() == R.id.search_btn || view.getId() == R.id.search_text) {
            startSearchActivity("");
            return;
        }

        if (view.getId() == R.id.btn_close) {
            if (mDrawerLayout != null) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    private void startSearchActivity(String keyword) {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        // Request code 99 routes the result to the activity's onActivityResult. The context must
        // be both an Activity and a ShoppingMainActivity, and that activity's back action runs
        // right after the search is launched.
        searchIntent.putExtra("keyword", keyword);
        ((Activity)getContext()).startActivityForResult(searchIntent , 99);
        ((ShoppingMainActivity)getContext()).onBackPressed();
    }

    /**
     * Header taps are accepted but ignored, as is the scroll state change below.
     */
    @Override
    public void onHeaderClick(StickyListHeadersListView listView, View header, int itemPosition, long headerId, boolean currentlySticky) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Only the rows currently on screen are children of the list. This loop resets those rows
        // to the normal text colour before the tapped row gets the highlight colour.
        int cnt = parent.getChildCount();

        for(int i=0; i < cnt; i++) {
            TextView anotherText = (TextView) parent.getChildAt(i).findViewById(R.id.text);
            if(anotherText != null) {
                anotherText.setTextColor(Color.parseColor("#525255"));
            }
        }

        ((TextView) view.findViewById(R.id.text)).setTextColor(Color.parseColor("#ff5960"));

        // The cast requires every row item to be a SubItemData. Its action string is the URL
        // handed to ShoppingWebActivity.
        SideMenuDataList.SubItemData item = (SideMenuDataList.SubItemData) adapter.getItem(position);
        String openUrl = item.getAction();
        goNextPage(openUrl);

        // After one second, the first R.id.text found anywhere in this view goes back to the
        // normal colour and the list jumps to row 0.
        new Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        ((TextView) findViewById(R.id.text)).setTextColor(Color.parseColor("#525255"));
                        mListView.setSelection(0);
                    }
                },
                1000L);
    }

    private void goNextPage(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstVisible = firstVisibleItem;
    }

    /**
     * Asks ContentsManager for Contents.json of the ContentsNewSideMenu package, parsed as
     * SideMenuDataList. Each callback with a non-empty list builds a new adapter from the
     * package's directory and restores the saved scroll row. A null or empty list leaves the
     * current list unchanged. Any exception from the request is printed and swallowed, leaving the
     * list as it was.
     */
    public void getMenus() {
        try  {
            ContentsManager.getInstance().getContentsDeserializeObject(
                    this, "ContentsNewSideMenu", "Contents.json", SideMenuDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount,
                                                         ContentsLoadData loadedData, T parsingObject) {
                            SideMenuDataList sideMenuList = (SideMenuDataList) parsingObject;
                            if(sideMenuList != null && sideMenuList.size() > 0) {
                                adapter = new SideMenuListAdapter(getContext(), sideMenuList, loadedData.getContentsDir());
                                mListView.setAdapter(adapter);
                                mListView.setSelection(firstVisible);
                                mListView.setDrawingListUnderStickyHeader(true);
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
