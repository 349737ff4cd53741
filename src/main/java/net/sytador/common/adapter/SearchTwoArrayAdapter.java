/*
 * Shows search results two per row: row n takes result 2n on the left and 2n+1 on the right, each
 * drawn by a gallery item view. getCount turns the result count into a row count, and getView
 * binds both halves through a view holder. A tap on either half reads the goods number stored as
 * that view's tag and builds a goods page URL, which is passed to the abstract startActivity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.AppInitializer;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.GalleryItemView;

public abstract class SearchTwoArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {

    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Row layout passed as the ArrayAdapter resource; it must contain the item_left and item_right
     * views.
     */
    int resId;

    /**
     * Background image applied to both gallery items only when a row view is first created.
     */
    int background;

    LayoutInflater inflater;

    String emptyText;
    public SearchTwoArrayAdapter(Context context, int textViewResourceId, List<SytadorSearchAPIResult> objects, int background) {
        super(context, textViewResourceId, objects);

        resId = textViewResourceId;
        this.background = background;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        emptyText = "";
    }


    @Override
    public Context getContext() {
        return super.getContext();
    }

    /**
     * Rows needed for all results, rounding up: 5 results give 5/2 = 2 plus 1, so 3 rows, while 4
     * results give 2 rows.
     */
    @Override
    public int getCount() {
        int count = super.getCount();
        if (count % 2 == 0 ) {
            return count / 2;
        } else {
            return count / 2 + 1;
        }
    }

    /**
     * Returns the result at a flat index, not a row; row contents come through getLeftItem and
     * getRightItem.
     */
    @Override
    public SytadorSearchAPIResult getItem(int position) {
        return super.getItem(position);
    }

    private SytadorSearchAPIResult getLeftItem(int position) {
        return super.getItem(position * 2);
    }

    private SytadorSearchAPIResult getRightItem(int position) {
        return super.getItem(position * 2 + 1);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ShoppingHomeTwoArrayViewHolder viewHolder;
        // The holder is built once per inflated row and kept as the row's tag, so recycled rows
        // skip the id lookups and background setup.
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);

            viewHolder = new ShoppingHomeTwoArrayViewHolder();

            viewHolder.itemLeft = (GalleryItemView) convertView.findViewById(R.id.item_left);
            viewHolder.itemRight = (GalleryItemView) convertView.findViewById(R.id.item_right);

            viewHolder.itemLeft.setBackgroundImage(background);
            viewHolder.itemRight.setBackgroundImage(background);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShoppingHomeTwoArrayViewHolder) convertView.getTag();
        }

        if (getLeftItem(position) != null) {
            viewHolder.itemLeft.initCell(getLeftItem(position));
            // The goods number goes into the tag so the single shared click listener can tell
            // which product was tapped.
            viewHolder.itemLeft.setTag(getLeftItem(position).getGdNo());
            viewHolder.itemLeft.setOnClickListener(imageOnClickListener);

            // The bound check comes first because ArrayAdapter.getItem indexes the list directly
            // and would throw past the end. With 5 results, row 2 has left index 4 and right index
            // 5, so the right item is hidden; INVISIBLE keeps its space in the row.
            if ((position * 2 + 1) < super.getCount() && getRightItem(position) != null) {
                viewHolder.itemRight.setVisibility(View.VISIBLE);
                viewHolder.itemRight.initCell(getRightItem(position));
                viewHolder.itemRight.setTag(getRightItem(position).getGdNo());
                viewHolder.itemRight.setOnClickListener(imageOnClickListener);

            } else {
                viewHolder.itemRight.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }

    class ShoppingHomeTwoArrayViewHolder {
        GalleryItemView itemLeft;
        GalleryItemView itemRight;

    }

    /**
     * One listener instance serves every item. String.format renders the tag object with %s, so
     * the URL ends with the goods number set during binding.
     */
    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String webServerUrl = "http://"+ AppInitializer.sApplicationInfo.getSiteUrl();
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());
            goGoodsInfo(openUrl);
        }
    };

    private void goGoodsInfo(String openUrl) {
        startActivity(openUrl);
    }

    /**
     * Subclasses open the given goods page URL.
     */
    public abstract void startActivity(String openUrl);
}
