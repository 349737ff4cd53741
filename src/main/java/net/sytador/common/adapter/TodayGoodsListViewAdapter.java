/*
 * Abstract list adapter that shows TodayViewItem goods two to a row, limited to 20 items in 10
 * rows. In select mode, checkboxes are visible and a tap flips the item's selected flag. Otherwise
 * a tap passes the goods number to the subclass's closeDrawer. The selected flag is stored on the
 * items themselves, so it survives view recycling. setData replaces the list and turns select mode
 * off; getSelectedListString joins the selected goods numbers with commas.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodayGoodsData;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;

public abstract class TodayGoodsListViewAdapter extends BaseAdapter {

    /**
     * Keeps the looked-up child views of a row. It is stored as the row's tag so recycled rows
     * skip findViewById.
     */
    public class ViewHolder {
        public LinearLayout viewLeft, viewRight;
        public RelativeLayout viewImageLeftLayout;
        public RelativeLayout viewImageRightLayout;
        public SquareImageView viewImageLeft;
        public SquareImageView viewImageRight;
        public ImageView viewAuctionLeft;
        public ImageView viewAuctionRight;
        public ImageView leftCheckBox;
        public ImageView rightCheckBox;
    }

    private Context mContext;
    private ArrayList<TodayGoodsData.TodayViewItem> list;
    private int resourceId;

    /**
     * Decides whether checkboxes are shown and whether a tap selects the item or calls
     * closeDrawer.
     */
    private boolean isSelectMode;

    public TodayGoodsListViewAdapter(Context context, TodayGoodsData viewItem, int _resourceId) {

        mContext = context;
        // A null TodayGoodsData leaves an empty list, so getCount returns 0 rather than failing.
        if (viewItem != null)
            list = viewItem.getItemList();
        else
            list = new ArrayList<>();

        resourceId = _resourceId;
    }

    public void setData(TodayGoodsData viewItem) {
        if (viewItem != null)
            list = viewItem.getItemList();
        else
            list = new ArrayList<>();

        // New data always starts outside select mode. Flags that the new items already carry are
        // not cleared here.
        isSelectMode = false;
    }

    @Override
    public int getCount() {

        // Returns rows, not items, rounded up. For example, 7 items give 4 rows and 20 give 10.
        // Above 20 the count stays at 10, so items after the twentieth are never shown.
        if(list.size() <= 20) return list.size() % 2 == 0 ? list.size() / 2 : list.size() / 2 + 1;
        else return 10;
    }

    @Override
    public Object getItem(int i) {

        // Takes an item index, not a row index; getView passes 2i and 2i+1.
        if (list != null && list.size() > 0)
            return list.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // For example, row 3 shows items 6 and 7.
        final int leftPosition = i * 2;
        final int rightPosition = i * 2 + 1;
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(viewGroup.getContext()).inflate(resourceId, null);
            viewHolder = new ViewHolder();

            viewHolder.viewLeft = (LinearLayout) convertView.findViewById(R.id.todays_view_left);
            viewHolder.viewRight = (LinearLayout) convertView.findViewById(R.id.todays_view_right);
            viewHolder.viewImageLeftLayout = (RelativeLayout) convertView.findViewById(R.id.image1_layout);
            viewHolder.viewImageRightLayout = (RelativeLayout) convertView.findViewById(R.id.image2_layout);
            viewHolder.viewImageLeft = (SquareImageView) convertView.findViewById(R.id.todays_view_image1);
            viewHolder.viewImageRight = (SquareImageView) convertView.findViewById(R.id.todays_view_image2);
            viewHolder.viewAuctionLeft = (ImageView) convertView.findViewById(R.id.icon_auction1);
            viewHolder.viewAuctionRight = (ImageView) convertView.findViewById(R.id.icon_auction2);
            viewHolder.leftCheckBox = (ImageView) convertView.findViewById(R.id.check_box1);
            viewHolder.rightCheckBox = (ImageView) convertView.findViewById(R.id.check_box2);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TodayGoodsData.TodayViewItem leftItem = (TodayGoodsData.TodayViewItem) getItem(leftPosition);


        // Checkbox visibility is set on both sides even when the right slot is empty.
        if (isSelectMode) {
            viewHolder.rightCheckBox.setVisibility(View.VISIBLE);
            viewHolder.leftCheckBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.rightCheckBox.setVisibility(View.GONE);
            viewHolder.leftCheckBox.setVisibility(View.GONE);
        }

        if (leftItem != null && leftItem.isSelected()) {
            viewHolder.leftCheckBox.setImageResource(R.drawable.btn_today_check_s);
        } else {
            viewHolder.leftCheckBox.setImageResource(R.drawable.btn_today_check_n);
        }

        if (leftItem != null) {

            displayImage(leftItem.getGd_image(), viewHolder.viewImageLeft, leftItem.isAdult());

            if (leftItem.isAuction()) {
                viewHolder.viewAuctionLeft.setVisibility(View.VISIBLE);
            } else {
                viewHolder.viewAuctionLeft.setVisibility(View.GONE);
            }

            if (isSelectMode) {
                viewHolder.viewLeft.setOnClickListener(getCheckBoxListener(leftItem, viewHolder.leftCheckBox));
            } else {
                // The lambda captures leftItem, so a recycled row is given a new listener for its
                // current item on every bind.
                viewHolder.viewLeft.setOnClickListener(v -> closeDrawer(leftItem.getGd_no()));
            }

            //오른쪽 아이템이 있을경우
            if (rightPosition < list.size()) {
                // The bounds check above means an odd item count ends with a row that has no right
                // item.
                TodayGoodsData.TodayViewItem rightItem = (TodayGoodsData.TodayViewItem) getItem(rightPosition);
                if (rightItem != null) {
                    viewHolder.viewImageRightLayout.setVisibility(View.VISIBLE);
                    displayImage(rightItem.getGd_image(), viewHolder.viewImageRight, rightItem.isAdult());
                    if (rightItem.isAuction()) {
                        viewHolder.viewAuctionRight.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.viewAuctionRight.setVisibility(View.GONE);
                    }

                    if (isSelectMode) {
                        viewHolder.viewRight.setOnClickListener(getCheckBoxListener(rightItem, viewHolder.rightCheckBox));
                    } else {
                        viewHolder.viewRight.setOnClickListener(v -> closeDrawer(rightItem.getGd_no()));
                    }

                    if (rightItem.isSelected()) {
                        viewHolder.rightCheckBox.setImageResource(R.drawable.btn_today_check_s);
                    } else {
                        viewHolder.rightCheckBox.setImageResource(R.drawable.btn_today_check_n);
                    }


                } else {
                    // The no-op listener replaces a listener left over from a recycled row, so
                    // tapping the empty slot does nothing. INVISIBLE keeps the slot's space in the
                    // row.
                    viewHolder.viewRight.setOnClickListener(mNoActListener);
                    viewHolder.viewImageRightLayout.setVisibility(View.INVISIBLE);

                }

            } else {
                viewHolder.viewRight.setOnClickListener(mNoActListener);
                viewHolder.viewImageRightLayout.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    private View.OnClickListener getCheckBoxListener(TodayGoodsData.TodayViewItem item, ImageView view) {
        return v -> {
            // Only this checkbox image is updated. The list is not refreshed, and the flag on the
            // item is the state that later rebinds read.
            item.setSelected(!item.isSelected());
            if (item.isSelected()) {
                view.setImageResource(R.drawable.btn_today_check_s);
            } else {
                view.setImageResource(R.drawable.btn_today_check_n);
            }
        };
    }

    private void displayImage(String image, ImageView imageView, boolean isAdault) {
        Qoo10ImageLoader.getInstance().displayImage(mContext, image, imageView,
                CommApplication.getUniversalDisplayImageOptions(), isAdault);
    }

    public abstract void closeDrawer(String GoodsCode);

    /**
     * Listener that does nothing, shared by all empty right slots.
     */
    View.OnClickListener mNoActListener = v -> {
    };

    public void setSelectMode(boolean selectMode) {
        this.isSelectMode = selectMode;

        // Leaving select mode clears every item's flag. Entering it keeps the flags the items
        // already have.
        if (!selectMode && list != null) {
            for (TodayGoodsData.TodayViewItem item : list) {
                if (item != null)
                    item.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public void setSelectModeAll() {
        this.isSelectMode = true;

        if (list != null) {
            for (TodayGoodsData.TodayViewItem item : list) {
                // Selection stops at index 20, matching the 20-item display cap. With 25 items,
                // only indices 0 to 19 are marked.
                if(list.indexOf(item) == 20){
                    break;
                }else {
                    if (item != null)
                        item.setSelected(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public String getSelectedListString() {
        // Each selected goods number is followed by a comma, and the last comma is cut off.
        // Selecting A and B gives "A,B"; selecting nothing gives an empty string.
        String selectedList = "";
        if (list != null && list.size() > 0) {
            for (TodayGoodsData.TodayViewItem item : list) {
                if (item != null && item.isSelected()) {
                    selectedList += item.getGd_no();
                    selectedList += ",";
                }
            }

            if (selectedList.length() > 0)
                selectedList = selectedList.substring(0, selectedList.length() - 1);
        }
        return selectedList;
    }
}
