/*
 * Shows two app choices in a list, with the last chosen one first, and on button press passes the
 * chosen app's package name and the "url" intent extra to AppUtils.sendExecuteScheme. onCreate
 * reads the extra and the stored last-login tag, then builds the list before the views.
 * mSelectedItem is shared state: a row click changes it and refreshes the list, the adapter draws
 * each check mark from it, and the button maps it to a package name. The tag is saved back only
 * when that mapping gives a non-empty package name.
 */
package net.sytador.common.shopping.activities;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.database.PreferenceManager;
import net.sytador.common.views.HeaderNavigationView;

public class SelectAppActivity extends EventBusActivity {
    private ArrayList<SelectAppItem> mAppList;
    private HeaderNavigationView mHeaderView;
    private RecyclerView mRecyclerView;
    private SelectAppAdapter mAdapter;
    private Button mSelectButton;

    /**
     * Tag string of the checked row. The sort compares it ignoring case, while the adapter and the
     * row click compare it exactly.
     */
    private String mSelectedItem;
    /**
     * Null when the intent has no "url" extra, and it is passed on unchanged in that case.
     */
    private String mExecuteUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_app);

        mExecuteUrl = getIntent().getStringExtra("url");

        mSelectedItem = PreferenceManager.getInstance(this).getLastLoginApp();
        // A null or empty stored value falls back to the qoo10 tag, so a first run starts with
        // that row checked.
        if(TextUtils.isEmpty(mSelectedItem)) {
            mSelectedItem = AppTag.qoo10.toString();
        }

        // initAppList must run first: its sort reads mSelectedItem, and the adapter set in
        // initView reads mAppList for its row count.
        initAppList();
        initView();
    }

    /**
     * The body is empty and never calls super, so the base class version of this hook does nothing
     * on this screen.
     */
    @Override
    public void recodeReferer(boolean isDestroy) {
    }

    private void initView() {
        mHeaderView = findViewById(R.id.select_app_header);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home
                , HeaderNavigationView.RightButtonTypes.AppSelect);
        mHeaderView.setTitleText(R.string.sign_in);

        mHeaderView.getCloseButton().setOnClickListener(view -> finish());

        mRecyclerView = findViewById(R.id.select_app_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Adds 6dp of space below every row, converted to pixels each time the offsets are asked
        // for.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = AppUtils.dipToPx(SelectAppActivity.this, 6);
            }
        });

        mAdapter = new SelectAppAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mSelectButton = findViewById(R.id.select_app_button);
        // An unknown tag maps to an empty package name, so nothing is launched or saved. The
        // activity stays open either way.
        mSelectButton.setOnClickListener(view -> {
            String packageName = AppTag.getPackageName(mSelectedItem);

            if(!TextUtils.isEmpty(packageName)) {
                AppUtils.sendExecuteScheme(getApplicationContext(), packageName, mExecuteUrl);

                PreferenceManager.getInstance(SelectAppActivity.this).setLastLoginApp(mSelectedItem);
            }
        });
    }

    private void initAppList() {
        mAppList = new ArrayList<>();
        mAppList.add(new SelectAppItem("Qoo10", getString(R.string.select_app_qoo10_description)
                , R.drawable.ic_qoo10, AppTag.qoo10.toString()));
        mAppList.add(new SelectAppItem("M18", getString(R.string.select_app_m18_description)
                , R.drawable.ic_m18, AppTag.m18.toString()));

        // move the last selected app to the top
        Collections.sort(mAppList, new Comparator<SelectAppItem>() {
            @Override
            public int compare(SelectAppItem selectAppItem, SelectAppItem t1) {
                if(selectAppItem.tag.equalsIgnoreCase(mSelectedItem)) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * Holds what one row shows plus its tag. The fields are set only in the constructor.
     */
    class SelectAppItem {
        private String title;
        private String description;
        private int iconResourceId;
        private String tag;

        public SelectAppItem(String title, String description, int iconResourceId, String tag) {
            this.title = title;
            this.description = description;
            this.iconResourceId = iconResourceId;
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public int getIconResourceId() {
            return iconResourceId;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Binds rows from mAppList by position. A row's check icon is on only when its tag equals
     * mSelectedItem exactly.
     */
    class SelectAppAdapter extends RecyclerView.Adapter<AppViewHolder> {
        @NonNull
        @Override
        public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(SelectAppActivity.this).inflate(R.layout.view_select_app_item, parent, false);
            return new AppViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
            SelectAppItem item = mAppList.get(position);
            if(item != null) {
                holder.mTitle.setText(item.getTitle());
                holder.mDescription.setText(item.getDescription());
                holder.mIcon.setImageResource(item.getIconResourceId());
                holder.tag = item.getTag();

                if(holder.tag.equals(mSelectedItem)) {
                    holder.mCheckIcon.setImageResource(R.drawable.btn_check_on);
                } else {
                    holder.mCheckIcon.setImageResource(R.drawable.btn_check_off);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Guards against the list not yet being built, giving zero rows.
            if(mAppList != null) {
                return mAppList.size();
            }
            return 0;
        }
    }

    /**
     * Caches the row's views. tag is filled at bind time and read by the click listener, so a
     * recycled holder always acts for the row it last showed.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mDescription;
        public ImageView mIcon;
        public ImageView mCheckIcon;
        public String tag;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.select_app_name);
            mDescription = itemView.findViewById(R.id.select_app_description);
            mIcon = itemView.findViewById(R.id.select_app_icon);
            mCheckIcon = itemView.findViewById(R.id.select_app_check);

            itemView.setOnClickListener(view -> {
                // Ignores clicks on the already selected row. A change redraws every row, so the
                // old check turns off and the new one turns on.
                if(!TextUtils.isEmpty(tag) && !tag.equals(mSelectedItem)) {
                    mSelectedItem = tag;
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Constant names double as tag strings through toString. getPackageName matches a tag ignoring
     * case, so "M18" maps like "m18". It returns "" for null, empty or unmatched tags.
     */
    public enum AppTag {
        qoo10,
        m18;

        public static String getPackageName(String tag) {
            if(!TextUtils.isEmpty(tag)) {
                if(tag.equalsIgnoreCase(qoo10.toString())) {
                    return "net.sytador.shopping.sg";
                } else if(tag.equalsIgnoreCase(m18.toString())) {
                    return "com.m18.mobile.android";
                }
            }
            return "";
        }
    }
}
