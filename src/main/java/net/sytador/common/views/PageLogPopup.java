/*
 * Shows a full-screen popup with a horizontally scrolling strip of recently visited pages read
 * from PageLogPreference, leaving out the page currently open. In normal mode, tapping an entry
 * restores that page. The two buttons switch into a delete mode where entries are checked and then
 * cleared or rewritten in storage. mCurrentMode, mSelectCount and isDeleteAll are shared by the
 * click handlers, the adapter and the button colouring. A PageLogPreference observer reloads the
 * list when stored data changes, and the bottom bar forwards its buttons to an outside listener
 * after dismissing.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.PageUri;
import net.sytador.common.utils.managers.PageLogPreference;

public class PageLogPopup extends PopupWindow {

    /**
     * Values of mCurrentMode; the adapter shows check boxes only in DELETE_MODE, and item taps
     * restore pages only in NORMAL_MODE.
     */
    private static final int NORMAL_MODE = 0;
    private static final int DELETE_MODE = 1;

    private Context mContext;

    private View emptyView;
    private TextView emptyText;

    private ImageView btnNext;
    private ImageView btnPrev;

    private HorizontalListView mListView;
    private ArrayList<PageLogData> dataList;
    private PageLogAdapter mAdapter;

    private BottomNavigationView mBottomView;

    /**
     * Uri of the page the popup was opened over; removeCurrentPageLog drops an entry whose uri
     * contains it, so that page is not listed.
     */
    private String mCurrentUri;

    // 현재 모드 (0:일반모드, 1:삭제 모드)
    private int mCurrentMode;

    private LinearLayout mDeleteControlLayout;
    private Button mBtnDeleteAll;
    private Button mBtnDeleteSelected;

    /**
     * Number of entries checked in delete mode; compared with dataList.size() to choose between
     * clearing everything and rewriting the list.
     */
    private int mSelectCount;

    /**
     * Set only when delete mode is entered through the delete-all button; the adapter draws rows
     * as checked only while it is true.
     */
    private boolean isDeleteAll;

    public PageLogPopup(Context context, String uri) {
        super(context);

        this.mContext = context;
        mCurrentUri = uri;
        initView();
    }

    public void setCurrentUri(String uri) {
        this.mCurrentUri = uri;
    }

    private void initView()  {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(android.R.style.Animation_Toast);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.shopping_layout_page_log, null);

        emptyView = view.findViewById(R.id.empty_space);
        // Taps on the empty area around the list close the popup.
        emptyView.setOnClickListener(v -> dismiss());

        emptyText = (TextView)view.findViewById(R.id.empty_text);

        btnNext = (ImageView)view.findViewById(R.id.btn_next);
        btnPrev = (ImageView)view.findViewById(R.id.btn_prev);

        mListView = (HorizontalListView)view.findViewById(R.id.listView);
        mDeleteControlLayout = (LinearLayout)view.findViewById(R.id.delete_control_layout);

        dataList = new ArrayList<PageLogData>();
        mAdapter = new PageLogAdapter();

        mListView.setAdapter(mAdapter);

        // Shows the previous arrow once the strip has scrolled more than 150dp from the start, and
        // hides the next arrow within 150dp of the end. For example, with mMaxX of 1000px and
        // 150dp equal to 300px at density 2, the next arrow hides from mCurrentX 700. Returning
        // false lets the list still scroll on the same touch.
        mListView.setOnTouchListener((v, event) -> {
            if (mListView.mCurrentX > AppUtils.dipToPx(mContext, 150.0F)) {
                btnPrev.setVisibility(View.VISIBLE);
            } else {
                btnPrev.setVisibility(View.GONE);
            }

            if (mListView.mCurrentX >= mListView.mMaxX - AppUtils.dipToPx(mContext, 150.0F)) {
                btnNext.setVisibility(View.GONE);
            } else {
                btnNext.setVisibility(View.VISIBLE);
            }
            return false;
        });

        // position indexes dataList directly, which relies on the adapter showing dataList in the
        // same order.
        mListView.setOnItemClickListener((parent, view1, position, id) -> {
            if (mCurrentMode == NORMAL_MODE) {
                PageLogData data = dataList.get(position);
                String uri = data.getUri();
                if (!TextUtils.isEmpty(uri)) {
                    PageUri.startRestoreActivity(mContext, uri);
                }
            } else if (mCurrentMode ==  DELETE_MODE) {
                PageLogData data = dataList.get(position);

                // The tapped row's check image is swapped in place through its ViewHolder instead
                // of redrawing the list. The count moves before the flag is flipped, so the branch
                // is chosen by the old state.
                ImageView checkBox = ((PageLogAdapter.ViewHolder) view1.getTag()).checkBox;
                if (data.isChecked()) {
                    checkBox.setImageResource(R.drawable.btn_today_check_n);
                    setDeleteEnable(--mSelectCount);

                } else {
                    checkBox.setImageResource(R.drawable.btn_today_check_s);
                    setDeleteEnable(++mSelectCount);

                }
                data.changeCheckState(!data.isChecked());

            }
        });

        mBottomView = (BottomNavigationView)view.findViewById(R.id.bottom_menu);
        // Placeholder listener with empty callbacks; setBottomMenuListener replaces it with one
        // that dismisses and forwards.
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void goBack() {

            }

            @Override
            public void share() {

            }

            @Override
            public void openTodayList() {

            }

            @Override
            public void closeSideMenu() { }

            @Override
            public void prepareToOpenQoobo() { }

            @Override
            public void startHistory() { }

            @Override
            public void startLive10Story() { }
        });
        mBottomView.setPopupCloseListener(() -> dismiss());
        mBottomView.setLogBottom(true);
        mBottomView.pageLogBtnOn();

        mBtnDeleteAll = (Button)view.findViewById(R.id.btn_delete_all);
        mBtnDeleteSelected = (Button)view.findViewById(R.id.btn_delete_selected);

        // Works as a two-step button. In normal mode it checks every entry and enters delete mode.
        // In delete mode it commits: with all entries checked it clears storage, with some checked
        // it hands dataList and its check flags to replaceData, and with none it does nothing.
        // Both commit paths reload through loadData.
        mBtnDeleteAll.setOnClickListener(v -> {
            if (mCurrentMode == DELETE_MODE) {
                if (dataList != null && dataList.size() > 0) {
                    if (mSelectCount == dataList.size()) { // Delete All
                        PageLogPreference.getInstance(mContext).clearData();
                        loadData();

                    } else if (mSelectCount != 0) { // Delete Selected
                        PageLogPreference.getInstance(mContext).replaceData(dataList);
                        loadData();

                    }
                }

            } else {
                isDeleteAll = true;
                // The count is set to the full size up front, and every entry is marked checked.
                for (PageLogData data : dataList) {
                    data.changeCheckState(true);
                }
                // Setting the count to the full size makes a second tap, with nothing unchecked,
                // take the clear-all path.
                mSelectCount = dataList.size();
                setCheckBoxVisible(true);
                mAdapter.notifyDataSetChanged();

            }
        });

        // In delete mode this button reads as cancel: it leaves delete mode and reloads dataList
        // from storage. In normal mode it enters delete mode with nothing selected.
        mBtnDeleteSelected.setOnClickListener(v -> {
            if (mCurrentMode == DELETE_MODE) {
                setCheckBoxVisible(false);
                loadData();

            } else {
                mSelectCount = 0;
                setCheckBoxVisible(true);
                mAdapter.notifyDataSetChanged();

            }
        });

        mCurrentMode = NORMAL_MODE;
        isDeleteAll = false;
        mSelectCount = 0;

        setContentView(view);

        loadData();
    }

    /**
     * Colours the delete-all button from the selection count. Any positive count gets one colour;
     * otherwise one of two colours is chosen by mCurrentMode, so zero looks different in normal
     * and delete mode.
     */
    private void setDeleteEnable(int selectCount) {
        if (selectCount > 0) {
            mBtnDeleteAll.setTextColor(Color.parseColor("#ff5259"));
        } else {
            if (mCurrentMode == NORMAL_MODE)
                mBtnDeleteAll.setTextColor(Color.parseColor("#333333"));
            else
                mBtnDeleteAll.setTextColor(Color.parseColor("#e0e0e0"));
        }
    }

    /**
     * The mode has to be set before setDeleteEnable, because the button colour depends on it.
     * Leaving delete mode also clears isDeleteAll, so later binds stop drawing rows as checked.
     */
    private void setCheckBoxVisible(boolean isVisible) {
        if (isVisible) {
            mCurrentMode = DELETE_MODE;
            setDeleteEnable(mSelectCount);
            mBtnDeleteSelected.setText(R.string.cancel_text);
            mBtnDeleteAll.setText(R.string.delete);

        } else {
            mCurrentMode = NORMAL_MODE;
            isDeleteAll = false;
            setDeleteEnable(0);
            mBtnDeleteSelected.setText(R.string.delete_selected);
            mBtnDeleteAll.setText(R.string.delete_all);

        }
    }

    /**
     * Reads the stored log on a new background thread and applies it on the UI thread, so mContext
     * must be an Activity or the cast fails. The UI step swaps in the new list, hides the current
     * page, toggles the empty text against the delete controls, redraws and resets the selection
     * count to zero. It leaves mCurrentMode unchanged.
     */
    public void loadData() {
        new Thread(() -> {
            final ArrayList<PageLogData> list = PageLogPreference.getInstance(mContext).getPageLogList();
            Activity act = (Activity)mContext;
            act.runOnUiThread(() -> {
                dataList = list;
                removeCurrentPageLog();
                if (dataList.size() > 0) {
                    emptyText.setVisibility(View.GONE);
                    mDeleteControlLayout.setVisibility(View.VISIBLE);

                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    mDeleteControlLayout.setVisibility(View.GONE);
                }
                if (mAdapter != null)
                    mAdapter.notifyDataSetChanged();

                mSelectCount = 0;
                setDeleteEnable(mSelectCount);

            });
        }).start();
    }

    private void getDataList() {
        dataList = PageLogPreference.getInstance(mContext).getPageLogList();
        removeCurrentPageLog();
    }

    /**
     * Removes at most one entry: deleteIdx keeps the index, found with indexOf, of the last entry
     * whose uri contains mCurrentUri. A null mCurrentUri stops the loop at once, and nothing is
     * removed.
     */
    private void removeCurrentPageLog() {
        if (dataList == null || dataList.size() == 0) return;

        int deleteIdx = -1;
        for (PageLogData data : dataList) {
            if (mCurrentUri == null) {
                break;

            } else {

                String uri = data.getUri();
                if (uri != null && uri.contains(mCurrentUri)) {
                    deleteIdx = dataList.indexOf(data);
                }
            }
        }

        if (deleteIdx != -1) {
            dataList.remove(deleteIdx);
        }
    }

    /**
     * Replaces the bottom bar's listener with a wrapper that dismisses the popup before forwarding
     * each button to listener, which may be null; closeSideMenu neither dismisses nor forwards.
     */
    public void setBottomMenuListener(BottomNavigationView.ButtonClickListener listener) {
        if (mBottomView != null) {
            mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

                @Override
                public void goBack() {
                    dismiss();
                    if (listener != null)
                        listener.goBack();
                }

                @Override
                public void share() {
                    dismiss();
                    if (listener != null)
                        listener.share();
                }

                @Override
                public void openTodayList() {
                    dismiss();
                    if (listener != null)
                        listener.openTodayList();
                }

                @Override
                public void closeSideMenu() { }

                @Override
                public void prepareToOpenQoobo() {
                    dismiss();
                    if (listener != null)
                        listener.prepareToOpenQoobo();
                }

                @Override
                public void startHistory() {
                    dismiss();
                    if (listener != null)
                        listener.startHistory();
                }

                @Override
                public void startLive10Story() {
                    dismiss();
                    if (listener != null)
                        listener.startLive10Story();
                }
            });

        }
    }

    public void setShareEnable(boolean isEnable) {
        if (mBottomView != null) {
            mBottomView.shareButtonActivate(isEnable);
        }
    }

    public void setQooboEnable(boolean isEnable) {
        if (mBottomView != null) {
            mBottomView.qooboButtonActivate(isEnable);
        }
    }

    /**
     * Pairs with unregisterBottomObserver; while registered, any change to stored page logs calls
     * loadData through mContentsObserver.
     */
    public void registerBottomObserver() {
        mBottomView.registerContentsObserver();
        mBottomView.setBackNLogButtonActivate();

        PageLogPreference.getInstance(mContext).registerContentsObserver(this, mContentsObserver);
    }

    public void unregisterBottomObserver() {
        mBottomView.unregisterContentsObserver();
        PageLogPreference.getInstance(mContext).unregisterContentsObserver(this);
    }

    /**
     * Dismissing also leaves delete mode, so the popup reopens without check boxes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setCheckBoxVisible(false);
    }

    /**
     * Leaves delete mode and drops the PageLogPreference observer; the bottom bar's own observer
     * is removed only by unregisterBottomObserver.
     */
    public void destroyView() {
        setCheckBoxVisible(false);

        PageLogPreference.getInstance(mContext).unregisterContentsObserver(this);
    }

    private PageLogPreference.ContentsObserver mContentsObserver = new PageLogPreference.ContentsObserver() {
        @Override
        public void onDataChanged() {
            loadData();
        }
    };

    /**
     * Binds dataList to the strip. Each row is inflated once, and its views are cached in a
     * ViewHolder tag, which the item click handler also reads.
     */
    private class PageLogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_page_log, null);

                holder.layout = (RelativeLayout) convertView.findViewById(R.id.root_layout);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.check_box);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A new LocalImageTask is started on every bind, recycled rows included, to show the
            // entry's stored image path.
            LocalImageTask imageTask = new LocalImageTask(holder.imageView);
            imageTask.display(dataList.get(position).getImagePath());

            holder.textView.setText(dataList.get(position).getTitle());

            if (mCurrentMode == NORMAL_MODE) {
                holder.checkBox.setVisibility(View.GONE);

            } else if (mCurrentMode == DELETE_MODE) {
                holder.checkBox.setVisibility(View.VISIBLE);

            }

            // While isDeleteAll is set, each bind draws the entry by its check flag.
            // Otherwise the row is drawn unchecked whatever its flag.
            if (isDeleteAll && dataList.get(position).isChecked()) {
                holder.checkBox.setImageResource(R.drawable.btn_today_check_s);

            } else {
                holder.checkBox.setImageResource(R.drawable.btn_today_check_n);

            }

            return convertView;
        }

        public class ViewHolder {
            public RelativeLayout layout;
            public ImageView imageView;
            public TextView textView;
            public ImageView checkBox;
        }
    }
}
