/*
 * Builds pages for an infinite pager, each showing up to six brand icon buttons in two rows. A
 * page takes consecutive items starting from the index that getFirstItemPosition gives for the
 * page position. Any button whose item index would reach getSuperCount is hidden, and the whole
 * second row is dropped when fewer than four items remain. Each filled button loads its icon from
 * the local file directory passed in, and a tap opens ShoppingWebActivity with the item's action
 * URL.
 */
package net.sytador.common.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.shopping.DataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.InfinitePagerAdapter;

public class HomeBrandZonePagerAdapter extends InfinitePagerAdapter<DataList.DataItem> {
    /**
     * Directory prefix joined directly to each item's icon image name, so it must carry its own
     * trailing separator if one is needed.
     */
    private String localFilePath;

    public HomeBrandZonePagerAdapter(Context context, List<DataList.DataItem> objects, int superCount, String localFilePath) {
        super(context, objects, superCount);
        this.localFilePath = localFilePath;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View onePage = getInflater().inflate(R.layout.shopping_item_home_brand_zone, null, false);

        LinearLayout linear2 = (LinearLayout)onePage.findViewById(R.id.home_brand2);

        ImageButton button1 = (ImageButton)onePage.findViewById(R.id.home_brand_button1);
        ImageButton button2 = (ImageButton)onePage.findViewById(R.id.home_brand_button2);
        ImageButton button3 = (ImageButton)onePage.findViewById(R.id.home_brand_button3);
        ImageButton button4 = (ImageButton)onePage.findViewById(R.id.home_brand_button4);
        ImageButton button5 = (ImageButton)onePage.findViewById(R.id.home_brand_button5);
        ImageButton button6 = (ImageButton)onePage.findViewById(R.id.home_brand_button6);

        // Example: if getFirstItemPosition returns 6 and getSuperCount is 8, buttons 1 and 2 show
        // items 6 and 7, button 3 is hidden, and the second row is gone because 9 is not below 8.
        int itemIndex = getFirstItemPosition(position);
        // Button 1 is set without a bounds check, so itemIndex itself must name a valid item.
        setOneButton(button1, itemIndex);

        if (itemIndex + 1 < getSuperCount()) {
            setOneButton(button2, itemIndex + 1);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining buttons
            // stay in their grid positions.
            button2.setVisibility(View.INVISIBLE);
        }

        if (itemIndex + 2 < getSuperCount()) {
            setOneButton(button3, itemIndex + 2);
        } else {
            button3.setVisibility(View.INVISIBLE);
        }

        if (itemIndex + 3 < getSuperCount()) {
            setOneButton(button4, itemIndex + 3);

            if (itemIndex + 4 < getSuperCount()) {
                setOneButton(button5, itemIndex + 4);
            } else {
                button5.setVisibility(View.INVISIBLE);
            }

            if (itemIndex + 5 < getSuperCount()) {
                setOneButton(button6, itemIndex + 5);
            } else {
                button6.setVisibility(View.INVISIBLE);
            }
        } else {
            // GONE collapses the whole second row, so buttons 4 to 6 are never bound on this page.
            linear2.setVisibility(View.GONE);
        }

        container.addView(onePage);
        return onePage;
    }

    /**
     * Binds one button to the item at position; the listener calls getItem again at click time
     * rather than holding the item.
     */
    private void setOneButton(final ImageButton button, final int position) {
        new LocalImageTask(button).display(localFilePath + getItem(position).getIconImage());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = (getItem(position)).getAction();
                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });
    }
}
