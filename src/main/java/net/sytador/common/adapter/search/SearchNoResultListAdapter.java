package net.sytador.common.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.sytador.common.AppInitializer;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.views.GalleryItemView;

/**
 * Shows best seller goods two per row, with rank badges numbered from 1. The older list screens
 * fill it with the goods of the best seller contents.
 */
public class SearchNoResultListAdapter extends ArrayAdapter<SytadorSearchAPIResult> {

    int resId;
    LayoutInflater inflater;

    public SearchNoResultListAdapter(Context con, int textViewResourceId, ArrayList<SytadorSearchAPIResult> objects) throws Exception {
        super(con, textViewResourceId, objects);
        resId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        // One row per pair of items, rounded up: 5 items give 3 rows, and 4 items give 2.
        if (super.getCount() % 2 == 0) { // 2개씩 넣어주고
            return super.getCount() / 2;
        } else {
            return (super.getCount() / 2) + 1;
        }
    }

    /**
     * Converts a row position to item indexes: row 2 takes items 4 and 5.
     */
    private SytadorSearchAPIResult getLeftItem(int position) {
        return super.getItem(position * 2);
    }

    private SytadorSearchAPIResult getRightItem(int position) {
        return super.getItem(position * 2 + 1);
    }

    public SytadorSearchAPIResult getItem(int position) {

        // Returns null only when there are no rows; otherwise position is treated as an item
        // index, not a row index.
        return getCount() > 0 ? super.getItem(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ShoppingHomeTwoArrayViewHolder viewHolder;

        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);

            viewHolder = new ShoppingHomeTwoArrayViewHolder();
            viewHolder.itemLeft = (GalleryItemView) convertView.findViewById(R.id.item_left);
            viewHolder.itemRight = (GalleryItemView) convertView.findViewById(R.id.item_right);

            // The placeholder and badge style depend on the app type read from the package name,
            // and are set only when a row is first inflated.
            if (CommApplicationUtils.getApplicationType(getContext().getPackageName()).equals(CommConstants.AppType.Qshopping)) {
                viewHolder.itemLeft.setBackgroundImage(R.drawable.shopping_loading_400);
                viewHolder.itemRight.setBackgroundImage(R.drawable.shopping_loading_400);
            } else {
                viewHolder.itemLeft.setBackgroundImage(R.drawable.qstyle_loading_bg400);
                viewHolder.itemRight.setBackgroundImage(R.drawable.qstyle_loading_bg400);

                viewHolder.itemLeft.getmNumber().setBackgroundResource(R.drawable.qstyle_bestseller_bedge_g);
                viewHolder.itemRight.getmNumber().setBackgroundResource(R.drawable.qstyle_bestseller_bedge_g);
            }

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ShoppingHomeTwoArrayViewHolder) convertView.getTag();
        }

        // 첫번째(왼쪽)
        if (getLeftItem(position) != null) {
            viewHolder.itemLeft.initCell(getLeftItem(position));
            viewHolder.itemLeft.setTag(getLeftItem(position).getGdNo());
            viewHolder.itemLeft.getmNumber().setVisibility(View.VISIBLE);
            // Ranks are 1-based, so row 0 shows ranks 1 and 2.
            viewHolder.itemLeft.getmNumber().setText(Integer.toString(position * 2 + 1));

            viewHolder.itemLeft.setOnClickListener(imageOnClickListener);

            // 두번째(오른쪽)
            if (((position * 2) + 1 < super.getCount()) && (getRightItem(position) != null)) {
                viewHolder.itemRight.setVisibility(View.VISIBLE);
                viewHolder.itemRight.initCell(getRightItem(position));
                viewHolder.itemRight.getmNumber().setVisibility(View.VISIBLE);
                viewHolder.itemRight.getmNumber().setText(Integer.toString(position * 2 + 2)); // position 값은 0부터시작
                viewHolder.itemRight.setTag(getRightItem(position).getGdNo());

                viewHolder.itemRight.setOnClickListener(imageOnClickListener);

            } else { // 오른쪽 아이템이 없는 경우
                // INVISIBLE rather than GONE keeps the space of the right cell.
                viewHolder.itemRight.setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }


    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The view tag holds the goods number set during binding, and it fills the goodscode
            // parameter.
            String webServerUrl = "http://" + AppInitializer.sApplicationInfo.getSiteUrl();
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());
            goGoodsInfo(openUrl);

        }
    };


    private void goGoodsInfo(String openUrl) {
        startActivity(openUrl);
    }

    /**
     * Does nothing unless a subclass overrides it, so clicks have no effect by default.
     */
    public void startActivity(String url) {

    }

    class ShoppingHomeTwoArrayViewHolder {
        GalleryItemView itemLeft;
        GalleryItemView itemRight;
    }
}
