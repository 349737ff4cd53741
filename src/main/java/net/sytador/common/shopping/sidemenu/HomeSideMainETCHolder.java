/*
 * Side-menu row that shows extra menu entries as a grid of titled icons. bindData installs a fresh
 * SideGridAdapter over the given list. When the list is empty or no icon folder path was given, it
 * instead clears the root padding and leaves the grid as it is. Each cell loads its icon in the
 * background with LocalImageTask from the folder path plus the entry's image name, scaled by the
 * device scale factor. Tapping a cell calls the subclass's drawerClose and, 250 ms later, opens
 * the entry's action through startWebActivity.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.GridAdapterView;

public abstract class HomeSideMainETCHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {
    public static int VIEW_TYPE = 3;

    private Context mContext;
    private String mFilePath;
    private GridAdapterView mGridView;

    private ArrayList<SideMenuDataList.SecondDepthData> etcData;
    private LinearLayout rootLayout;
    private SideGridAdapter adapter;

    private float mScaleFactor;

    public abstract void drawerClose();

    public HomeSideMainETCHolder(View itemView, String filePath) {
        super(itemView);

        mContext = itemView.getContext();
        // Read once here and applied to every icon this holder loads.
        mScaleFactor = AppUtils.getScaleFactor(mContext);
        mFilePath = filePath;

        rootLayout = (LinearLayout) itemView.findViewById(R.id.side_main_menu_root);
        mGridView = (GridAdapterView) itemView.findViewById(R.id.side_main_etc);
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> itemValue) {
        etcData = itemValue;
        // A null or empty list or an empty path clears the root padding and returns without
        // touching the adapter, so a previously bound list stays in the grid.
        if (etcData == null || etcData.size() <= 0 || TextUtils.isEmpty(mFilePath)) {
            rootLayout.setPadding(0, 0, 0, 0);
            return;
        }

        // The adapter is created on the first non-empty bind. Later binds set a new adapter over
        // the new list and request a new layout, since the grid height depends on the item count.
        if (adapter == null) {
            adapter = new SideGridAdapter(mContext, 0, etcData);
            mGridView.setAdapter(adapter);

        } else {
            adapter = new SideGridAdapter(mContext, 0, etcData);
            mGridView.setAdapter(adapter);
            mGridView.notifyDataSetChanged();
            itemView.requestLayout();
        }
    }

    /**
     * Runs in the background: the scaled drawable arrives later and is set above the TextView's
     * text. Only the first bitmap of the result is used.
     */
    private void setIconImage(final TextView icon, String path, String imageName) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmap) {
                super.onResultDelivery(bitmap);
                Drawable resizeDrawable = AppUtils.getScaledDrawable(mContext, bitmap[0], mScaleFactor);
                icon.setCompoundDrawablesWithIntrinsicBounds(null, resizeDrawable, null, null);
            }
        }.getBitmaps(path + imageName);
    }

    public class SideGridAdapter extends ArrayAdapter<SideMenuDataList.SecondDepthData> {

        public SideGridAdapter(Context context, int resource, List<SideMenuDataList.SecondDepthData> objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Inflates only when no recycled view is passed. A recycled cell still gets new text,
            // a new icon load and a new click listener.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.view_main_side_etc_item, null);
            }

            TextView itemText = (TextView) convertView.findViewById(R.id.side_etc_text);
            itemText.setText(getItem(position).getTitle());

            setIconImage(itemText, mFilePath, getItem(position).getIconImage());

            itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerClose();
                    // getItem(position) is read when the delayed runnable runs, so the action
                    // comes from the adapter's data 250 ms after the tap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String action = getItem(position).getAction();
                            startWebActivity(action);
                        }
                    }, 250);
                }
            });

            return convertView;
        }
    }
}
